/*
 * A single instance that shows long toasts with the application context, once initToast has run.
 */
package com.dravazo.damaitv.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局 Toast, 在 Application 中初始化后无需 Context 即可使用
 */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    /**
     * Null until initToast(), so initToast must run before showLong.
     */
    private Context mContext;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    /** 在 Application.onCreate 中调用一次 */
    public void initToast() {
        mContext = ContextProvider.getApplicationContext();
    }

    public void showLong(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
