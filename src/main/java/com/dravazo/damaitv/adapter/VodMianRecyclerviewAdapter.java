/*
 * Binds each row of the list to one category: the row shows the category's first-class name and a
 * horizontal RecyclerView of its albums. onCreateViewHolder sets up each holder's horizontal list
 * once. Each bind, in updateView, turns the row's albums into title and image maps, gives them to
 * a new FullRecyclerAdapter and wires up focus and clicks. A click at inner position 10 opens
 * VodFullActivity for the whole category, and any other click opens DetailActivity for that album.
 * The click listener reads the subscription flag, which refresh can change.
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

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.activity.VodFullActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.VideoAllTagEntity;
import com.dravazo.damaitv.utils.GridHorizontalLayoutManager;
import com.dravazo.damaitv.utils.ResolutionUtil;
import com.dravazo.damaitv.utils.SpacesItemDecoration;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播主页RecyclerView的 adapter
 */

public class VodMianRecyclerviewAdapter extends RecyclerView.Adapter<VodMianRecyclerviewAdapter.ViewHolder> {
    private Context context;
    private final String TAG = VodMianRecyclerviewAdapter.class.getSimpleName();
    /**
     * 主体list数据
     */
    private SparseArray<VideoAllTagEntity> listData;
    /**
     * 用户是否已订阅
     */
    private boolean isSubscripted;

    private VipVideoDialog vipVideoDialog;

    /**
     * The SparseArray is kept by reference, not copied, so later changes to it show up on the next
     * bind.
     */
    public VodMianRecyclerviewAdapter(SparseArray<VideoAllTagEntity> listData, Context context, boolean isSubscripted,
                                      VipVideoDialog vipVideoDialog) {
        this.context = context;
        this.listData = listData;
        this.isSubscripted = isSubscripted;
        this.vipVideoDialog = vipVideoDialog;
    }

    /**
     * 刷新订阅状态
     */
    public void refresh(boolean isSubscripted) {
        // This only stores the flag and rebinds no rows. The click listener reads the field when a
        // click happens, so later clicks see the new value.
        this.isSubscripted = isSubscripted;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.main_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvApp = (TextView) view.findViewById(R.id.tv_app_recommended);

        holder.recy = (RecyclerView) view.findViewById(R.id.mrv_HorizontalListView);
        // Built once per holder with span count 1 and the holder's own list, then switched to
        // horizontal orientation.
        GridHorizontalLayoutManager linearlayoutManager = new GridHorizontalLayoutManager(context, 1, holder.recy, true);
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The decoration is added here rather than on bind because each bind would add another one
        // and stack the spacing on recycled rows. The Rect is 0, 0, 30, 0 dp converted to pixels.
        holder.recy.addItemDecoration(new SpacesItemDecoration(new Rect(ResolutionUtil.dip2pxs(0f), ResolutionUtil.dip2pxs(0f), ResolutionUtil.dip2pxs(30f), ResolutionUtil.dip2pxs(0f))));
        holder.recy.setLayoutManager(linearlayoutManager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (null != viewHolder) {
            // SparseArray.get looks up by key, so the row shows the entity stored under its
            // adapter position. That position is also passed on as itemId for the full-category
            // screen.
            updateView(viewHolder, listData.get(position),position);
        }
    }

    @Override
    public int getItemCount() {
        // A null data set counts as zero rows.
        return null == listData ? 0 : listData.size();
    }

    private void updateView(final ViewHolder holder, final VideoAllTagEntity entity,final int itemId) {
        final List<AlbumBean> beans = entity.getPageContent();
        // With no albums, the row shows its own title over an empty list, so a recycled holder
        // keeps nothing of its earlier row.
        if (null == beans || beans.size() == 0) {
            holder.tvApp.setText(entity.getFirstClassBean().getFirstclassName());
            holder.recy.setOnFocusChangeListener(null);
            holder.recy.setAdapter(null);
            return;
        } else {

            Log.d(TAG,"beans.size()=============================="+beans.size());

            // There is one map per album, in the same order as beans, so an inner click position
            // is also an index into beans.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Map<String, String> map = null;
            for (AlbumBean bean : beans) {
                map = new HashMap<>();
                map.put("title", bean.getAlbumName());
                map.put("image", bean.getPicUrl());
                list.add(map);
            }
            holder.tvApp.setText(entity.getFirstClassBean().getFirstclassName());
            // When the horizontal list itself takes focus, focus moves to its first attached
            // child, so the highlight lands on an album rather than on the container.
            holder.recy.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    Log.d(TAG,"[holder.mView]onFocusChange------------------------->" + hasFocus);
                    if(hasFocus){
                        holder.recy.getChildAt(0).requestFocus();
                    }

                }
            });
            holder.recy.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            // A new inner adapter is built on every bind, which replaces whatever a recycled
            // holder showed before.
            FullRecyclerAdapter adapter = new FullRecyclerAdapter(context, R.layout.live_vod_main_recycler_item, list, true, holder.recy);
            adapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    Log.d(TAG,"[setOnItemClickListener]onItemClick-------------------" + pos);
                    Log.i(TAG, "isSubscripted   " + isSubscripted);
                    Intent intent = new Intent(context, DetailActivity.class);
                    Intent fullIntent = new Intent(context,VodFullActivity.class);
                    AlbumBean bean = beans.get(pos);
                    // Position 10 opens the category-wide screen with the row's first-class bean
                    // and outer row position as extras. Every other position opens the detail
                    // screen with the clicked AlbumBean.
                    if(pos==10){
                        Bundle fullBundle = new Bundle();
                        fullBundle.putSerializable("firstClassBean", entity.getFirstClassBean());
                        fullBundle.putInt("itemId", itemId);
                        fullIntent.putExtras(fullBundle);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
                        // given to the adapter is not an Activity.
                        fullIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(fullIntent);

                    }else {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("AlbumBean", bean);
                        intent.putExtras(mBundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            adapter.setOnFocusChangeListener(new FullRecyclerAdapter.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, int position, boolean hasFocus) {

                }
            });
            // The adapter is set after its listeners are attached.
            holder.recy.setAdapter(adapter);

        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvApp;
        RecyclerView recy;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
