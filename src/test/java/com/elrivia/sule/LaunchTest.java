/*
 * Checks where LoadingDataActivity sends the user, judged by the login data stored through
 * SPUtils. Without a stored login it opens the landing screen LoginActvity. A stored seeker
 * (status "1") who has a résumé and an addjobYear opens FindJob, and one without them gets
 * MainActivity. A stored recruiter (status "2") with a stored bosscpsize opens FindPeople.
 * storeLogin writes the three keys that every stored-login case shares.
 */
package com.elrivia.sule;

import com.elrivia.sule.activity.LoadingDataActivity;
import com.elrivia.sule.activity.LoginActvity;
import com.elrivia.sule.activity.LoginpageActivity;
import com.elrivia.sule.activity.RegisterActivity;
import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.MainActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's start routes by the stored login; the landing screen. */
public class LaunchTest extends AppTestBase {

    /**
     * Writes userismatch, userid and userstatus. A test then adds whatever other keys its route
     * needs before launching.
     */
    private void storeLogin(String uid, String status) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "userismatch", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userid", uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userstatus", status);
    }

    @Test
    public void notLoggedInOpensLandingScreenWithLoginAndRegister() {
        launch(LoadingDataActivity.class);
        current(LoginActvity.class);
        click(R.id.login_register_btn);
        current(RegisterActivity.class);
        // Back from registering returns to the landing screen, so its login button can be tapped
        // next.
        host.back();
        click(R.id.login_login_btn);
        current(LoginpageActivity.class);
    }

    @Test
    public void storedSeekerWithResumeOpensFindJob() throws Exception {
        String uid = register(newPhone(), "123456");
        // The résumé is written on the backend in two steps, and addjobYear is stored on the
        // phone. With both present, the launcher opens FindJob.
        post("setArchive.php", "uid", uid, "degree", "本科");
        post("setArchive.php", "uid", uid, "city", "北京", "jcall", "内科", "salary", "面议");
        storeLogin(uid, "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "addjobYear", "2013年");
        launch(LoadingDataActivity.class);
        current(FindJob.class);
    }

    @Test
    public void storedSeekerWithoutResumeOpensRoleChoice() throws Exception {
        storeLogin(register(newPhone(), "123456"), "1");
        launch(LoadingDataActivity.class);
        current(MainActivity.class);
    }

    @Test
    public void storedBossWithHospitalOpensFindPeople() throws Exception {
        storeLogin(register(newPhone(), "123456"), "2");
        // bosscpsize is only stored on the phone; this recruiter has nothing set on the backend.
        SPUtils.put(RuntimeEnvironment.getApplication(), "bosscpsize", "500-999人");
        launch(LoadingDataActivity.class);
        current(FindPeople.class);
    }
}
