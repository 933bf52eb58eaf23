/*
 * A RelativeLayout that inflates a player control bar (seek bar, icon, two titles, time label,
 * play/pause button) and drives it from a VideoView or DravazoVideoView handed in by setVideoView
 * or setExoVideoView. A SeekBarHandler runs a once-a-second refresh loop that copies the player
 * position into the bar and time label. The same handler carries delayed seek messages.
 * Fast-forward and rewind presses are batched: each press moves the pending target in seekTo and
 * restarts a 400 ms timer, and the player only seeks once presses stop, with the step growing as
 * presses repeat. initVolume must run before setUpVolume or setDownVolume, which use the
 * AudioManager it stores.
 */
package com.dravazo.damaitv.view.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.utils.StringUtils;
import com.dravazo.damaitv.view.DravazoVideoView;
import com.dravazo.damaitv.view.MarqueeTextView;
import com.dravazo.damaitv.view.RoundedImageView;

import java.lang.ref.WeakReference;

/**
 * Description: 定义进度条工具的基类
 */
public class SeekBarControllerView extends RelativeLayout {
    private static final String TAG = SeekBarControllerView.class.getSimpleName();
    private RelativeLayout mRlCtrlLayout;
    //进度条
    protected SeekBar mSeekBar;
    //进度条图标
    protected RoundedImageView mSmaIcon;
    //进度条主标题
    protected MarqueeTextView mMainTitle;
    //进度条副标题
    protected MarqueeTextView mSubTitle;
    //进度条时间
    protected TextView mDurationTime;
    //控制视频播放暂停状态
    protected ImageButton mControlStatus;

    //更新进度条的时间
    protected static final int UPDATE_PROGRESS_TIME = 1000;

    //seek的延时时间
    protected static final int SEEK_DELAY_TIME = 400;

    //视频剩余秒数用来进行错误判断
    protected static final int HIDDEN_LAST_TIME = 5;

    //单次seek的最大步长
    protected static final int SEEK_STEP_MAX = 3 * 60 * 1000;

    //单次seek的最小步长
    protected static final int SEEK_STEP_MIN = 5 * 1000;

    //进度条控制项显示和隐藏
    protected static final int HIDDEN_PROGRESS = 4;

    //进度条更新MSG
    protected static final int UPDATE_PROGRESS = 1;

    //进度条seek MSG
    protected static final int MSG_SEEK = 2;
    protected static final int MSG_VOLUME =3;

    /**
     * Total length in milliseconds, used as the seek bar maximum; setUpdateProgress re-reads it
     * from the player while it is under one minute.
     */
    protected int durationPosition;

    /**
     * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs the view.
     */
    protected final SeekBarHandler mSeekBarHandler = new SeekBarHandler(this);

    /**
     * Holds the view only through a WeakReference, so queued delayed messages do not keep a
     * discarded view alive. Once the view is collected, messages are dropped. Only UPDATE_PROGRESS
     * and MSG_SEEK are acted on.
     */
    protected static class SeekBarHandler extends Handler {
        WeakReference<SeekBarControllerView> mSeekBarControllerViewWR;

        SeekBarHandler(SeekBarControllerView controllerView) {
            mSeekBarControllerViewWR = new WeakReference<>(controllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            SeekBarControllerView seekBarControllerView = mSeekBarControllerViewWR.get();
            if (seekBarControllerView == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_PROGRESS:
                       // -1 makes setUpdateProgress read the live player position instead of a
                       // pending seek target.
                       seekBarControllerView.setUpdateProgress(-1);
                    break;
                case MSG_SEEK:
                    // Arrives SEEK_DELAY_TIME after the last delaySeekTo call, because each call
                    // removes the previous MSG_SEEK.
                    seekBarControllerView.exoseekPlayer();
                    break;
                default:
                    break;
            }
        }
    }

    public SeekBarControllerView(Context context) {
        super(context);
        initInflateLayout();

    }

    public SeekBarControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflateLayout();
    }

