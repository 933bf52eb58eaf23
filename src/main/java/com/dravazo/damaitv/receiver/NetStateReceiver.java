/*
 * Reports connectivity to its listener on every CONNECTIVITY_ACTION broadcast; it calls exactly
 * one of onConnect or unConnect each time.
 */
package com.dravazo.damaitv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dravazo.damaitv.utils.NetUtils;

/**
 * 网络状态广播: 每次收到 CONNECTIVITY_CHANGE (含注册时的粘性广播) 都报告当前的连接状态
 */
public class NetStateReceiver extends BroadcastReceiver {

    private final NetStateChangeListener mListener;

    public NetStateReceiver(NetStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The state comes from NetUtils.isConnected() at delivery time, not from the intent's
        // extras.
        if (NetUtils.isConnected()) {
            mListener.onConnect();
        } else {
            mListener.unConnect();
        }
    }
}
