package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.elrivia.sule.activity.LoadingDataActivity;
import com.elrivia.sule.activity.LoginActvity;
import com.elrivia.sule.activity.LoginpageActivity;
import com.elrivia.sule.boss.AboutUs;
import com.elrivia.sule.boss.ChangePhoneJob;
import com.elrivia.sule.boss.ChangePwd;
import com.elrivia.sule.boss.FeedBackActivity;
import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.MainActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.boss.Setting;
import com.elrivia.sule.start.Host;
import com.elrivia.sule.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The settings screen, reached from the mine tab of either side. */
public class SettingTest extends AppTestBase {

    /**
     * Creates a seeker for the phone and walks from the mine tab to Setting; the tests below rely
     * on the account it creates having the password 123456.
     */
    private void openSeekerSetting(String phone) throws Exception {
        newSeeker(phone, "北京", "内科");
        click(R.id.main_tab4);
        click(R.id.mine_setting);
        current(Setting.class);
    }

    /**
     * Same walk for a boss, whose mine tab reaches Setting through a different view id than the
     * seeker's.
     */
    private void openBossSetting(String phone) throws Exception {
        newBoss(phone, "协和");
        click(R.id.main_tab4);
        click(R.id.bossmine_setting_image);
        current(Setting.class);
    }

    /**
     * Message of the latest alert dialog as Robolectric records it; calling it twice reads the
     * same dialog again.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(int id, Activity screen) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Asks the backend directly instead of going through the login screen, so it shows what the
     * server now stores; it only looks for the isMatch flag in the raw JSON text.
     */
    private static boolean loginWorks(String phone, String password) throws Exception {
        return post("login.php", "phone", phone, "psw", password).contains("\"isMatch\":true");
    }

    /**
     * Requests a code, reads the one the server issued for that phone, and types either it or a
     * value sure to differ: if the issued code is 123456 the wrong one is 654321, otherwise it is
     * 123456.
     */
    private void changePhoneTo(String phone, boolean rightCode) {
        type(R.id.phone_ed, phone);
        click(R.id.getcode_tv);
        String code = server.smsCode(phone);
        type(R.id.phone_code, rightCode ? code : code.equals("123456") ? "654321" : "123456");
        click(R.id.phone_complete);
    }

