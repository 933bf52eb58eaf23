/*
 * Shows viewing history as a vertical list of pages, each row a title over a horizontal
 * LinearRecyclerView of that page's entries. getView reuses a row's holder. updateView converts
 * the page's HistoryBean list into the title and image maps that FullRecyclerAdapter expects, and
 * builds a fresh inner adapter on every bind. Clicking an entry with a positive album id fetches
 * the album through the shared AlbumDetailProvider and opens DetailActivity when a non-null result
 * reaches mAlbumDetailListener; any other entry is copied into a LiveBean and opens
 * OnePlayerActivity directly.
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
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.HistoryAllTagEntity;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.dataprovider.AlbumDetailProvider;
import com.dravazo.damaitv.view.LinearRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录List列表适配器类
 */
public class HistoryListAdapter extends BaseAdapter {

    private final static String TAG = "HistoryListAdapter";

    private Context mContext;
    /**
     * Pages are keyed by position. getCount uses size(), while getItem and getView look up by key,
     * so the keys must run from 0 to size minus one. With keys 0, 1 and 2, three rows show; with
     * keys 0 and 5, two rows are counted, but get returns null for position 1.
     */
    private SparseArray<HistoryAllTagEntity> listData;

    public HistoryListAdapter(SparseArray<HistoryAllTagEntity> data, Context ctx) {
        this.mContext = ctx;
        this.listData = data;
    }

    @Override
    public int getCount() {
        return (listData == null) ? 0 : listData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.history_list_item, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.history_title);
            holder.mRecycler = (LinearRecyclerView) convertView.findViewById(R.id.history_view);
            // The layout manager and decoration are set up only when a row is first created, so
            // recycled rows keep them and rebinding does not stack them.
            holder.mRecycler.setLayoutManagerAndItemDecoration(mContext, LinearLayoutManager.HORIZONTAL, 65);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row, whether new or recycled, is refilled from its page here.
        updateView(holder, listData.get(position));
        return convertView;
    }

    /**
     * 更新View数据
     *
     * @param holder      holder
     * @param tagEntity 标签数据实体类
     */
    private void updateView(final ViewHolder holder, final HistoryAllTagEntity tagEntity) {
        final List<HistoryBean> beans = tagEntity.getPageContent();
        // A page with a null or empty content list shows only its title, over an empty list.
        if (beans == null || beans.size() == 0) {
            holder.mTitle.setText(tagEntity.getPageName());
            holder.mRecycler.setOnFocusChangeListener(null);
            // Clearing the adapter drops the entries a recycled row showed for an earlier page.
            holder.mRecycler.setAdapter(null);
            return;
        }
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (HistoryBean bean : beans) {
            Map<String, String> item = new HashMap<String, String>();
            // A positive album id marks an album entry, which uses the album name and picture;
            // anything else, including zero, is treated as a live channel and uses its name and
            // logo.
            if (bean.getAlbumId() > 0) {
                item.put("title", bean.getAlbumName());
                item.put("image", bean.getPicUrl());
            } else {
                item.put("title", bean.getTvName());
                item.put("image", bean.getTvLogo());
            }
            data.add(item);
        }

        holder.mTitle.setText(tagEntity.getPageName());
        holder.mRecycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "[holder.mView]onFocusChange------------------------->" + hasFocus);
                if (hasFocus) {
                    // When the row's list itself gets focus, it hands focus to its first attached
                    // child, so the first visible entry becomes the focus target on entering a
                    // row.
                    holder.mRecycler.getChildAt(0).requestFocus();
                }
            }
        });

        // Both callbacks only defer to the base class.
        holder.mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             * <p>
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Built with the three-argument constructor, so no load-more tile appears and every entry
        // shows its own data.
        FullRecyclerAdapter adapter = new FullRecyclerAdapter(mContext, R.layout.activity_live_full, data);
        adapter.setOnItemClickListener(new FullRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "[setOnItemClickListener]onItemClick-------------------" + position);
                // beans is the list captured for this bind, and data was built in the same order,
                // so a click maps to the entry at the same index.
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
                    // Only these six fields are carried over; the history resume time is logged
                    // but not passed on.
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
        holder.mRecycler.setAdapter(adapter);
    }

    static class ViewHolder {
        TextView mTitle;
        LinearRecyclerView mRecycler;
    }

    /**
     * 获取专辑bean
     *
     * @param albumId 专辑id
     */
    private void getAlbumBean(int albumId) {
        // Issues the request on the shared provider instance, then points its listener at this
        // adapter, so a later result is delivered to mAlbumDetailListener.
        AlbumDetailProvider.getInstance().getAlbumDetail(albumId);
        AlbumDetailProvider.getInstance().setListener(mAlbumDetailListener);
    }

    AlbumDetailProvider.Listener mAlbumDetailListener = new AlbumDetailProvider.Listener() {
        @Override
        public void update(AlbumBean bean) {
            // A null result is ignored, so nothing opens.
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
        Log.d(TAG, "startVideoDetail -------------------- DetailActivity");
        Intent intent = new Intent(mContext, DetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("AlbumBean", bean);
        intent.putExtras(mBundle);
        // NEW_TASK allows starting the activity from a context that is not an Activity.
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
        // The channel travels as a serializable extra under the key LiveBean.
        mBundle.putSerializable("LiveBean", bean);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
