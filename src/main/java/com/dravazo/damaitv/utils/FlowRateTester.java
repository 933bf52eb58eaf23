/*
 * Measures this app's download speed once. It samples the uid's received bytes, waits TEST_TIME on
 * the main thread and logs the average rate.
 */
package com.dravazo.damaitv.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

/**
 * 网速测试: 统计本应用一段时间内收到的字节数, 算出下载速度并打印日志。
 * 只测一次, 不持有 Activity。
 */
public class FlowRateTester {

    private static final String TAG = "FlowRateTester";
    /** 测试时长(毫秒) */
    private static final int TEST_TIME = 500;

    private final int uid;
    /**
     * Bound to the main looper, so the delayed check runs on the UI thread whatever thread calls
     * startTest.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FlowRateTester(Context context) {
        // The uid comes from the application info, so all traffic of the app counts, not only one
        // screen.
        uid = context.getApplicationInfo().uid;
    }

    public void startTest() {
        final long startBytes = TrafficStats.getUidRxBytes(uid);
        final long startTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long bytes = TrafficStats.getUidRxBytes(uid) - startBytes;
                // At least 1 ms, so the division below cannot be by zero.
                long time = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                // Example: 256000 bytes in 500 ms gives 256000 * 1000 / 500 / 1024 = 500 KB/s,
                // truncated by integer division.
                Log.i(TAG, "flow rate: " + bytes * 1000 / time / 1024 + " KB/s");
            }
        }, TEST_TIME);
    }
}
