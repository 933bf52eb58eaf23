/*
 * Holds what a plain media file source needs: the context, the user agent and a parsed Uri rather
 * than a URL string. All three are fixed at construction.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * 普通媒体文件（mp4 等）的 RendererBuilder
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }
}
