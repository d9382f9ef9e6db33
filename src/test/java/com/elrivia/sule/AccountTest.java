/*
 * Drives the app's account screens in the host against the backend replacement, with accounts set
 * up through the backend and results checked through the class of the screen on top, field text,
 * toasts, alert dialogs and stored preferences. Each test takes a fresh number from newPhone, so
 * accounts made by earlier tests never clash on the shared static server. A click settles the
 * host, so backend answers and screen changes are in before the next assertion. SMS codes are read
 * back from the server rather than from any message.
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.elrivia.sule.activity.LoginActvity;
import com.elrivia.sule.activity.LoginpageActivity;
import com.elrivia.sule.activity.QuickActivity;
import com.elrivia.sule.activity.RegisterActivity;
import com.elrivia.sule.boss.BossInfoActivity;
import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.MainActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.boss.UserJob;
import com.elrivia.sule.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** Register, password login, SMS login, forgotten password, role choice. */
public class AccountTest extends AppTestBase {

    /**
     * Reads the phone field of whatever screen is on top, so it only works while LoginpageActivity
     * shows; tests use it to check that registering, the already-registered dialog and a password
     * reset carry the phone over to the login page.
     */
    private String phoneShown() {
        return ((EditText) host.current().findViewById(R.id.loginpage_phone_et)).getText().toString();
    }

    /**
     * Any code but the one the server issued is wrong: "123456" unless that was issued, then
     * "654321".
     */
    private static String wrongCode(String phone) {
        return server.smsCode(phone).equals("123456") ? "654321" : "123456";
    }

    /**
     * The code is requested before server.smsCode is read, so the code typed is the one the server
     * issued for this phone.
     */
    private void registerOnScreen(String phone, String password) {
        launch(LoginActvity.class);
        click(R.id.login_register_btn);
        type(R.id.register_phone_et, phone);
        click(R.id.register_getcode_tv);
        type(R.id.register_code_et, server.smsCode(phone));
        type(R.id.register_password_et, password);
        click(R.id.register_reg_btn);
    }

    @Test
    public void registerLeadsToLoginWithThePhoneThenLoginOpensRoleChoice() {
        String phone = newPhone();
        registerOnScreen(phone, "abcdef");
        current(LoginpageActivity.class);
        assertEquals(phone, phoneShown());
        type(R.id.loginpage_password_et, "abcdef");
        click(R.id.loginpage_loginbtn);
        // the landing screen closed on the login broadcast; a new account has no role yet
        current(MainActivity.class);
        // On the role choice screen the back key does not close it: it stays on top and is not
        // finishing.
        host.back();
        current(MainActivity.class);
        assertFalse(host.current().isFinishing());
    }

