package com.dravazo.damaitv.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.List;

/**
 * ObjectAnimator工具类,使用的时候只需传入相关的参数，返回处理好的数据类型即可
 */
public class ObjectAnimatorUtils {
	/**
	 * 为属性动画PropertyValuesHolder设置setFloatValues,如果没有初始化则会进行初始化
	 * 
	 * @param mProperty  
	 *            属性动画PropertyValuesHolder数据对象
	 * @param propertyName
	 *            属性名
	 * @param values
	 *            属性值
	 * @return PropertyValuesHolder对象mProperty
	 * 
	 */
	public static PropertyValuesHolder getPropertyValuesHolder(
			PropertyValuesHolder mProperty, String propertyName, float... values) {
		// Reuses the given holder when it exists and only replaces its values; otherwise a new one
		// is created.
		if (mProperty == null) {
			mProperty = PropertyValuesHolder.ofFloat(propertyName, values);
		} else {
			mProperty.setFloatValues(values);
		}
		return mProperty;
	}

	/**
	 * 添加普通的属性动画
	 * 
	 * @param view
	 *            View控件对象
	 * @param mObjectAnimator
	 *            属性动画ObjectAnimator对象
	 * @param time
	 *            属性动画的动画时间
	 * @param values
	 *            属性动画数据对象
	 * @return 动画执行对象
	 * 
	 */
	public static ObjectAnimator addNormalAnimatorProperty(View view,
			ObjectAnimator mObjectAnimator, int time, PropertyValuesHolder... values) {
		// A given animator is retargeted and reset instead of allocating a new one. The same
		// instance is returned.
		if(mObjectAnimator == null){
			mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, values).setDuration(time);
		}else{
			mObjectAnimator.setDuration(time);
			mObjectAnimator.setTarget(view);
			mObjectAnimator.setValues(values);
		}
		return mObjectAnimator;
	}
	/**
	 * 添加普通的属性动画
	 * 
	 * @param view
	 *            View控件对象
	 * @param mObjectAnimator
	 *            属性动画ObjectAnimator对象
	 * @param time
	 *            属性动画的动画时间
	 * @param interpolator
	 *            差值器
	 * @param values
	 *            属性动画数据对象
	 * @return 动画执行对象
	 * 
	 */
	public static ObjectAnimator addNormalAnimatorProperty(View view,
			ObjectAnimator mObjectAnimator, int time, Interpolator interpolator, PropertyValuesHolder... values) {
		if(mObjectAnimator == null){
			mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, values).setDuration(time);
		}else{
			mObjectAnimator.setTarget(view);
			mObjectAnimator.setValues(values);
			mObjectAnimator.setDuration(time);
		}
		// A null interpolator leaves whatever interpolator the animator already has.
		if(interpolator != null){
			mObjectAnimator.setInterpolator(interpolator);
		}
		return mObjectAnimator;
	}

	/**
	 * 开始执行ObjectAnimator
	 * 
	 * @param mAnimatorSet
	 *            AnimatorSet对象
	 * @param listener
	 *            动画监听器Listener
	 * @param mObjectAnimator
	 *            ObjectAnimator对象属性
	 * @return 新的AnimatorSet, 调用者保存后下次传入; 没有动画时为传入的mAnimatorSet
	 * 
	 */
	public static AnimatorSet beginAnimator(AnimatorSet mAnimatorSet, Animator.AnimatorListener listener, ObjectAnimator... mObjectAnimator) {
		// A running set is ended and stripped of its listeners before a new set starts, so old
		// listeners get no further callbacks. The new set is returned for the caller to keep and
		// pass in next time.
		if(mAnimatorSet!=null && mAnimatorSet.isRunning()){
			mAnimatorSet.end();
			mAnimatorSet.removeAllListeners();
		}
		if(mObjectAnimator != null){
			mAnimatorSet = new AnimatorSet();
			mAnimatorSet.playTogether(mObjectAnimator);
			mAnimatorSet.addListener(listener);
			mAnimatorSet.start();
		}
		return mAnimatorSet;
	}
	/**
	 * 开始执行ObjectAnimator
	 * 
	 * @param mAnimatorSet
	 *            AnimatorSet对象
	 * @param listener
	 *            动画监听器Listener
	 * @param mObjectAnimator
	 *            ObjectAnimator对象属性
	 * @return 新的AnimatorSet, 调用者保存后下次传入; 没有动画时为传入的mAnimatorSet
	 * 
	 */
	public static AnimatorSet beginAnimator(AnimatorSet mAnimatorSet, Animator.AnimatorListener listener, List<Animator> mObjectAnimator) {
		if(mAnimatorSet!=null && mAnimatorSet.isRunning()){
			mAnimatorSet.end();
			mAnimatorSet.removeAllListeners();
		}
		if(mObjectAnimator != null){
			mAnimatorSet = new AnimatorSet();
			mAnimatorSet.playTogether(mObjectAnimator);
			mAnimatorSet.addListener(listener);
			mAnimatorSet.start();
		}
		return mAnimatorSet;
	}

	/**
	 * 获取回弹效果的数据
	 * @param view
	 * @param value
	 * @return
	 */
	public static float[] getReboundData(View view, int value){
		// Five keyframes for a bounce that starts and ends at the current translationY. For
		// example, with translationY 0 and value 30, the keyframes are 0, -30, -10, about -23.08,
		// and 0.
		float[] values = new float[5];
		values[0] = view.getTranslationY();
		values[1] = view.getTranslationY() - value;
		values[2] = view.getTranslationY() - ((float)value)/3;
		values[3] = view.getTranslationY() - ((float)value)/1.3f;
		values[4] = view.getTranslationY();
		return values;
	}
}
