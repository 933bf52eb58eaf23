/*
 * Plays a lookback recording of a past programme on a live channel; the channel (LiveBean) and the
 * programme's EPG entry come in the starting intent. onCreate registers a home-key receiver and
 * then runs init, which reads the intent, builds an m3u8 URL from the channel's lookback base plus
 * the EPG date and show time, hands it to the video view, and attaches error and completion
 * listeners. Remote keys seek, toggle play and pause, or exit on a second back press. Back, home,
 * the leave hint and completion each call stopAndExit, which, for a lookback, releases the player
 * and opens OnePlayerActivity with the same LiveBean. A connectivity receiver stops playback on
 * disconnect and restarts it from the saved position on reconnect, and the isconnect flag gates
 * the seek and play keys.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.ProgramBean;
import com.dravazo.damaitv.bean.VodBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.http.HttpTaskManager;
import com.dravazo.damaitv.receiver.HomeKeyReceiver;
import com.dravazo.damaitv.receiver.NetStateChangeListener;
import com.dravazo.damaitv.receiver.NetStateReceiver;
import com.dravazo.damaitv.utils.DateFormatUtil;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.utils.MyAnimationUtils;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.DravazoVideoView;
import com.dravazo.damaitv.view.dialogview.NetErrorDialog;
import com.dravazo.damaitv.view.player.ReViewSeekBarControllerview;

/**
 * Description: 回看播放页面
 */

public class ReViewPlayerActivity extends ReviewBasePlayActivity implements HomeKeyReceiver.HomeKeyListener, NetStateChangeListener {
    private static final String TAG = ReViewPlayerActivity.class.getSimpleName();
    private LiveBean mLiveBean;
    private ProgramBean.DateListEpgBean.TvEpgBean mTvEpgBean;
    private boolean playerNeedsPrepare;

    private int index;
    /**
     * Playback position captured in unConnect just before stopPlayback; onConnect seeks back to
     * it, and it stays 0 until a first disconnect.
     */
    private int currentPostion;
    private VodBean vodBean;

