/*
 * Binds a list of string maps, read by the keys "title" and "image", into item views inflated from
 * a layout the caller supplies, loading the image with DisplayImageUtil and putting the title in a
 * MarqueeTextView. In "more" mode, positions 10 and beyond show a fixed drawable and an empty
 * title instead of their data. Every bind makes the item view focusable. It switches its title's
 * marquee flag as focus comes and goes, and passes focus, click and long-click to the optional
 * listeners with the bound position. The listener fields are read when each event fires, so
 * setting them after binding still takes effect.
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

public class LiveFullRecyclerAdapter extends RecyclerView.Adapter<LiveFullRecyclerAdapter.ViewHolder> {
    private final String TAG = FullRecyclerAdapter.class.getSimpleName();
    private int mLayoutRes;
    private Context mContext;
    /**
     * When true, items from index 10 on are drawn as a placeholder; only the five-argument
     * constructor can set it.
     */
    private boolean more = false;
    private RecyclerView recy;
    /**
     * Replaced by the list given to the constructor; a null list is treated as empty by
     * getItemCount.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    private OnItemClickListener mOnItemClickListener;


    /**
     * Plain mode: every position shows its own title and image.
     */
    public LiveFullRecyclerAdapter(Context mContext, int mLayoutRes, List<Map<String, String>> dataList) {
        this.mContext = mContext;
        this.mLayoutRes = mLayoutRes;
        this.dataList = dataList;
        more = false;
    }

    /**
     * isMore switches on the placeholder for positions 10 and beyond.
     */
    public LiveFullRecyclerAdapter(Context mContext, int mLayoutRes, List<Map<String, String>> dataList, boolean isMore, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mLayoutRes = mLayoutRes;
        this.dataList = dataList;
        more = isMore;
        recy = recyclerView;
    }

    /**
     * 用于回调的接口
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position captured when the item was last bound.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * 设置item点击的监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 用于回调的接口
     */
    public interface OnFocusChangeListener {
        void onFocusChange(View view, int position, boolean hasfocus);
    }

    /**
     * Optional; when null, focus changes only update the marquee flag.
     */
    private OnFocusChangeListener mOnFocusChangeListener;

    /**
     * 设置item焦点的改变监听器
     *
     * @param listener
     */
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        this.mOnFocusChangeListener = listener;
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates against the parent without attaching, so the parent's layout params apply and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(mLayoutRes, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);

        // The layout must contain an ImageView image_cover and a MarqueeTextView tv_title, or the
        // casts and later calls fail.
        holder.image = (ImageView) view.findViewById(R.id.image_cover);
        holder.title = (MarqueeTextView) view.findViewById(R.id.tv_title);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // position must be below dataList.size().
        final Map<String, String> map = dataList.get(position);
        final String title = map.get("title");
        final String image = map.get("image");
        if (more) {
            // Example: with 12 entries, positions 0 to 9 show their data, while 10 and 11 show
            // live_more with an empty title.
            if (position < 10) {
                // A new DisplayImageUtil is built on each bind, with a duration of 300 and
                // bg_default as both the loading and the error image.
                DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder()
                        .setDuration(300)
                        .setLoadingImage(R.drawable.bg_default)
                        .setErrorImage(R.drawable.bg_default).build();
                displayImageUtil.displayImage(image, viewHolder.image);
                viewHolder.title.setText(title);
            } else {
                viewHolder.image.setImageResource(R.drawable.live_more);
                // Clears text a recycled holder may still carry from a data item.
                viewHolder.title.setText("");
            }
        } else {
            DisplayImageUtil displayImageUtil = new DisplayImageUtil.Builder()
                    .setDuration(300)
                    .setLoadingImage(R.drawable.bg_default)
                    .setErrorImage(R.drawable.bg_default).build();
            displayImageUtil.displayImage(image, viewHolder.image);
            viewHolder.title.setText(title);
        }
        // Each view carries its row's map as a tag, so handlers can read the row data from the
        // view.
        viewHolder.image.setTag(map);
        viewHolder.title.setTag(map);

        viewHolder.itemView.setFocusable(true);
        viewHolder.itemView.setTag(map);
        // Set again on each bind, which replaces the listener of a recycled holder along with its
        // captured position.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                // Looks the title up inside the focused item view rather than through the holder.
                MarqueeTextView meidaTextView = (MarqueeTextView) view.findViewById(R.id.tv_title);
                if (hasfocus) {
                    meidaTextView.setIsInFocusView(true);
                    Log.i(TAG, "hasfocus");
                } else {
                    meidaTextView.setIsInFocusView(false);
                    Log.i(TAG, "hasfocus");
                }
                if (mOnFocusChangeListener != null) {
                    // Passes the item view and the position from bind time, not the current
                    // adapter position.
                    mOnFocusChangeListener.onFocusChange(viewHolder.itemView, position, hasfocus);
                }
            }

        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }

            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(viewHolder.itemView, position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Item ids are the positions themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fields are filled once in onCreateViewHolder and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
