/*
 * Supplies a fixed set of four tab selector drawables to a Gallery, one 260 by 260 ImageView per
 * position, reusing views through a holder kept in the view's tag. The item views themselves do
 * not take focus; their focus handler swaps the parent's background between selected and
 * unselected drawables.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dravazo.damaitv.R;

public class GalleryAdaper extends BaseAdapter {
    Context mContext;
    Integer[] mImageResourceIds = { 
            R.drawable.tab_live_selector,
            R.drawable.tab_vod_selector,
            R.drawable.tab_history_selector,
            R.drawable.tab_search_selector};  
    
    public GalleryAdaper(Context context) {  
        mContext = context;  
    }  
    
    @Override
    public int getCount() {
        // Always four, the length of the fixed id array.
        return mImageResourceIds.length;  
    }

    @Override
    public Object getItem(int position) {
        return mImageResourceIds[position];  
    }

    @Override
    public long getItemId(int position) {
        return position;  
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // A new view gets its holder attached as the tag, so the lookup below works for both new
        // and recycled views.
        if(convertView == null){
            ImageView iv = new ImageView(mContext);
            convertView = iv;
            holder = new ViewHolder();
            holder.iv = iv;
            convertView.setTag(holder);
        }
        holder =(ViewHolder) convertView.getTag();
        holder.iv.setImageResource(mImageResourceIds[position]);
        // Size and scaling are reapplied on each call, including for recycled views.
        holder.iv.setLayoutParams(new Gallery.LayoutParams(260, 260));  
        //设置显示比例类型
        holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);  
        holder.iv.setFocusable(false);
        holder.iv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("test1","hasFocus------"+hasFocus);
                //设置获取焦点后的背景
                if(hasFocus){
                    // The parent passed to getView, not the item, gets the background.
                    parent.setBackgroundResource(R.drawable.background_selected);
                }else{
                    parent.setBackgroundResource(R.drawable.background_no_selected);
                }
            }
        });
        return convertView;
    }
    
    static class ViewHolder{
        ImageView iv;
    }

}