    @Test
    public void registeringARegisteredPhoneOffersToLogIn() throws Exception {
        String phone = newPhone();
        // The phone is registered through the backend first, so the on-screen registration with
        // another password meets an existing account.
        register(phone, "123456");
        registerOnScreen(phone, "654321");
        assertEquals("该号码已注册，是否直接登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        current(LoginpageActivity.class);
        assertEquals(phone, phoneShown());
    }

    @Test
    public void registerChecksItsFields() {
        launch(RegisterActivity.class);
        // Seven digits are refused as a phone number before any code is requested.
        type(R.id.register_phone_et, "1390000");
        click(R.id.register_getcode_tv);
        assertEquals("请输入正确的电话号码", toast());
        String phone = newPhone();
        type(R.id.register_phone_et, phone);
        click(R.id.register_getcode_tv);
        // Five characters fall under the six-character minimum; the next steps fix the password
        // but leave the code empty, then type a wrong one, so each check is reached in turn.
        type(R.id.register_password_et, "12345");
        click(R.id.register_reg_btn);
        assertEquals("请输入6位以上的密码", toast());
        type(R.id.register_password_et, "123456");
        click(R.id.register_reg_btn);
        assertEquals("请输入验证码", toast());
        type(R.id.register_code_et, wrongCode(phone));
        click(R.id.register_reg_btn);
        assertEquals("注册失败，请重新注册！", toast());
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldsAreChecked() throws Exception {
        String phone = newPhone();
        register(phone, "123456");
        // A wrong password leaves LoginpageActivity on top, where the empty-phone and
        // empty-password checks are then tried.
        login(phone, "654321");
        assertEquals("密码错误！，请重新登录！", toast());
        current(LoginpageActivity.class);
        type(R.id.loginpage_phone_et, "");
        click(R.id.loginpage_loginbtn);
        assertEquals("请输入手机号码", toast());
        type(R.id.loginpage_phone_et, phone);
        type(R.id.loginpage_password_et, "");
        click(R.id.loginpage_loginbtn);
        assertEquals("请输入密码", toast());
    }

    @Test
    public void loginRoutesASeekerWithAResumeToFindJob() throws Exception {
        newSeeker(newPhone(), "北京", "内科");
        current(FindJob.class);
        // The city passed to newSeeker is what login stores under "industy".
        assertEquals("北京", SPUtils.get(RuntimeEnvironment.getApplication(), "industy", ""));
        assertEquals(true, SPUtils.get(RuntimeEnvironment.getApplication(), "userismatch", false));
    }

    @Test
    public void loginRoutesABossWithAHospitalToFindPeople() throws Exception {
        newBoss(newPhone(), "协和");
        current(FindPeople.class);
        // The size newBoss stores through setbossinfo.php is copied into preferences by login.
        assertEquals("500-999人", SPUtils.get(RuntimeEnvironment.getApplication(), "bosscpsize", ""));
    }

    @Test
    public void seekerWithoutResumeIsSentToRoleChoice() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "123456");
        // Status 1 marks a seeker, but with no archive posted login sends the account to the role
        // choice screen.
        post("setbasic.php", "uid", uid, "status", "1");
        login(phone, "123456");
        current(MainActivity.class);
    }

