/*
 * Base activity for video playback that plays a URI through a DravazoVideoView surface and keeps
 * the seek bar, loading view and voice commands in step with it. onCreate starts a flow-rate test,
 * registers with the AudioEventManager and keeps the screen on; subclasses then call initView and
 * setVideoPath, which store contentUri and contentType and hand off to preparePlayer.
 * preparePlayer needs mSeekBarControllerView to be assigned first, and its listeners start
 * playback and show or hide the loading view. A second path through mVideoView sends MediaPlayer
 * events to the activity's own onPrepared, onInfo, onError and onCompletion. Voice broadcasts go
 * to playerController, controller visibility is timed through BasePlayerHandler messages, and most
 * hooks are left empty for subclasses to override.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.exoplayer.util.Util;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.http.HttpTaskManager;
import com.dravazo.damaitv.utils.FlowRateTester;
import com.dravazo.damaitv.utils.ToastManager;
import com.dravazo.damaitv.view.DravazoVideoView;
import com.dravazo.damaitv.view.LoadingView;
import com.dravazo.damaitv.view.player.ReViewSeekBarControllerview;
import com.dravazo.damaitv.voiceFocus.AudioEventManager;
import com.dravazo.damaitv.voiceFocus.AudioEventManagerCallbackListener;

import java.lang.ref.WeakReference;

public class ReviewBasePlayActivity extends Activity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, AudioEventManagerCallbackListener{
    private static final String TAG = ReviewBasePlayActivity.class.getSimpleName();

    protected ReViewSeekBarControllerview mSeekBarControllerView;

    // 控制器显示
    protected static final int HIDE_CONTROLLER_TIME = 6000;
    /**
     * Delay in milliseconds before playerOrPause's scheduled HIDE_CONTROLLER message fires once
     * playback resumes.
     */
    protected static final long SHOW_CONTROLLER_TIME = 8000L;
    protected static final long SHOW_NOTICE_TIME = 8000L;
    /**
     * HIDE_CONTROLLER and SHOW_CONTROLLER are the msg.what codes that BasePlayerHandler maps to
     * hideControlLayout and showControlLayout.
     */
    protected static final int HIDE_CONTROLLER = 1;
    protected static final int SHOW_CONTROLLER = 2;

    protected static final int UPDATE_PROGRESS_TIME = 1000;

     // 语音指令常量
    protected static final String PLAYER_CONTROL = "PLAYER_CONTROL";
    protected static final String PLAYER_TIME = "PLAYER_TIME";
    /**
     * These codes are compared against the int extra stored under PLAYER_CONTROL in the broadcasts
     * that playerController receives.
     */
    protected static final int PLAYER_PLAY = 1001;
    protected static final int PLAYER_PAUSE = 1002;
    protected static final int PLAYER_FAST_FORWARD = 1003;
    protected static final int PLAYER_FAST_BACKWARD = 1004;
    protected static final int PLAYER_RESTART = 1007;
    protected static final int PLAYER_PREVIOUS_EPISODE = 1014;// 上一集
    protected static final int PLAYER_NEXT_EPISODE = 1015; // 下一集
    protected static final int PLAYER_SELECT_EPISODE = 1016;
    protected static final int PLAYER_EXIT = 1011;
    protected static final int PLAYER_LAST_EPISODE = 1019;

    private static final int LOADING_FLOW_MESSAGE = 1004;
    private static final int LOADING_FLOW_FRESH_TIME = 500;

    protected VideoView mVideoView;
    protected boolean isBuffering = false;
    protected RelativeLayout mRlControl;// 底部控制器
    /**
     * Created when the field is initialised, so it exists before onCreate and holds the activity
     * only through a weak reference.
     */
    protected BasePlayerHandler mBasePlayerHandler = new BasePlayerHandler(this);
    protected LoadingView mLoadingView;
    protected MediaPlayer mMediaPlayer;
    protected int mVideoDuration;
    protected String playUrl = "";
    protected AlbumBean mAlbumBean;//媒资对象
    private int duration_last_ep = 0;
    /**
     * Zero-based episode index: the previous-episode command stops at 0, and the next-episode
     * command writes curEsd + 1.
     */
    protected int curEsd =  0;      //当前集奇
    protected boolean isVideoComplete;//是否播放完成

    private AudioEventManager mAudioEventManager;
    /**
     * The FlowRateTester is created and started as soon as the activity is created, before any
     * view or player exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlowRateTester = new FlowRateTester(this);
        mFlowRateTester.startTest();
        //语音处理初始化
        mAudioEventManager = new AudioEventManager(this);
        // The outcome of the voice-event registration is kept in audioFocusGranted.
        audioFocusGranted = mAudioEventManager.register(this);
        // Keeps the display awake for as long as this activity's window is shown, so a video never
        // gets dimmed mid-playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds the video surface first, then the loading view, then the error-dialog hook; the
     * loading view's setup calls showLoadingPage(true), which is an empty hook here.
     */
    protected void initView() {
        initexoPlayerView();
        initLoadingView();
        initNetErrorDialog();
    }

    protected void initNetErrorDialog() {

    }

    /**
     * 控制器初始化
     */
    protected void initControlLayout() {

    }

    protected void addControlView() {

    }

    // 初始化缓存动画
    protected void initLoadingView() {
        mLoadingView = (LoadingView) findViewById(R.id.lv_load);
        // Raised above its siblings so the loading view is drawn on top of the video surface.
        mLoadingView.bringToFront();
        showLoadingPage(true);
    }

    protected void initexoPlayerView(){
        surfaceView = (DravazoVideoView) findViewById(R.id.surface_view);
        // The activity is registered as the SurfaceHolder.Callback, and its three surface
        // callbacks are empty in this class.
        surfaceView.getHolder().addCallback(this);
    }

    protected void setControllerData() {

    }

    // 显示缓冲动画
    protected void showLoadingPage(boolean isShow) {

    }

    private DravazoVideoView surfaceView;
    private LoadingView loadingview;
    private Uri contentUri;
    private boolean playerNeedsPrepare;
    private long playerPosition;
    private int contentType;
    private int Duration;
    private boolean audioFocusGranted;
    private FlowRateTester mFlowRateTester;

    /**
     * Needs contentUri set by onShown or onShownTV and mSeekBarControllerView already assigned,
     * otherwise the seek bar calls below throw NullPointerException. Playback starts from the
     * prepared listener, whatever value is passed in.
     */
    protected void preparePlayer(boolean playWhenReady) {
        Log.i(TAG, " BasePlayerActivity  preparePlayer ");
        initControlLayout();

        surfaceView.setVideoURI(contentUri);
        // The duration passed here comes before preparation has finished, so the prepared listener
        // hands the seek bar the duration again.
        mSeekBarControllerView.setExoVideoView(surfaceView, surfaceView.getDuration());
        surfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playerNeedsPrepare = true;
                // The duration is known only once prepared, so the seek bar takes it here.
                mSeekBarControllerView.setExoVideoView(surfaceView, surfaceView.getDuration());
                surfaceView.start();
                // Playback has started, so the buffering animation is hidden.
                mLoadingView.setVisibility(View.GONE);
            }
        });
        surfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        // Shows the loading view while the player is buffering and hides it when buffering ends.
        // Returning false tells VideoView the info event was not handled.
        surfaceView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // 开始缓冲
                        mLoadingView.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // 缓冲结束
                        mLoadingView.setVisibility(View.GONE);
                        break;
                }

                return false;
            }
        });

    }


    /**
     * Selects a renderer builder from contentType using ExoPlayer's Util type constants: TYPE_SS,
     * TYPE_DASH, TYPE_HLS and TYPE_OTHER each get their own builder, and any other value throws
     * IllegalStateException.
     */
    private DemoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(this, "MyExoPlayer");
        switch (contentType) {
            case Util.TYPE_SS:
                return new SmoothStreamingRendererBuilder(this, userAgent, contentUri.toString(),
                        new SmoothStreamingTestMediaDrmCallback());
            case Util.TYPE_DASH:
                return new DashRendererBuilder(this, userAgent, contentUri.toString(),
                        new WidevineTestMediaDrmCallback(null, null));
            case Util.TYPE_HLS:
                return new HlsRendererBuilder(this, userAgent, contentUri.toString());
            case Util.TYPE_OTHER:
                return new ExtractorRendererBuilder(this, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * Wires mVideoView's events to this activity. The info listener is attached only on API 17
     * (JELLY_BEAN_MR1) or higher.
     */
    protected void setPlayerListener() {
        mVideoView.setOnPreparedListener(this);
        if(getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            mVideoView.setOnInfoListener(this);
        }
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one only shows a toast and
     * nothing is prepared.
     */
    protected void setVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastManager.getInstance().showLong("获取播放地址失败！");
            return;
        }
        onShownTV(path);
        Log.i(TAG, "直播 setVideoURI " + path);
    }
    /**
     * uri must be non-null, because toString() is called before the emptiness check.
     */
    protected void setVideoPath(Uri uri) {
        if (TextUtils.isEmpty(uri.toString())) {
            ToastManager.getInstance().showLong("获取播放地址失败！");
            return;
        }
        onShown(uri);
        Log.i(TAG, " setVideoURI " + uri);
    }
    private void onShown(Uri uri) {
        contentUri=uri;
        contentType = inferContentType(uri);
            Log.e(TAG, "contentUri" + contentUri + "contentType" + contentType);
            preparePlayer(true);
    }
    private void onShownTV(String url) {
        contentUri=Uri.parse(url);
        contentType = inferContentType(contentUri);
            Log.e(TAG, "contentUri" + contentUri + "contentType" + contentType);
            preparePlayer(true);
    }
    private static int inferContentType(Uri contentUri) {
        String uriString = contentUri.toString();
        return Util.inferContentType(uriString.substring(uriString.lastIndexOf(".")));
    }
    /**
     * 播放记录
     */
    protected void savePlayHistory(boolean isFromCurrent) {
        if (mVideoView == null) {
        }
    }
    /**
     * Passes the codes on to the onPlayerError hook. Returning false reports the error as
     * unhandled, so MediaPlayer goes on to call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        onPlayerError(what, extra);
        return false;
    }

    // 播放器缓存出错
    protected void onPlayerError(final int what, final int extra) {

    }
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i(TAG, " isBuffering "+isBuffering);
                isBuffering = true;
                showLoadingPage(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, " isBufferingend "+isBuffering);
                isBuffering = false;
                showLoadingPage(false);
                onBufferEnd();
                break;
            default:
                break;
        }
        return true;
    }
    // 缓冲结束
    protected void onBufferEnd() {

    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        showLoadingPage(false);
        mMediaPlayer = mp;
        int vWidth = mp.getVideoWidth();
        int vHeight = mp.getVideoHeight();
        // A width or height of 0 means the size is not yet known, for example with audio-only
        // media, so the holder keeps its current size instead of being fixed to 0×0.
        if (vWidth != 0 && vHeight != 0) {
            mVideoView.getHolder().setFixedSize(vWidth, vHeight);
        }
        mVideoView.start();

        mSeekBarControllerView.setVideoView(mVideoView, mVideoView.getDuration());
        mVideoDuration = mVideoView.getDuration();
        duration_last_ep = mVideoView.getDuration();
        Log.e("onPrepared", "mVideoDuration" + mVideoView.getDuration());
    }
    // 播放/暂停切换，并显示或延时隐藏控制条
    protected void playerOrPause() {
        if (mSeekBarControllerView != null) {
            if (surfaceView.isPlaying()) {
                mSeekBarControllerView.pause();
                mBasePlayerHandler.removeMessages(HIDE_CONTROLLER);
                mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
            } else {
                mSeekBarControllerView.playVideo();
                mBasePlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
            }
        }
    }
    // 更新播放进度
    protected void updateProgress() {

    }
    protected void showControlLayout() {

    }
    // 隐藏控制条
    protected void hideControlLayout() {

    }
    /**
     * A missing PLAYER_CONTROL extra yields -1 and falls to default. The catch keeps any exception
     * thrown by a command, such as a null seek bar, from escaping onReceive.
     */
    protected class playerController extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到语音广播
            try {

                int type = intent.getIntExtra(PLAYER_CONTROL, -1);
                switch (type) {
                    case PLAYER_FAST_BACKWARD:// 时间条后退
                        mSeekBarControllerView.setExoBackwardVideo();
                        break;
                    case PLAYER_FAST_FORWARD:// 时间条快进
                        mSeekBarControllerView.setfastForwardVideo();
                        break;
                    case PLAYER_PLAY:// 时间条播放
                        mSeekBarControllerView.playVideo();
                        break;
                    case PLAYER_PAUSE:// 时间条暂停
                        mSeekBarControllerView.pause();
                        break;
                    case PLAYER_PREVIOUS_EPISODE:// 上一集
                        setPlayerPreviousEpisode();
                        break;
                    case PLAYER_LAST_EPISODE:// 最后一集
                        setPlayerLastEpisode();
                        break;
                    case PLAYER_NEXT_EPISODE:// 下一集
                        setPlayerNextEpisode();
                        break;
                    case PLAYER_RESTART:// 时间条重新播放
                        restartVideo();
                        break;
                    case PLAYER_EXIT:// 返回
                        stopAndExit();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // 播放器上一集
    protected void setPlayerPreviousEpisode() {
        // Every episode command first goes through isFilm, which also shows a toast when the album
        // has the wrong content type.
        if (!isFilm()){
            return;
        }
        if (curEsd  == 0) {
            ToastManager.getInstance().showLong("当前第一集");
            return;
        }

        // Moves the album's play index back by one and stores the album under the intent's "data"
        // extra.
        mAlbumBean.setLastPlayIndex(curEsd -1);

        getIntent().putExtra("data",
                mAlbumBean);
    }
    /**
     * Returns true only when mAlbumBean is non-null and its content type is 2. A non-null album of
     * any other type shows a toast and returns false, while a null album returns false without a
     * toast.
     */
    public boolean isFilm() {
        if (mAlbumBean != null && mAlbumBean.getContentType() != 2) {
            ToastManager.getInstance().showLong("!!!");
            return false;
        }
        return mAlbumBean != null;
    }
    // 播放器下一集
    protected void setPlayerNextEpisode() {
        if (!isFilm()){
            return;
        }

        // The index is written as curEsd + 1, with no comparison against the episode total here.
        mAlbumBean.setLastPlayIndex(curEsd+1);

        getIntent().putExtra("data",
                mAlbumBean);

    }
    // 播放器最后一集
    protected void setPlayerLastEpisode() {
        if (!isFilm()){
            return;
        }
        // The index is zero-based, so an album with getEpisodeTotal() of 24 gets index 23.
        mAlbumBean.setLastPlayIndex(mAlbumBean.getEpisodeTotal() - 1);
        getIntent().putExtra("data", mAlbumBean);
    }
    protected void continuePlayForChild() {
    }
    protected void stopAndExit() {

    }
    protected void startProgressUpdate() {
    }
    /**
     * Returns at once when there is no mVideoView. Otherwise it seeks to the start and queues a
     * history save.
     */
    protected void restartVideo() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.seekTo(0);
        saveCurrentHistory();
    }
    protected void saveCurrentHistory() {
        // savePlayHistory(false) runs as a task submitted to HttpTaskManager, not directly on the
        // calling thread.
        HttpTaskManager.getInstance()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        savePlayHistory(false);
                    }
                });
    }


    //播放完成
    @Override
    public void onCompletion(MediaPlayer mp) {
        //停止历史记录保存
        stopSaveCurrentHistory();
        // Set after the stop-history hook, marking that playback reached the end.
        isVideoComplete = true;
    }

    //停止历史记录
    protected void stopSaveCurrentHistory() {
    }

    /**
     * Saves the current position in playerPosition before stopPlayback, because the position
     * cannot be read once playback is stopped.
     */
    protected void releasePlayer() {
        if (surfaceView != null) {
            playerPosition = surfaceView.getCurrentPosition();
            surfaceView.stopPlayback();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        mAudioEventManager.unregister();
    }

    /**
     * The five Command callbacks implement AudioEventManagerCallbackListener and do nothing in
     * this class.
     */
    @Override
    public void CommandCreate() {

    }

    @Override
    public void CommandRelease(boolean is_destroyed) {

    }

    @Override
    public void CommandPlay() {

    }

    @Override
    public void CommandPause() {

    }

    @Override
    public void CommandVolume(float volume) {

    }


    /**
     * Static, holding the activity only through a WeakReference, so a delayed HIDE_CONTROLLER
     * message does not keep a finished activity in memory. Once the activity has been collected,
     * messages are dropped.
     */
    protected static class BasePlayerHandler extends Handler {
        WeakReference<ReviewBasePlayActivity> basePlayerActivityWR;

        BasePlayerHandler(ReviewBasePlayActivity basePlayerActivity) {
            this.basePlayerActivityWR = new WeakReference<ReviewBasePlayActivity>(
                    basePlayerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReviewBasePlayActivity basePlayerActivity = basePlayerActivityWR.get();
            if (basePlayerActivity == null) {
                return;
            }
            switch (msg.what) {
                case HIDE_CONTROLLER:
                    Log.i(TAG, "HIDE_CONTROLLER");
                    basePlayerActivity.hideControlLayout();
                    break;
                case SHOW_CONTROLLER:
                    Log.i(TAG, "SHOW_CONTROLLER");
                    basePlayerActivity.showControlLayout();
                    break;
            }
        }
    }

    /**
     * The surface lifecycle callbacks are empty, so creating or destroying the surface has no
     * effect on the player state in this class.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
