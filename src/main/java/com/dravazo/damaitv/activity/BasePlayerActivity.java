/*
 * Base activity for video playback; many protected hooks (control layout, loading page, progress,
 * exit, history) have empty bodies here. A play address enters through setVideoPath, becomes
 * contentUri plus a content type inferred from its extension, and preparePlayer hands that URI to
 * the DravazoVideoView surface and binds the seek bar controller to it. MediaPlayer callbacks from
 * mVideoView drive the loading page, the error dialog and the completion flag. BasePlayerHandler
 * shows or hides the controls from queued messages, and the playerController receiver maps an
 * integer broadcast extra to playback and episode actions.
 */
package com.dravazo.damaitv.activity;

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
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.exoplayer.util.Util;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.amazonplayer.exoplayer.DashRendererBuilder;
import com.dravazo.damaitv.amazonplayer.exoplayer.DemoPlayer;
import com.dravazo.damaitv.amazonplayer.exoplayer.ExtractorRendererBuilder;
import com.dravazo.damaitv.amazonplayer.exoplayer.HlsRendererBuilder;
import com.dravazo.damaitv.amazonplayer.exoplayer.SmoothStreamingRendererBuilder;
import com.dravazo.damaitv.amazonplayer.exoplayer.SmoothStreamingTestMediaDrmCallback;
import com.dravazo.damaitv.amazonplayer.exoplayer.WidevineTestMediaDrmCallback;
import com.dravazo.damaitv.bean.AlbumBean;
import com.dravazo.damaitv.http.HttpTaskManager;
import com.dravazo.damaitv.utils.FlowRateTester;
import com.dravazo.damaitv.utils.ToastManager;
import com.dravazo.damaitv.view.DravazoVideoView;
import com.dravazo.damaitv.view.LoadingView;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;
import com.dravazo.damaitv.view.player.SeekBarControllerView;
import com.dravazo.damaitv.voiceFocus.AudioEventManager;
import com.dravazo.damaitv.voiceFocus.AudioEventManagerCallbackListener;

import java.lang.ref.WeakReference;

/**
 * 
 * 大麦TV播放器基类
 * 
 * 
 */

