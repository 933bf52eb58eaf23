/*
 * Player commands that AudioEventManager sends on audio focus changes, after a create call at each
 * registration.
 */
package com.dravazo.damaitv.voiceFocus;

/**
 * 音频焦点事件回调
 */
public interface AudioEventManagerCallbackListener {

    void CommandCreate();

    /** 调整音量 (0~1) */
    void CommandVolume(float volume);

    /** 永久失去焦点, 需释放 */
    void CommandRelease(boolean release);

    void CommandPlay();

    void CommandPause();
}
