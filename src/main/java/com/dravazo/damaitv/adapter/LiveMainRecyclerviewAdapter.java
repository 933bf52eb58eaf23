/*
 * The RecyclerView form of the live category list: each holder is one category row with a header
 * and a horizontal inner RecyclerView of channels. onCreateViewHolder sets up the inner layout
 * manager and spacing once per holder, and each bind builds a new LiveFullRecyclerAdapter in
 * "more" mode from the category's beans. With subscription, validity or the free flag, index 10
 * opens LiveFullActivity and other indexes open OnePlayerActivity. Without any of them, every
 * click, index 10 included, shows the VIP dialog. isSubscripted is read when each click happens.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.LiveFullActivity;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.LiveAllTagEntity;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.dataprovider.ReviewProvider;
import com.dravazo.damaitv.utils.GridHorizontalLayoutManager;
import com.dravazo.damaitv.utils.ResolutionUtil;
import com.dravazo.damaitv.utils.SpacesItemDecoration;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:主页listview adapter
 */
public class LiveMainRecyclerviewAdapter extends RecyclerView.Adapter<LiveMainRecyclerviewAdapter.ViewHolder> {
    private final String TAG = LiveMainRecyclerviewAdapter.class.getSimpleName();
    /**
     * Rows are fetched by using the position as a key, so keys must be 0 to size()-1.
     */
    private SparseArray<LiveAllTagEntity> listData;
    private Context context;
    public boolean isSubscripted;
    public boolean isValid;

    private VipVideoDialog vipVideoDialog;

    public LiveMainRecyclerviewAdapter(SparseArray<LiveAllTagEntity> listData, Context context, boolean isSubscripted, boolean isValid, VipVideoDialog vipVideoDialog) {
        this.context = context;
        this.listData = listData;
        this.isSubscripted = isSubscripted;
        this.isValid = isValid;
        this.vipVideoDialog = vipVideoDialog;
    }


    /**
     * Only changes the flag read at click time; nothing is rebound.
     */
    public void refresh(boolean isSubscripted) {
        this.isSubscripted = isSubscripted;
    }


    /**
     * Every row uses the single default view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Defers to RecyclerView.Adapter, which returns NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public LiveMainRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView can attach it.
        View view = LayoutInflater.from(context).inflate(R.layout.main_list_item_live, parent, false);
        LiveMainRecyclerviewAdapter.ViewHolder holder = new LiveMainRecyclerviewAdapter.ViewHolder(view);
        holder.tvApp = (TextView) view.findViewById(R.id.tv_app_recommended);
        holder.recy = (RecyclerView) view.findViewById(R.id.mrv_HorizontalListView);
        // Built once per holder, then set to horizontal before it is installed.
        GridHorizontalLayoutManager gridLayout = new GridHorizontalLayoutManager(context, 1, holder.recy, true);
        gridLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The decoration's Rect is left, top, right, bottom, so only the right side gets spacing:
        // 30 dp converted by dip2pxs.
        holder.recy.addItemDecoration(new SpacesItemDecoration(new Rect(ResolutionUtil.dip2pxs(0.0F), ResolutionUtil.dip2pxs(0.0F), ResolutionUtil.dip2pxs(30.0F), ResolutionUtil.dip2pxs(0.0F))));
        holder.recy.setLayoutManager(gridLayout);
        return holder;
    }

    @Override
    public void onBindViewHolder(LiveMainRecyclerviewAdapter.ViewHolder holder, int position) {
        if (holder != null)
            updateView(holder, listData.get(position));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recy;
        TextView tvApp;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * A null or empty page shows only its header, over an empty list, so a recycled holder keeps
     * nothing of what it showed before.
     */
    private void updateView(LiveMainRecyclerviewAdapter.ViewHolder holder, final LiveAllTagEntity entity) {
        // Beans are captured final so the click listener maps an inner position back to its
        // LiveBean.
        final List<LiveBean> beans = entity.getPageContent();
        if (beans == null || beans.size() == 0) {
            holder.tvApp.setText(entity.getTypeName());
            // Clears the channels a recycled holder showed for another category.
            holder.recy.setAdapter(null);
            return;
        }

        // Builds the title/image maps in bean order, so that inner position i equals beans.get(i).
        List<Map<String, String>> dataSourceList = new ArrayList<>();
        for (LiveBean bean : beans) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", bean.getTvName());
            map.put("image", bean.getTvlogo());
            dataSourceList.add(map);
        }

        holder.tvApp.setText(entity.getTypeName());
        final LiveMainRecyclerviewAdapter.ViewHolder finalHolder = holder;
        // Hands focus from the inner list to its first attached child so the D-pad lands on an
        // item.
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
        // more is true, so items at index 10 and beyond show the placeholder.
        final LiveFullRecyclerAdapter adapter = new LiveFullRecyclerAdapter(context, R.layout.live_recyclerview_item, dataSourceList, true, holder.recy);
        adapter.setOnItemClickListener(new LiveFullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "[setOnItemClickListener]onItemClick-------------------" + position + "  isSubscripted " + isSubscripted);
                // Any one of subscription, validity or the static free flag opens content.
                if (isSubscripted || isValid || DamaiTVApp.isFree) {
                    Log.i(TAG, "isSubscripted   " + isSubscripted + " isValid " + isValid);
                    Intent intent = new Intent(context, OnePlayerActivity.class);
                    Intent fullIntent = new Intent(context, LiveFullActivity.class);
                    LiveBean bean = beans.get(position);
                    // Review data is requested for the bean even when index 10 opens the full
                    // list.
                    ReviewProvider.getInstance().getAlbumReviewData(bean.getEpgCode());
                    // Example: index 10 opens LiveFullActivity with channelTypeId =
                    // entity.getId(), and index 2 opens OnePlayerActivity with beans.get(2).
                    if (position == 10) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("channelTypeId", entity.getId());
                        fullIntent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an
                        // Activity.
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
                    // Without access, every index, the full-list entry included, shows the VIP
                    // dialog.
                    vipVideoDialog.showWindow();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        holder.recy.setAdapter(adapter);
    }
}
