/*
 * Fills live-channel items for a film page list. inflateData tags each item view with its LiveBean
 * and index, shows the channel logo over a boxed background with the channel name as title, and
 * registers the adapter as click handler. A click reads the bean back from the tag and opens
 * OnePlayerActivity with it.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.amazonplayer.exoplayer.OnePlayerActivity;
import com.dravazo.damaitv.bean.FirstClassBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.view.MarqueeTextView;
import com.dravazo.damaitv.view.pageItemView.FilmPageItemView;

/**
 * 直播详情List列表适配器类
 */
public class LiveContentListItemAdapter extends BaseFilmListAdapter<LiveBean> {

    private Context mContext;

    public LiveContentListItemAdapter(Context mContext, FirstClassBean firstClassBean, FilmPageItemView.OnItemKeyListener onItemKeyListener,
                                      FilmPageItemView.OnItemSelectedListener onItemSelectedListener) {
        super(mContext, firstClassBean, onItemKeyListener, onItemSelectedListener);
        this.mContext = mContext;
    }

    @Override
    public void clear() {
        // entities comes from the base class; clearing it and notifying makes the list show no
        // items.
        entities.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void inflateData(FilmPageItemView filmPageItemView, View view, LiveBean data, int i) {
        // onClick reads these tags back, so the entity tag must stay set for a click to find its
        // channel.
        view.setTag(R.id.tag_listview_entity, data);
        view.setTag(R.id.tag_listview_item_position, i);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
        ImageView image = filmPageItemView.getImageView(view);
        MarqueeTextView textView = filmPageItemView.getTitleTextView(view);
        DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder()
                .setDuration(300)
                .setLoadingImage(R.drawable.bg_default)
                .setErrorImage(R.drawable.bg_default)
                .build();
        displayImageUtil.displayImage(data.getTvlogo(), image);
        image.setBackgroundResource(R.mipmap.background_box);
        textView.setText(data.getTvName());
    }

    @Override
    public void onClick(View view) {
        // Climbs seven parents from the clicked item and rebuilds that ancestor's drawing cache
        // before the player starts; each of the seven must exist and be a View, or the cast fails.
        View ancestor = (View) view.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
        ancestor.destroyDrawingCache();
        ancestor.buildDrawingCache();
        LiveBean data = (LiveBean) view.getTag(R.id.tag_listview_entity);
        Intent intent = new Intent(mContext, OnePlayerActivity.class);
        intent.putExtra("LiveBean", data);
        mContext.startActivity(intent);
    }
}
