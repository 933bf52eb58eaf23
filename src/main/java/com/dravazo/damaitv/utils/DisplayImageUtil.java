/*
 * Builds and caches Universal Image Loader display options and hands them, together with an image
 * URL and a view, to the app's shared imageLoader. A Builder sets rounding, placeholder images and
 * fade time on a fresh instance. That instance is itself a HashMap from a settings key to the
 * DisplayImageOptions built for those settings, and each display call looks up or builds options
 * from the current settings. createImgUrl separately rewrites an image URL into a sized variant by
 * inserting a suffix before the last dot.
 */
package com.dravazo.damaitv.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.view.RoundedFadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

/**
 * 图片加载工具类
 */
public class DisplayImageUtil extends HashMap<String , DisplayImageOptions> {
	private static final long serialVersionUID = 1L;
	/**渐变时间**/
	private final static int DURATION = 200;
	/**圆角大小**/
	private int round;
	/**正在加载图片**/
	private int loadingImage;
	/**加载错误的图片**/
	private int errorImage;
	/**当URI为空的时候显示的图片**/
	private int emptyUriImage;
	/**渐变时间**/
	private int duration;
	/**图片的显示格式**/
	private Bitmap.Config bitmapConfig;

	/**
	 * Each Builder makes its own instance; it caches one DisplayImageOptions per combination of
	 * settings.
	 */
	private DisplayImageUtil() {}

	/**
	 * 生成唯一的KEY
	 */
	private String generateKey (int ... settings) {
		// Appends each value followed by an underscore, e.g. (10, 0, 0, 0, 200) gives
		// 10_0_0_0_200_.
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < settings.length; i ++) {
			builder.append(settings[i] + "_");
		}
		return builder.toString();
	}

	/**
	 * 重设属值
	 */
	private void reset() {
		// Zero means unset for round and for each image id, and obtain then skips that option;
		// duration starts at 200 ms.
		round = 0;
		loadingImage = 0;
		errorImage = 0;
		emptyUriImage = 0;
		duration = DURATION;
	}
	/**
	 * 获取到当前容器下对应的的{@link DisplayImageOptions}.
	 */
	private DisplayImageOptions obtain() {
		// The key changes only if the Builder's setters are called again after build(), and each
		// distinct key adds one cached entry.
		String key = generateKey(round, loadingImage, errorImage, emptyUriImage, duration);
		if(containsKey(key)) {
			return get(key);
		}else {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			// A nonzero round picks the rounded fade-in displayer; otherwise a plain fade-in over
			// duration ms is used.
			if(round != 0) {
				builder.displayer(new RoundedFadeInBitmapDisplayer(duration, round));
			}else {
				builder.displayer(new FadeInBitmapDisplayer(duration));
			}

			if(loadingImage != 0) {
				builder.showImageOnLoading(loadingImage);
			}

			if(emptyUriImage != 0) {
				builder.showImageForEmptyUri(emptyUriImage);
			}

			if(errorImage != 0) {
				builder.showImageOnFail(errorImage);
			}
			if(bitmapConfig != null) {
				builder.bitmapConfig(bitmapConfig);
			}
			// Memory caching is off and disk caching is on; images are downsampled by an integer
			// factor, and the view is cleared before each load.
			DisplayImageOptions options = builder.cacheInMemory(false).
												  imageScaleType(ImageScaleType.IN_SAMPLE_INT).
												  resetViewBeforeLoading(true).
												  bitmapConfig(Bitmap.Config.RGB_565).
												  cacheOnDisk(true).
												  build();
			put(key, options);
			return options;
		}
	}

	/**
	 * 显示图片
	 * @param imageUrl
	 * @param imageView
	 */
	public void  displayImage(String imageUrl,ImageView imageView,ImageLoadingListener listener){
		// Options come from this container's settings, those its Builder set.
		DamaiTVApp.getInstance().imageLoader.displayImage(imageUrl, imageView, obtain(),listener);
	}
	/**
	 * Same as above without a listener; the options again come from obtain().
	 */
	public void  displayImage(String imageUrl,ImageView imageView){
		DamaiTVApp.getInstance().imageLoader.displayImage(imageUrl, imageView, obtain());
	}
	/**
	 * @param imgUrl,图片地址
	 *     */
	public static String createImgUrl(String imgUrl,boolean isVertical) {
		// Null, an empty string and the literal text null all yield an empty string, as does a URL
		// with no dot.
		if (null == imgUrl || imgUrl.equals("") || imgUrl.equals("null")) {
			return "";
		}
		// 获取点的位置
		int point_loc = imgUrl.lastIndexOf(".");
		if (point_loc == -1) {
			return "";
		}

		// For example, a/b.jpg becomes a/b_260_360.jpg when vertical and a/b_320_180.jpg
		// otherwise; because lastIndexOf finds the last dot, a name whose only dot sits in a
		// directory is split there.
		String leftStr = imgUrl.substring(0, point_loc);
		String rightStr = imgUrl.substring(point_loc, imgUrl.length());

		StringBuilder imgBuilder= null;
		if(isVertical){
			imgBuilder = new StringBuilder(leftStr);
			imgBuilder.append("_260_360");
			imgBuilder.append(rightStr);
		}else{
			imgBuilder = new StringBuilder(leftStr);
			imgBuilder.append("_320_180");
			imgBuilder.append(rightStr);
		}

		return imgBuilder.toString();
	}
	/**
	 * Setters write straight into the container, and build() returns that same container rather
	 * than a copy, so setters called after build() still change it.
	 */
	public static class Builder {

		private DisplayImageUtil container;

		/**
		 * Every Builder starts a container of its own with the default settings, so an earlier
		 * builder's container keeps its settings; build() returns that container.
		 */
		public Builder() {
			container = new DisplayImageUtil();
			container.reset();
		}

		//设置圆角大小
		public Builder setRound(int round) {
			container.round = round;
			return this;
		}

		//设置正在加载图片
		public Builder setLoadingImage(int loadingImage) {
			container.loadingImage = loadingImage;
			return this;
		}
		public Builder setErrorImage(int errorImage) {
			container.errorImage = errorImage;
			return this;
		}
		public Builder setEmptyUriImage(int emptyUriImage) {
			container.emptyUriImage = emptyUriImage;
			return this;
		}
		public Builder setDuration(int duration) {
			container.duration = duration;
			return this;
		}
		public DisplayImageUtil build() {
			return container;
		}
	}
}
