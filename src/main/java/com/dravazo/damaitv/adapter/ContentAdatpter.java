/*
 * Adapter for a program-guide ListView: each row shows a program's title, its Beijing-time
 * start-end range and a status badge. The badge is chosen by comparing the app clock with the
 * program's start and end. getView inflates view_program_item once per recycled row, keeps its
 * text views in a ViewHolder, and rebinds every field on each call. Badge texts are read from
 * string resources once, in the constructor.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.ProgramBean.DateListEpgBean.TvEpgBean;
import com.dravazo.damaitv.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ContentAdatpter
 * @Description:播单列表适配器
 *
 */
public class ContentAdatpter extends BaseAdapter {

	private final String TAG = ContentAdatpter.class.getSimpleName();
	private boolean more = false;
	private Context mContext;
	private List<TvEpgBean> dataList = new ArrayList<TvEpgBean>();
	private int mLayoutRes;
	private String programPlaying;
	private String programReserve;
	private String programPlayed;
	private String programLookback;
	private String programReserveSuccess;
	
	//设置数据
	public ContentAdatpter(Context context, int layoutRes, List<TvEpgBean> list) {
		this.mContext = context;
		this.mLayoutRes = layoutRes;
		// The list is kept by reference and its size is read for the log, so it must not be null
		// here, even though getCount and getItem tolerate a null list.
		this.dataList = list;
		more = false;
		Log.i(TAG, "  list.size() " + list.size());
		programPlaying = this.mContext.getString(R.string.program_playing);
		programLookback = this.mContext.getString(R.string.program_look_back);
		programReserve = this.mContext.getString(R.string.program_reserve);
		programPlayed = this.mContext.getString(R.string.program_played);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return dataList != null && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_program_item, null);
			ViewHolder holder = new ViewHolder();
			holder.iconText = (TextView) convertView.findViewById(R.id.iv_play_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_program_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_program_time);
			// The holder is stored under a keyed tag because the plain tag is overwritten with
			// dataList on every bind below.
			convertView.setTag(R.layout.view_program_item, holder);
		}
		convertView.setTag(dataList);
		ViewHolder holder = (ViewHolder) convertView.getTag(R.layout.view_program_item);

		TvEpgBean bean = dataList.get(position);
		holder.title.setText(dataList.get(position).getTitle());
		Log.i(TAG, " dataList.get(position).getTitle()" + dataList.get(position).getTitle());
		// Start and end times are in seconds, and multiplying by 1000L gives milliseconds in long
		// arithmetic for formatCNTime. For example, a starttime of 3600 becomes 3,600,000.
		long starttime = dataList.get(position).getStarttime() * 1000L;
		long endtime = dataList.get(position).getEndtime() * 1000L;
		String startText = DateFormatUtil.formatCNTime(starttime);
		String endText = DateFormatUtil.formatCNTime(endtime);
		String timeString = startText + "-" + endText;
		holder.time.setText(mContext.getResources().getString(R.string.timezone_bj)+" "+timeString);
		// current time in seconds
		long currentTime = DamaiTVApp.getInstance().getTime() / 1000;

		// The three checks are not chained with else. A start after now shows reserve, an end at or
		// before now shows look-back, and from the start up to the end shows playing, so exactly
		// one runs.
		if (bean.getStarttime() > currentTime) {
			Log.i(TAG, "ic_program_reserve epgType=");
			holder.iconText.setBackgroundResource(R.drawable.ic_program_reserve);
			holder.iconText.setText(programReserve);
			// The tag string marks which badge the icon currently shows. Every branch also resets
			// alpha to 1.
			holder.iconText.setTag("IS_RESERVE_ICON");
			holder.iconText.setAlpha(1);
		}
		 if(bean.getEndtime()<=currentTime){
		 Log.i(TAG,"ic_program_look_back"+bean.getEndtime());
		 holder.iconText.setBackgroundResource(R.drawable.ic_program_look_back
		 );
		 holder.iconText.setText(programLookback);
		 holder.iconText.setTag("IS_LOOK_BACK_ICON");
		 holder.iconText.setAlpha(1);
		 }
		 // With currentTime 1000, a program from 900 to 1200 matches only this check and shows
		 // playing. One from 1000 to 1000 matches only the look-back check, because its end equals
		 // now.
		 if(currentTime>=bean.getStarttime()&&currentTime<bean.getEndtime()){
		 // 正在播放中
		 Log.i(TAG,"ic_program_playing  正在播放中的 currentTime="+currentTime+",starttime="+bean.getStarttime()+",name="+bean.getTitle() );
		 holder.iconText.setBackgroundResource(R.drawable.ic_program_playing );
		 holder.iconText.setText(programPlaying);
		 holder.iconText.setTag("IS_PALAY_ICON");
		 holder.iconText.setAlpha(1);
		 }
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.program_item_height);
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.program_item_width);
		// Each row gets a fixed size from dimens as LinearLayout params, and
		// setBackgroundResource(0) removes any background on the row.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		convertView.setBackgroundResource(0);
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView iconText;
	}
}
