/*
 * Carries the content id and provider given to the Widevine test DRM callback. Both are fixed at
 * construction.
 */
package com.dravazo.damaitv.amazonplayer.exoplayer;

/**
 * Widevine 测试流的 DRM 回调
 */
public class WidevineTestMediaDrmCallback {

    private final String contentId;
    private final String provider;

    public WidevineTestMediaDrmCallback(String contentId, String provider) {
        this.contentId = contentId;
        this.provider = provider;
    }
}
