package com.dravazo.damaitv.service.nano;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

/**
 * 本地文件服务器: 创建即开始在 127.0.0.1:port 上提供 wwwroot 下的文件, stop() 停止。
 * 由 nanohttpd-webserver 的 SimpleWebServer 完成。
 */
public class NanoHTTPD extends SimpleWebServer {

    public NanoHTTPD(int port, File wwwroot) throws IOException {
        super("127.0.0.1", port, wwwroot, true);
        start();
    }
}
