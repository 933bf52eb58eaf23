/*
 * Requests long-lived music-stream audio focus for one listener and turns each focus change into
 * player commands on it. register stores the listener, calls its CommandCreate, then requests
 * focus. Regaining focus restores full volume and plays, a permanent loss asks for release, a
 * transient loss pauses, and a duckable loss lowers the volume. unregister abandons focus and
 * drops the listener, so focus changes that arrive later are ignored.
 */
package com.dravazo.damaitv.voiceFocus;

import android.content.Context;
import android.media.AudioManager;

/**
 * 声控: 申请音乐音频焦点, 把焦点变化分发给回调
 */
public class AudioEventManager implements AudioManager.OnAudioFocusChangeListener {

    /** 短暂降低音量时的音量 */
    private static final float DUCK_VOLUME = 0.2f;

    private final AudioManager mAudioManager;
    private AudioEventManagerCallbackListener mListener;

    public AudioEventManager(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return 是否获得音频焦点
     */
    public boolean register(AudioEventManagerCallbackListener listener) {
        mListener = listener;
        listener.CommandCreate();
        // True only for AUDIOFOCUS_REQUEST_GRANTED; any other result returns false, while the
        // listener stays set.
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void unregister() {
        mAudioManager.abandonAudioFocus(this);
        mListener = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mListener == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mListener.CommandVolume(1f);
                mListener.CommandPlay();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mListener.CommandRelease(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mListener.CommandPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mListener.CommandVolume(DUCK_VOLUME);
                break;
            default:
                break;
        }
    }
}
