package com.dravazo.damaitv;

import android.content.res.Resources;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

import contentserver.ContentServer;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Robolectric as the device, with the content stand-in as its network from before the app starts. */
public class DeviceRunner extends RobolectricTestRunner {

    static {
        ContentServer.startAsProxy();
    }

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** A TV has no touch screen: views are out of touch mode before they are attached, too. */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            return id != Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")
                    && reflector(Real.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            boolean getBoolean(int id);
        }
    }

    /** A video view runs its own code over the device's media player; its surface is there once it is shown. */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }
}
