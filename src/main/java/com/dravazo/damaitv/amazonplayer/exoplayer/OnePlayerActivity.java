/*
 * A full-screen player for either a live channel or an on-demand album, chosen by which
 * serializable extra the launching intent carries. onCreate binds the views, then init reads the
 * intent, picks the starting episode, asks the history store for a resume time, starts loading the
 * stream and installs the player listeners. For a live channel, the review provider's callback
 * fills a date list and a programme list, which the D-pad opens as sliding panels; a delayed
 * handler message hides them after 6000 ms unless a key press re-arms it. On-demand URLs go
 * through a dispatcher whose downloaded result is served by a local HTTP server. At the end of an
 * episode the player moves to the next one, or saves history and leaves through stopAndExit.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.activity.BasePlayerActivity;
import com.dravazo.damaitv.adapter.ContentAdatpter;
import com.dravazo.damaitv.adapter.ReviewTimeListAdapter;
import com.dravazo.damaitv.bean.AlbumVideoBean;
import com.dravazo.damaitv.bean.HistoryBean;
import com.dravazo.damaitv.bean.LiveBean;
import com.dravazo.damaitv.bean.ProgramBean;
import com.dravazo.damaitv.bean.VodBean;
import com.dravazo.damaitv.dataprovider.HistoryProvider;
import com.dravazo.damaitv.dataprovider.ReviewProvider;
import com.dravazo.damaitv.http.HttpTaskManager;
import com.dravazo.damaitv.receiver.HomeKeyReceiver;
import com.dravazo.damaitv.receiver.NetStateChangeListener;
import com.dravazo.damaitv.receiver.NetStateReceiver;
import com.dravazo.damaitv.service.dispatch.DispatchUrl;
import com.dravazo.damaitv.service.nano.NanoHttpServer;
import com.dravazo.damaitv.utils.DateFormatUtil;
import com.dravazo.damaitv.utils.DisplayImageUtil;
import com.dravazo.damaitv.utils.MyAnimationUtils;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.DravazoVideoView;
import com.dravazo.damaitv.view.TVListView;
import com.dravazo.damaitv.view.dialogview.NetErrorDialog;
import com.dravazo.damaitv.view.dialogview.ReviewPlayDialog;
import com.dravazo.damaitv.view.player.SeekBarControllerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnePlayerActivity extends BasePlayerActivity implements
		HomeKeyReceiver.HomeKeyListener, NetStateChangeListener {
	private static final String TAG = OnePlayerActivity.class.getSimpleName();
	/**
	 * Set from the "LiveBean" extra. When it is non-null, the screen runs in live mode: seek keys
	 * do nothing and the right key opens the review panels instead.
	 */
	private LiveBean mLiveBean;
	private VodBean vodBean;
	private boolean isPlayVod = false; // 是否播放点播视频
	/**
	 * Set to true on child continue-play and on episode completion.
	 */
	private boolean isNeedContinuePlay;
	/**
	 * Set by onConnect and cleared by unConnect. It starts false, so play/pause and seek keys do
	 * nothing until the first connect callback.
	 */
	private boolean isconnect;
	/**
	 * Resume position in milliseconds, taken from the history query. preparePlayer seeks to it,
	 * and rendering start falls back to it when no stall position was stored.
	 */
	private int lastPlayTime;
	private int Duration;
	/**
	 * Zero-based index into the album's VodBean list. The album's one-based seq is kept at
	 * currentSeq + 1 on completion.
	 */
	private int currentSeq; // 选集播放(点播)
	/**
	 * The "index" extra (0 when the key is absent). It is written into album history and is the
	 * starting episode when the album has no last-play index and its seq is not 1.
	 */
	private int index;
	private AlbumVideoBean mAlbumVideoBean;

	private NetErrorDialog netErrorDialog; // 网络错误dialog
	private NetStateReceiver mNetStateReceiver;
	private BroadcastReceiver mHomeKeyReceiver;

	/**
	 * Handled together with MEDIA_INFO_VIDEO_NOT_PLAYING as a stall report in the info listener.
	 */
	private static final int MEDIAPLAY_MEDIA_INFO_AUDIO_NOT_PLAYING = 804;
	private View rightBackground;
	private DravazoVideoView surfaceView;
	private Context mContext;

	// =======================================回看=================================//
	private RelativeLayout mReviewList;
	private TVListView mProgramView;
	/**
	 * Local server for the downloaded stream. It is replaced on every dispatch and stopped in
	 * onStop and onUserLeaveHint.
	 */
	NanoHttpServer nanoHttpServer;
	private ReviewTimeListAdapter timeListAdapter;
	/**
	 * First ProgramBean from the review provider. It is null until that callback runs, so
	 * displayProgramRefresh does nothing before then.
	 */
	private ProgramBean programBean;
	/**
	 * The programme last clicked in the list. It is handed to ReViewPlayerActivity when the dialog
	 * is confirmed.
	 */
	private ProgramBean.DateListEpgBean.TvEpgBean mTvEpgBean;
	private ReviewPlayDialog mReviewPlayDialog;
	private TVListView mTimeListView;
	private LinearLayout mEpgTip;
	private View mSplitLine;
	private View mDateIndicator;
	private boolean playerNeedsPrepare;
	/**
	 * Whether the player was playing when onPause ran, so onResume toggles back only a player it
	 * paused.
	 */
	private boolean IsBackGround;
	private boolean isReady = true;
	private long playerPosition;
	private int mCurrTypeIndex = 0;
	/**
	 * The program list slides the right background to -100 px; the two hide methods use -150 and
	 * -1000.
	 */
	private static int CONTAINER_BACKGROUND_RIGHT_TRANSLATION_X = 100;
	private static int CONTAINER_BACKGROUND_LEFT_TRANSLATION_X = 0;
	private boolean programIsDisplayed = false;
	/**
	 * Only ever appended to, in loadReviewData.
	 */
	List<ProgramBean.DateListEpgBean> mDateListEpgBeanList = new ArrayList<ProgramBean.DateListEpgBean>();
	/**
	 * Dates in the provider's order, so position i here matches
	 * programBean.getDateListEpg().get(i).
	 */
	List<String> mDateList = new ArrayList<String>();
	/**
	 * The backing list of mReViewContenAdapter. It is changed in place and followed by
	 * notifyDataSetChanged, so the adapter never needs rebuilding.
	 */
	List<ProgramBean.DateListEpgBean.TvEpgBean> mTvEpgBeanList = new ArrayList<ProgramBean.DateListEpgBean.TvEpgBean>();
	private ContentAdatpter mReViewContenAdapter;
	// --------------自动隐藏面板
	private boolean timeListDisplayed;
	/**
	 * Becomes true only when the fade-in finishes, but is cleared as soon as a fade-out starts.
	 */
	private boolean epgtipDisplayed;
	// 延时消息
	private static final int DELAY_MSG = 4097;
	// 延时时间
	private final long DELAY_MSG_DURATION = 6000;
	/**
	 * Holds the activity weakly, so a pending hide message does not keep a finished screen alive.
	 */
	private DelayHandler delayHandler = new DelayHandler(this);
	private boolean isStopPlay;
	/**
	 * Position captured on a stall or a network loss. onPrepared, onConnect and rendering start
	 * seek back to it.
	 */
	private int currentPosition;
	private static final int HIDE_CONTROLLER_TIME = 8000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_one_review_player);

		// The home-key receiver is registered before any view work, so Home exits even while
		// loading.
		registerHomeKeyReceiver();
		// Must run before init: it binds surfaceView, which setVideoListener and the player calls
		// dereference.
		initReviewListView();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		init();
		mLoadingView.setVisibility(View.VISIBLE);

		// Review results arrive through mReviewListener, which builds the EPG panels.
		ReviewProvider.getInstance().setListener(mReviewListener);
	}

	/**
	 * The order matters. initIntent sets the mode flags, initEpisodePosition needs the album and
	 * index, startQueryOne needs isPlayVod, and loadData reads currentSeq to pick the episode URL.
	 */
	private void init() {

		initView();
		initIntent();
		initEpisodePosition();
		startQueryOne();
		loadData();
		setVideoListener();
	}

	/**
	 * Reads both possible extras. A LiveBean triggers a review-data request for its EPG code, and
	 * a non-null AlbumVideoBean alone switches on VOD mode.
	 */
	private void initIntent() {
		mLiveBean = (LiveBean) getIntent().getSerializableExtra("LiveBean");
		if (mLiveBean != null) {
			ReviewProvider.getInstance().getAlbumReviewData(
					mLiveBean.getEpgCode());
			Log.e(TAG, "[initIntent]--[mLiveBean] = " + mLiveBean + " mLiveBean " + mLiveBean.getEpgCode());
		}
		
		mAlbumVideoBean = (AlbumVideoBean) getIntent().getSerializableExtra(
				"AlbumVideoBean");

		index = getIntent().getExtras().getInt("index");
		
		Log.e(TAG, "[initIntent]--[mAlbumVideoBean] = ");
		if (mAlbumVideoBean != null) {
			isPlayVod = true;
		} else {
			isPlayVod = false;
		}
	}

	/**
	 * VOD only. The matching history row comes back through mQueryOneListener, which sets
	 * lastPlayTime before preparePlayer seeks.
	 */
	private void startQueryOne() {
		if (isPlayVod) {
			HistoryProvider.getInstance().setQueryOneListener(mQueryOneListener);
			HistoryProvider.getInstance().queryOne(1,
					mAlbumVideoBean.getAlbumId());
		}
	}

	@Override
	protected void initReviewListView() {
		mEpgTip = (LinearLayout) findViewById(R.id.ll_channel_select);
		mReviewList = (RelativeLayout) findViewById(R.id.review_list);
		mSplitLine = findViewById(R.id.split_line);
		surfaceView = (DravazoVideoView) findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(this);
		
		mProgramView = (TVListView) findViewById(R.id.program_view);
		// At this point mDateList is still empty, so hasEpgs() is false and the selection is
		// always 0.
		mProgramView.setSelection(getEpgPositionByCurrentTime());
	    mProgramView.setFocusable(true);
	    mProgramView.requestFocus();
	    mProgramView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	  // App clock in seconds, compared with programme start and end times, which are also
	    	  // in seconds.
	    	  long currentTimeSeconds = DamaiTVApp.getInstance().getTime()/1000;
	    	  mTvEpgBean = mTvEpgBeanList.get(position);
	    	  if ( mTvEpgBean != null){
	        	  // A programme that has already ended can be replayed, so the confirm dialog
	        	  // opens. One still running or upcoming only shows a toast, and one ending
	        	  // exactly now gets neither.
	        	  if (mTvEpgBean.getEndtime() < currentTimeSeconds) {
	        		  if ( mTvEpgBean != null )
	  	            	  mReviewPlayDialog.setTitle(mTvEpgBean.getTitle());
	  	            mReviewPlayDialog.showWindow();
	              }
	        	  
	        	  if (mTvEpgBean.getEndtime() > currentTimeSeconds){
	        		  ToastUtil.show(OnePlayerActivity.this, "请稍后" );
	        	  }
	    	  }
	      }
	    });
	    
		mDateIndicator = findViewById(R.id.indicator_arrow_right);
		rightBackground = findViewById(R.id.view_rightBackground);
		mReviewPlayDialog = new ReviewPlayDialog(this);
		mReviewPlayDialog.setOnBtnClicklistener(new ReviewPlayDialog.OnBtnClickListener() {
			
			@Override
			public void onPositiveBtnClick() {
				// Hands the channel and the chosen programme to the review player. stopAndExit
				// then saves live history and finishes this screen.
				Intent intent = new Intent(OnePlayerActivity.this,ReViewPlayerActivity.class);
    		   	Bundle bundle = new Bundle();
    		   	bundle.putSerializable("LiveBean", mLiveBean);
    		   	bundle.putSerializable("mTvEpgBean", mTvEpgBean);
    		   	intent.putExtras(bundle);
    		   	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
	    		stopAndExit();
				mReviewPlayDialog.dismiss();
			}
			
			@Override
			public void onDismissWithoutPressBtn() {
				
			}
		});
		mTimeListView = (TVListView) findViewById(R.id.time_list);
		mTimeListView.setFocusable(true);
		mTimeListView.setItemsCanFocus(true);
		mTimeListView.setSmoothScrollbarEnabled(true);
		mTimeListView.requestFocus();
		mTimeListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes both mDateList and programBean's date list, which
				// loadReviewData builds in the same order.
				mCurrTypeIndex = position;
				Log.d(TAG, "[mTypeListView]onItemSelected:mCurrTypeIndex------------------------->"
								+ mCurrTypeIndex);
				// The list is swapped in place because the program adapter holds this same list
				// object.
				mTvEpgBeanList.clear();
				mTvEpgBeanList.addAll(programBean.getDateListEpg().get(position).getTvEpg());
				mReViewContenAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}	

	@Override
	protected void saveCurrentHistory() {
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
		// setControllerData runs for both modes; only the seek logic below is album-only.
		super.preparePlayer(playWhenReady);
		setControllerData();
		Log.d(TAG, "[PlayerActivity == preparePlayer]" + lastPlayTime);
		if (mAlbumVideoBean == null) {
			return;
		}
		// Because mAlbumVideoBean is non-null here, isPlayVod is true, so any positive
		// lastPlayTime takes the second branch. The history listener never stores a negative
		// value.
		if (lastPlayTime == 0) {
			surfaceView.seekTo(lastPlayTime);

		} else if ((isPlayVod && lastPlayTime > 0)
				|| mAlbumVideoBean.getVodBeanList() == null
				|| currentSeq == mAlbumVideoBean.getVodBeanList().size() - 1) {
			surfaceView.seekTo(lastPlayTime);
			mVideoDuration = surfaceView.getDuration();
			Log.e(TAG, "mVideoDuration" + surfaceView.getDuration());
		}
	}

	/**
	 * Time of the last back press that only showed the exit toast.
	 */
	private long lastPresskeyTime = 0;
	private boolean isProgramAnimationEnd = true;
	private boolean isTimeListAnimationEnd = true;

	private int selectedIndex = -1;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_UP:

			break;

		case KeyEvent.ACTION_DOWN:
			Log.i(TAG, " event.getKeyCode() " + event.getKeyCode());
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// Play/pause keys are ignored until the network callback has reported a
				// connection.
				if (isconnect == true) {
					playerOrPause();
				}
				break;

			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (isconnect == true) {
					playerOrPause();
				}
				break;

			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				// Seeking is allowed only for non-live content while connected. SHOW_CONTROLLER goes to
				// the base handler after each step.
				if (!(mLiveBean != null) && (isconnect == true)
						&& (mSeekBarControllerView != null)) {
					mSeekBarControllerView.setfastForwardVideo();
					mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
				}
				break;
			// Same rule as fast-forward: VOD only, connected only, then the controller is shown.
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				if (!(mLiveBean != null) && (isconnect == true)
						&& (mSeekBarControllerView != null)) {
					mSeekBarControllerView.setExoBackwardVideo();
					mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
				}
				break;

			case KeyEvent.KEYCODE_HOME:
				Log.i(TAG, " event.getKeyCode()   KEYCODE_HOME ");
				// Home pressed inside the app saves history and finishes; the duplicate check
				// lives in stopAndExit.
				stopAndExit();
				break;

			case KeyEvent.KEYCODE_BACK:
				// Back closes the innermost open panel first. With both lists open, the date list
				// and the tip close; with only the program list open, it closes.
				if (programIsDisplayed && timeListDisplayed) { 
					hideTimeListView();
					hideEpgTip();
					return true;
				}
			
				if (programIsDisplayed && !timeListDisplayed) { 
					hideProgramView();
					return true;
				}
				
				// With no panel open, two presses within 2000 ms exit. For example, presses at
				// 10000 and 11500 ms exit, while a second press at 12500 ms only shows the toast
				// again.
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis - lastPresskeyTime > 2000) {
					lastPresskeyTime = currentTimeMillis;
					ToastUtil.show(this, "再按一次返回键退出播放");
					return true;
				} else {
					// When surfaceView is null, the event falls through to the base class.
					if (surfaceView != null) {
						stopAndExit();
						return true;
					}
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				// The first vertical press with EPG data loaded and nothing shown only reveals the
				// tip. Later presses while a panel is open restart the 6000 ms hide timer.
				if( hasEpgs() && ! programIsDisplayed && !timeListDisplayed && !epgtipDisplayed){
					displayEpgTip();
					return true;
				}
				if (timeListDisplayed || programIsDisplayed) 
					sendDelayMsg();
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if( hasEpgs() && ! programIsDisplayed && !timeListDisplayed && !epgtipDisplayed){
					displayEpgTip();
					return true;
				}
				if (timeListDisplayed || programIsDisplayed) 
					sendDelayMsg();
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:

				if( hasEpgs() && ! programIsDisplayed && !timeListDisplayed && !epgtipDisplayed){
					displayEpgTip();
					return true;
				}
				
				// With both lists open, left collapses the date list and moves the program
				// selection to the first item (both branches use 0).
				if (timeListDisplayed && programIsDisplayed) {
					if(mTimeListView.getSelectedItemPosition() == TodayIndex())
						mProgramView.setSelection(0);
					else
						mProgramView.setSelection(0);
					hideTimeListView();
					return true;
				} else if (!timeListDisplayed && programIsDisplayed){
					hideProgramView();
				}
				
				if (!(mLiveBean != null) && (isconnect == true)
						&& (mSeekBarControllerView != null)) {
					mSeekBarControllerView.setExoBackwardVideo();
					mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);

				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				
				Log.i(TAG, "mLiveBean:"+(mLiveBean==null)+"....isconnect:"+isconnect);
				// In live mode, right opens the program list from nothing, or the date list from
				// the program list. A third press changes nothing here.
				if (mLiveBean != null && isconnect == true) {
					if (!programIsDisplayed && !timeListDisplayed) {
						// An empty list for today means no review data, so the user gets a toast
						// instead of an empty panel.
						if (mTvEpgBeanList.size() > 0) {
							hideEpgTip();
							displayProgramRefresh();
							sendDelayMsg();
						} else {
							hideEpgTip();
							ToastUtil.show(mContext, "服务器异常，暂时不能进行回看");
						}
						return true;
					} else if(programIsDisplayed && !timeListDisplayed) {
						displayTimeRefreshData();
						sendDelayMsg();
					}
				}

				Log.i(TAG, "mLiveBean:"+(mLiveBean==null)+"....isconnect:"+isconnect);
				// In VOD mode, right is a fast-forward step.
				if (!(mLiveBean != null) && (isconnect == true)
						&& (mSeekBarControllerView != null)) {
					mSeekBarControllerView.setfastForwardVideo();
					mBasePlayerHandler.sendEmptyMessage(SHOW_CONTROLLER);
				}
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Does nothing until review data has loaded, and always returns true.
	 */
	private boolean displayProgramRefresh() {
		if (programBean != null) {
			if (!programIsDisplayed) {
				mProgramView.setVisibility(View.VISIBLE);
				mDateIndicator.setVisibility(View.VISIBLE);
				rightBackground.setVisibility(View.VISIBLE);
				mSplitLine.setVisibility(View.VISIBLE);

				mReViewContenAdapter.notifyDataSetChanged();	
				// When the current programme has at least six entries after it in a list longer
				// than six, the list is scrolled 450 px up over 270 ms, 100 ms after opening. For
				// example, size 20 at position 10 scrolls (10 <= 14); size 8 at position 3 does
				// not (3 > 2).
				if((getEpgPositionByCurrentTime()  <= (mTvEpgBeanList.size()-6)) && (mTvEpgBeanList.size() > 6)){
					Log.i(TAG, "getEpgPositionByCurrentTime()" + getEpgPositionByCurrentTime() +" ce " + mTvEpgBeanList.size());
					mProgramView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							mProgramView.smoothScrollBy(-450, 270);
						}
					},100);
				}
				
				mProgramView.setSelection(getEpgPositionByCurrentTime());

				// Each show and hide call sets its own listener, because a ViewPropertyAnimator
				// keeps the last listener set on it for later animations.
				rightBackground
						.animate()
						.translationX(-CONTAINER_BACKGROUND_RIGHT_TRANSLATION_X)
						.setInterpolator(new LinearInterpolator()).start();

				mProgramView.animate().alpha(1f)
						.setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
							}

							@Override
							public void onAnimationStart(Animator animation) {
								super.onAnimationStart(animation);
								isProgramAnimationEnd = false;
							}

						}).start();
			}
			// Focus and the flag are set even when the list is already showing, so right presses
			// return focus to it.
			mProgramView.requestFocus();
			programIsDisplayed = true;
		}

		return true;
	}

	/**
	 * Fades the tip in if it is not marked shown, and always restarts the hide countdown.
	 */
	private void displayEpgTip() {
		if(!epgtipDisplayed){
			mEpgTip.setVisibility(View.VISIBLE);
			
			mEpgTip.animate().alpha(1f)
			.setListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					epgtipDisplayed = true;
				}
				
			}).start();
		}

		sendDelayMsg();
	}
	
	/**
	 * Clears the flag at once but removes the view only after the fade-out ends.
	 */
	private void hideEpgTip() {
		if(epgtipDisplayed){
			mEpgTip.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
								
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					mEpgTip.setVisibility(View.GONE);
				}
				
			}).start();
			epgtipDisplayed = false;
		}
		
	}	
	
	/**
	 * The flag becomes true only when the fade-in ends. Until then, another right press runs this
	 * again.
	 */
	private void displayTimeRefreshData() {
		if(!timeListDisplayed){
			mTimeListView.setVisibility(View.VISIBLE);
			mTimeListView.requestFocus();
			mDateIndicator.setVisibility(View.GONE);
	
			// Moves the background back to 0 so it covers both the date and program columns.
			rightBackground.animate().translationX(0)
					.setInterpolator(new LinearInterpolator()).start();
	
			mTimeListView.animate().alpha(1f)
					.setListener(new AnimatorListenerAdapter() {
	
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							isTimeListAnimationEnd = true;
							timeListDisplayed = true;
						}
	
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							isTimeListAnimationEnd = false;
						}
					}).start();
		}
	}

	/**
	 * Clears the flag at once, hides the split line and list after the fade, and slides the
	 * background off to -1000 px.
	 */
	private void hideProgramView() {
		if (programIsDisplayed) {
			mProgramView.animate().alpha(0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							isProgramAnimationEnd = false;

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							isProgramAnimationEnd = true;
							mSplitLine.setVisibility(View.GONE);
							mProgramView.setVisibility(View.GONE);
						}
					}).start();
			rightBackground.animate()
					.translationX(-1000)
					.setInterpolator(new LinearInterpolator()).start();
			programIsDisplayed = false;

		}
	}

	/**
	 * Slides the background to -150 px and brings back the date arrow once the list has faded out.
	 */
	public void hideTimeListView() {
		if (timeListDisplayed) {
			mTimeListView.animate().alpha(0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							isTimeListAnimationEnd = false;
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							isTimeListAnimationEnd = true;
							mTimeListView.setVisibility(View.GONE);
							mDateIndicator.setVisibility(View.VISIBLE);
						}
					}).start();

			rightBackground
					.animate()
					.translationX(-150)
					.setInterpolator(new LinearInterpolator()).start();
			timeListDisplayed = false;

		}
	}

	@Override
	public void onPressedHomeKey() {
		Log.i(TAG, "[== onPressedHomeKey() ==]");
		stopAndExit();
	}

	@Override
	protected void stopAndExit() {
		// Home arrives both as its broadcast and as the leave hint; the second call finds the
		// screen already finishing and saves no second history entry.
		if (isFinishing()) {
			return;
		}
		super.stopAndExit();
		Log.i(TAG, "[== stopAndExit() ==]");

		if (mLiveBean != null && surfaceView != null) {

			saveLiveBean(mLiveBean);
			surfaceView.stopPlayback();
		} else if (mAlbumVideoBean != null && surfaceView != null) {

			 Log.i(TAG, " mVideoView.getCurrentPosition() " + surfaceView.getCurrentPosition());
			 int saveTime;
					 
			 // A position at the end or within the last 3000 ms is saved as 0, so the next start
			 // is from the beginning. For example, with a duration of 600000, position 598500
			 // saves 0 (597000 < 598500), while 590000 is saved as is. An unknown duration of 0
			 // saves the current position.
			 if (surfaceView.getDuration() > 0
						&& surfaceView.getDuration() <= surfaceView.getCurrentPosition()
						||(surfaceView.getDuration()> 0 && surfaceView.getDuration() - 3000 < surfaceView.getCurrentPosition())) {
					saveTime = 0;
				} else {
					saveTime = surfaceView.getCurrentPosition();
			}

			 Log.i(TAG, "saveTime " + saveTime + " seq " + mAlbumVideoBean.getSeq());
			 // History records the intent's index, not currentSeq.
			 saveAlbumBean(mAlbumVideoBean, saveTime, this.index);
			 surfaceView.stopPlayback();
		}

		// Reached in every mode, including when neither bean is set.
		finish();
	}

	@Override
	protected void initNetErrorDialog() {
		super.initNetErrorDialog();
		createDialogs();
		registNetStateChangeReceiver();
	}

	/**
	 * Live history entries carry a resume time of 0 and blank album fields; only the channel
	 * fields identify them.
	 */
	private void saveLiveBean(LiveBean mLiveBean) {
		HistoryBean mBean = new HistoryBean();
		mBean.setAddTime(System.currentTimeMillis());
		mBean.setResumeTime(0);
		mBean.setAlbumId(0);
		mBean.setAlbumName("");
		mBean.setPicUrl("");
		mBean.setSeq(0);
		mBean.setTvId(mLiveBean.getTvId());
		mBean.setTvName(mLiveBean.getTvName());
		mBean.setTvLogo(mLiveBean.getTvlogo());
		mBean.setLiveUrl(mLiveBean.getLiveurl());
		mBean.setIsPay(mLiveBean.getIsPay());
		HistoryProvider.getInstance().addItem(mBean);
	}

	/**
	 * Album entries blank the channel fields and keep the episode seq, resume time and index.
	 */
	private void saveAlbumBean(AlbumVideoBean mAlbumVideoBean, int resumeTime, int index) {
		HistoryBean mBean = new HistoryBean();
		mBean.setAddTime(System.currentTimeMillis());
		mBean.setResumeTime(resumeTime);
		mBean.setAlbumId(mAlbumVideoBean.getAlbumId());
		mBean.setAlbumName( mAlbumVideoBean.getAlbumName());
		mBean.setPicUrl(mAlbumVideoBean.getPicUrl());
		mBean.setSeq(mAlbumVideoBean.getSeq());
		mBean.setTvId(0);
		mBean.setTvName("");
		mBean.setTvLogo("");
		mBean.setLiveUrl("");
		mBean.setIsPay(0);
		mBean.setIndex(index);
		HistoryProvider.getInstance().addItem(mBean);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "[== onResume() ==]");
		// Restarts the hide countdown for any panel still on screen.
		if (programIsDisplayed || timeListDisplayed || epgtipDisplayed) {
			sendDelayMsg();
		}	
		super.onResume();

		// Restarts only a player that onPause itself paused.
		if (IsBackGround) {
			Log.d("LWLL", "[== onResume() :----pause==]");
			playerOrPause();
		}
	}

	/**
	 * Removing the pending message first keeps a single countdown, so each call pushes the hide
	 * back to a full 6000 ms.
	 */
	public void sendDelayMsg() {
		deleteDelayHideMsg();
		delayHandler.sendEmptyMessageDelayed(DELAY_MSG, DELAY_MSG_DURATION);
	}

	private void deleteDelayHideMsg() {
		if (delayHandler.hasMessages(DELAY_MSG))
			delayHandler.removeMessages(DELAY_MSG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "[== onPause ==]");

		// History is written on the background executor before playback is toggled. Only a
		// playing player is paused here, so onResume starts again only what was playing.
		saveCurrentHistory();
		IsBackGround = surfaceView.isPlaying();
		if (IsBackGround) {
			playerOrPause();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "[== onDestroy() ==]");
		// Both receivers are unregistered before the player is released.
		unRegisterNetStateListener();
		unRegisterHomeKeyReceiver();
		releasePlayer();
		// No hide message runs after the screen is gone, and the provider lets go of its listener.
		delayHandler.removeCallbacksAndMessages(null);
		ReviewProvider.getInstance().setListener(null);
	}

	@Override
	protected void continuePlayForChild() {
		super.continuePlayForChild();
		isNeedContinuePlay = true;
		loadData();
	}

	@Override
	protected void showControlLayout() {
		// Only a fully transparent controller is revealed. HIDE_CONTROLLER is the same code
		// initControlLayout schedules, re-armed for HIDE_CONTROLLER_TIME (8000 ms).
		if (mSeekBarControllerView != null
				&& mSeekBarControllerView.getAlpha() == 0) {
			mSeekBarControllerView.setAlpha(1f);
			mBasePlayerHandler.removeMessages(HIDE_CONTROLLER);
			mBasePlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
		}
	}

	@Override
	protected void hideControlLayout() {
		if (mSeekBarControllerView != null
				&& mSeekBarControllerView.getVisibility() == View.VISIBLE) {
			MyAnimationUtils.closeControlLayoutAlpha(mSeekBarControllerView);
		}
	}

	@Override
	protected void initControlLayout() {
		// The base class sets up first, then the controller view is bound.
		super.initControlLayout();
		mSeekBarControllerView = (SeekBarControllerView) findViewById(R.id.rl_control);
		// Posting waits for layout before arming the first auto-hide, HIDE_CONTROLLER_TIME (8000
		// ms) later.
		mSeekBarControllerView.post(new Runnable() {

			@Override
			public void run() {
				mBasePlayerHandler.sendEmptyMessageDelayed(
						HIDE_CONTROLLER, HIDE_CONTROLLER_TIME);
			}
		});

	}

	/**
	 * Installs the error, prepared, info and completion listeners on surfaceView. They share
	 * currentPosition, isStopPlay and lastPlayTime.
	 */
	public void setVideoListener() {
		surfaceView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("LWLL", "error:" + what);
				String message = null;
				// The extra codes are tested one after another, so the last match picks the
				// message string.
				if (extra == -1007) {
					message = getString(R.string.error_drm_not_supported);
				}
				if (extra == -1004 || extra == 200) {
					message = getString(R.string.storage_permission_denied);
				}
				if (extra == -110) {
					message = getString(R.string.net_unconnected);
				}
				if (extra == 100) {
					message = getString(R.string.server_exception);
				}
				if (extra == 700) {
					message = getString(R.string.error_instantiating_decoder);
				}
				// This combination shows the server-error toast, stops playback and finishes. The
				// generic toast below then shows the same message a second time.
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -1) {
					message = getString(R.string.server_exception);
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
					surfaceView.stopPlayback();
					finish();
				}
				if (message != null) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
				}

				return false;
			}
		});
		surfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("LWLL", "onPrepared");
				surfaceView.start();
				// After a stall, playback jumps 5000 ms past the stored position. For example, a
				// stall at 120000 seeks to 125000.
				if (isStopPlay) {
					Log.i("LWLL", "seekto");
					surfaceView.seekTo(currentPosition + 5000);
					isStopPlay = false;

				}
				mLoadingView.setVisibility(View.GONE);
			}
		});
		surfaceView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.i("LWLL", "what:" + what + "...extra:" + extra);
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					mLoadingView.setVisibility(View.VISIBLE);
					Log.i("LWLL", "MEDIA_INFO_BUFFERING_START");
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					mLoadingView.setVisibility(View.GONE);
					Log.i("LWLL", "MEDIA_INFO_BUFFERING_END");
					break;
				// A stall report records the position and sets isStopPlay, then 2000 ms later,
				// without holding the main thread, calls resume() and pause(). The stored position is
				// used again in onPrepared, onConnect and on rendering start.
				case MEDIAPLAY_MEDIA_INFO_AUDIO_NOT_PLAYING:
				case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING: // video not playing
					currentPosition = surfaceView.getCurrentPosition();
					isStopPlay = true;
					surfaceView.postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.i("LWLL", "sleep");
							surfaceView.resume();
							Log.i("LWLL", "resume");
							surfaceView.pause();
							Log.i("LWLL", "pause");
							Log.i("LWLL", "start");
						}
					}, 2000);
					break;
				// If no stall position was stored but a resume time exists, rendering starts from
				// lastPlayTime. Otherwise it seeks to currentPosition, which is 0 on a fresh
				// start.
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					if (currentPosition == 0 && lastPlayTime != 0) {
						currentPosition = lastPlayTime;
					}
					surfaceView.seekTo(currentPosition);
					surfaceView.start();
					break;
				default:
					break;
				}
				return false;
			}
		});

		surfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Live streams have no next episode, so completion is ignored.
				if (mAlbumVideoBean == null) {
					return;
				}
				// Drops pending controller messages before the player is torn down.
				mBasePlayerHandler.removeCallbacksAndMessages(null);
				// Moves to the next episode unless this is the last one. For example, with five
				// episodes and currentSeq 2, currentSeq becomes 3 and seq becomes 4.
				if (mAlbumVideoBean.getVodBeanList() != null
						&& currentSeq != mAlbumVideoBean.getVodBeanList()
								.size() - 1) {
					mAlbumVideoBean.setLastPlayIndex(currentSeq + 1);
					currentSeq++;
					Log.e(TAG, "[onCompletion++++++++=====currentSeq]"
							+ currentSeq);
					mAlbumVideoBean.setSeq(currentSeq + 1);
					// History is reset to 0 only when the player's duration equals the seek bar's
					// maximum.
					if (surfaceView.getDuration() == mSeekBarControllerView
							.getSeekBar().getMax()) {
						lastPlayTime = 0;
						saveAlbumBean(mAlbumVideoBean, lastPlayTime,currentSeq);
						Log.i(TAG,
								"onCompletion------saveAlbumBean" + lastPlayTime);
					}
						
					setControllerData();
					isNeedContinuePlay = true;
					startQueryOne();
					mSeekBarControllerView.setVisibility(View.VISIBLE);
					mSeekBarControllerView.setAlpha(1.0f);
					showLoadingPage(true);
					// The old player is released before loadData dispatches the next episode's
					// URL.
					releasePlayer();
					loadData();
					Log.e(TAG, "[onCompletion--currentSeq]" + currentSeq);
				} else {
					if (surfaceView.getDuration() == mSeekBarControllerView
							.getSeekBar().getMax())
						lastPlayTime = 0;

					// After the last episode (or with no episode list), the index resets and
					// stopAndExit saves history; a position at the end is stored as 0.
					currentSeq = 0;
					Log.i(TAG, "onCompletion-------stopAndExit  "
							+ lastPlayTime);
					stopAndExit();
					releasePlayer();
					Log.e(TAG, "[onCompletion-->>>>>currentSeq]" + currentSeq);
				}

			}
		});
	}

	/**
	 * Picks the starting episode in this order: the album's lastPlayIndex when it is not -1, then
	 * the intent's index when seq is not 1, and otherwise the first episode.
	 */
	private void initEpisodePosition() {
		if (mAlbumVideoBean != null
				&& mAlbumVideoBean.getLastPlayIndex() != -1) {
			this.currentSeq = mAlbumVideoBean.getLastPlayIndex();
			Log.i(TAG, "[initEpisodePosition]--[currentSeq1]" + currentSeq);
		} else if (mAlbumVideoBean != null && (mAlbumVideoBean.getSeq() != 1)) {
			this.currentSeq = this.index;
			Log.i(TAG, "[initEpisodePosition]--[currentSeq2]"
					+ mAlbumVideoBean.getSeq() + " currentSeq "+currentSeq);
		} else {
			currentSeq = 0;
		}
		Log.i(TAG, "[initEpisodePosition]--[currentSeq]" + currentSeq);
	}

	@Override
	protected void setControllerData() {
		// A live-only screen hides the seek controller completely.
		if ((mAlbumVideoBean == null) && (mLiveBean != null)
				&& (mSeekBarControllerView != null)) {
			mSeekBarControllerView.setVisibility(View.GONE);
		} else {
			if (mSeekBarControllerView != null) {
				mSeekBarControllerView.setVisibility(View.VISIBLE);
				// Title and focus text come from the current episode when currentSeq is in range,
				// or from the album itself when it has no episode list.
				if (mAlbumVideoBean != null
						&& mAlbumVideoBean.getVodBeanList() != null
						&& mAlbumVideoBean.getVodBeanList().size() > 0
						&& mAlbumVideoBean.getVodBeanList().size() > currentSeq) {
					mSeekBarControllerView.setVideoName(mAlbumVideoBean
							.getVodBeanList().get(currentSeq).getName());
					mSeekBarControllerView.setVideoFocus(mAlbumVideoBean
							.getVodBeanList().get(currentSeq).getFocus());
				} else if (mAlbumVideoBean != null
						&& mAlbumVideoBean.getVodBeanList() == null) {
					mSeekBarControllerView.setVideoName(mAlbumVideoBean
							.getName());
					mSeekBarControllerView.setVideoFocus(mAlbumVideoBean
							.getFocus());
				}
			}
			
			new DisplayImageUtil.Builder()
					.setDuration(300)
					.setLoadingImage(R.drawable.bg_default)
					.setErrorImage(R.drawable.bg_default)
					.setEmptyUriImage(R.drawable.bg_default)
					.build()
					.displayImage(
							mAlbumVideoBean.getPicUrl(),
							mSeekBarControllerView
									.getVideoImage());
		}
	}
	
	/**
	 * Rebuilds the date list from programBean, loads today's programmes and recreates both
	 * adapters around the shared lists.
	 */
	private void loadReviewData() {
		mDateList.clear();
		for (int i = 0; i < programBean.getDateListEpg().size(); i++) {
			mDateList.add(programBean.getDateListEpg().get(i).getDate());
			Log.i(TAG, "date"+programBean.getDateListEpg().get(i).getDate());
			
		}
		
		for (int i = 0; i < programBean.getDateListEpg().size(); i++) {
			mDateListEpgBeanList.add(programBean.getDateListEpg().get(i));
		}
		
		mTvEpgBeanList.clear();
		if (getTodayEpgList() != null) {
			mTvEpgBeanList.addAll(getTodayEpgList());
			if (mTvEpgBeanList.size() > 0)
				Log.i(TAG, "outerChannel "+ mTvEpgBeanList.get(0).getEpg_date());
		}
		mReViewContenAdapter = new ContentAdatpter(this, R.layout.view_program_item,
				mTvEpgBeanList);
		timeListAdapter = new ReviewTimeListAdapter(this, mDateList);
		// The last date entry becomes the current type index.
		mCurrTypeIndex = programBean.getDateListEpg().size() -1;
		mProgramView.setAdapter(mReViewContenAdapter);
		mTimeListView.setAdapter(timeListAdapter);
		// Selects today's date row, or row 0 when today is absent.
		mTimeListView.setSelection(TodayIndex());
		if (hasEpgs()) {
			displayEpgTip();
		} 
	}
	
	/**
	 * Returns the index of today's programme starting within 10 seconds of now. For example, with
	 * starts at 1000 and 2000 s and now 2005, it returns 1; at now 2500, it returns the size (2).
	 * With no EPG, no entry for today or an empty list, it returns 0.
	 */
	public int getPositionBeenPlayedNow() {
		long currentTimeSeconds = DamaiTVApp.getInstance().getTime()/1000;
	    int playPosition = 0;
	    if (hasEpgs())
	    {
	      int index = getEpgListInDateListIndexByDate();
	      if (index < 0) {
	        return 0;
	      }
	      List<ProgramBean.DateListEpgBean.TvEpgBean> localList = programBean.getDateListEpg().get(index).getTvEpg();
	      int size = localList.size();
	      for (int i = 0;; i++)
	      {
	        if (i >= size) {
	          break;
	        }
	          if (Math.abs(localList.get(i).getStarttime() - currentTimeSeconds) <= 10) {
	        	  playPosition = i;
	        	  break;
	          }
	        
	        playPosition = size;
	      
	      }
	    }
	    return playPosition;
	  }
	
	/**
	 * Returns today's programme that is airing now (start < now <= end), or else the first one
	 * starting later. For example, with [1000-2000] and [2000-3000], now 2000 gives 0 and now 2500
	 * gives 1; now 3500 matches none and gives 0.
	 */
	public int getEpgPositionByCurrentTime() {
		int index = 0;
		    if (hasEpgs()) {
		        int i = getEpgListInDateListIndexByDate();
		        if (i >= 0) {
		        	List<ProgramBean.DateListEpgBean.TvEpgBean> epglist = programBean.getDateListEpg().get(i).getTvEpg();
		        
		        long currentTimeSeconds = DamaiTVApp.getInstance().getTime()/1000;
		        Log.d(TAG, "currentTimeMillis : " + DamaiTVApp.getInstance().getTime());
		        int j = 0;

		        
		        while (true) {

		          if (j >= epglist.size()) {
		            break;
		          }
		
		          if ((epglist.get(j).getStarttime() < currentTimeSeconds) && (epglist.get(j).getEndtime() >= currentTimeSeconds)) {
		            index = j;
		            break;
		          }

		          if (epglist.get(j).getStarttime() > currentTimeSeconds) {
		            index = j;
		            break;
		          }

		          j += 1;
		        }
		        
		        }
		    }
		    return index;
  }
	
	/**
	 * Exact string match against mDateList; -1 when there is no match or no EPG.
	 */
	public int getEpgListInDateListIndexByDate(String date) {
	    if (hasEpgs()) {
	        for (int i = 0; i < mDateList.size(); i++) {
	            String dateStr = mDateList.get(i);
				if (date.equals(dateStr)) {
	                return i;
	            }
	        }
	    }
	    return -1;
	}
	
	public int getEpgListInDateListIndexByCurrentDate() {
	    if (hasEpgs()) {
	        String date = getCurrentDate();
	        for (int i = 0; i < mDateList.size(); i++) {
	            String dateStr = mDateList.get(i);
				if (date.equals(dateStr)) {
	                return i;
	            }
	        }
	    }
	    return -1;
	}
	
	/**
	 * Returns the programme list of the first matching date, or null when none matches.
	 */
	public List<ProgramBean.DateListEpgBean.TvEpgBean> getEgpListByDate(String date) {
	    List<ProgramBean.DateListEpgBean.TvEpgBean> localList = null;
	    if ((mDateList != null) && (date != null)) {
	        Log.d(TAG, "getEgpListByDate 1 date=" + date + "| dateList.size=" + mDateList.size());
	        for (int i = 0; i < mDateList.size(); i++) {
	            String dateStr = mDateList.get(i);
	            if ((dateStr != null) && (dateStr.equals(date))) {
	                if (programBean.getDateListEpg().get(i).getTvEpg() != null) {
	                    Log.d(TAG, "getEgpListByDate epglist.size() = " + programBean.getDateListEpg().get(i).getTvEpg().size());
	                }
					return programBean.getDateListEpg().get(i).getTvEpg();
	            }
	        }
	        Log.d(TAG, "getEgpListByDate 2 ");
	    }
	    return localList;
	}
	
	 /**
	  * Returns null when today has no entry, so callers must null-check it.
	  */
	 public List<ProgramBean.DateListEpgBean.TvEpgBean> getTodayEpgList() {
	        List<ProgramBean.DateListEpgBean.TvEpgBean> ret = null;
	        if (hasEpgs()) {
	            int i = getEpgListInDateListIndexByDate();
	            if (i >= 0) {
	                ret = programBean.getDateListEpg().get(i).getTvEpg();
	            }
	        }
	        return ret;
	    }
	 
		 
	 public int getEpgListInDateListIndexByDate() {
		    if (hasEpgs()) {
		        String date = getCurrentDate();
		        for (int i = 0; i < mDateList.size(); i++) {
		            String dateStr = mDateList.get(i);
					if (date.equals(dateStr)) {
		                return i;
		            }
		        }
		    }
		    return -1;
	}

	
	 /**
	  * The app clock formatted by formatDateCN. It must equal the provider's date strings exactly
	  * for any of the lookups to match.
	  */
	 public String getCurrentDate() {
	        String date = DateFormatUtil.formatDateCN(DamaiTVApp.getInstance().getTime());
	        Log.d(TAG, "ChannelEntity[signalType == 1] getCurrentDate="+date);
	        return date;
	    }

	/**
	 * True with two or more dates, or with a single non-empty one. For example, [""] gives false.
	 */
	public boolean hasEpgs() {
		boolean ret = false;
		if ((mDateList != null) && (mDateList.size() > 0)) {
			if (mDateList.size() == 1) {
				String str = mDateList.get(0);
				if (!(TextUtils.isEmpty(str))) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	
	/**
	 * Unlike the index lookups, which return -1, this falls back to 0 when today is missing.
	 */
	public int TodayIndex() {
		if (hasEpgs()) {
			String today = getCurrentDate();
			for (int i = 0; i < mDateList.size(); i++) {
				String date = mDateList.get(i);
				if (today.equals(date)) {
					Log.d(TAG, "hasTodayEpg true.");
					return i;
				}
			}
		}
		return 0;
	}
	
	  /**
	   * Live plays its URL directly. An album with seq >= 1 and an episode list goes through the
	   * dispatcher with the current episode's URL; otherwise the album's own m3u8 URL is used.
	   * With neither, nothing loads.
	   */
	  private void loadData() {
	       if ((mAlbumVideoBean == null) && (mLiveBean != null)) {
	    	   Log.i(TAG, "[loadData]-->[mLiveBean] = " + mLiveBean + "[LiveUrl] = " + mLiveBean.getLiveurl());
	           setVideoPath(mLiveBean.getLiveurl());
	       } else if ((mAlbumVideoBean != null) && (mAlbumVideoBean.getSeq() >= 1)
	           && (mAlbumVideoBean.getVodBeanList() != null)) {
	           Log.i(TAG, "[loadData]-->[mAlbumVideoBean] = " + mAlbumVideoBean + "[URL] = " + getPlayUrl());
	           dispatchPlayUrl(getPlayUrl());
	       } else if ((mAlbumVideoBean != null)
	           && (!(TextUtils.isEmpty(mAlbumVideoBean.getM3u8Url())))) {
	           Log.i(TAG, "[loadData]-->[mAlbumVideoBean] = " + mAlbumVideoBean + "[M3U8] = " + mAlbumVideoBean.getM3u8Url());
	           dispatchPlayUrl(mAlbumVideoBean.getM3u8Url());
	       }
	    }
	  
	  HistoryProvider.QueryOneListener mQueryOneListener = new HistoryProvider.QueryOneListener() {

			@Override
			public void update(HistoryBean bean, int inquireId) {
				Log.d(TAG, "mQueryOneListener----------inquireId: " + inquireId
						+ ", bean: " + bean);
				// A stored resume time counts only for the same episode. For example, history at
				// seq 3 with 90000 ms against an album now at seq 4 resets lastPlayTime to 0.
				if (bean != null && bean.getResumeTime() >= 0) {
					OnePlayerActivity.this.lastPlayTime = bean.getResumeTime();
					Log.i(TAG, " mQueryOneListener--------lastPlayTime:" + bean.getResumeTime() + " AlbumNam " + bean.getAlbumName());
					if (mAlbumVideoBean.getSeq() > 0
							&& bean.getSeq() != mAlbumVideoBean.getSeq()) {
						OnePlayerActivity.this.lastPlayTime = 0;
						Log.i(TAG, " mQueryOneListener--------lastPlayTime:"+ lastPlayTime + " AlbumNam " + bean.getAlbumName());
					}
				}
			}
		};
		
	public ReviewProvider.Listener mReviewListener = new ReviewProvider.Listener() {

		@Override
		public void update(List<ProgramBean> Epgs) {

			// Only the first ProgramBean is used; a null or empty result leaves the panels as they
			// are.
			if (Epgs != null && Epgs.size() > 0) {
				programBean = Epgs.get(0);
				Log.i(TAG, "programBean "+ programBean.getEpgCode());
				loadReviewData();
			}

		}
	};

	  private void createDialogs() {
	        String msg = getString(R.string.dialog_neterror_tips);
	        String titleString = getString(R.string.dialog_tip);
	        String okbtnText = getString(R.string.dialog_neterror_ok);
	        netErrorDialog = new NetErrorDialog(this, msg, titleString,
	                okbtnText);
	        // OK only closes the dialog; playback resumes through onConnect.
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
	  
	  private void dispatchPlayUrl(String url) {
	        // With no URL there is nothing to play, so the screen saves history and exits.
	        if (TextUtils.isEmpty(url)) {
	            Log.i(TAG, "url is null");
	            stopAndExit();
	            return;
	        }

	        DispatchUrl mDispatchUrl = new DispatchUrl(this);
	        mDispatchUrl
	                .setDownloadCompleteListener(new DispatchUrl.DownloadCompleteListener() {
	                    @Override
	                    public void onComplete(File file) {
	                        Log.e(TAG, "[onComplete == ]" + file);
	                        // The next episode's server takes the port of the one before, which stops first.
	                        if (nanoHttpServer != null) {
	                            nanoHttpServer.stopServer();
	                        }
	                        // Serves files from the dravazo/damaitv folder under external storage,
	                        // and the player is pointed at this server's URL.
	                        nanoHttpServer = new NanoHttpServer(Environment
	                                .getExternalStorageDirectory()
	                                + "/dravazo/damaitv/");
	                        nanoHttpServer.startServer();
	                        setVideoPath(nanoHttpServer.getPlayUrl());
	                        OnePlayerActivity.this.showLoadingPage(false);
	                        Log.i(TAG, "dispatchPlayUrl  showLoadingPage");
	                    }

	                    @Override
	                    public void onYodDrmComplete(String endUrl) {

	                    }
	                });

	        // Starts resolving the URL; the listener above runs when the download completes.
	        mDispatchUrl.formatUrl(url);
	    }
	  
	    /**
	     * Returns null with no album, no episode list, or currentSeq out of range.
	     */
	    private String getPlayUrl() {
	        if (mAlbumVideoBean == null) {
	            return null;
	        }

	        ArrayList<VodBean> vodBeans = mAlbumVideoBean.getVodBeanList();
	        if (vodBeans != null && currentSeq < vodBeans.size()) {
	            VodBean vodBean = vodBeans.get(currentSeq);
	            Log.e(TAG, "vodBean-getAlbumName()"
	                    + vodBean.getAlbumName() + "-[currentSeq] = "
	                    + currentSeq + " vodBean "+vodBean.getName());
	            if (vodBean == null) {
	                return null;
	            }
	            return vodBean.getM3u8Url();
	        }
	        return null;
	    }
	  
	  @Override
	    public void onStop() {
	        super.onStop();
	        // The local server is stopped whenever the screen leaves view.
	        if (nanoHttpServer != null) {
	            nanoHttpServer.stopServer();
	        }
	    }
	  
	  @Override
	    public void onConnect() {

	        Log.i(TAG, "Connect");
	        isconnect = true;
	        // Resumes at the position stored by unConnect or by the last stall, which is 0 before
	        // either has happened.
	        if (surfaceView != null && !surfaceView.isPlaying()) {
	            Log.i(TAG, "Connect---->start");
	            surfaceView.resume();
	            surfaceView.seekTo(currentPosition);
	            surfaceView.start();
	        }

	        netErrorDialog.dismiss();

	    }

	 // 在activity转入后台时调用
	 @Override  
	 protected void onUserLeaveHint() {  
	     super.onUserLeaveHint();  
	     Log.i(TAG, " onUserLeaveHint ");
	     // Leaving for another app also ends playback here, so onPause and this both save history
	     // before finish.
	     stopAndExit();
	     if(nanoHttpServer != null){
	    	 nanoHttpServer.stopServer();
	     }
	 }  
	    
	  @Override
	    public void unConnect() {
	        isconnect = false;
	        netErrorDialog.showWindow();
	        // The position is stored before pausing so onConnect can seek back to it.
	        currentPosition = surfaceView.getCurrentPosition();
	        surfaceView.pause();
	    }
	  
	    private void registNetStateChangeReceiver() {
	        mNetStateReceiver = new NetStateReceiver(this);
	        IntentFilter mIntentFilter = new IntentFilter();
	        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        registerReceiver(mNetStateReceiver, mIntentFilter);
	    }
	    
	    /**
	     * Home is detected through the ACTION_CLOSE_SYSTEM_DIALOGS broadcast.
	     */
	    private void registerHomeKeyReceiver() {
			Log.i(TAG, " registerHomeKeyReceiver ");
			mHomeKeyReceiver = new HomeKeyReceiver(this);
			IntentFilter homeFilter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(mHomeKeyReceiver, homeFilter);
		}



	    /**
	     * The field is cleared so a second call does not unregister twice.
	     */
	    private void unRegisterNetStateListener() {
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

		/**
		 * Runs the panel auto-hide on the main thread without holding a strong reference to the
		 * activity.
		 */
		private static class DelayHandler extends Handler {

			private WeakReference<OnePlayerActivity> reference;

			public DelayHandler(OnePlayerActivity onePlayerActivity) {
				reference = new WeakReference<OnePlayerActivity>(
						onePlayerActivity);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				OnePlayerActivity activity = reference.get();
				switch (msg.what) {

				// The countdown has expired, so all three panels close; each hide method skips a
				// panel that is not shown.
				case DELAY_MSG:
					Log.i(TAG, "DELAY_MSG");
					activity.hideTimeListView();
					activity.hideEpgTip();
					activity.hideProgramView();
					break;

				}
			}
		}

	
}