@SuppressWarnings("deprecation")
public class BasePlayerActivity extends Activity 
	implements 
	MediaPlayer.OnErrorListener,
	MediaPlayer.OnInfoListener,
	MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener,
	SurfaceHolder.Callback,
	AudioEventManagerCallbackListener {

	private static final String TAG = BasePlayerActivity.class.getSimpleName();
	/**
	 * Message codes for BasePlayerHandler; pausing removes any queued HIDE_CONTROLLER so a pending
	 * hide cannot remove controls that were just shown.
	 */
	protected static final int HIDE_CONTROLLER = 1;
	protected static final int SHOW_CONTROLLER = 2;
	protected static final int UPDATE_PROGRESS_TIME = 1000;
	protected static final long SHOW_CONTROLLER_TIME = 8000;
	protected static final long SHOW_NOTICE_TIME = 8000;
	/**
	 * 隐藏顶部和底部布局的延迟时间
	 */
	protected static final int HIDE_CONTROLLER_TIME = 8000;
	
	/**
	 * 收到播放器控制动作的action
	 */
	protected static final String PLAYER_CONTROL="PLAYER_CONTROL";
	/**
	 * 播放器在后台播放的时间
	 */
	protected static final String PLAYER_TIME="PLAYER_TIME";
	/**
	 * 收到播放器控制动作的广播内容 
	 * 当前是播放 
	 */
	protected static final int PLAYER_PLAY=1001;
	/**
	 * 播放器暂停
	 */
	protected static final int PLAYER_PAUSE=1002;
	/**
	 * 播放器快进
	 */
	protected static final int PLAYER_FAST_FORWARD=1003;
	/**
	 * 播放器快退
	 */
	protected static final int PLAYER_FAST_BACKWARD=1004;
	/**
	 * 播放器重新播放
	 */
	protected static final int PLAYER_RESTART=1007;
	/**
	 * 播放器停止并关闭退出播放页面
	 */
	protected static final int PLAYER_EXIT=1011;
	/**
	 * 播放器点击上一话
	 */
	protected static final int PLAYER_PREVIOUS_EPISODE=1014;
	/**
	 * 播放器点击下一话
	 */
	protected static final int PLAYER_NEXT_EPISODE=1015;
	/**
	 * 播放器点击选集 
	 */
	protected static final int PLAYER_SELECT_EPISODE=1016;
	
	/**
	 * 播放器点击末集
	 */
	protected static final int PLAYER_LAST_EPISODE=1019;
	/**
	 * 是否正在缓冲
	 */
	protected boolean isBuffering=false;
	/**
	 * 播放地址
	 * */
	protected String playUrl = "";
	/**
	 *播放末集的时间 (为了计算EVENT_COMPLETE 的职工位置) 
	 */
	private int duration_last_ep=0;
	
	
    /**
     * exoplayer所需数据
     */
	private FlowRateTester mFlowRateTester;
	private LoadingView loadingview;  
	/**loading加载页面更新流量**/
	private static final int LOADING_FLOW_MESSAGE = 1004;
	/**
     * 定时刷新数据数据时间
     */
    private static final int LOADING_FLOW_FRESH_TIME = 500;
    /**
     * for exoplayer 
     */
	protected AlbumBean mAlbumBean;//当前正在播放的专辑
	/**
	 * Written by onShownTV or onShown just before preparePlayer; getRendererBuilder reads it
	 * together with contentType.
	 */
	private Uri contentUri;
	/**
	 * A Util.TYPE_* value from inferContentType; getRendererBuilder throws IllegalStateException
	 * for any value it has no case for.
	 */
	private int contentType;
	/**
	 * Set to true at the end of every preparePlayer call.
	 */
	private boolean playerNeedsPrepare;
	private int Duration;
	/**
	 * Filled from the surface's current position when releasePlayer runs.
	 */
	private long playerPosition;
	/**
	 * Duration as reported by mVideoView in onPrepared, in milliseconds.
	 */
	protected int mVideoDuration;
	private DravazoVideoView surfaceView;
	protected SeekBarControllerView mSeekBarControllerView;	
	protected LoadingView mLoadingView;
	/**
	 * Rebuilt by createDialogs on each onPlayerError call before it is shown.
	 */
	private VipVideoDialog playErrorDialog;
	protected VideoView mVideoView;
	protected RelativeLayout mRlControl;//控制页面视频菜单
	/**
	 * The player passed to onPrepared; null until that callback first arrives.
	 */
	protected MediaPlayer mMediaPlayer;
	/**
	 * Set true by onCompletion and not reset in this class.
	 */
	protected boolean isVideoComplete;
	/** 当前节目单 */
	protected int curEsd = 0;
	/**
	 * 管理VIew的主线程 
	 */
	protected BasePlayerHandler mBasePlayerHandler = new BasePlayerHandler(this);
	/**
	 * 声控 
	 */
	private AudioEventManager mAudioEventManager;
	private boolean audioFocusGranted;
	
	/**
	 * The flow tester starts here, before any view exists. The audio registration result is kept
	 * in audioFocusGranted. FLAG_KEEP_SCREEN_ON stops the screen from sleeping during playback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlowRateTester = new FlowRateTester(this);      
		mFlowRateTester.startTest();
		
		//声控
	 	 mAudioEventManager = new AudioEventManager(this);
		 // onDestroy calls unregister on this same manager.
		 audioFocusGranted = mAudioEventManager.register(this);
		//防止息屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * 初始化并且布置各个View
	 */
	protected void initView(){
		// Order matters: initLoadingView calls showLoadingPage. The layout with surface_view and
		// lv_load must already be set, or findViewById returns null and the calls on those views
		// throw NullPointerException.
		initexoPlayerView();
		initLoadingView();
		initNetErrorDialog();
	}
	

	/**
	 * 初始化并且布置控制页面View
	 */
	protected void initControlLayout() {
	}
	/**
	 * 显示或者隐藏网络loading加载具体实现
	 */
	protected void showLoadingPage(boolean isShow) {
		
	}
	/**
	 * 显示播放器控制页面View
	 */
	protected void showControlLayout() {
	}
	/**
	 * 隐藏播放器控制页面View
	 */
	protected void hideControlLayout() {
	}
	/**
	 * 初始化loading加载View
	 */
	protected void initLoadingView(){
		mLoadingView = (LoadingView) findViewById(R.id.lv_load);
		// Raised above its siblings so the loading view draws over the video surface in the same
		// parent.
		mLoadingView.bringToFront();
		showLoadingPage(true);
	}
	/**
	 * 初始化控制页面View
	 */
	protected void addControlView() {
	}
	
	/**
	 * 初始化Exoplayer视频播放器View
	 */
	protected void  initexoPlayerView(){
		surfaceView = (DravazoVideoView) findViewById(R.id.surface_view);
		//Get the SurfaceHolder so we can handle lifecycle callbacks
		surfaceView.getHolder().addCallback(this);
		// The surface never takes key focus, in either key or touch mode.
		surfaceView.setFocusable(false);
		surfaceView.setFocusableInTouchMode(false);
	}
	
	    /**
	     * 初始化网络异常的dialog View
	     */
	    protected void initNetErrorDialog() {

		}
		/**
		 * 初始化异常退出 的dialog View
		 */
		protected void initReviewListView() {
		}
	    
		/**
		 * 设置控制器数据
		 */
		protected void setControllerData() {

		}
		/**
		 * listview播放下一话回调
		 */
		protected void continuePlayForChild(){
			
		};
	    /**
	     * 准备播放器
	     */
	    protected void preparePlayer(boolean playWhenReady) {
			Log.i(TAG, " BasePlayerActivity  preparePlayer ");
			initControlLayout();
			Log.i(TAG, "player==null");
			/**播放**/
			surfaceView.setVideoURINoCheck(contentUri);
			mSeekBarControllerView.setExoVideoView(surfaceView,surfaceView.getDuration());

			playerNeedsPrepare = true;
	    }
		/**
		 * 主要创建dialog信息 
		 */
		private void createDialogs(int what, int extra) {
			String title = getString(R.string.play_error_tip);
			// what and extra are turned into strings and substituted into play_error_des; the
			// positive button dismisses the dialog and finishes the activity, while the negative
			// one only dismisses it.
			String msg = String.format(this.getString(R.string.play_error_des),what + "",extra + "");
			String rig_but = getString(R.string.play_error_confirm);
			String lef_but = getString(R.string.play_login_ok);
			playErrorDialog = new VipVideoDialog(BasePlayerActivity.this, title, msg, rig_but, lef_but,null,
					VipVideoDialog.DialogBg.D, false);	
			playErrorDialog.setOnBtnClicklistener(new VipVideoDialog.OnBtnClickListener() {

				@Override
				public void onPositiveBtnClick() {
					playErrorDialog.dismiss();
					finish();
				}

				@Override
				public void onNegativeBtnClick() {
					playErrorDialog.dismiss();
				}

				@Override
				public void onDismissWithoutPressBtn() {

				}
			});
			
		}
	    /**
	     * Picks an ExoPlayer renderer builder by contentType: the Smooth Streaming and DASH
	     * builders receive test DRM callbacks, HLS uses only the URI string, and TYPE_OTHER passes
	     * the Uri itself to the extractor builder.
	     */
	    private DemoPlayer.RendererBuilder getRendererBuilder() {
			String userAgent = Util.getUserAgent(this, "MyExoPlayer");
			switch (contentType) {
			case Util.TYPE_SS:
				return new SmoothStreamingRendererBuilder(this, userAgent, contentUri.toString(),
						new SmoothStreamingTestMediaDrmCallback());
			case Util.TYPE_DASH:
				return new DashRendererBuilder(this, userAgent, contentUri.toString(),
						new WidevineTestMediaDrmCallback(null,null));
			case Util.TYPE_HLS:
				return new HlsRendererBuilder(this, userAgent, contentUri.toString());
			case Util.TYPE_OTHER:
				return new ExtractorRendererBuilder(this, userAgent, contentUri);	
			default:
				throw new IllegalStateException("Unsupported type: " + contentType);
			}
		}
		

		/**
		 * 设置播放器监听事件
		 */
		protected void setPlayerListener(){
			mVideoView.setOnPreparedListener(this);
			// The info listener is attached only on API 17 and later; on older devices onInfo
			// never fires, so buffering does not toggle the loading page.
			if(getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				mVideoView.setOnInfoListener(this);
			}
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnErrorListener(this);
			
		}
		
		/**
		 * 查询到当前的版本号
		 * @return
		 */
		public static int getSDKInt(){
			return Build.VERSION.SDK_INT;
			
		}
		/**
		 * 设置播放视频地址
		 * @param path 视频地址
		 */
		protected void setVideoPath(String path){
			// A null or empty path shows a toast and returns, leaving contentUri and the current
			// source as they were.
			if(TextUtils.isEmpty(path)){
				ToastManager.getInstance().showLong("获取播放地址失败！");
				return;
			}
			onShownTV(path);
			Log.i(TAG, "直播 setVideoURI " + path);
		}
		/**
		 * 设置播放视频地址
		 * @param path 视频地址
		 */
		protected void setVideoPath(Uri path){
			// path itself must not be null, since toString is called on it before the empty check.
			if(TextUtils.isEmpty(path.toString())){
				ToastManager.getInstance().showLong("获取播放地址失败！");
				return;
			}
			onShown(path);
			Log.i(TAG, " setVideoURI " + path);
		}
		//直播
		private void onShownTV(String uri) {
			// Live playback parses the string; onShown below takes a ready Uri for on-demand
			// playback, and both then call preparePlayer(true).
			contentUri = Uri.parse(uri);
			contentType = inferContentType(contentUri);
			Log.e(TAG, "contentUri"+contentUri+"contentType"+contentType);
           	preparePlayer(true);
        }
		//点播
		private void onShown(Uri uri) {
			contentUri = uri;
			contentType = inferContentType(contentUri);
			Log.e(TAG, "contentUri"+contentUri+"contentType"+contentType);
			preparePlayer(true);
        }
		private static int inferContentType(Uri uri) {
			String uriString = uri.toString();
			String fileName = uriString.substring(uriString.lastIndexOf("."));	
			return Util.inferContentType(fileName);
		}
		
		/**
		 * 保存播放记录
		 */
		protected void savePlayHistory( boolean isForced){
				// The base body only checks mVideoView; saveCurrentHistory calls this with false.
				if(mVideoView == null)
					return;
		}

		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			onPlayerError(what, extra);
			// Returning false marks the error as unhandled, so the player's own error handling
			// also runs after the dialog is shown here.
			return false;
		}
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Only buffering start and end are acted on; onBufferEnd runs after the loading page
			// is hidden, and every info code returns true, handled or not.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.i(TAG, " isBuffering " + isBuffering);
				isBuffering = true;
				showLoadingPage(true);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.i(TAG, " isBufferingend " + isBuffering);
				isBuffering = false;
				showLoadingPage(false);
				onBufferEnd();
				break;
			}
			return true;
		}
		/**
		 * 缓冲结束时的回调方法
		 */
		protected void onBufferEnd() {}
		/**
		 * 包括执行dialog以及停止播放
		 */
		protected void onPlayerError(int what ,int extra) {
			// A new dialog is built for every error, replacing the reference to any earlier one.
			createDialogs(what, extra);
			playErrorDialog.showWindow();
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			showLoadingPage(false);	
			mMediaPlayer=mp;
			int vWidth = mp.getVideoWidth();
			int vHeight = mp.getVideoHeight();
			
			// A zero width or height, as with audio-only or unknown-size media, leaves the holder
			// unchanged; otherwise the surface buffer is fixed to the video's pixel size, for
			// example 1280x720.
			if(vWidth != 0  && vHeight != 0){
				mVideoView.getHolder().setFixedSize(vWidth,vHeight);
			}	
			// Playback starts at once; the duration is then read for the seek bar, mVideoDuration
			// and duration_last_ep, so mVideoView and mSeekBarControllerView must both be set.
			mVideoView.start();
			mSeekBarControllerView.setVideoView(mVideoView,mVideoView.getDuration());
			mVideoDuration = mVideoView.getDuration();
			duration_last_ep = mVideoView.getDuration();//用于计算播放位置
			
			Log.e("onPrepared","mVideoDuration" + mVideoView.getDuration());	
		}
		/**
		 * 播放或者暂停
		 */

		protected void playerOrPause() {
			Log.d("LWLL", "[== playerOrPause() ==]" + surfaceView.isPlaying());
			// The surface's playing state chooses the branch. Pausing keeps the controls up;
			// resuming goes through the seek bar controller and queues a hide after
			// HIDE_CONTROLLER_TIME (8000 ms).
			if(surfaceView.isPlaying()){//暂停
				surfaceView.pause();
				mSeekBarControllerView.pause();
				mBasePlayerHandler.removeMessages(HIDE_CONTROLLER);
				mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
			}else{//播放
				if(mSeekBarControllerView!=null){
					mSeekBarControllerView.playVideo();
				}
				mBasePlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER,HIDE_CONTROLLER_TIME);
			}
		}

		/**
		 * 暂停播放。重新播放
		 */
		protected void restartVideo(){
			if(surfaceView == null){
				return;
			}
			// Rewinds to the start, then queues a history save; nothing happens if
			// initexoPlayerView has not run.
			surfaceView.seekTo(0);
			saveCurrentHistory();
		}
		protected class playerController extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// A missing extra reads as -1, which matches no case; exceptions thrown by any
					// command are caught and printed instead of propagating out of onReceive.
					int command = intent.getIntExtra(PLAYER_CONTROL, -1);
					switch (command) {
					// 播放器播放
					case PLAYER_PLAY:
						Log.i("LWLL", "mSeekBarControllerView.playVideo()" );
						mSeekBarControllerView.playVideo();
						break;
					// 播放器暂停
					case PLAYER_PAUSE:
						Log.i("LWLL", "mSeekBarControllerView.pause()" );
						mSeekBarControllerView.pause();
						break;
					case PLAYER_FAST_FORWARD:
						mSeekBarControllerView.setfastForwardVideo();
						break;
					case PLAYER_FAST_BACKWARD:
						mSeekBarControllerView.setExoBackwardVideo();
						break;
					// 播放器重新播放
					case PLAYER_RESTART:
						restartVideo();
						break;
					// 播放器停止并关闭退出播放页面
					case PLAYER_EXIT:
						Log.i("LWLL", "stopAndExit" );
						stopAndExit();
						break;
					// 播放器点击上一话
					case PLAYER_PREVIOUS_EPISODE:
						setPlayerPreviousEpisode();
						break;
					// 播放器点击下一话
					case PLAYER_NEXT_EPISODE:
						BasePlayerActivity.this.setPlayerNextEpisode();
						break;
					case PLAYER_SELECT_EPISODE:
						//播放器点击选集
						break;
					case PLAYER_LAST_EPISODE:
						//播放器选集
						setPlayerLastEpisode();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		protected void setPlayerPreviousEpisode() {
			// Only proceeds when isFilm passes; at index 0 it toasts and stops. Otherwise it
			// stores curEsd-1 (curEsd 3 gives 2) and puts the bean into this activity's intent
			// under "data" without starting anything.
			if(!isFilm()){//不是电影
				return;
			}
			if(curEsd==0){
				ToastManager.getInstance().showLong("当前第一集");
				return;
			}
			mAlbumBean.setLastPlayIndex(curEsd-1);
			Intent intent = getIntent();
			intent.putExtra("data",mAlbumBean);		
		}
		protected void setPlayerNextEpisode() {
			if(!isFilm()){//不是电影
				return;
			}
			// Stores curEsd+1, for example curEsd 3 gives 4, with no check against
			// getEpisodeTotal.
			mAlbumBean.setLastPlayIndex(curEsd+1);
			Intent intent = getIntent();
			intent.putExtra("data",mAlbumBean);
		}
		
		protected void setPlayerLastEpisode() {
			if(!isFilm()){//不是电影
				return;
			}
			// The last index is the total minus one, for example 24 episodes gives 23.
			mAlbumBean.setLastPlayIndex(mAlbumBean.getEpisodeTotal()-1);
			Intent intent = getIntent();
			intent.putExtra("data",mAlbumBean);
		}
		
		protected void saveCurrentHistory() {
			Runnable task = new Runnable() {		 				
				@Override
				public void run() {
					savePlayHistory(false);
				}
			};
			// Hands a task that calls savePlayHistory(false) to HttpTaskManager.submit instead of
			// calling it on the current thread.
			HttpTaskManager.getInstance().submit(task);
		}
		/**
		 * 退出播放器 清空缓存
		 */
		protected void stopAndExit() {
		}
		/**
		 * 是否为电影或者电视剧
		 * @return ture 为电影或者电视剧           false 为直播
		 */
		public boolean isFilm() {
			// True only when mAlbumBean exists and its content type is 2; any other type also
			// shows a "!!!" toast, while a null bean returns false silently. All three episode
			// methods depend on this check.
			if (mAlbumBean != null) {
				if (mAlbumBean.getContentType() != 2) {
					ToastManager.getInstance().showLong("!!!");
					return false;
				} else {
					return true;
				}
			}
			return false;
		}
		/**
		 * 播放器更新进度条 实现方法为 责任链
		 */
		protected void updateProgress() {
		}
		protected void startProgressUpdate() {
		}
	
		
		/**
		 * Static and holding only a WeakReference, so queued messages do not keep a destroyed
		 * activity reachable; messages that arrive after the activity is collected are dropped.
		 */
		protected static class BasePlayerHandler extends Handler {
			WeakReference<BasePlayerActivity> basePlayerActivityWR;
			
			BasePlayerHandler(BasePlayerActivity basePlayerActivity) {
				basePlayerActivityWR = new WeakReference<BasePlayerActivity>(
						basePlayerActivity);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BasePlayerActivity basePlayerActivity = basePlayerActivityWR.get();
				if (basePlayerActivity == null) {
					return;
				}
				switch (msg.what) {
				case HIDE_CONTROLLER:
					Log.i(TAG, "HIDE_CONTROLLER");
					basePlayerActivity.hideControlLayout();
					break;
				case SHOW_CONTROLLER:// 改变暂停状态改按钮状态
						Log.i(TAG, "SHOW_CONTROLLER");
						basePlayerActivity.showControlLayout();
					break;
				}
			}
	}

		@Override
		protected void onStop(){
			super.onStop();
		}
		@Override
		protected void onDestroy() {
			 super.onDestroy();
			 // Stops the surface, unregisters audio, then clears every queued message so no show
			 // or hide reaches the hooks after destruction.
			 releasePlayer();
			 mAudioEventManager.unregister();
			 mBasePlayerHandler.removeCallbacksAndMessages(null);
		}
		protected void releasePlayer() {
			if (surfaceView != null) {
				// Saves the position into playerPosition before stopping; nothing happens if
				// initexoPlayerView never ran.
				playerPosition = surfaceView.getCurrentPosition();
				surfaceView.stopPlayback();
			}	
		}
		@Override
		public void onCompletion(MediaPlayer mp) {

			// Calls the stopSaveCurrentHistory hook first, then marks the video as complete.
			stopSaveCurrentHistory();
			isVideoComplete=true;
		}
		protected void stopSaveCurrentHistory() {
			
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
		@Override
		public void CommandCreate() {
			
		}
		@Override
		public void CommandVolume(float volume) {
			
		}
		@Override
		public void CommandRelease(boolean release) {
			
		}
		@Override
		public void CommandPlay() {
			
		}
		@Override
		public void CommandPause() {
			
		}

	
}
