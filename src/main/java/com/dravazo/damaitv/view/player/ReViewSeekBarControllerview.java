/*
 * Drives a playback control bar: a seek bar, a time label that slides above the thumb, titles, an
 * icon and a play/pause indicator. Once a player is attached through setExoVideoView or
 * setVideoView, SeekBarHandler runs a 1 s loop through setUpdateProgress that reads the player's
 * position and duration and refreshes the bar and label. Fast-forward and rewind go through
 * delaySeekTo, which shows the target at once and defers the real seek by 400 ms. Repeated presses
 * therefore merge into one exoseekPlayer call, with seekTo and mutliSeekNum carrying the pending
 * state between calls.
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
import com.dravazo.damaitv.scaleview.ScaleRelativeLayout;
import com.dravazo.damaitv.utils.StringUtils;
import com.dravazo.damaitv.view.DravazoVideoView;
import com.dravazo.damaitv.view.MarqueeTextView;
import com.dravazo.damaitv.view.RoundedImageView;

import java.lang.ref.WeakReference;

/**
 * 视频控制器：
 * 控制视频播放、快进、快退、暂停
 */
public class ReViewSeekBarControllerview extends RelativeLayout {
    private static final String TAG = ReViewSeekBarControllerview.class.getSimpleName();
    protected static final int HIDDEN_LAST_TIME = 5;
    protected static final int UPDATE_PROGRESS_TIME = 1000;//1秒更新
    protected static final int UPDATE_SHOW_TIME = 5000;//5秒更新，操作后的显示时间
    /**
     * This is the debounce window: delaySeekTo restarts the timer on every press, so the actual
     * seek runs only after presses pause for 400 ms.
     */
    protected static final int SEEK_DELAY_TIME = 400;
    protected static final int SEEK_STEP_MIN = 5000;//跳转最小值
    protected static final int SEEK_STEP_MAX = 180000;

    private ScaleRelativeLayout mRelCtrlLayout;
    private AudioManager mAudioManager;
    protected VideoVolumeView mVideoVolumeView;
    private int maxVolume;//最大音量
    private int currentVolume;//当前音量
    /**
     * Pending seek target in ms, where -1 means none is pending. setfastForwardVideo and
     * setExoBackwardVideo test this value to choose between it and the player's live position.
     */
    protected int seekTo = -1;
    private int currentProgress = 0;
    /**
     * Counts seek presses since the last executed seek. exoseekPlayer resets it, and getSeekStep
     * enlarges the step once it reaches 5 and again at 10.
     */
    protected int mutliSeekNum = 0;
    private float indexOfVolume;
    private TextView textMoveView;
    private int seekbackWidth;
    private boolean isInitposition = false;


    protected final int[] current = {0, 0, 1, 1, 2, 2, 3, 4, 5, 6, 7};//音量
    protected static final int MSG_SEEK = 0x02;
    protected static final int MSG_VOLUME = 0x03;
    protected static final int HIDDEN_PROGRESS = 0x04;
    protected static final int UPDATE_PROGRESS = 0x01;//更新progressBar
    private static final int SEEKBAR_SEEK_STEP = 5;

    /**
     * Carries the 1 s UPDATE_PROGRESS refresh and the deferred MSG_SEEK; handleMessage dispatches
     * only these two kinds.
     */
    protected final SeekBarHandler mSeekBarHandler = new SeekBarHandler(this);
    protected MarqueeTextView mSubTitle, mMainTitle;
    protected SeekBar mSeekBar;
    protected ImageButton mControlStatus;
    protected TextView mDurationTime;
    protected int durationPosition;

    protected RoundedImageView mSmaIcon;

    private DravazoVideoView exoplayer;
    private VideoView mSkBarPlayer;
    private RelativeLayout mRlCtrlLayout;

    public ReViewSeekBarControllerview(Context context) {
        super(context);
        initInflateLayout();
    }

