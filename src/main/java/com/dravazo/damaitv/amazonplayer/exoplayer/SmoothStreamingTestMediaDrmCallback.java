package com.dravazo.damaitv.amazonplayer.exoplayer;

/**
 * SmoothStreaming 测试流的 DRM 回调
 */
public class SmoothStreamingTestMediaDrmCallback {
}
