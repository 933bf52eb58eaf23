/*
 * Lays out history pages as a vertical RecyclerView, each row a title above a horizontal
 * RecyclerView of that page's entries. onCreateViewHolder sets up the inner list's layout manager
 * and spacing once per holder. onBindViewHolder passes the page for each position to updateView,
 * which converts its HistoryBean entries into title and image maps, installs a fresh
 * FullRecyclerAdapter and routes clicks. Album entries fetch details through the shared
 * AlbumDetailProvider before DetailActivity opens; live entries open OnePlayerActivity at once.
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
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.HistoryAllTagEntity;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.dataprovider.AlbumDetailProvider;
import com.dravazo.damaitv.utils.GridHorizontalLayoutManager;
import com.dravazo.damaitv.utils.ResolutionUtil;
import com.dravazo.damaitv.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryMianRecyclerViewAdapter extends RecyclerView.Adapter<HistoryMianRecyclerViewAdapter.ViewHolder> {

    private final static String TAG = "HistoryListAdapter";

    private Context mContext;
    /**
     * Pages are looked up by a key equal to the adapter position, while getItemCount uses size(),
     * so the keys must run from 0 to size minus one; keys 0 and 1 give two rows, but keys 0 and 4
     * leave position 1 with no page.
     */
    private SparseArray<HistoryAllTagEntity> listData;

    public HistoryMianRecyclerViewAdapter(SparseArray<HistoryAllTagEntity> data, Context ctx) {
        this.mContext = ctx;
        this.listData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.mTitle = (TextView) view.findViewById(R.id.history_title);
        vh.recy = (RecyclerView) view.findViewById(R.id.history_view);
        // Set up once per holder, so rebinding to another page keeps this manager and does not add
        // the spacing decoration again.
        GridHorizontalLayoutManager gridLayoutManager = new GridHorizontalLayoutManager(mContext, 1, vh.recy, true);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置recyclerview的间距
        vh.recy.addItemDecoration(new SpacesItemDecoration(new Rect(ResolutionUtil.dip2pxs(0), ResolutionUtil.dip2pxs(0), ResolutionUtil.dip2pxs(30), ResolutionUtil.dip2pxs(0))));
        vh.recy.setLayoutManager(gridLayoutManager);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Each bind rebuilds the row from its page, replacing the inner adapter a reused holder
        // had.
        if (viewHolder != null) {
            updateView(viewHolder, listData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return (listData == null) ? 0 : listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        RecyclerView recy;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 更新View数据
     *
     * @param holder      holder
     * @param tagEntity 标签数据实体类
     */
    private void updateView(final ViewHolder holder, final HistoryAllTagEntity tagEntity) {
        final List<HistoryBean> beans = tagEntity.getPageContent();
        // An empty or null page shows only its title, over an empty list, so a reused holder keeps
        // nothing of its previous page.
        if (beans == null || beans.size() == 0) {
            holder.mTitle.setText(tagEntity.getPageName());
            holder.recy.setOnFocusChangeListener(null);
            holder.recy.setAdapter(null);
            return;
        }
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (HistoryBean bean : beans) {
            Map<String, String> item = new HashMap<String, String>();
            // Entries with a positive album id show the album name and picture; zero or negative
            // ids show the channel's name and logo.
            if (bean.getAlbumId() > 0) {
                item.put("title", bean.getAlbumName());
                item.put("image", bean.getPicUrl());
            } else {
                item.put("title", bean.getTvName());
                item.put("image", bean.getTvLogo());
            }
            // Order follows beans, so inner position i is the HistoryBean at index i.
            data.add(item);
        }

        holder.mTitle.setText(tagEntity.getPageName());
        holder.recy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "[holder.mView]onFocusChange------------------------->" + hasFocus);
                if (hasFocus) {
                    // Focus landing on the inner list itself is passed to its first attached
                    // child, the first entry in view.
                    holder.recy.getChildAt(0).requestFocus();
                }
            }
        });

        // The three-argument constructor leaves load-more off, so all entries show their own title
        // and image.
        FullRecyclerAdapter adapter = new FullRecyclerAdapter(mContext, R.layout.activity_live_full, data);
        adapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "[setOnItemClickListener]onItemClick-------------------" + position);
                // beans is captured from this bind, so the click resolves against the page this
                // row showed when it was bound.
                HistoryBean bean = beans.get(position);
                Log.d(TAG, "......................resumeTime = " + bean.getResumeTime());
                if (bean.getAlbumId() > 0) {
                    getAlbumBean(bean.getAlbumId());
                } else {
                    LiveBean data = new LiveBean();
                    data.setTvId(bean.getTvId());
                    data.setTvName(bean.getTvName());
                    data.setTvlogo(bean.getTvLogo());
                    data.setLiveurl(bean.getLiveUrl());
                    data.setIsPay(bean.getIsPay());
                    // A LiveBean is rebuilt from six history fields; the resume time is only
                    // logged.
                    data.setSeq(bean.getSeq());
                    startPlayLive(data);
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
        holder.recy.setAdapter(adapter);
    }

    /**
     * 获取专辑bean
     *
     * @param albumId 专辑id
     */
    private void getAlbumBean(int albumId) {
        // The request goes to the shared provider instance, whose listener is then set to this
        // adapter's, so the fetched album comes back through update.
        AlbumDetailProvider.getInstance().getAlbumDetail(albumId);
        AlbumDetailProvider.getInstance().setListener(mAlbumDetailListener);
    }

    AlbumDetailProvider.Listener mAlbumDetailListener = new AlbumDetailProvider.Listener() {
        @Override
        public void update(AlbumBean bean) {
            // Nothing opens when the provider reports a null album.
            if (bean != null) {
                startVideoDetail(bean);
            }
        }
    };

    /**
     * 启动电影详情页DetailActivity
     *
     * @param bean 专辑实体类
     */
    private void startVideoDetail(AlbumBean bean) {
        Intent intent = new Intent(mContext, DetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("AlbumBean", bean);
        intent.putExtras(mBundle);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 启动直播播放页
     *
     * @param bean LiveBean
     */
    private void startPlayLive(LiveBean bean) {
        Log.d(TAG, "startPlayLive -------------------- PlayerActivity");
        Intent intent = new Intent(mContext, OnePlayerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("LiveBean", bean);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
