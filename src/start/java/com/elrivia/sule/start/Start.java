package com.elrivia.sule.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import server.ZhipinServer;

/**
 * The app's start: runs the backend replacement, then the app in its host (Robolectric) pointed at it.
 * Port: -Dport (default 8080). Screen picture: target/screen.png.
 */
public class Start {
    static ZhipinServer server;

    public static void main(String[] args) throws Exception {
        server = ZhipinServer.start(Integer.getInteger("port", 8080));
        System.setProperty("sule.host", "http://127.0.0.1:" + server.port());
        System.out.println("backend: http://127.0.0.1:" + server.port() + "/zhipin/");
        Result result = new JUnitCore().run(AppSession.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
