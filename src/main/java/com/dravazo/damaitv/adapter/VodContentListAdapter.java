/*
 * Fills film page cells with hot-word content covers and names, and on click resolves the
 * content's album through the shared AlbumDetailProvider before opening DetailActivity.
 * inflateData stores the HotWordsContentBean on the cell as a tag. onClick reads it back, converts
 * its album id to an int and requests the album. The provider's update callback starts the
 * activity only for a non-null result.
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
import com.dravazo.damaitv.bean.HotWordsContentBean;
import com.dravazo.damaitv.dataprovider.AlbumDetailProvider;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.view.MarqueeTextView;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;

public class VodContentListAdapter extends BaseFilmListAdapter<HotWordsContentBean> {

    private Context mContext;

    public VodContentListAdapter(Context context, FirstClassBean firstClassBean,
                                 FilmPageItemView.OnItemKeyListener onItemKeyListener,
                                 FilmPageItemView.OnItemSelectedListener onItemSelectedListener) {
        super(context, firstClassBean, onItemKeyListener, onItemSelectedListener);
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {


        // Climbs exactly seven parent levels and rebuilds that ancestor's drawing cache; the count
        // depends on the layout nesting, and if the chain ends sooner getParent returns null and
        // the next call throws.
        View ancestor = (View) view.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
        ancestor.destroyDrawingCache();
        ancestor.buildDrawingCache();


        HotWordsContentBean contentBean = (HotWordsContentBean) view.getTag(R.id.tag_listview_entity);
        // The provider request takes an int id, so the content's album id is converted first.
        int albumId = Integer.valueOf(contentBean.getAlbumId());
        getAlbumBean(albumId);
    }

    /**
     * 设置数据
     *
     * @param filmPageItemView
     * @param itemView
     * @param contentBean
     * @param position
     */
    @Override
    protected void inflateData(FilmPageItemView filmPageItemView, View itemView, HotWordsContentBean contentBean, int position) {
        itemView.setTag(R.id.tag_listview_entity, contentBean);
        itemView.setTag(R.id.tag_listview_item_position, position);
        itemView.setOnClickListener(this);
        itemView.setVisibility(View.VISIBLE);
        ImageView cover = filmPageItemView.getImageView(itemView);
        // A new DisplayImageUtil is built on each bind, with bg_default as both the loading and
        // the error image.
        DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder().setDuration(300)
                .setLoadingImage(R.drawable.bg_default).setErrorImage(R.drawable.bg_default)
                .build();
        displayImageUtil.displayImage(contentBean.getContentPic(), cover);
        // The box background behind the cover keeps a focused cell visible when the image blends
        // into the page.
        cover.setBackgroundResource(R.mipmap.background_box);
        MarqueeTextView title = filmPageItemView.getTitleTextView(itemView);
        title.setText(contentBean.getContentName());
    }

    /**
     * 根据albumId获取albumbean
     *
     * @param albumId
     */
    private void getAlbumBean(int albumId) {

        // The reply comes through mAlbumDetailListener.update rather than as a return value.
        AlbumDetailProvider.getInstance().getAlbumDetail(albumId);
        AlbumDetailProvider.getInstance().setListener(mAlbumDetailListener);

    }

    AlbumDetailProvider.Listener mAlbumDetailListener = new AlbumDetailProvider.Listener() {

        @Override
        public void update(AlbumBean albumBean) {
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
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The album is passed as a Serializable extra under the key "AlbumBean".
        bundle.putSerializable("AlbumBean", albumBean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void clear() {

    }
}
