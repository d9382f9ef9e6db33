package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elrivia.sule.start.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import server.ZhipinServer;

/** Runs the app's screens in the host against the backend replacement started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final AtomicInteger PHONES = new AtomicInteger();
    protected static ZhipinServer server;
    protected Host host = new Host();

    @Before
    public void startBackend() throws IOException {
        if (server == null) {
            server = ZhipinServer.start(0);
            System.setProperty("sule.host", "http://127.0.0.1:" + server.port());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    /** Opens a screen as the system would and waits until the answers it asked for are in. */
    public Activity launch(Class<? extends Activity> cls) {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The screen on top, which must be of the given class. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> expected) {
        assertEquals(expected, host.current() == null ? null : host.current().getClass());
        return (T) host.current();
    }

    public void click(int id) {
        host.current().findViewById(id).performClick();
        host.settle();
    }

    public void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String newPhone() {
        return String.valueOf(13900000000L + PHONES.incrementAndGet());
    }

    /** Registers an account through the backend (SMS code, then checksms) and returns its user id. */
    public static String register(String phone, String password) throws IOException {
        post("sendsms.php", "phone", phone, "device", "");
        post("checksms.php", "phone", phone, "vcode", server.smsCode(phone), "passw", password);
        String login = post("login.php", "phone", phone, "psw", password);
        return login.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
    }

    /** Calls the backend as a client outside the app would (to set up data). */
    public static String post(String endpoint, String... keyValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/zhipin/" + endpoint).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
