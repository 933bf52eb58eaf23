/*
 * Static network and task checks built on the application context from ContextProvider, plus a
 * launcher for the wireless settings screen. The private constructor throws, so the class is never
 * instantiated.
 */
package com.dravazo.damaitv.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

public class NetUtils {

	private NetUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** 网络是否已连接 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) ContextProvider.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			// Requires both isConnected() and a CONNECTED state. A missing manager or no active
			// network gives false.
			if (netWorkInfo != null && netWorkInfo.isConnected()) {
				if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}
	/** 当前页面是否为premiere **/
	public static boolean isTopActivityPremiere()
	{
		ActivityManager manager = (ActivityManager) ContextProvider.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (manager!=null){
			// getRunningTasks(1) returns at most the top task, and its top activity's package is
			// compared with a fixed name. An empty list makes get(0) throw
			// IndexOutOfBoundsException.
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
			ComponentName componentInfo=runningTaskInfo.get(0).topActivity;
			String topActivityName=componentInfo.getPackageName();
			if (topActivityName.equals("com.dravazo.premiere")){
				Log.i("TopActivity","topActivityName"+topActivityName);
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}
	}
	/** 是否为wifi */
	public static boolean isWifi(Context context) {
		// A null context falls back to the application context. Any active network other than
		// Wi-Fi, or no active network, gives false.
		ConnectivityManager cm = (ConnectivityManager) 
		(null == context ?ContextProvider.getApplicationContext():context).getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (null == cm)
			return false;
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if (null == netWorkInfo)
			return false;
		return netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 打开设置页面 */
	public static void openSetting(Activity activity) {
		if (null == activity)
			return;

		// The explicit component selects the system wireless settings screen, which is started for
		// a result with request code 0. A null activity does nothing.
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");
		activity.startActivityForResult(intent, 0);
	}
}
