/*
 * Keeps the context, the user agent and the HLS stream URL for the renderer builder. The three
 * final fields are set only by the constructor.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.content.Context;

/**
 * HLS 流的 RendererBuilder
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }
}
