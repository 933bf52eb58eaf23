/*
 * Holds the settings for building SmoothStreaming renderers: the context, the user agent, the
 * stream URL and a DRM callback. Like the DASH builder it keeps a DRM callback, but of its own
 * SmoothStreaming type, so the two callbacks are not interchangeable.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.content.Context;

/**
 * SmoothStreaming 流的 RendererBuilder
 */
public class SmoothStreamingRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;
    private final SmoothStreamingTestMediaDrmCallback drmCallback;

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          SmoothStreamingTestMediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;
    }
}
