package com.dravazo.damaitv.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放界面的 VideoView
 */
public class DravazoVideoView extends VideoView {

    public DravazoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the URI as it is (live URLs and the local m3u8 server) and opens it.
     */
    public void setVideoURINoCheck(Uri uri) {
        setVideoURI(uri);
    }
}
