package com.dravazo.damaitv.receiver;

/**
 * 网络状态变化回调
 */
public interface NetStateChangeListener {

    /** 网络已连接 */
    void onConnect();

    /** 网络已断开 */
    void unConnect();
}
