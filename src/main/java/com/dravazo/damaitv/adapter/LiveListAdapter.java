/*
 * Feeds a ListView in which each row is one live category: a header with the type name above a
 * horizontal LinearRecyclerView of channels. Rows are reused through a ViewHolder stored as the
 * view tag, and each getView builds a new LiveFullRecyclerAdapter in "more" mode for that row. A
 * click on index 10 opens LiveFullActivity for the category's id. Any other click plays the
 * channel in OnePlayerActivity when the user is subscribed, valid or the app-wide free flag is
 * set, and otherwise shows the VIP dialog. The flags are read when the click happens, so refresh
 * takes effect without rebinding.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.LiveFullActivity;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.LiveAllTagEntity;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.dataprovider.ReviewProvider;
import com.dravazo.damaitv.view.LinearRecyclerView;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function : listView适配器
 */

public class LiveListAdapter extends BaseAdapter {
    private final String TAG = LiveListAdapter.class.getSimpleName();
    /**
     * Rows are looked up with the position as the key, so keys must run from 0 to size()-1; a
     * missing key gives a null entity.
     */
    private SparseArray<LiveAllTagEntity> listData;
    private Context context;
    /**
     * Public and read at click time by every row's listener.
     */
    public boolean isSubscripted;
    public boolean isValid;
    private VipVideoDialog vipVideoDialog;

    static class ViewHolder {
        LinearRecyclerView recy;
        TextView tvApp;
    }

    public LiveListAdapter(SparseArray<LiveAllTagEntity> listData, Context context, boolean isSubscripted, boolean isValid,VipVideoDialog vipVideoDialog) {
        this.context = context;
        this.listData = listData;
        this.isSubscripted = isSubscripted;
        this.isValid = isValid;
        this.vipVideoDialog = vipVideoDialog;
    }

    /**
     * Only updates the flag; no rows are redrawn, and the next click uses the new value.
     */
    public void refresh(boolean isSubscripted) {
        this.isSubscripted = isSubscripted;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // SparseArray.get takes a key, not an index, so this relies on keys matching positions.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view gets its holder and horizontal layout manager once; a reused view keeps
        // them and is only rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item, null);
            holder = new ViewHolder();
            holder.tvApp = (TextView) convertView.findViewById(R.id.tv_app_recommended);
            holder.recy = (LinearRecyclerView) convertView.findViewById(R.id.mrv_HorizontalListView);
            // Runs only for new row views, so a reused view keeps its existing layout manager and
            // decoration.
            holder.recy.setLayoutManagerAndItemDecoration(context, LinearLayoutManager.HORIZONTAL, 60);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding each time replaces the inner adapter, so a reused row shows the new category's
        // channels.
        updateView(holder,listData.get(position));
        return convertView;
    }

    /**
     * Fills one category row: header text plus a new inner adapter over its channels. A null or
     * empty page shows only its header text, over an empty list.
     */
    private void updateView(ViewHolder holder, final LiveAllTagEntity entity) {
        final List<LiveBean> beans = entity.getPageContent();
        if (beans == null || beans.size() == 0) {
            holder.tvApp.setText(entity.getTypeName());
            // Removes the previous category's items from a reused row.
            holder.recy.setAdapter(null);
            return;
        }
        // Converts beans into the map form that LiveFullRecyclerAdapter reads, keeping their order
        // so that index i maps back to beans.get(i).
        List<Map<String, String>> dataSourceList = new ArrayList<>();
        for (LiveBean bean : beans) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", bean.getTvName());
            map.put("image", bean.getTvlogo());
            dataSourceList.add(map);
        }
        holder.tvApp.setText(entity.getTypeName());
        final ViewHolder finalHolder = holder;
        // When the inner list itself takes focus, focus moves to its first attached child, so
        // D-pad navigation lands on an item.
        holder.recy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "[holder.mView]onFocusChange------------------------->" + hasFocus);
                if (hasFocus) {
                    if (finalHolder.recy.getChildCount() > 0) {
                        finalHolder.recy.getChildAt(0).requestFocus();
                    }
                }
            }
        });
        // With more set, items from index 10 are drawn as the "more" placeholder, which the click
        // handler treats as the entry to the full list.
        final LiveFullRecyclerAdapter adapter = new LiveFullRecyclerAdapter(context, R.layout.live_recyclerview_item, dataSourceList, true, holder.recy);

        adapter.setOnItemClickListener(new LiveFullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "[setOnItemClickListener]onItemClick-------------------" + position + "  isSubscripted " + isSubscripted);
                Intent intent = new Intent(context, OnePlayerActivity.class);
                Intent fullIntent = new Intent(context, LiveFullActivity.class);
                // DamaiTVApp.isFree is a static flag; any one of the three conditions allows
                // playback.
                if (isSubscripted || isValid || DamaiTVApp.isFree) {
                    Log.i(TAG, "isSubscripted   " + isSubscripted + " isValid " + isValid);
                    // The bean is fetched and its review data requested even when the click is on
                    // index 10.
                    LiveBean bean = beans.get(position);
                    ReviewProvider.getInstance().getAlbumReviewData(bean.getEpgCode());
                    // Example: a click on index 10 opens LiveFullActivity with channelTypeId set
                    // to entity.getId(), and index 3 plays beans.get(3).
                    if (position == 10) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("channelTypeId", entity.getId());
                        fullIntent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may
                        // not be an Activity.
                        fullIntent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(fullIntent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("LiveBean", bean);
                        intent.putExtras(bundle);
                        intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    // Without access, index 10 still opens the full list; only channel clicks are
                    // gated.
                    if (position == 10) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("channelTypeId", entity.getId());
                        fullIntent.putExtras(bundle);
                        fullIntent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(fullIntent);
                    } else {
                      // Any other channel click shows the VIP dialog instead of playing.
                      vipVideoDialog.showWindow();
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Installed last, after its click listener has been set.
        holder.recy.setAdapter(adapter);
    }
}
