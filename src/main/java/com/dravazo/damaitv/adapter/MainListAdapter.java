/*
 * Feeds a ListView of video-on-demand categories, each row a header with the first-class name
 * above a horizontal LinearRecyclerView of albums. Row views are reused through a tagged
 * ViewHolder, while each getView builds a new FullRecyclerAdapter from the category's albums,
 * turned into title/image maps. A click on index 10 opens VodFullActivity with the category's
 * first-class bean and the row position. Any other index opens DetailActivity with that album. No
 * subscription check guards these clicks; the flag only appears in a log line.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.activity.VodFullActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.VideoAllTagEntity;
import com.dravazo.damaitv.view.LinearRecyclerView;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function : listView适配器
 */

public class MainListAdapter extends BaseAdapter {
    private final String TAG = MainListAdapter.class.getSimpleName();
    /**
     * Position is used as the key, so keys must run from 0 to size()-1.
     */
    private SparseArray<VideoAllTagEntity> listData;
    private Context context;
    /**
     * Only logged when an item is clicked.
     */
    private boolean isSubscripted;

    static class ViewHolder {
        LinearRecyclerView recy;
        TextView tvApp;
    }

    private VipVideoDialog vipVideoDialog;

    public MainListAdapter(SparseArray<VideoAllTagEntity> listData, Context context, boolean isSubscripted, VipVideoDialog vipVideoDialog) {
        this.context = context;
        this.listData = listData;
        this.isSubscripted = isSubscripted;
        this.vipVideoDialog = vipVideoDialog;
    }

    /**
     * Updates the flag that the click handler logs.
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
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder and layout manager are created once per new row view; reused views only rebind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item, null);
            holder = new ViewHolder();
            holder.tvApp = (TextView) convertView.findViewById(R.id.tv_app_recommended);
            holder.recy = (LinearRecyclerView) convertView.findViewById(R.id.mrv_HorizontalListView);
            holder.recy.setLayoutManagerAndItemDecoration(context, LinearLayoutManager.HORIZONTAL, 60);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row position is passed on and later sent to VodFullActivity as itemId.
        updateView(holder, listData.get(position), position);
        return convertView;
    }

    /**
     * Builds one album row: a header from the first-class name and an inner FullRecyclerAdapter
     * over the albums. A null or empty page shows only its header, over an empty list.
     */
    private void updateView(final ViewHolder holder, final VideoAllTagEntity entity, final int itemId) {

        final List<AlbumBean> beans = entity.getPageContent();
        if (beans == null || beans.size() == 0) {
            holder.tvApp.setText(entity.getFirstClassBean().getFirstclassName());
            // Clears albums left in a reused row.
            holder.recy.setAdapter(null);
            return;
        }
        Log.d(TAG, "beans.size()==============================" + beans.size());
        // Maps keep bean order, so that inner position i refers to beans.get(i).
        List<Map<String, String>> dataSourceList = new ArrayList<>();
        for (AlbumBean bean : beans) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", bean.getAlbumName());
            map.put("image", bean.getPicUrl());
            dataSourceList.add(map);
        }
        // getFirstClassBean() must be non-null for every entity.
        holder.tvApp.setText(entity.getFirstClassBean().getFirstclassName());
        holder.recy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "[holder.mView]onFocusChange------------------------->" + hasFocus);
                // Passes focus to the first attached child, so the D-pad lands on an album rather
                // than the list.
                if (hasFocus && holder.recy.getChildCount() > 0) {
                    holder.recy.getChildAt(0).requestFocus();
                }
            }
        });
        holder.recy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Constructed with more set and the row's recycler, the same argument shape as
        // LiveFullRecyclerAdapter.
        final FullRecyclerAdapter adapter = new FullRecyclerAdapter(context, R.layout.live_vod_main_recycler_item, dataSourceList, true,holder.recy);

        adapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "[setOnItemClickListener]onItemClick-------------------" + position);
                Log.i(TAG, "isSubscripted   " + isSubscripted);
                Intent intent = new Intent(context, DetailActivity.class);
                Intent fullIntent = new Intent(context, VodFullActivity.class);
                // Fetched before the branch, so position must be within beans even for index 10.
                AlbumBean bean = beans.get(position);
                // Example: in row 2, index 10 opens VodFullActivity with this entity's
                // firstClassBean and itemId 2, and index 4 opens DetailActivity with beans.get(4).
                if (position == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("firstClassBean", entity.getFirstClassBean());
                    bundle.putInt("itemId", itemId);
                    fullIntent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
                    fullIntent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(fullIntent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AlbumBean", bean);
                    intent.putExtras(bundle);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Installs a focus listener whose callback does nothing.
        adapter.setOnFocusChangeListener(new FullRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, int position, boolean hasfocus) {
            }
        });
        // Set last, after both listeners are attached.
        holder.recy.setAdapter(adapter);
    }
}