    @Test
    public void smsLoginLogsInAndClosesTheLoginScreen() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "123456");
        // Status 2 with a hospital size is enough for login to route to FindPeople.
        post("setbasic.php", "uid", uid, "status", "2");
        post("setbossinfo.php", "uid", uid, "cpsize", "20-99人");
        LoginpageActivity page = (LoginpageActivity) launch(LoginpageActivity.class);
        smsLogin(phone);
        current(FindPeople.class);
        // The login page that opened the quick login screen is closed on success, not just
        // covered.
        assertTrue(page.isDestroyed());
    }

    /** A seeker with a résumé and these years of work, not logged in. */
    private static String seekerWithWorkyear(String phone, String workyear) throws Exception {
        String uid = register(phone, "123456");
        post("setbasic.php", "uid", uid, "status", "1");
        post("setbasic.php", "uid", uid, "sex", "男", "workyear", workyear);
        post("setArchive.php", "uid", uid, "degree", "本科", "city", "北京");
        return uid;
    }

    /**
     * Starts from the login page, where login_quick opens the SMS login screen.
     */
    private void smsLogin(String phone) {
        click(R.id.login_quick);
        type(R.id.quick_phone_et, phone);
        click(R.id.quick_getcode);
        type(R.id.quickt_code_et, server.smsCode(phone));
        click(R.id.quick_login);
    }

    /**
     * Ends on LoginpageActivity, so callers can type the next phone and password there.
     */
    private void logOut() {
        click(R.id.main_tab4);
        click(R.id.mine_setting);
        click(R.id.setting_log_out);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        current(LoginpageActivity.class);
    }

    @Test
    public void smsLoginTurnsTheYearsOfWorkIntoTheYearWorkBegan() throws Exception {
        String phone = newPhone();
        seekerWithWorkyear(phone, "12年");
        launch(LoginpageActivity.class);
        smsLogin(phone);
        current(FindJob.class);
        click(R.id.main_tab4);
        click(R.id.mine_userinfo);
        current(UserJob.class);
        // "12年" of work shows as the current year minus 12; for a current year Y the field reads
        // (Y - 12) followed by 年.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 12) + "年", text(R.id.user_year_tv));
    }

    @Test
    public void anAccountLoggingInAfterAnotherLoggedOutSeesNoneOfItsData() throws Exception {
        String first = newPhone();
        String second = newPhone();
        seekerWithWorkyear(first, "3年");
        // The second seeker has no years of work, so its own profile leaves the job line as "|  ".
        seekerWithWorkyear(second, "");
        login(first, "123456");
        logOut();
        type(R.id.loginpage_phone_et, second);
        type(R.id.loginpage_password_et, "123456");
        click(R.id.loginpage_loginbtn);
        click(R.id.main_tab4);
        // After the first account logs out and the second logs in by password, the job line still
        // reads "|  ", so none of the first account's data is left on screen.
        assertEquals("|  ", text(R.id.mine_job));

        logOut();
        type(R.id.loginpage_phone_et, first);
        type(R.id.loginpage_password_et, "123456");
        click(R.id.loginpage_loginbtn);
        // The first account logs in and out again before the second comes back through SMS login,
        // which must also show nothing of the first.
        logOut();
        smsLogin(second);
        click(R.id.main_tab4);
        assertEquals("|  ", text(R.id.mine_job));
    }

    @Test
    public void smsLoginWithAWrongCodeOrAnUnknownPhone() throws Exception {
        String phone = newPhone();
        register(phone, "123456");
        launch(QuickActivity.class);
        type(R.id.quick_phone_et, phone);
        click(R.id.quick_getcode);
        type(R.id.quickt_code_et, wrongCode(phone));
        click(R.id.quick_login);
        assertEquals("验证码错误", toast());
        // A wrong code keeps the quick login screen on top.
        current(QuickActivity.class);

        String unknown = newPhone();
        type(R.id.quick_phone_et, unknown);
        click(R.id.quick_getcode);
        type(R.id.quickt_code_et, server.smsCode(unknown));
        click(R.id.quick_login);
        // A phone with a valid code but no account is offered registration, and confirming opens
        // RegisterActivity.
        assertEquals("该账号未注册，赶快去注册！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        current(RegisterActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = newPhone();
        register(phone, "oldpass");
        launch(LoginpageActivity.class);
        click(R.id.loginpage_forget);
        type(R.id.forget_phone_et, phone);
        click(R.id.forget_getcode_tv);
        type(R.id.forget_password_et, "newpass");
        type(R.id.forget_code_et, wrongCode(phone));
        click(R.id.forget_resbtn);
        assertEquals("重置失败！请再试！", toast());
        type(R.id.forget_code_et, server.smsCode(phone));
        click(R.id.forget_resbtn);
        assertEquals("重置成功！", toast());
        current(LoginpageActivity.class);
        assertEquals(phone, phoneShown());
        type(R.id.loginpage_password_et, "oldpass");
        click(R.id.loginpage_loginbtn);
        // After the reset the old password is refused and only the new one logs in.
        assertEquals("密码错误！，请重新登录！", toast());
        type(R.id.loginpage_password_et, "newpass");
        click(R.id.loginpage_loginbtn);
        current(MainActivity.class);
    }

    @Test
    public void choosingToFindAJobTheFirstTimeOpensTheSetup() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "123456");
        login(phone, "123456");
        click(R.id.find_job);
        current(UserJob.class);
        // The first choice of job seeker stores "first" as 1 and sets status 1 on the backend.
        assertEquals(1, SPUtils.get(RuntimeEnvironment.getApplication(), "first", 0));
        assertTrue(post("getbasic.php", "uid", uid).contains("\"status\":\"1\""));
    }

    @Test
    public void choosingToFindPeopleOpensTheProfileOrTheMainScreen() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "123456");
        login(phone, "123456");
        click(R.id.find_people);
        BossInfoActivity info = current(BossInfoActivity.class);
        // The profile screen is told which screen to return to through the "className" extra.
        assertEquals("MainActivity", info.getIntent().getStringExtra("className"));
        assertTrue(post("getbasic.php", "uid", uid).contains("\"status\":\"2\""));

        // A fresh host starts with an empty screen stack, and clearing preferences drops the first
        // login's stored state, so the second login starts like a new device.
        host = new com.elrivia.sule.start.Host();
        SPUtils.clear(RuntimeEnvironment.getApplication());
        post("setbossinfo.php", "uid", uid, "cpsize", "20-99人");
        // With a hospital size already on the backend and status back at 0, choosing to find
        // people goes straight to FindPeople.
        post("setbasic.php", "uid", uid, "status", "0");
        login(phone, "123456");
        click(R.id.find_people);
        current(FindPeople.class);
        assertFalse(host.current().isFinishing());
    }
}