    public ReViewSeekBarControllerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflateLayout();
    }

    public ReViewSeekBarControllerview(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflateLayout();
    }

    protected void initInflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added as the single child of this
        // layout; initControllerView must run first so the fields the other methods use are set.
        View playerView = inflater.inflate(R.layout.review_control_activity, null);
        initControllerView(playerView);
        addView(playerView);
    }

    protected void initControllerView(View view) {
        mRlCtrlLayout = (RelativeLayout) view.findViewById(R.id.rl_controller_layout);
        textMoveView = (TextView) view.findViewById(R.id.tv_seek_bar_above);
        mSeekBar = (SeekBar) view.findViewById(R.id.skBar_progress);
        initLocationInWindow();
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp(this));

        mSmaIcon = (RoundedImageView) view.findViewById(R.id.iv_small_icon);
        mMainTitle = (MarqueeTextView) view.findViewById(R.id.mtv_mainTitle);
        mSubTitle = (MarqueeTextView) view.findViewById(R.id.mtv_subTitle);
        mDurationTime = (TextView) view.findViewById(R.id.tv_video_time);
        mControlStatus = (ImageButton) view.findViewById(R.id.iv_control_status);
    }

    private static class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {
        /**
         * Held weakly so the seek bar's listener does not keep the controller alive; callbacks
         * that arrive after it has been collected do nothing.
         */
        private WeakReference<ReViewSeekBarControllerview> reference;

        public OnSeekBarChangeListenerImp(ReViewSeekBarControllerview playerManager) {
            this.reference = new WeakReference<>(playerManager);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ReViewSeekBarControllerview playerManager = reference.get();
            if (playerManager != null) {
                Log.i("onProgressChanged", "seekBar.getMax()  ----> " + seekBar.getMax());
                // A max of 0 would make the float division below yield NaN or infinity, so in that
                // case the label is left where it is.
                if (playerManager.mSeekBar.getMax() == 0) {
                    return;
                }
                // Centers the label over the thumb on a 1000 px track. For example, progress 300
                // of max 1200 with a 100 px label gives 0.25 * 1000 - 50 = 200.
                float translationX = playerManager.mSeekBar.getProgress() * 1.0f
                        / playerManager.mSeekBar.getMax() * playerManager.seekbackWidth - playerManager.textMoveView.getWidth() / 2;
                Log.i("onProgressChanged", "playerManager.textMoveView.getWidth() / 2  ----> " + playerManager.textMoveView.getWidth() / 2);
                Log.i("onProgressChanged", "translationX  ----> " + translationX + " currentProgress >= progress " + (playerManager.currentProgress >= progress));
                // This is true only at progress 0, where the translation equals minus half the
                // label width; the label then keeps its current position.
                if (translationX <= -(playerManager.textMoveView.getWidth() / 2)) {
                    Log.i("onProgressChanged", "translationX  ----> " + (translationX <= -(playerManager.textMoveView.getWidth() / 2)));
                    return;
                }
                Log.i("onProgressChanged", "translationX  ----> " + translationX + " currentProgress >= progress " + (playerManager.currentProgress >= progress));
                playerManager.textMoveView.animate().translationX(translationX).setDuration(0).start();
                playerManager.currentProgress = progress;
            }
        }
    }

    public void initLocationInWindow() {
        if (isInitposition) {
            return;
        }
        isInitposition = true;
        seekbackWidth = 1000;
        Log.i("onProgressChanged", "seekbackWidth  ----> " + seekbackWidth);
        int x = (textMoveView.getWidth()) / 2;
        Log.i("onProgressChanged", "textMoveView  ----> " + x);
        textMoveView.animate().translationX(-x).setDuration(400).start();
        textMoveView.setText("00:00:00");
    }
    /**
     * Treats time as seconds and wraps at one day: 3725 gives 01:02:05, and 90000 gives 01:00:00.
     */
    public String formatDate(int time) {
        StringBuffer buffer = new StringBuffer();
        long hours = (time) % (86400) / 3600;
        long minutes = (time) % (3600) / (60);
        long seconds = (time) % (60);
        return buffer.append(formatString(hours)).append(":").append(formatString(minutes)).append(":").append(formatString(seconds)).toString();
    }
    private String formatString(long s) {
        String result = "" + s;
        if (s < 10) {
            result = "0" + s;
        }
        return result;
    }

    public void playVideo() {
        if (exoplayer != null&&!exoplayer.isPlaying()) {
            exoplayer.start();
        }
        mControlStatus.setBackgroundResource(R.mipmap.ctrl_pause);
        mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);//取消所有隐藏进度条的消息
        mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS, UPDATE_SHOW_TIME);//发一个消息，在5秒后隐藏进度条
    }

    public void pause() {
        if (exoplayer != null && exoplayer.isPlaying()) {
            exoplayer.pause();
        }
        mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);//取消所有隐藏进度条的消息
    }

    protected void seekPlayer() {
        int totalTime = mSkBarPlayer.getDuration();
        if (seekTo != 0 && totalTime != 0) {
            seekTo = seekTo < totalTime ? seekTo : totalTime;
            mSkBarPlayer.seekTo(seekTo);
            Log.e(TAG, "last 2 : " + seekTo);
        }
        if (seekTo < SEEKBAR_SEEK_STEP) {
            mSkBarPlayer.seekTo(1);
        }
        seekTo = -1;
        mutliSeekNum = 0;
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);//取消所有隐藏进度条的消息
        startUpdateWidget();
        if (mSkBarPlayer != null && mSkBarPlayer.isPlaying()) {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_pause);
            mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS, UPDATE_SHOW_TIME);//发一个消息，在5秒后隐藏进度条
        } else {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        }
    }

    protected void exoseekPlayer() {
        // Clamps the pending target to the duration; for example, a 7,300,000 ms target on a
        // 7,200,000 ms video seeks to 7,200,000. A zero duration skips this seek.
        int totalTime = exoplayer.getDuration();
        if (seekTo != 0 && totalTime != 0) {
            seekTo = seekTo < totalTime ? seekTo : totalTime;
            exoplayer.seekTo(seekTo);
            Log.e(TAG, "last 2 : " + seekTo);
        }
        // Any target below 5 ms, including 0, is sent to position 1 instead.
        if (seekTo < SEEKBAR_SEEK_STEP) {
            exoplayer.seekTo(1);
        }
        // Clearing the pending target and the press count here ends the debounce window, so the
        // next press starts again from the live position with the base step.
        seekTo = -1;
        mutliSeekNum = 0;
        mSeekBarHandler.removeMessages(HIDDEN_PROGRESS);//取消所有隐藏进度条的消息
        startUpdateWidget();
        if (exoplayer != null && exoplayer.isPlaying()) {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_pause);
            mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS, UPDATE_SHOW_TIME);//发一个消息，在5秒后隐藏进度条
        } else {
            mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
        }
    }

    protected void startUpdateWidget() {
        // Posts without removing earlier UPDATE_PROGRESS messages. Extra copies do not multiply
        // the loop, because setUpdateProgress removes any pending one before posting the next.
        mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);

        mSeekBarHandler.sendEmptyMessageDelayed(HIDDEN_PROGRESS, UPDATE_SHOW_TIME);//发5秒后隐藏进度条的消息
    }

    protected void initVolume() {
        // mAudioManager is assigned only here, so this must run before setUpVolume or
        // setDownVolume. Note that this method reads and writes STREAM_SYSTEM, while those two
        // change STREAM_MUSIC.
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        indexOfVolume = getVolumeIndex(currentVolume);
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currentVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    protected float getVolumeIndex(int currentValue) {
        // Clamps to the stream maximum, then returns the first matching slot of current: a value
        // of 2 gives 4.0, and a value missing from the table gives 0.
        if (currentValue > maxVolume) {
            currentValue = maxVolume;
        }
        for (int i = 0; i < current.length; i++) {
            if (currentValue == current[i]) {
                return i * 1.0f;
            }
        }
        return 0;
    }

    public void setVideoView(VideoView player, int durationPosition) {
        this.durationPosition = durationPosition;
        this.mSkBarPlayer = player;
        startUpdateWidget();
    }

    public void setExoVideoView(DravazoVideoView player, int durationPosition) {
        this.durationPosition = durationPosition;
        this.exoplayer = player;
        startUpdateWidget();
    }


    public void setfastForwardVideo() {
        // Starts from the pending target when one exists, so each press inside the 400 ms window
        // adds a step to the last target rather than to the player's position.
        int positionCurrent = (seekTo == -1 && exoplayer != null ? exoplayer.getCurrentPosition() : seekTo);
        int positonNext = positionCurrent + getSeekStep();
        // Past the end, the press is dropped: no seek is scheduled and the icon is left unchanged.
        if (exoplayer != null && positonNext > exoplayer.getDuration()) {
            positonNext = exoplayer.getDuration();
            return;
        }
        delaySeekTo(positonNext);
        mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
    }


    public void setExoBackwardVideo() {
        // When no target is pending, this requires a DravazoVideoView set through setExoVideoView.
        int positionCurrent = (seekTo == -1 ? exoplayer.getCurrentPosition() : seekTo);
        int positonNext = positionCurrent - getSeekStep();
        // Targets at or below 0 are raised to 1, so rewinding near the start lands at 1 ms.
        if (positonNext <= 0) {
            positonNext = 1;
        }
        delaySeekTo(positonNext);
        mControlStatus.setBackgroundResource(R.mipmap.ctrl_play2);
    }

    /**
     * Updates the bar and label to the target at once, then defers the real seek. Each call
     * cancels the pending MSG_SEEK and posts a new one 400 ms later, so three presses 200 ms apart
     * produce a single seek about 400 ms after the last one.
     */
    protected void delaySeekTo(int timePosition) {
        showProgressWidget();

        mutliSeekNum++;

        seekTo = timePosition;
        mSeekBarHandler.removeMessages(MSG_SEEK);
        mSeekBarHandler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY_TIME);

        setUpdateProgress(timePosition);
    }

    protected void setUpVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    protected void setDownVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void setVideoName(String movieName) {
        mMainTitle.setText(movieName);
    }

    public void setVideoFocus(String focus) {

        mSubTitle.setText(focus);
    }

    public void setVideoTime(String time) {
        mDurationTime.setText(time);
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
     * Drops every pending message on the handler, which stops the 1 s refresh loop and cancels any
     * deferred seek.
     */
    public void removeMessage() {
        mSeekBarHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference so queued messages do not keep the controller alive; once the
     * controller has been collected, messages are ignored.
     */
    protected static class SeekBarHandler extends Handler {
        WeakReference<ReViewSeekBarControllerview> mSeekBarControllerViewWR;

        SeekBarHandler(ReViewSeekBarControllerview seekBarControllerView) {
            mSeekBarControllerViewWR = new WeakReference<ReViewSeekBarControllerview>(seekBarControllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            ReViewSeekBarControllerview seekBarControllerView = mSeekBarControllerViewWR.get();
            if (seekBarControllerView == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_PROGRESS://更新进度条
                    seekBarControllerView.setUpdateProgress(-1);
                    break;
                case MSG_SEEK://执行跳转
                    seekBarControllerView.exoseekPlayer();
                    break;
            }
        }
    }

    public boolean isVideoComplete() {
        return currentPosition == durationPosition;
    }

    private int currentPosition;

    protected void checkMediaPlayer() {

    }

    protected void showProgressWidget() {

    }

    protected void hideProgressWidget() {
        mSeekBarHandler.removeMessages(UPDATE_PROGRESS);

        // Only the layout is hidden. The refresh loop restarts 1 s later, so progress keeps
        // updating while the layout is invisible.
        if (mRlCtrlLayout.getVisibility() != View.INVISIBLE) {
            mRlCtrlLayout.setVisibility(View.INVISIBLE);
        }
        mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);
    }

    protected int getSeekStep() {
        // The step is 1% of the duration, doubled while mutliSeekNum is 5 to 9 and tripled from
        // 10, then clamped. A 2 h video (7,200,000 ms) steps 72,000, then 144,000, then 216,000
        // capped to 180,000. A 5 min video gets 3,000, which is raised to 5,000.
        int seekStep = 0;
        if (exoplayer != null && exoplayer.getDuration() > 0)//如果播放器初始化完毕
            seekStep = exoplayer.getDuration() / 100;
        else
            seekStep = 0;

        if (mutliSeekNum >= 5) {
            if (mutliSeekNum < 10)
                seekStep = seekStep * 2;
            else
                seekStep = seekStep * 3;
        }
        if (seekStep < SEEK_STEP_MIN)//当快进步数计算出来小于5000则定为5000
            return SEEK_STEP_MIN;
        else if (seekStep > SEEK_STEP_MAX)//当快进步数计算出来大于180000则定为180000
            return SEEK_STEP_MAX;
        return seekStep;
    }

    protected void setUpdateProgress(int currentPosition) {
        Log.i(TAG, "seek-------> ");
        mSeekBarHandler.removeMessages(UPDATE_PROGRESS);
        // The DravazoVideoView wins when both players are set. With neither set, the call below
        // throws and is logged, and the loop stops because the re-post is inside the try.
        VideoView player = exoplayer != null ? exoplayer : mSkBarPlayer;
        try {
            // A stored duration under 60,000 ms is replaced by the player's duration on each tick;
            // the bar's max is then kept in milliseconds.
            if (durationPosition < 60 * 1000) {//如果获取总时间小于1分钟，说明总时间不对，强行赋值
                durationPosition = player.getDuration();
            }
            if (mSeekBar.getMax() != durationPosition) {//如果seekBar的max不等于总时间
                mSeekBar.setMax(durationPosition);
            }
            // A negative argument, such as the -1 the handler passes, means the live position is
            // read; delaySeekTo passes its target instead.
            if (currentPosition < 0) {
                currentPosition = player.getCurrentPosition();
            }
            this.currentPosition = currentPosition;

            mSeekBar.setProgress(currentPosition);
            String time = setUpdateVideoTime(currentPosition, durationPosition);

            textMoveView.setText(time);//设置当前播放时间
            mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);//重置更新时间
        } catch (Exception e) {
            Log.d(TAG, "MediaPlayer Exception is : " + e.getMessage());
        }

    }


    /**
     * 根据播放器当前位置和总时长设置进度条
     */
    public void resetProgress() {
        int progress = 0;
        int duration = 0;
        // With no exoplayer, both values stay 0; 0f / 0 is NaN, and the int cast of NaN gives 0,
        // so the bar goes to 0.
        if (exoplayer != null) {
            progress = exoplayer.getCurrentPosition();
            duration = exoplayer.getDuration();
        } else {
            Log.e(TAG, "QiyiVideoPlayer == null");
        }
        if (mSeekBar.getMax() <= 0) {
            initSeekBar();
        }
        // Scales the player's ratio onto the bar's current max: 30,000 ms of 120,000 ms on a max
        // of 120 gives 30. The secondary progress is always 0.
        float rate = (float) progress / duration;
        int scale = (int) (mSeekBar.getMax() * rate);
        resetSeekBar(scale, 0 * mSeekBar.getMax() / 100);

    }

    public void initSeekBar() {
        Log.d(TAG, "initSeekBar");
        if (exoplayer != null) {
            int duration = exoplayer.getDuration();
            Log.i("initPlayer", "initSeekBar  -----> duration = " + duration);
            // duration / 1000 is integer division, so the max is whole seconds rounded down:
            // 125,900 ms gives 125. setUpdateProgress later sets the same max in ms.
            int time = (int) Math.ceil(duration / 1000);
            mSeekBar.setMax(time);
            mSeekBar.setKeyProgressIncrement(5 * 3);
        } else {
            Log.e(TAG, "QiyiVideoPlayer == null initSeekBar");
        }
    }

    //设置进度条
    private void resetSeekBar(int progress, int secondaryProgress) {
        synchronized (this) {
            mSeekBar.setProgress(progress);
            mSeekBar.setSecondaryProgress(secondaryProgress);
            mSeekBarHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, UPDATE_PROGRESS_TIME);


        }

    }

    private String setUpdateVideoTime(int currentPosition, int durationPosition) {
        return StringUtils.formatTimeStr(currentPosition / 1000);
    }

}
