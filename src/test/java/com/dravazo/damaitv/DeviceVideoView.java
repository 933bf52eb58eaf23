package com.dravazo.damaitv;

import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * The device's part: a video view runs its own code over the device's media player (Robolectric's own
 * shadow only records the calls); its surface is there once it is shown.
 */
@Implements(VideoView.class)
public class DeviceVideoView extends ShadowSurfaceView {

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(getFakeSurfaceHolder());
        }
    }
}
