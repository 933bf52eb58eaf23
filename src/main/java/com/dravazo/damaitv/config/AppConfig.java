package com.dravazo.damaitv.config;

/**
 * Description: 配置文件
 * <BR/>
 *
 */
public class AppConfig {

    /**
     * Log开关
     */
    public static final boolean DEBUG = false;

    /**
     * 返回或者前进键
     * false 为forward,true为back
     */
    public static final boolean FORWARD_OR_BACK = false;

    /**
     * Being static final, a change here takes effect only after rebuilding.
     */
    public static final boolean isWebsiteAsBaseUrl=true;
}
