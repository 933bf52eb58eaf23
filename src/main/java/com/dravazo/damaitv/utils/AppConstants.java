/*
 * Collects shared constants in one place: intent actions and extra keys, package names, log tags
 * and file names, content provider URIs, login, pay and look-back flags, channel ids and key
 * codes.
 */
package com.dravazo.damaitv.utils;

/**
 * Fields of an interface are implicitly public, static and final, so any class can read them as
 * AppConstants.NAME or by implementing the interface.
 */
public interface AppConstants {
    // APK名字
    String APK_NAME = "CloudScreenVideoLive";
    String APP_PACKAGE_NAME = "com.dravazo.cloudscreen.videolive";
    String MAIN_ACTIVITY_ACTION = "com.dravazo.cloudscreen.videolive.MainActivity";
    String SINGLE_CHANNEL_ACTIVITY_ACTION = "com.dravazo.cloudscreen.action.external_enter_videolive";
    String PAY_RESULT_ACTION = "com.dravazo.goodspay";
    String TO_USER_CENTER_PACKAGE_NAME = "com.dravazo.cloudscreen.user";
    String PACKAGE_START_SETTING = "com.dravazo.cloudtv.settings";
    String ACTION_REFRESH_USER_INFO = "com.dravazo.cloudscreen.user.REFRESH_VIP_USERINFO";
    // 当前模板id
    int VIDEO_LIVE_TEMPLATE_TYPE = 4;
    String YQB_TAG = "YQB";
    String DATA_TAG = "testdata";
    String ANR_TAG = "testanr";
    String BOTTOM_TAG = "testbottom";

    String DATA_FILE = "videolive_data.log";
    String BOTTOM_FILE = "videolive_bottom.log";

    String SINGLE_CHANNEL_INFO = "channelInfo";

    String SINGLE_CHANNEL_STATISTIC_INFO = "statisticInfo";

    // 付费常量
    String USER_NO_LOGIN_STATE = "0";
    /**
     * Login states and the not-VIP value are strings, so compare them with equals rather than ==.
     */
    String USER_LOGIN_STATE = "1";
    String IS_PLAY_ICON = "IS_PALAY_ICON";
    String IS_RESERVE_ICON = "IS_RESERVE_ICON";
    String IS_PLAYED_ICON = "IS_PLAYED_ICON";

    /**
     * The price and the pay type codes here are also strings, while PAY_TARGET is an int; compare
     * each as its own type.
     */
    String CHANNEL_LIMIT_FREE_PRICE = "0";
    String PAY_CAROUSEL_TYPE = "6";
    int PAY_TARGET = 1;
    String PAY_VIDEO_LIVE_TYPE = "4";
    String HAS_ADDED = "com.dravazo.cloudscreen.tip.action.HAS_ADDED";
    String HAS_DELETED = "com.dravazo.cloudscreen.tip.action.HAS_DELETED";
    String ADD_ALARM = "com.dravazo.cloudscreen.tip.action.ADD_ALARM";
    // 回看相关常量
    String IS_REMINDER_ICON = "IS_REMINDER_ICON";
    String IS_LOOK_BACK_ICON = "IS_LOOK_BACK_ICON";
    String LOOK_BACK_INFO = "look_back_info";
    String LOOK_BACK_INTENT_URL_DATA = "look_back_url";
    String LOOK_BACK_INTENT_CHANNEL_DATA = "look_back_channel";
    String LOOK_BACK_INTENT_EPG_DATA = "look_back_epg";
    String USER_CENTER_IS_NOT_VIP = "0";
    /**
     * Includes the leading dot.
     */
    String LOOK_BACK_URL_SUFFIX = ".m3u8";
    /**
     * Both URIs use the same content provider authority and differ only in the table path.
     */
    String DATA_PROVIDER_TEMPLET_URI = "content://DravaZoAuthoritiesDataProvider/TABLE_TEMPLET";
    String DATA_PROVIDER_WHITE_LIST_URI = "content://DravaZoAuthoritiesDataProvider/TABLE_DATA_WHITE_LIST";
    int COMMON_CHANNEL_ID = 291;
    int FAVOURITE_CHANNEL_ID = 292;
    /**
     * The four play extra keys share the videolive package name as their prefix.
     */
    String EXTRA_TV_NAME = "com.dravazo.cloudscreen.videolive.PLAY_TV_NAME";
    String EXTRA_CP = "com.dravazo.cloudscreen.videolive.PLAY_CP";
    String EXTRA_URL = "com.dravazo.cloudscreen.videolive.PLAY_URL";
    String EXTRA_TV_ID = "com.dravazo.cloudscreen.videolive.PLAY_TV_ID";
    String LIVE_TOKEN = "YOUR_LIVE_TOKEN";
    String DAMAI_ID = "damaiId";
    String DUIVERSION_OS = "duiversionOS";
    String DUIVERSION_CN = "duiversionCN";
    String INTENT_P2P_SERVICE = "com.dravazo.p2pservice.IP2PService";
    String CHANNEL_NUM = "channel_num";
    String INTENT_CLEAR = "com.dravazo.cloudscreen.onekeyclear.detail";
    String ISOPEN_FROM_STARTUP = "isOpenFromStartup";

    //按键
    int KEY_CODE_VIP_VIDEO = 2050;
    int KEY_CODE_GAME = 2051;
    int KEY_CODE_APP = 2052;
    int KEY_CODE_PREMIERE = 2053;
    int KEY_CODE_SERACH = 2082;
}
