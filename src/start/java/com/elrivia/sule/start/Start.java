package com.elrivia.sule.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The app's start: the backend replacement and the app in its host (Robolectric) pointed at it (see AppSession).
 * Port: -Dport (default 8080). Screen picture: target/screen.png.
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
