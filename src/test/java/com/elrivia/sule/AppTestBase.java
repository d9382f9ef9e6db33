package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrivia.sule.activity.LoadingDataActivity;
import com.elrivia.sule.boss.R;

import com.elrivia.sule.start.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

    /** Taps the view showing this text (or hint, or with this id name) on the popup, dialog or screen on top. */
    public void clickText(String text) {
        View view = Host.find(Host.shown(host.current()), text, false);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        host.click(view);
    }

    /** Turns the wheels of the picker showing to these values and confirms. */
    public void pick(String... values) {
        host.pick(values);
    }

    /** Presses a button of the alert dialog showing (DialogInterface.BUTTON_POSITIVE ...). */
    public void dialogButton(int which) {
        host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    /** Logs in through the landing and login screens, as a user would. */
    public void login(String phone, String password) {
        launch(LoadingDataActivity.class);
        click(R.id.login_login_btn);
        type(R.id.loginpage_phone_et, phone);
        type(R.id.loginpage_password_et, password);
        click(R.id.loginpage_loginbtn);
    }

    /** A new job seeker whose résumé is filled in through the backend, logged in (FindJob shows). */
    public String newSeeker(String phone, String city, String job) throws IOException {
        String uid = register(phone, "123456");
        post("setbasic.php", "uid", uid, "status", "1");
        post("setbasic.php", "uid", uid, "name", "求职者" + uid, "sex", "女", "workyear", "3年");
        post("setArchive.php", "uid", uid, "degree", "本科", "etime", "2009 — 2013", "descr", "");
        post("setArchive.php", "uid", uid, "jcall", job, "city", city, "salary", "5k-8k");
        post("setArchive.php", "uid", uid, "jstus", "离职");
        login(phone, "123456");
        return uid;
    }

    /** A new recruiter whose hospital profile is filled in through the backend, logged in (FindPeople shows). */
    public String newBoss(String phone, String hospital) throws IOException {
        String uid = register(phone, "123456");
        post("setbasic.php", "uid", uid, "status", "2");
        post("setbasic.php", "uid", uid, "name", "院长" + uid);
        for (String[] kv : new String[][]{{"position", "人事经理"}, {"depart", "人事部"}, {"deptdesc", "负责招聘"},
                {"cpshort", hospital}, {"cpname", hospital + "医院"}, {"cpsize", "500-999人"}, {"address", "北京市"}}) {
            post("setbossinfo.php", "uid", uid, kv[0], kv[1]);
        }
        login(phone, "123456");
        return uid;
    }

    /** Posts a job through the backend (approved at once) and returns its id. */
    public static String postJob(String bossUid, String jclass, String city) throws IOException {
        post("createjob.php", "uid", bossUid, "jclass", jclass, "jname", jclass + "医生", "salary", "10k-15k",
                "request", "3-5年", "degree", "本科", "city", city, "descript", "负责" + jclass + "诊疗");
        String jobs = post("bossget_joblist.php", "id", bossUid);
        return jobs.replaceAll("^\\[\\{\"id\":\"(\\d+)\".*", "$1");
    }

    /** The text of a text view on the screen on top. */
    public String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** Pulls the list down to refresh it, as a finger would. */
    public void pullToRefresh(int id) {
        host.refresh(host.current().findViewById(id));
    }

    /**
     * Opens the screen anew, pulls its list with this id down and closes the screen before the answers come in; drawn:
     * its first frames are drawn, which lets the answers to what it asked for on opening in.
     */
    public void refreshThenLeave(Class<? extends Activity> cls, boolean drawn, int id) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).create().start().postCreate(null).resume();
        if (drawn) {
            screen.visible();
        }
        View list = screen.get().findViewById(id);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list, "mListener")).onRefresh();
        screen.pause().stop().destroy();
        Host.idle();
    }

    /** The row of the list showing this text, or null. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.find(list.getChildAt(i), text, false) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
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
