/*
 * Holds what a DASH renderer build needs: the context, the user agent for requests, the stream URL
 * and a Widevine DRM callback. Each is final and set once in the constructor.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.content.Context;

/**
 * DASH 流的 RendererBuilder
 */
public class DashRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;
    private final WidevineTestMediaDrmCallback drmCallback;

    public DashRendererBuilder(Context context, String userAgent, String url,
                               WidevineTestMediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;
    }
}
