/*
 * Fills each film page cell with an album's cover image and title and, on click, fetches that
 * album's full details before opening the detail screen. inflateData stores the AlbumBean on the
 * cell view as a tag and registers the adapter as its click listener. onClick reads the tag back
 * and asks the shared AlbumDetailProvider singleton for the album by id. The provider's listener
 * callback then starts DetailActivity, so the screen opens only once the provider reports a
 * non-null album.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.DetailActivity;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.dataprovider.AlbumDetailProvider;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.view.MarqueeTextView;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;

/**
 * 电视剧电影 列表适配器
 */
public class PopularRecommendAdapter extends BaseFilmListAdapter<AlbumBean> {

    /**
     * Kept for launching DetailActivity; the same context is also handed to the base class.
     */
    private Context mContext;

    public PopularRecommendAdapter(Context context, FirstClassBean firstClassBean,
                                   FilmPageItemView.OnItemKeyListener onItemKeyListener,
                                   FilmPageItemView.OnItemSelectedListener onItemSelectedListener) {
        super(context, firstClassBean, onItemKeyListener, onItemSelectedListener);
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        // Reads back the album that inflateData stored on this cell under tag_listview_entity, so
        // only its id is needed to fetch the full details.
        AlbumBean albumBean = (AlbumBean) view.getTag(R.id.tag_listview_entity);
        getAlbumBean(albumBean.getAlbumId());
    }

    /**
     * 设置数据
     *
     * @param filmPageItemView
     * @param itemView
     * @param albumBean
     * @param position
     */
    @Override
    protected void inflateData(FilmPageItemView filmPageItemView, View itemView, AlbumBean albumBean, int position) {
        itemView.setTag(R.id.tag_listview_entity, albumBean);
        itemView.setTag(R.id.tag_listview_item_position, position);
        itemView.setOnClickListener(this);
        itemView.setVisibility(View.VISIBLE);

        ImageView cover = filmPageItemView.getImageView(itemView);
        MarqueeTextView title = filmPageItemView.getTitleTextView(itemView);

        // bg_default is shown both while the cover loads and when loading fails, so a cell never
        // stays blank.
        DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder().setDuration(300)
                .setLoadingImage(R.drawable.bg_default).setErrorImage(R.drawable.bg_default)
                .build();
        displayImageUtil.displayImage(albumBean.getPicUrl(), cover);
        //对tvView 添加描边背景， 防止图片与背景重合 看不见焦点
        cover.setBackgroundResource(R.mipmap.background_box);
        title.setText(albumBean.getAlbumName());
    }

    /**
     * 根据albumId获取albumbean
     *
     * @param albumId
     */
    private void getAlbumBean(int albumId) {

        // Sends the request, then registers mAlbumDetailListener on the singleton provider; the
        // result arrives through update, not as a return value.
        AlbumDetailProvider.getInstance().getAlbumDetail(albumId);
        AlbumDetailProvider.getInstance().setListener(mAlbumDetailListener);

    }

    AlbumDetailProvider.Listener mAlbumDetailListener = new AlbumDetailProvider.Listener() {

        @Override
        public void update(AlbumBean albumBean) {
            // A null album ends the click without opening any screen.
            if (albumBean != null) {
                startVideoDetail(albumBean);
            }
        }
    };

    /**
     * 开启DetailActivity
     */
    private void startVideoDetail(AlbumBean albumBean) {
        Intent intent = new Intent(mContext, DetailActivity.class);
        Bundle bundle = new Bundle();
        // The album travels as a Serializable extra under the key "AlbumBean"; the receiving side
        // must read the same key.
        bundle.putSerializable("AlbumBean", albumBean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void clear() {

    }
}