    public SeekBarControllerView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initInflateLayout();
    }

    /**
     * Inflated without a parent and then added as the only child. Subclasses can override this or
     * initControllerView to change the layout or the views looked up.
     */
    protected void initInflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.control_activity2, null);
        initControllerView(inflate);
        addView(inflate);
    }

    protected void initControllerView(View v) {
        mRlCtrlLayout = (RelativeLayout) v.findViewById(R.id.rl_controller_layout);
        mSeekBar = (SeekBar) v.findViewById(R.id.skBar_progress);
        mSmaIcon = (RoundedImageView) v.findViewById(R.id.iv_small_icon);
        mMainTitle = (MarqueeTextView) v.findViewById(R.id.mtv_mainTitle);
        mSubTitle = (MarqueeTextView) v.findViewById(R.id.mtv_subTitle);
        mDurationTime = (TextView) v.findViewById(R.id.tv_video_time);
        mControlStatus = (ImageButton) v.findViewById(R.id.iv_control_status);
    }

    /**
     * Removing HIDDEN_PROGRESS before reposting it restarts the 5 second timer, so repeated calls
     * leave one pending message.
     */
    public void playVideo() {
        if (exoplayer !=null&&!exoplayer.isPlaying()) {
            exoplayer.start();
        }
        mControlStatus.setBackgroundResource(R.mipmap.ctrl_pause);
        mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,
                UPDATE_PROGRESS_TIME);
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);
        mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS,
                UPDATE_SHOW_TIME);

    }

    /**
     * Cancels any pending HIDDEN_PROGRESS. The refresh loop is left running.
     */
    public void pause() {
        if (exoplayer != null&&exoplayer.isPlaying()) {
            exoplayer.pause();
        }
        mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);
    }

    protected void checkMediaPlayer() {
    }

    /**
     * Pending seek target in ms, or -1 for none. mutliSeekNum counts presses in the current burst
     * and feeds getSeekStep. Both are reset once the seek is applied.
     */
    protected int seekTo = -1;
    protected int mutliSeekNum = 0;

    protected void seekPlayer(){
        int duration = mSkBarPlayer.getDuration();
        if (seekTo != 0 && duration != 0) {
            seekTo = seekTo < duration ? seekTo : duration;
            mSkBarPlayer.seekTo(seekTo);
            Log.e(TAG,"last 2 : "+seekTo);
        }
        if (seekTo < HIDDEN_LAST_TIME) {
            mSkBarPlayer.seekTo(1);
        }
        seekTo = -1;
        mutliSeekNum = 0;
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);
        startUpdateWidget();
        if (mSkBarPlayer != null && mSkBarPlayer.isPlaying()) {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_pause);
            mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS,
                    UPDATE_SHOW_TIME);
        } else {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        }
    }
    /**
     * Clamps the target to the duration, e.g. 700000 on a 600000 ms video becomes 600000. Any
     * target below HIDDEN_LAST_TIME, compared in ms, ends at 1 ms: 3 seeks to 3 and then to 1, and
     * 0 skips the first branch. It then clears the burst state, restarts the refresh loop and sets
     * the button icon from the real playing state.
     */
    protected void exoseekPlayer(){
        int duration = exoplayer.getDuration();
        if (seekTo != 0 && duration != 0) {
            seekTo = seekTo < duration ? seekTo : duration;
            exoplayer.seekTo(seekTo);
            Log.e(TAG,"last 2 : "+seekTo);
        }
        if (seekTo < HIDDEN_LAST_TIME) {
            exoplayer.seekTo(1);
        }
        seekTo = -1;
        mutliSeekNum = 0;
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);
        startUpdateWidget();
        if (exoplayer != null && exoplayer.isPlaying()) {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_pause);
            mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS,
                    UPDATE_SHOW_TIME);
        } else {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        }
    }

    /**
     * Posts both messages without removing earlier ones.
     */
    protected void startUpdateWidget(){
        mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,
                UPDATE_PROGRESS_TIME);
        mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS,
                UPDATE_SHOW_TIME);
    }

    private AudioManager mAudioManager;
    protected VideoVolumeView mVideoVolumeView;
    private int maxVolume,currentVolume;
    private float indexOfVolume;
    /**
     * Lookup table for getVolumeIndex, which returns the position of the first entry equal to a
     * volume.
     */
    protected final int[] current = {0, 0, 1, 1, 2, 2, 3, 4, 5, 6, 7};

    /**
     * Reads the system stream's maximum and current volume, derives the index, and then writes the
     * same volume back.
     */
    protected void initVolume(){
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currentVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        indexOfVolume = getVolumeIndex(currentVolume);
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,currentVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    /**
     * Clamps to maxVolume first. Volume 2 first matches at position 4, giving 4.0; 7 gives 10.0. A
     * value with no entry, such as 9, gives 0.
     */
    protected float getVolumeIndex(int steamVolume) {
        float currentVolume =steamVolume>maxVolume?maxVolume:steamVolume;
        float index = 0;
        for (int i = 0; i < current.length; i++) {
            if (currentVolume == current[i]) {
                index = 1.0f * (i);
                return index;
            }
        }
        return index;
    }

    private int currentPosition;


    private VideoView mSkBarPlayer;
    private DravazoVideoView exoplayer;
    /**
     * Durations are in milliseconds; attaching a player starts the refresh loop.
     */
    public void setVideoView(VideoView player,int duration) {
        durationPosition=duration;
        mSkBarPlayer = player;
        startUpdateWidget();
    }
    public void setExoVideoView(DravazoVideoView exoplayer,int duration) {
        durationPosition=duration;
        this.exoplayer = exoplayer;
        startUpdateWidget();
    }

    /**
     * Starts from the pending target when one exists, so quick presses add up: at 60000 ms with a
     * 5000 step, two presses queue 65000 and then 70000. If the next position would pass the
     * duration, the method returns without seeking.
     */
    public void setfastForwardVideo(){
        if (exoplayer != null&&  exoplayer.isPlaying()) {
            int  currentPosition = seekTo == -1 ? exoplayer.getCurrentPosition() : seekTo;
            int nextPosition = currentPosition + getSeekStep();
            if (exoplayer!=null&&  nextPosition > exoplayer.getDuration()) {
                nextPosition = exoplayer.getDuration();
                return;
            }
            delaySeekTo(nextPosition);
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        }
    }

    /**
     * Same batching as fast-forward, but the target is floored at 1 ms instead of going to zero or
     * below.
     */
    public void setExoBackwardVideo(){
        if (exoplayer != null&&  exoplayer.isPlaying()) {
            int  currentPosition = seekTo == -1 ? exoplayer.getCurrentPosition() : seekTo;
            currentPosition = currentPosition - getSeekStep();
            if (currentPosition <= 0) {
                currentPosition = 1;
            }
            delaySeekTo(currentPosition);
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        }
    }
    /**
     * Updates the bar to the target at once through setUpdateProgress. Only the last of a rapid
     * run of calls reaches exoseekPlayer.
     */
    protected void delaySeekTo(int rate) {
        showProgressWidget();
        mutliSeekNum++;
        seekTo = rate;
        mSeekBarHandler.removeMessages(MSG_SEEK);
        mSeekBarHandler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY_TIME);
        setUpdateProgress(rate);
    }
    /**
     * Steps STREAM_MUSIC by one unit and shows the system volume UI. Both volume methods use the
     * AudioManager set in initVolume.
     */
    protected void setUpVolume(){
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
    protected void   setDownVolume(){
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
    /**
     * Empty hook run on every seek press; subclasses override it to reveal the controls.
     */
    protected void showProgressWidget() {

    }

    public void setVideoName(String name) {
        mMainTitle.setText(name);
    }

    public void setVideoFocus(String foucs) {
        mSubTitle.setText(foucs);
    }

    public int getVideoDurtion() {
        return durationPosition;
    }

    public ImageView getVideoImage() {
        return mSmaIcon;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    /**
     * One hundredth of the duration, doubled for presses 5 to 9 of a burst and tripled from 10 on,
     * then clamped to 5 seconds to 3 minutes. For a 3,600,000 ms video the step goes 36000, then
     * 72000, then 108000. For 200000 ms, 2000 is raised to 5000, as it is with no duration.
     */
    protected int getSeekStep() {
        int duration=0;
        if (exoplayer != null && exoplayer.getDuration() > 0) {
            duration=exoplayer.getDuration();
        }
        long step = duration / 100;
        if (mutliSeekNum >= 5 && mutliSeekNum < 10) {
            step *= 2;
        } else if (mutliSeekNum >= 10) {
            step *= 3;
        }
        step = step < SEEK_STEP_MIN ? SEEK_STEP_MIN : step;
        step = step > SEEK_STEP_MAX ? SEEK_STEP_MAX : step;
        return (int) step;
    }

    /**
     * Removes the pending refresh before reposting, so each successful run leaves one
     * UPDATE_PROGRESS queued. If anything throws, including no player being attached, the
     * exception is logged and the loop is not rescheduled. DravazoVideoView is assigned to a
     * VideoView, so it must be a subclass.
     */
    protected void setUpdateProgress(int seekto) {
        mSeekBarHandler.removeMessages(UPDATE_PROGRESS);
        VideoView player = exoplayer != null ? exoplayer : mSkBarPlayer;
        try {
            // A duration of 0 or 45000 is replaced by the player's value, while 90000 is kept.
            if (durationPosition<1000*60){
                durationPosition=player.getDuration();
            }
            if (mSeekBar.getMax() != durationPosition) {
                mSeekBar.setMax(durationPosition);
            }
            int seekP = seekto < 0 ? player.getCurrentPosition(): seekto;
            currentPosition = seekP;
            mSeekBar.setProgress(seekP);
            String currentTime = setUpdateVideoTime(seekP, durationPosition);
            mDurationTime.setText(currentTime);
            mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,
                    UPDATE_PROGRESS_TIME);
        } catch (Exception e) {
            Log.d(TAG, "MediaPlayer Exception is : " + e.getMessage());
        }
    }

    /**
     * Milliseconds are cut to whole seconds before formatting. For example, 65500 and 600000
     * format 65 and 600, joined with a slash.
     */
    private String setUpdateVideoTime(int position, int duration) {
        String current = StringUtils.formatTimeStr(position/1000);
        String all = StringUtils.formatTimeStr(duration/1000);
        return current + "/" + all;
    }

    /**
     * Hides the controls but keeps the refresh loop going, reposting it after removal so only one
     * stays queued.
     */
    protected void hideProgressWidget() {
        mSeekBarHandler.removeMessages(UPDATE_PROGRESS);
        if (mRlCtrlLayout.getVisibility() != View.INVISIBLE) {
            mRlCtrlLayout.setVisibility(View.INVISIBLE);
        }
        mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,
                UPDATE_PROGRESS_TIME);
    }

    //当按键按下时
    protected static final int UPDATE_SHOW_TIME = 5000;

    /**
     * True only when the last shown position exactly equals durationPosition, as after a seek
     * clamped to the end.
     */
    public boolean isVideoComplete() {
        return currentPosition == durationPosition;
    }

    /**
     * A null token clears every queued message and callback, stopping the refresh loop and any
     * pending seek.
     */
    public void removeMessage() {
        mSeekBarHandler.removeCallbacksAndMessages(null);
    }

}