    private DravazoVideoView surfaceView;
    private int currentSeq;
    private int Duration;
    /**
     * Set only by continuePlayForChild before it reloads the URL.
     */
    private boolean isNeedContinuePlay;
    private long playerPosition;
    private boolean IsBackGround;//判断是否按了home键
    private BroadcastReceiver mHomeKeyReceiver;
    /**
     * Delay in milliseconds, 6 * 1000 = 6000, before a HIDE_CONTROLLER message fades the control
     * bar.
     */
    private static final int HIDE_CONTROLLER_TIME = 6 * 1000;
    /**
     * Resume point used by preparePlayer: 0 seeks to the start, and any other value seeks there
     * and refreshes the controller's duration.
     */
    private int lastPlayTime;//播放历史时间
    /**
     * Starts false and changes only in onConnect and unConnect, so the seek and play/pause keys
     * stay inactive until a connect callback arrives.
     */
    private boolean isconnect;
    private NetStateReceiver mNetStateReceiver;
    private NetErrorDialog netErrorDialog;
    /**
     * True only when the intent carried both the LiveBean and the EPG entry; decided in
     * initIntent.
     */
    private boolean isPlayVod = false;
    private boolean isReady = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_player_layout);
        // The view must be found before init, because setVideoListener and loadData use
        // surfaceView directly.
        surfaceView = (DravazoVideoView) findViewById(R.id.surface_view);
        //home键广播
        registerHomeKeyReceiver();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        init();
        mLoadingView.setVisibility(View.VISIBLE);

    }

    private void init() {
        // Order matters: initIntent fills the two beans that loadData and getPlayUrl need, so it
        // must run before loadData.
        initView();
        initIntent();
        startQueryOne();
        loadData();
        setVideoListener();
    }

    private void initIntent() {
        // Both extras are looked up by fixed keys; a missing extra gives null, which leaves
        // isPlayVod false and stops loadData from setting any path.
        mLiveBean = (LiveBean) getIntent().getSerializableExtra("LiveBean");
        mTvEpgBean = (ProgramBean.DateListEpgBean.TvEpgBean) getIntent().getSerializableExtra("mTvEpgBean");
        Log.e(TAG, "[initIntent]--[mLiveBean] = " + mLiveBean + " mLiveBean " + (mTvEpgBean != null ? mTvEpgBean.getTitle() : null));
        Log.e(TAG, "[initIntent]--[mAlbumVideoBean] = " );
        if (mTvEpgBean != null && mLiveBean != null) {
            isPlayVod = true;
        } else {
            isPlayVod = false;
        }
    }


    @Override
    protected void saveCurrentHistory() {
        // The save runs through HttpTaskManager's submit instead of inline in onPause; inside run,
        // `this` is the anonymous Runnable, so the lock is taken on that object.
        HttpTaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    savePlayHistory(false);
                }
            }
        });
    }

    @Override
    protected void preparePlayer(boolean playWhenReady) {
        // The base preparation runs first, and the controller data is filled only once the control
        // bar view exists.
        super.preparePlayer(playWhenReady);
        if (mSeekBarControllerView != null)
            setControllerData();//设置播放视频item的信息
        Log.d(TAG, "[PlayerActivity == preparePlayer]" + lastPlayTime);
        // The resume seek applies only to a lookback, where both beans are present.
        if (mTvEpgBean != null && mLiveBean != null) {

            if (surfaceView != null) {
                // With lastPlayTime 0 the view seeks to 0; with, say, 90000 it seeks to 90000 and
                // then passes the view's current duration to the seek bar and to mVideoDuration.
                if (lastPlayTime == 0) {
                    surfaceView.seekTo(0);
                } else {
                    if (isPlayVod) {
                        surfaceView.seekTo(lastPlayTime);
                        mSeekBarControllerView.setExoVideoView(surfaceView, surfaceView.getDuration());
                        mVideoDuration = surfaceView.getDuration();
                        Log.e(TAG, "mVideoDuration" + surfaceView.getDuration());
                    }
                }
            } else {
                return;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events are examined; key-up events go straight to the superclass.
        boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        if (isDown) {
            Log.i(TAG, " event.getKeyCode() " + event.getKeyCode());

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // Seeking only works for a lookback programme (both beans present) while the
                    // network is connected; SHOW_CONTROLLER asks the base handler to show the control
                    // bar.
                    if (mLiveBean != null && mTvEpgBean != null && isconnect) {
                        if (mSeekBarControllerView == null) {
                            break;
                        } else {
                            mSeekBarControllerView.setExoBackwardVideo();
                            // 显示控制栏
                            mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (mLiveBean != null && mTvEpgBean != null && isconnect) {
                        if (mSeekBarControllerView == null) {
                            break;
                        } else {
                            mSeekBarControllerView.setfastForwardVideo();
                            // 显示控制栏
                            mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
                        }
                    }
                    break;

                // Enter, centre and play/pause all toggle through playerOrPause, and only while
                // connected.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (isconnect) {
                        playerOrPause();
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    //处理返回键退出播放器
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastPresskeyTime > 2000) {
                        lastPresskeyTime = currentTime;
                        ToastUtil.show(ReViewPlayerActivity.this, "再按一次返回键退出播放");
                        return true;
                    } else {
                        if (surfaceView != null) {
                            stopAndExit();
                        }
                    }
                    break;
                // Home ends playback the same way as a confirmed back press.
                case KeyEvent.KEYCODE_HOME:
                    Log.i(TAG, " event.getKeyCode()   KEYCODE_HOME ");
                    stopAndExit();
                    break;
                default:
                    break;
            }
        }
        // Every event except a first back press is still passed on to the superclass, including
        // the keys handled above.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPressedHomeKey() {
        Log.i(TAG, "[== onPressedHomeKey() ==]");
        stopAndExit();
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds from
     * System.currentTimeMillis; starting at 0 means the first press always shows the toast.
     */
    private long lastPresskeyTime = 0;

    @Override
    protected void stopAndExit() {
        // Home arrives both as its broadcast and as the leave hint; the second call finds the screen
        // already finishing.
        if (isFinishing()) {
            return;
        }
        // The superclass's stop logic runs before the lookback handoff below.
        super.stopAndExit();

        Log.i(TAG, "[== stopAndExit() ==]");

        // Only a lookback hands control back to the live channel: the view is paused and the
        // player released before OnePlayerActivity starts with just the LiveBean.
        if (mLiveBean != null && mTvEpgBean != null && surfaceView != null) {
            surfaceView.pause();
            releasePlayer();
            Intent intent = new Intent(ReViewPlayerActivity.this, OnePlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("LiveBean", mLiveBean);
            intent.putExtras(bundle);
            startActivity(intent);
            Log.i(TAG, " mVideoView.getCurrentPosition() " + surfaceView.getCurrentPosition());
        }
        // Reached on every non-finishing call, so the screen closes whether or not the live player
        // was opened.
        finish();
    }

    @Override
    protected void initNetErrorDialog() {
        super.initNetErrorDialog();
        // The dialog is created before the receiver is registered, because onConnect and unConnect
        // both use netErrorDialog as soon as a broadcast arrives.
        createDialogs();
        registNetStateChangeReceiver();
    }

    private void saveLiveBean(LiveBean mLiveBean) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.setAddTime(System.currentTimeMillis());
        historyBean.setResumeTime(0);
        historyBean.setAlbumId(0);
        historyBean.setAlbumName("");

        historyBean.setPicUrl("");
        historyBean.setSeq(0);
        historyBean.setTvId(mLiveBean.getTvId());
        historyBean.setTvName(mLiveBean.getTvName());
        historyBean.setTvLogo(mLiveBean.getTvlogo());
        historyBean.setLiveUrl(mLiveBean.getLiveurl());
        historyBean.setIsPay(mLiveBean.getIsPay());

        HistoryProvider.getInstance().addItem(historyBean);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "[== onResume() ==]");
        super.onResume();
        if (IsBackGround) {
            playerOrPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "[== onPause ==]");
        // History is queued for saving before the player is paused below, while the view still
        // reports its playing position.
        saveCurrentHistory();
        // IsBackGround pairs this playerOrPause call with the one in onResume: only a playing
        // player is paused here and started again when the user returns; a paused one stays paused.
        IsBackGround = surfaceView.isPlaying();
        if (IsBackGround) {
            playerOrPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[== onDestroy() ==]");
        // Both receivers registered during setup are removed before the player is released.
        unRegisterNetStateListener();
        unRegisterHomeKeyReceiver();
        releasePlayer();
    }

    @Override
    protected void continuePlayForChild() {
        super.continuePlayForChild();
        // Reloads the same lookback URL; loadData does nothing if either bean is missing.
        isNeedContinuePlay = true;
        loadData();
    }

    @Override
    protected void showControlLayout() {
        if (mSeekBarControllerView != null) {
            // The hide timer is restarted only when the bar is fully transparent.
            // removeMessages(HIDE_CONTROLLER) leaves at most one pending hide message.
            if (mSeekBarControllerView.getAlpha() == 0) {
                Log.i(TAG, "REview showControlLayout");
                mSeekBarControllerView.setAlpha(1.0f);
                // 定时隐藏控制栏
                mBasePlayerHandler.removeMessages(HIDE_CONTROLLER);
                mBasePlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
            }
        }
    }

    @Override
    protected void hideControlLayout() {
        Log.i(TAG, "HIDE_CONTROLLER");
        // The fade runs only when the bar is VISIBLE; a bar that setControllerData never showed is
        // left alone.
        if (mSeekBarControllerView != null && mSeekBarControllerView.getVisibility() == View.VISIBLE) {
            MyAnimationUtils.closeControlLayoutAlpha(mSeekBarControllerView);
        }
    }

    @Override
    protected void initControlLayout() {
        super.initControlLayout();
        mSeekBarControllerView = (ReViewSeekBarControllerview) findViewById(R.id.rl_control);
        // The post defers the first auto-hide until the view's message queue runs, so the bar
        // hides 6000 ms after it is set up.
        mSeekBarControllerView.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "SHOW_CONTROLLER   initControlLayout");
                mBasePlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
            }
        });
    }


    public void setVideoListener() {
        // Each checked extra code selects one message string. The codes are distinct, so at most
        // one check matches, and any other code shows no toast. Returning false marks the error as
        // not handled by this listener.
        surfaceView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String msg = null;
                if (extra == -1007) { // drm error
                    msg = getString(R.string.error_drm_not_supported);
                }
                if (extra == -1004 || extra == 200) { // local file playing error
                    msg = getString(R.string.storage_permission_denied);
                }
                if (extra == -110) {// net error
                    msg = getString(R.string.net_unconnected);
                }

                if (extra == 100) {
                    msg = getString(R.string.server_exception);
                }

                if (extra == 700) { // decode error
                    msg = getString(R.string.error_instantiating_decoder);
                }

                if (msg != null) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        surfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "[STATE_ENDED]");
                // The screen stops and exits first; for a lookback, all pending handler messages
                // and callbacks are then dropped (null matches every token), so no queued show or
                // hide runs against the closing screen.
                stopAndExit();
                if (mLiveBean != null && mTvEpgBean != null) {
                    mBasePlayerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    protected void setControllerData() {
        // The bar is made visible on every call, even when no programme data is set below.
        mSeekBarControllerView.setVisibility(View.VISIBLE);
        if (mTvEpgBean != null && mLiveBean != null) {
            mSeekBarControllerView.setVideoName(mTvEpgBean.getTitle());
            StringBuffer time = new StringBuffer();
            // EPG start and end times are in seconds; multiplying by 1000L gives milliseconds in
            // long arithmetic, so a value such as 1,600,000,000 seconds cannot overflow an int.
            time.append(DateFormatUtil.formatCNTime(mTvEpgBean.getStarttime() * 1000L)).append("-").append(DateFormatUtil.formatCNTime(mTvEpgBean.getEndtime() * 1000L));
            mSeekBarControllerView.setVideoTime(time.toString());
        }

        // Loads the channel logo into the bar's image, with bg_default for the loading, error and
        // empty-URI cases and a duration of 300.
        new DisplayImageUtil.Builder()
                .setDuration(300)
                .setLoadingImage(R.drawable.bg_default)
                .setErrorImage(R.drawable.bg_default)
                .setEmptyUriImage(R.drawable.bg_default)
                .build()
                .displayImage(mLiveBean.getTvlogo(), mSeekBarControllerView.getVideoImage());
    }

    //暂时做一部分容错处理
    private void loadData() {
        // Sets a path only for a lookback; without both beans the view is given no source.
        if (mTvEpgBean != null && mLiveBean != null) {
            Log.i(TAG, "[loadData]-->[mLiveBean] = " + mLiveBean + "[LiveUrl] = " + mLiveBean.getLiveurl());
            setVideoPath(getPlayUrl());
        }

    }

    private void createDialogs() {
        String strMsg = this.getString(R.string.dialog_neterror_tips);
        String strTitle = this.getString(R.string.dialog_tip);
        String strPosbtn = this.getString(R.string.dialog_neterror_ok);

        // The positive button only dismisses the dialog, and a dismissal without a button press
        // does nothing.
        netErrorDialog = new NetErrorDialog(this, strMsg, strTitle, strPosbtn);
        netErrorDialog.setOnBtnClicklistener(new NetErrorDialog.OnBtnClickListener() {

            @Override
            public void onPositiveBtnClick() {
                netErrorDialog.dismiss();
            }

            @Override
            public void onDismissWithoutPressBtn() {

            }
        });
    }


    private String getPlayUrl() {
        if (mLiveBean != null && mTvEpgBean != null) {
            StringBuffer url = new StringBuffer();
            // The URL is the channel's lookback base, then the EPG date with every '-' removed,
            // then the show time with every ':' removed, then ".m3u8"; a show time of "08:30" adds
            // "0830".
            url.append(mLiveBean.getViewbackUrl());
            url.append(mTvEpgBean.getEpg_date().replaceAll("-", ""));
            url.append(mTvEpgBean.getShowtime().replaceAll(":", ""));
            url.append(".m3u8");
            Log.i(TAG, "getLookBackUrl   " + url.toString());//时移回看
            String mediaUrl = url.toString();
            Log.i("getLookBackUrl", "getLookBackUrl  url " + mediaUrl);
            return mediaUrl;
        }
        // Null only when a bean is missing; loadData calls this only when both are present.
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onConnect() {
        // Reconnecting re-enables the keys; a view that is not playing is resumed, moved to the
        // position saved in unConnect, and started.
        isconnect = true;
        if (surfaceView != null && !surfaceView.isPlaying()) {

            surfaceView.resume();
            surfaceView.seekTo(currentPostion);
            surfaceView.start();
        }
        netErrorDialog.dismiss();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(TAG, " onUserLeaveHint ");
        // Leaving through home or recents ends the lookback and returns to the live channel.
        stopAndExit();
    }

    @Override
    public void unConnect() {
        isconnect = false;
        netErrorDialog.showWindow();
        // The position is read before stopPlayback, so onConnect can seek back to where playback
        // was cut off.
        currentPostion = surfaceView.getCurrentPosition();
        surfaceView.stopPlayback();
    }


    private void registNetStateChangeReceiver() {
        // The receiver is given this activity as its NetStateChangeListener and listens for
        // CONNECTIVITY_ACTION broadcasts.
        mNetStateReceiver = new NetStateReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetStateReceiver, mFilter);
    }


    private void registerHomeKeyReceiver() {
        Log.i(TAG, " registerHomeKeyReceiver ");
        mHomeKeyReceiver = new HomeKeyReceiver(ReViewPlayerActivity.this);
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when home or
        // recents closes system dialogs.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void unRegisterNetStateListener() {
        // Clearing the field after unregistering makes a repeated call do nothing.
        if (mNetStateReceiver != null) {
            unregisterReceiver(mNetStateReceiver);
            mNetStateReceiver = null;
        }
    }

    private void unRegisterHomeKeyReceiver() {
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    HistoryProvider.QueryOneListener mQueryOneListener = new HistoryProvider.QueryOneListener() {
        @Override
        public void update(HistoryBean bean, int inquireId) {
            // Takes the stored resume time only from a non-null record with a non-negative value;
            // otherwise lastPlayTime keeps its current value.
            Log.d(TAG, "mQueryOneListener----------inquireId: " + inquireId + ", bean: " + bean);
            if (bean != null) {
                if (bean.getResumeTime() >= 0) {
                    lastPlayTime = bean.getResumeTime();
                    Log.i(TAG, " mQueryOneListener--------lastPlayTime:" + bean.getResumeTime() + " AlbumNam " + bean.getAlbumName());
                }
            }
        }
    };

    private void startQueryOne() {
    }

}
