package com.dravazo.damaitv.amazonplayer.exoplayer;

/**
 * ExoPlayer 播放器的外壳；只有 RendererBuilder 类型被用到（getRendererBuilder() 未被调用）
 */
public class DemoPlayer {

    /**
     * 按流类型构建渲染器
     */
    public interface RendererBuilder {
    }
}