    @Test
    public void changePhoneAfterThePasswordThenTheNewPhoneLogsIn() throws Exception {
        String old = newPhone(), phone = newPhone();
        openSeekerSetting(old);
        click(R.id.setting_phone);
        type(R.id.phone_password_ed, "123456");
        click(R.id.phone_complete);
        // The password step has to pass before the new-phone screen opens.
        current(ChangePhoneJob.class);
        changePhoneTo(phone, true);
        assertEquals("修改手机号成功,下次请用新的手机号登录哦！", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        current(Setting.class);
        // Success rewrites the locally saved userphone, and the old phone stops logging in, so the
        // number was replaced rather than added.
        assertEquals(phone, SPUtils.get(RuntimeEnvironment.getApplication(), "userphone", ""));
        assertTrue(loginWorks(phone, "123456"));
        assertFalse(loginWorks(old, "123456"));
    }

    @Test
    public void changePhoneRefusesAWrongPasswordAWrongCodeAndARegisteredPhone() throws Exception {
        // The taken phone is registered first so that the last attempt hits a number that already
        // has an account.
        String taken = newPhone();
        register(taken, "123456");
        openBossSetting(newPhone());
        click(R.id.setting_phone);
        // 654321 is not this user's password, so the screen refuses it with a toast; the correct
        // one follows.
        type(R.id.phone_password_ed, "654321");
        click(R.id.phone_complete);
        assertEquals("密码错误", toast());
        type(R.id.phone_password_ed, "123456");
        click(R.id.phone_complete);
        String phone = newPhone();
        changePhoneTo(phone, false);
        assertEquals("验证码错误！", toast());
        // the countdown runs out and starts again from 60 for the next code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After a full 60 seconds the button is back to its idle label, so a new code can be
        // requested.
        assertEquals("获取验证码", text(R.id.getcode_tv, host.current()));
        changePhoneTo(taken, true);
        // Right after the new request the label counts down from 59, showing that a fresh
        // countdown started.
        assertEquals("59秒后再试", text(R.id.getcode_tv, host.current()));
        assertEquals("更改失败，该手机号已注册！", toast());
        // The phone that was typed with a wrong code was never bound to the account, so it cannot
        // log in.
        assertFalse(loginWorks(phone, "123456"));
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        openBossSetting(phone);
        click(R.id.setting_pwd);
        type(R.id.old_pwd, "123456");
        type(R.id.new_pwd, "abcdefg");
        type(R.id.new_repwd, "abcdefg");
        click(R.id.pwd_complete);
        assertEquals("修改成功", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        current(Setting.class);
        // The backend now accepts only the new password.
        assertTrue(loginWorks(phone, "abcdefg"));
        assertFalse(loginWorks(phone, "123456"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewFields() throws Exception {
        String phone = newPhone();
        openSeekerSetting(phone);
        click(R.id.setting_pwd);
        // All three input problems are present at once, and the toasts show the order of checks:
        // length first (5 characters is under 6), then the repeat mismatch, and the old password
        // only once both new fields are valid.
        type(R.id.old_pwd, "654321");
        type(R.id.new_pwd, "12345");
        type(R.id.new_repwd, "12345");
        click(R.id.pwd_complete);
        assertEquals("请输入6到16位的密码", toast());
        type(R.id.new_pwd, "abcdefg");
        type(R.id.new_repwd, "abcdefh");
        click(R.id.pwd_complete);
        assertEquals("两次密码输入不正确，请重新输入", toast());
        type(R.id.new_repwd, "abcdefg");
        click(R.id.pwd_complete);
        assertEquals("原密码错误", toast());
        // The refused change leaves this screen open and the stored password untouched.
        current(ChangePwd.class);
        assertTrue(loginWorks(phone, "123456"));
    }

    @Test
    public void upToDateVersionIsSaidSo() throws Exception {
        // The server offers the same version the screen shows and no package, so the check reports
        // nothing to update.
        server.setRelease("1.0", "", "", null);
        openSeekerSetting(newPhone());
        assertEquals("1.0", text(R.id.setting_version_update_tv, host.current()));
        click(R.id.setting_version_update_ll);
        assertEquals("已经是最新版本，不需要更新", toast());
    }

    @Test
    public void newVersionIsOfferedAndItsDownloadFailsTheSignatureCheck() throws Exception {
        // the only package at hand with this app's name: the build's own, which carries no signature
        Path apk = Files.createTempFile("sule", ".apk");
        // The path is relative to the working directory, so the test needs that build output to
        // exist.
        Files.copy(Path.of("target/resources.ap_"), apk, StandardCopyOption.REPLACE_EXISTING);
        server.setRelease("1.1", "修复问题", "2016-06-01", apk);
        try {
            openBossSetting(newPhone());
            click(R.id.setting_version_update_ll);
            // The size line depends on the copied file, so only the text around it is matched.
            assertTrue(dialogMessage().startsWith("更新内容：修复问题\n大小："));
            assertTrue(dialogMessage().endsWith("\n版本：1.1\n更新时间：2016-06-01"));
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            // The failure toast appears some time after the click, so the test polls for up to 20
            // seconds, settling the host every 50 ms.
            long end = System.currentTimeMillis() + 20000;
            while (!"下载新版本失败".equals(toast()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                host.settle();
            }
            assertEquals("下载新版本失败", toast());
            // After the failure the latest dialog is closed, no update.apk is left in the app's
            // external files, and host.external stays empty.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "update.apk").exists());
            assertTrue(host.external.isEmpty());
        } finally {
            // Restores the release the other tests expect and removes the temporary copy even when
            // an assertion failed.
            server.setRelease("1.0", "", "", null);
            Files.delete(apk);
        }
    }

    @Test
    public void feedbackIsStoredAndEmptyIsRefused() throws Exception {
        // The uid returned here is what the server stores beside the feedback, as "uid: text".
        String uid = newSeeker(newPhone(), "上海", "外科");
        click(R.id.main_tab4);
        click(R.id.mine_setting);
        click(R.id.setting_suggest);
        current(FeedBackActivity.class);
        // Sending with the box empty is refused with a toast.
        click(R.id.feedback_comf);
        assertEquals("还没填写建议哦！", toast());
        type(R.id.feedback_edit, "希望增加夜班岗位");
        click(R.id.feedback_comf);
        assertEquals("您的意见已提交，我们会尽快处理！", toast());
        assertTrue(server.suggestions().contains(uid + ": 希望增加夜班岗位"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        openBossSetting(newPhone());
        click(R.id.setting_about_us);
        AboutUs about = current(AboutUs.class);
        assertEquals("关于我们", text(R.id.usually_title, about));
        // Name and version are shown together in one label.
        assertEquals("Sule 1.0", text(R.id.about_version, about));
    }

    @Test
    public void switchingRoleOpensTheOtherSide() throws Exception {
        String uid = newSeeker(newPhone(), "北京", "内科");
        // Gives the seeker a hospital size on the boss profile before any role switch.
        post("setbossinfo.php", "uid", uid, "cpsize", "500-999人");
        click(R.id.main_tab4);
        click(R.id.mine_setting);
        // The role label differs on each side, so it is checked before each switch.
        assertEquals("个人求职", text(R.id.setting_version_tv, host.current()));
        click(R.id.setting_version_ll);
        current(MainActivity.class);
        click(R.id.find_people);
        current(FindPeople.class);
        click(R.id.main_tab4);
        click(R.id.bossmine_setting_image);
        assertEquals("医院招聘", text(R.id.setting_version_tv, host.current()));
        click(R.id.setting_version_ll);
        click(R.id.find_job);
        current(FindJob.class);
        // After switching back, the backend's stored status for this user is "1".
        assertTrue(post("getbasic.php", "uid", uid).contains("\"status\":\"1\""));
        // the side left behind has closed: back leaves the app
        host.back();
        assertEquals(null, host.current());
    }

    @Test
    public void logOutClosesTheMainScreenAndTheAppStartsOnTheLandingScreen() throws Exception {
        newSeeker(newPhone(), "北京", "内科");
        FindJob main = current(FindJob.class);
        click(R.id.main_tab4);
        click(R.id.mine_setting);
        click(R.id.setting_log_out);
        assertEquals("确定要退出登录?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        current(LoginpageActivity.class);
        // Confirming closes the main screen beneath Setting as well, and clears the saved userid.
        assertTrue(main.isDestroyed());
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "userid", ""));
        // A fresh Host stands for a new app start; with the userid cleared, the loading screen
        // leads to the login screen.
        host = new Host();
        launch(LoadingDataActivity.class);
        current(LoginActvity.class);
    }
}
