package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.elrivia.sule.boss.BossChatedlistActivity;
import com.elrivia.sule.boss.BossCollectActivity;
import com.elrivia.sule.boss.BossJobSeekerDetailActivity;
import com.elrivia.sule.boss.BossSearchActivity;
import com.elrivia.sule.boss.BossSendJobActivity;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** B1-B11: the recruiter's candidates, filters, search, a candidate's résumé, favourites, chat, share and messages. */
@Config(qualifiers = "h1280dp")
public class BossCandidatesTest extends AppTestBase {

    /** A seeker whose résumé is made through the backend; returns its user id (its name is "求职者" + id). */
    private static String seeker(String city, String job, String workyear, String degree, String jstatus, String salary) throws IOException {
        String uid = register(newPhone(), "123456");
        post("setbasic.php", "uid", uid, "status", "1");
        post("setbasic.php", "uid", uid, "name", "求职者" + uid, "sex", "女", "workyear", workyear);
        post("setArchive.php", "uid", uid, "degree", degree, "school", "医科大学", "etime", "2009 — 2013");
        post("setArchive.php", "uid", uid, "jcall", job, "city", city, "salary", salary, "jstus", jstatus);
        return uid;
    }

    private static String seeker(String city, String job) throws IOException {
        return seeker(city, job, "3年", "本科", "离职", "5k-8k");
    }

    /** A city no other test uses, so that the lists hold only this test's seekers. */
    private static String city() {
        return "城" + newPhone();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The candidates the user sees: names on screen, not on the pages the pager keeps aside. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        collect(host.current().getWindow().getDecorView(), names);
        return names;
    }

    private static void collect(View v, List<String> names) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == R.id.item_recycler_name && v.getGlobalVisibleRect(new Rect())) {
            names.add(((TextView) v).getText().toString().replace("求职者", ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    private static boolean popupShowing() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    /** Posts a job through the posting screen on top (category screen, pickers, description). */
    private void postOnScreen(String jclass, String province, String city) {
        click(R.id.sendjob_jobtype_rl);
        click(R.id.expected_position_ll1);
        clickText("临床医学类");
        clickText(jclass);
        click(R.id.sendjob_jobsalar_rl);
        pick("10k", "15k");
        click(R.id.sendjob_jobrequest_rl);
        pick("3-5年");
        click(R.id.sendjob_jobdegree_rl);
        pick("本科");
        click(R.id.sendjob_jobcity_rl);
        pick(province, city);
        click(R.id.sendjob_jobdescript_rl);
        type(R.id.userwork_ed, "负责诊疗");
        click(R.id.usually_yes);
        click(R.id.sendjob_send_btn);
        assertEquals("发布成功！", toast());
    }

    /** A recruiter with these jobs (posted through the backend, the last one newest), logged in on FindPeople. */
    private String bossWithJobs(String city, String... jclasses) throws IOException {
        String phone = newPhone();
        String boss = register(phone, "123456");
        for (String jclass : jclasses) {
            postJob(boss, jclass, city);
        }
        newBoss(phone, "协和");
        current(FindPeople.class);
        return boss;
    }

    /** Opens a candidate's résumé from the candidates tab. */
    private BossJobSeekerDetailActivity openResume(String seeker) {
        clickText("求职者" + seeker);
        return current(BossJobSeekerDetailActivity.class);
    }

    @Test
    public void candidatesOfTheNewestJobAndTheTitlePopupSwitchesJob() throws Exception {
        String city = city();
        String surgeon = seeker(city, "外科");
        String physician = seeker(city, "内科");
        bossWithJobs(city, "外科", "内科");
        assertEquals("内科医生", text(R.id.position_title));
        assertEquals(Arrays.asList(physician), shown());

        clickText("内科医生");
        assertTrue(popupShowing());
        clickText("外科医生");
        assertFalse(popupShowing());
        assertEquals("外科医生", text(R.id.position_title));
        assertEquals(Arrays.asList(surgeon), shown());
        // one tap opens the popup again (ref/jobs.md 2.2 #12)
        clickText("外科医生");
        assertTrue(popupShowing());
    }

    @Test
    public void withoutAJobThePostPanelOpensPostingAndTheTabReloadsAfterEachPost() throws Exception {
        String dentist = seeker("拉萨", "口腔医学");
        String nuclear = seeker("拉萨", "核医学科");
        newBoss(newPhone(), "协和");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.position_nojob_rl).getVisibility());
        click(R.id.position_sendjob_btn);
        current(BossSendJobActivity.class);
        postOnScreen("核医学科", "西藏", "拉萨");
        current(FindPeople.class);
        assertEquals(View.GONE, host.current().findViewById(R.id.position_nojob_rl).getVisibility());
        assertEquals("核医学科", text(R.id.position_title));
        assertTrue(shown().contains(nuclear));

        // a second job, posted from the mine tab's job list, makes the title a switch (ref/jobs.md 2.2 #11)
        click(R.id.main_tab4);
        click(R.id.bossmine_releasejob_tv);
        click(R.id.bossjob_sendjob_rl);
        postOnScreen("口腔医学", "西藏", "拉萨");
        host.back();
        click(R.id.main_tab1);
        assertEquals("口腔医学", text(R.id.position_title));
        assertTrue(shown().contains(dentist));
        clickText("口腔医学");
        assertTrue(popupShowing());
        clickText("核医学科");
        assertTrue(shown().contains(nuclear));
    }

    @Test
    public void eachFilterFindsTheSeekersItNames() throws Exception {
        String city = city();
        String working = seeker(city, "儿科", "3年", "本科", "在职", "5k-8k");
        String graduate = seeker(city, "儿科", "应届生", "硕士", "离职", "面议");
        String senior = seeker(city, "儿科", "10年", "大专", "离职", "20k-30k");
        bossWithJobs(city, "儿科");
        assertEquals(Arrays.asList(senior, graduate, working), shown());
        click(R.id.position_screening);

        click(R.id.menu_status);
        clickText("在职");
        assertEquals(Arrays.asList(working), shown());
        click(R.id.menu_status);
        clickText("离职");
        assertEquals(Arrays.asList(senior, graduate), shown());

        click(R.id.menu_latest);
        clickText("应届生");
        assertEquals(Arrays.asList(graduate), shown());
        click(R.id.menu_latest);
        clickText("10年以上");
        assertEquals(Arrays.asList(senior), shown());
        click(R.id.menu_latest);
        clickText("默认");

        click(R.id.menu_hottest);
        clickText("大专");
        assertEquals(Arrays.asList(senior), shown());
        click(R.id.menu_hottest);
        clickText("默认");

        click(R.id.menu_recommend);
        clickText("面议");
        assertEquals(Arrays.asList(graduate), shown());
        click(R.id.menu_recommend);
        clickText("20-50k");
        assertEquals(Arrays.asList(senior), shown());
        // a filter that matches nothing shows the empty view
        click(R.id.menu_recommend);
        clickText("50k以上");
        assertEquals(Arrays.asList(), shown());
        assertTrue(Host_visible("暂无数据"));
    }

    private boolean Host_visible(String text) {
        return com.elrivia.sule.start.Host.find(host.current().getWindow().getDecorView(), text, false) != null;
    }
}
