/*
 * Lists a channel's programme guide entries in a RecyclerView, each row showing the title, a
 * start-end time range and a status badge. onBindViewHolder compares each entry's start and end
 * seconds with the app clock to pick the badge: reserve for future entries, look-back for ended
 * ones, playing for the current one. Click and long-click are forwarded with the bound position to
 * the OnItemClickListener set by the owner, and are dropped if none is set. Badge labels are read
 * once from string resources in the constructor.
 */
package com.dravazo.damaitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.ProgramBean;
import com.dravazo.damaitv.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ReViewContenAdapter extends RecyclerView.Adapter<ReViewContenAdapter.ViewHolder> {
    private final String TAG = ReViewContenAdapter.class.getSimpleName();
    /**
     * Replaced by the constructor's list, which is held by reference, so the caller's later
     * changes show after a notify.
     */
    private List<ProgramBean.DateListEpgBean.TvEpgBean> dataList = new ArrayList<ProgramBean.DateListEpgBean.TvEpgBean>();
    private Context mContext;
    /**
     * Inflated for every row; it must contain iv_play_image, tv_program_title and tv_program_time,
     * or findViewById returns null and binding fails.
     */
    private int mLayoutRes;
    private OnItemClickListener mOnItemClickListener;
    private OnFocusChangeListener mOnFocusChangeListener;
    private boolean more = false;


    /**
     * Badge texts are resolved once in the constructor, so binding a row does no string lookups
     * for them.
     */
    private String programPlaying;
    private String programLookback;
    private String programReserve;
    private String programReserveSuccess;
    private String programPlayed;

    /**
     * 设置点击事件监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Both callbacks receive the row's root view and the adapter position captured when the row
     * was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public interface OnFocusChangeListener {
        void onFocusChange(View itemView, int position, boolean hasFocus);
    }

    /**
     * datas may be null; getItemCount then reports 0 rows.
     */
    public ReViewContenAdapter(Context context, int layoutRes, List<ProgramBean.DateListEpgBean.TvEpgBean> datas) {
        this.mContext = context;
        this.mLayoutRes = layoutRes;
        this.dataList = datas;
        this.more = false;
        programPlaying = context.getString(R.string.program_playing);
        programLookback = mContext.getString(R.string.program_look_back);
        programReserve = mContext.getString(R.string.program_reserve);
        programPlayed = mContext.getString(R.string.program_played);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.itemView.setFocusable(true);
        vh.iconText = (TextView) view.findViewById(R.id.iv_play_image);
        vh.title = (TextView) view.findViewById(R.id.tv_program_title);
        vh.time = (TextView) view.findViewById(R.id.tv_program_time);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        ProgramBean.DateListEpgBean.TvEpgBean programBean = dataList.get(position);
        viewHolder.title.setText(dataList.get(position).getTitle());
        //显示节目的开始结束时间
        long starttime = dataList.get(position).getStarttime() * 1000L;
        long endTime = dataList.get(position).getEndtime() * 1000L;
        // Start and end are EPG seconds multiplied by 1000L, so formatCNTime receives long
        // milliseconds, e.g. 3600 seconds becomes 3600000.
        String startText = DateFormatUtil.formatCNTime(starttime);
        String endText = DateFormatUtil.formatCNTime(endTime);
        String timeString = startText + "-" + endText;
        String timezone = mContext.getResources().getString(R.string.timezone_bj);
        // The row reads as the timezone_bj label, a space, then "start-end".
        viewHolder.time.setText(timezone + " " + timeString);
        // Current time in seconds, to compare with EPG start and end. The three checks below run
        // in order, and a later match overwrites an earlier one. A programme plays from its start
        // up to, not including, its end, so exactly one of them matches.
        long time = DamaiTVApp.getInstance().getTime() / 1000L;

        //设置预约图标
        if (programBean.getStarttime() > time) {
            // Start still after now, e.g. start 1000 with now 900, marks a future programme with
            // the reserve badge.
            Log.i(TAG, "ic_program_reserve epgType=");
            viewHolder.iconText.setBackgroundResource(R.drawable.ic_program_reserve);
            viewHolder.iconText.setText(programReserve);
            // The string tag records which badge was chosen, so it can be read back from the view.
            viewHolder.iconText.setTag("IS_RESERVE_ICON");
            viewHolder.iconText.setAlpha(1.0f);
        }

        //设置回看图标
        if (programBean.getEndtime() <= time) {
            // End at or before now, e.g. end 900 with now 900, counts as finished and shows the
            // look-back badge.
            Log.i(TAG, "ic_program_look_back" + programBean.getEndtime());
            viewHolder.iconText.setBackgroundResource(R.drawable.ic_program_look_back);
            viewHolder.iconText.setText(programLookback);
            viewHolder.iconText.setTag("IS_LOOK_BACK_ICON");
            viewHolder.iconText.setAlpha(1.0f);
        }

        //设置正在在播的图标
        if ( time >= programBean.getStarttime() && time < programBean.getEndtime()) {
            // Start 800, end 1000 and now 900 lands here and shows the playing badge.
            Log.i(TAG, "ic_program_playing  正在播放中的" + " currentTime=" + time + ",starttime=" + programBean.getStarttime() + ",name=" + programBean.getTitle());
            viewHolder.iconText.setBackgroundResource(R.drawable.ic_program_playing);
            viewHolder.iconText.setText(programPlaying);
            viewHolder.iconText.setTag("IS_PALAY_ICON");
            viewHolder.iconText.setAlpha(1.0f);
        }


        viewHolder.itemView.setFocusable(true);
        // The row's root view carries the bound TvEpgBean as its tag.
        viewHolder.itemView.setTag(programBean);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the position captured when this row was bound, not one looked up at
                    // click time.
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
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The three TextViews are filled in onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView iconText;
        public TextView title, time;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
