/*
 * Application subclass that, at process start, registers itself with ContextProvider and asks the
 * Vod, Live and search-recommend providers to load their data. It then sets up toasts and the
 * Universal Image Loader, and reads the first-purchase flag from SPUtils. Other classes share its
 * state through getInstance and its public fields, which hold the image loader, two display option
 * sets and UI flags such as isAnimationRun. The static isFree and isFirstBuy flags change together
 * only in setValue.
 */
package com.dravazo.damaitv;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.dravazo.damaitv.dataprovider.LiveProvider;
import com.dravazo.damaitv.dataprovider.SearchRecommendProvider;
import com.dravazo.damaitv.dataprovider.VodProvider;
import com.dravazo.damaitv.utils.ContextProvider;
import com.dravazo.damaitv.utils.SPUtils;
import com.dravazo.damaitv.utils.ToastManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class DamaiTVApp extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before that point; AnimatorListenerImpl
	 * writes isAnimationRun through it.
	 */
	private static DamaiTVApp instance;
	
	public Map<String, Bitmap> mapAppCoverFlowCache;
	
	public Context context;
	/**
	 * When greater than zero, getTime returns this value instead of the system clock; at the
	 * default of zero the real time is used.
	 */
	public static long currentTimeMillis;
	//是否为免费观看
	public static boolean isFree;
	//是否为首次购买
	public static boolean isFirstBuy;
	public boolean isAnimationRun = false;
	
	
	public ImageLoader imageLoader;
	public DisplayImageOptions optionsAppIcon;
	public DisplayImageOptions optionsGameRec;
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, the disk cache limit given to the image loader.
	 */
	private final int MAX_DISK_CACHE_SIZE = 20 * 1024 * 1024; // 20M
	/**
	 * One thread more than the available cores, for example 5 on a four-core device.
	 */
	private final int THREAD_POOL_SIZE	= Runtime.getRuntime().availableProcessors() + 1;

	
	/**圆角半径**/
	public int imageloaderRound;
	/**根据屏幕大小来确定缩略图宽度**/
	public int IMAGE_WIDTH;
	public int screenWidth;
	//游戏滚动长度
	public int scrollLength;
	/**标识listview是否在滚动**/
	public boolean isListViewScrolling = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		ContextProvider.init(this);
		
		//Load all the VodRouter data to Cache.
		VodProvider.getInstance().setItemSize(Integer.MAX_VALUE);
		VodProvider.getInstance().loadVodData();
		/**Load all the LiveRouter to Cache. **/
		LiveProvider.getInstance().setItemSize(20);
		LiveProvider.getInstance().loadLiveData();
		
		SearchRecommendProvider.getInstance().getAlbumSeasrchRecommend();
		
		// Assigned only after the provider calls above, so anything they do synchronously through
		// getInstance still sees null.
		instance = this;
		this.context = getBaseContext();
		
		initScreenWidth();
		
		ToastManager.getInstance().initToast();
		
		
		/**UNIVERSAL IMAGE LOADER 开始配制**/
		configImageLoader();
		// Reads true when the key has never been written; setValue later stores false under the
		// same file and key.
		isFirstBuy= 
		SPUtils.getInstance("isFrist").getBoolean("isFristBuy",true);
	}

	private void initScreenWidth(){

		
	}
	
	
	public static DamaiTVApp getInstance() {
		return instance;
	}
	public long getTime(){
		if(currentTimeMillis>0){
			return currentTimeMillis;
		}else{
			return System.currentTimeMillis();
		}
	}
	/**
	 * Initializes the ImageLoader singleton with the global configuration before building the two
	 * option sets, which differ only in placeholder drawable and bitmap format: RGB_565 uses 2
	 * bytes per pixel with no alpha, and ARGB_8888 uses 4.
	 */
	public void configImageLoader() {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(this)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(MAX_DISK_CACHE_SIZE)
				.memoryCache(new LruMemoryCache(16 * 1024 * 1024))
				.memoryCacheSize(16 * 1024 * 1024)
				.diskCacheFileCount(128)
				.threadPoolSize(THREAD_POOL_SIZE)
				.writeDebugLogs()
				.build();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);


		optionsAppIcon = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_short_default) // resource or drawable
				.showImageForEmptyUri(R.drawable.app_short_default) // resource or drawable
				.showImageOnFail(R.drawable.app_short_default) // resource or drawable
				.cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.build();

		optionsGameRec = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_game_default) // resource or drawable
				.showImageForEmptyUri(R.drawable.app_game_default) // resource or drawable
				.showImageOnFail(R.drawable.app_game_default) // resource or drawable
				.cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheOnDisk(true)
				.build();
		
	}
	/**
	 * Sets both flags in memory and persists false, so the next onCreate also reads isFirstBuy as
	 * false.
	 */
	public static void  setValue(){
		isFree=true;
		isFirstBuy=false;
		SPUtils.getInstance("isFrist").put("isFristBuy",false);
	}
	
	/**
	 * Non-static inner class, so it needs an enclosing DamaiTVApp to be created; Android also
	 * calls onAnimationEnd after a cancel, which clears the flag in that case too.
	 */
	public class AnimatorListenerImpl implements Animator.AnimatorListener {

		private AnimatorListenerInterface animatorListenerInterface;

		public void setAnimatorListenerInterface(AnimatorListenerInterface animatorListenerInterface) {
			this.animatorListenerInterface = animatorListenerInterface;
		}
		@Override
		public void onAnimationStart(Animator animation) {
			instance.isAnimationRun = true;
			if (animatorListenerInterface != null) {
				animatorListenerInterface.onAnimationStart();
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {

			instance.isAnimationRun = false;
			if (animatorListenerInterface != null) {
				animatorListenerInterface.onAnimationEnd();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	}

	public interface AnimatorListenerInterface {
		void onAnimationStart();
		void onAnimationEnd();
	}
}
