/*
 * RecyclerView adapter for a list of episode labels, one string per row, shown in a title view
 * that also carries the string as its tag. Each bind sets a focus listener that switches the
 * title's marquee on or off and then forwards the change. It also sets click and long-click
 * listeners that forward to OnItemClickListener, and every callback carries the bind-time
 * position. Both outside listeners are optional and are checked for null before use.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.ViewHolder> {

	private final String TAG = FullRecyclerAdapter.class.getSimpleName();
	private boolean more = false;
	private Context mContext;
	private List<String> dataList = new ArrayList<String>();
	private int mLayoutRes;

	public EpisodeRecyclerAdapter(Context context, int layoutRes, List<String> list) {
		this.mContext = context;
		this.mLayoutRes = layoutRes;
		// The caller's list is kept by reference, and a null list gives zero items.
		dataList = list;
		more = false;
	}

	private OnItemClickListener mOnItemClickListener;
	private OnFocusChangeListener mOnFocusChangeListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener mOnFocusChangeListener) {
		this.mOnFocusChangeListener = mOnFocusChangeListener;
	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout comes from the constructor. Its R.id.title view must be a MarqueeTextView
		// because the focus listener casts it.
		View view = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		viewHolder.title.setText(dataList.get(position));
		viewHolder.title.setTag(dataList.get(position));
		viewHolder.itemView.setFocusable(true);
		viewHolder.itemView.setTag(dataList.get(position));
		// Listeners are replaced on every bind, so a recycled row reports the position of its
		// latest bind.
		viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					MarqueeTextView marqueeTextView = (MarqueeTextView)v.findViewById(R.id.title);
					marqueeTextView.setIsInFocusView(true);
				}else
				{
					MarqueeTextView marqueeTextView = (MarqueeTextView)v.findViewById(R.id.title);
					marqueeTextView.setIsInFocusView(false);
				}
				if(mOnFocusChangeListener != null) {
					mOnFocusChangeListener.onFocusChange(viewHolder.itemView,
							position, hasFocus);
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
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView title;
		public ViewHolder(View view) {
			super(view);
		}
	}

	public interface OnItemClickListener {

		void onItemClick(View view, int postion);

		void onItemLongClick(View view, int postion);
	}

	/**
	 * Reports focus changes with the row's bound position, after the marquee state has been
	 * updated.
	 */
	public interface OnFocusChangeListener {
		void onFocusChange(View v, int postion, boolean hasFocus);
	}
}
