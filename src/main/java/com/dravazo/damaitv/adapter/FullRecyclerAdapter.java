/*
 * Binds a list of string maps, read through their "title" and "image" keys, into item views
 * inflated from a layout the caller chooses; that layout must contain an image_cover ImageView and
 * a tv_title MarqueeTextView. onBindViewHolder fills each holder and tags the image, title and
 * item view with the row's map. It also installs focus, click and long-click handlers that pass
 * the bound position on to the listeners given through the two setters. With the more flag on,
 * rows past the first ten show a load-more picture instead of their data.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc：RecyclerView适配器类
 */
public class FullRecyclerAdapter extends RecyclerView.Adapter<FullRecyclerAdapter.ViewHolder> {

    private final String TAG = FullRecyclerAdapter.class.getSimpleName();

    private Context mContext;
    private int mLayoutRes;
    /**
     * When true, positions from 10 onward are drawn as a load-more tile; the three-argument
     * constructor leaves it false.
     */
    private boolean more;
    private RecyclerView recy;

    // item点击事件回调接口
    private OnItemClickListener mOnItemClickListener = null;
    // 焦点变化回调接口
    private OnFocusChangeListener mOnFocusChangeListener = null;


    /**
     * The constructors store the caller's list reference, so getItemCount reads that list's
     * current size, and a null list counts as zero rows.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();


    public FullRecyclerAdapter(Context ctx, int layoutRes, List<Map<String, String>> data) {
        this.mContext = ctx;
        this.mLayoutRes = layoutRes;
        this.dataList = data;
        this.more = false;
    }

    public FullRecyclerAdapter(Context ctx, int layoutRes, List<Map<String, String>> data, boolean more, RecyclerView recy) {
        this.mContext = ctx;
        this.mLayoutRes = layoutRes;
        this.dataList = data;
        this.more = more;
        this.recy = recy;
    }

    /**
     * item点击事件接口
     */
    public interface OnItemClickListener {
        // 普通点击事件方法
        public void onItemClick(View view, int position);

        // 长按事件方法
        public void onItemLongClick(View view, int position);
    }


    // 焦点变化回调接口
    public interface OnFocusChangeListener {
        public void onFocusChange(View view, int position, boolean hasFocus);
    }

    // 设置接口实例
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // 设置焦点接口实例
    public void setOnFocusChangeListener(OnFocusChangeListener mFocusChangeListener) {
        this.mOnFocusChangeListener = mFocusChangeListener;
    }


    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the layout's own params are used and
        // RecyclerView adds the view itself.
        View item = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        ViewHolder vh = new ViewHolder(item);
        vh.image = (ImageView) item.findViewById(R.id.image_cover);
        vh.title = (MarqueeTextView) item.findViewById(R.id.tv_title);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Throws if position is outside dataList; RecyclerView only binds positions below
        // getItemCount.
        final Map<String, String> map = dataList.get(position);
        String title = map.get("title");
        Log.i(this.TAG,"title " + title);
        String url = map.get("image");

        if (more) {
            // 前10项显示数据，其余显示“加载更多”
            if (position < 10) {
                // The loader shows bg_default while loading and on error, and uses a duration
                // setting of 300.
                DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder().setDuration(300).setLoadingImage(R.drawable.bg_default).setErrorImage(R.drawable.bg_default).build();
                displayImageUtil.displayImage(url, viewHolder.image);
                viewHolder.title.setText(title);
            } else {
                viewHolder.image.setImageResource(R.drawable.load_more);
                viewHolder.title.setText("");
            }


        } else {
            DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder().setDuration(300).setLoadingImage(R.drawable.bg_default).setErrorImage(R.drawable.bg_default).build();
            displayImageUtil.displayImage(url, viewHolder.image);
            viewHolder.title.setText(title);
        }

        // Each bound view carries the row's map as its tag, so code holding only a view can
        // recover the row's data.
        viewHolder.image.setTag(map);
        viewHolder.title.setTag(map);

        viewHolder.itemView.setFocusable(true);
        viewHolder.itemView.setTag(map);
        /**
         * 设置焦点变化监听
         */
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The title is looked up inside the view whose focus changed, so marquee state
                // follows whichever row gains or loses focus.
                MarqueeTextView title = (MarqueeTextView) v.findViewById(R.id.tv_title);
                if (hasFocus) {
                    title.setIsInFocusView(true);
                    Log.i(TAG,"hasfocus");
                } else if (!hasFocus) {
                    title.setIsInFocusView(false);
                    Log.i(TAG,"hasfocus");
                }

                if (mOnFocusChangeListener != null) {
                    // position is the value captured when this row was bound, not re-read from the
                    // holder.
                    mOnFocusChangeListener.onFocusChange(viewHolder.itemView, position, hasFocus);
                }

            }
        });

        /**
         * 设置普通点击监听
         */
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Clicks do nothing until setOnItemClickListener has been called.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }

            }
        });
        /**
         * 设置长按监听
         */
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(viewHolder.itemView, position);
                }
                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows move.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both fields are filled in onCreateViewHolder; title holds a MarqueeTextView.
         */
        protected ImageView image;
        protected TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
