/*
 * Wraps a NanoHTTPD instance that serves files from a chosen root directory on port 8080, and
 * gives a fixed loopback URL for a video.m3u8 playlist.
 */
package com.dravazo.damaitv.service.nano;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class NanoHttpServer {
    private int port = 8080;
    private String wwwroot = "/sdcard";
    private NanoHTTPD nanoHTTPD;
    /**
     * Hard-coded rather than built from port, so changing the port means changing this string too.
     */
    private String playUrl = "http://127.0.0.1:8080/video.m3u8";

    public NanoHttpServer(String root) {
        wwwroot = root;
    }

    public void startServer() {
        try {
            nanoHTTPD = new NanoHTTPD(port, new File(wwwroot));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopServer() {
        if (nanoHTTPD != null)
            nanoHTTPD.stop();
    }
    public Uri getPlayUrl(){
        return Uri.parse(playUrl);
    }
}
