/*
 * Drives the recruiter's candidate screens under Robolectric against a backend, seeding seekers
 * with backend posts and then checking which candidate names the screen shows and in what order.
 * Each test makes its seekers in a fresh city from city(), so a list holds only that test's
 * people. bossWithJobs then posts the jobs and logs the recruiter in on FindPeople. shown() reads
 * the visible names straight from the live view tree, so the checks follow what is actually drawn
 * rather than adapter data. The tests cover job switching, posting from an empty tab, the three
 * sort pages, filters, paging, search, résumé fields and sharing, favourites, chat lists and
 * self-chat refusal.
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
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

import com.elrivia.sule.start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recruiter's candidates, filters, search, a candidate's résumé, favourites, chat, share and messages. */
@Config(qualifiers = "h1280dp")
public class BossCandidatesTest extends AppTestBase {

    /** A seeker whose résumé is made through the backend; returns its user id (its name is "求职者" + id). */
    private static String seeker(String city, String job, String workyear, String degree, String jstatus, String salary) throws IOException {
        // Each call registers a fresh phone number, so repeated calls with the same arguments
        // still give distinct seekers with distinct uids.
        String uid = register(newPhone(), "123456");
        post("setbasic.php", "uid", uid, "status", "1");
        post("setbasic.php", "uid", uid, "name", "求职者" + uid, "sex", "女", "workyear", workyear);
        post("setArchive.php", "uid", uid, "degree", degree, "school", "医科大学", "etime", "2009 — 2013");
        // The city goes in with the job, salary and job status, and city() relies on it to keep
        // one test's seekers out of another's lists.
        post("setArchive.php", "uid", uid, "jcall", job, "city", city, "salary", salary, "jstus", jstatus);
        return uid;
    }

    private static String seeker(String city, String job) throws IOException {
        // Fixed defaults for the fields that eachFilterFindsTheSeekersItNames varies, so the
        // shorter form gives seekers that differ only in city and job.
        return seeker(city, job, "3年", "本科", "离职", "5k-8k");
    }

    /** A city no other test uses, so that the lists hold only this test's seekers. */
    private static String city() {
        // Prefixing a fresh phone number makes each returned city unique to its call.
        return "城" + newPhone();
    }

    /** The candidates the user sees: names on screen, not on the pages the pager keeps aside. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        // The walk starts at the current activity's decor view and goes depth-first, so names come
        // out in layout order, which the tests compare as list order.
        collect(host.current().getWindow().getDecorView(), names);
        return names;
    }

    private static void collect(View v, List<String> names) {
        // A view that isn't VISIBLE cuts off its whole subtree, so rows inside hidden panels are
        // never counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // getGlobalVisibleRect returns false for a view clipped entirely off screen, which drops
        // rows on pager pages to the side. Removing the prefix leaves the uid, so a row reading
        // "求职者42" adds "42".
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
        // Robolectric's application shadow keeps the most recently created popup window. It is
        // null before any popup exists, and that case counts as not showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    /** Posts a job through the posting screen on top (category screen, pickers, description). */
    private void postOnScreen(String jclass, String province, String city) {
        // The steps fill the fields in order: category screen, salary range, experience, degree,
        // province and city, then a description confirmed with usually_yes.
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
        // Checking the success toast here makes a failed post stop the test before the caller
        // checks which screen is on top.
        assertEquals("发布成功！", toast());
    }

    /** A recruiter with these jobs (posted through the backend, the last one newest), logged in on FindPeople. */
    private String bossWithJobs(String city, String... jclasses) throws IOException {
        // The jobs are posted before newBoss logs in, so FindPeople loads them on its first show.
        // The last job in jclasses is the newest, and its title is what the tab starts on.
        String phone = newPhone();
        String boss = register(phone, "123456");
        for (String jclass : jclasses) {
            // A job posted for jclass shows as jclass + "医生". For example, "内科" gives the title
            // "内科医生" that the first test expects.
            postJob(boss, jclass, city);
        }
        newBoss(phone, "协和");
        current(FindPeople.class);
        return boss;
    }

    /** Opens a candidate's résumé from the candidates tab. */
    private BossJobSeekerDetailActivity openResume(String seeker) {
        // Tapping by the full displayed name means the row must already be on screen for the click
        // to find it.
        clickText("求职者" + seeker);
        return current(BossJobSeekerDetailActivity.class);
    }

    @Test
    public void candidatesOfTheNewestJobAndTheTitlePopupSwitchesJob() throws Exception {
        String city = city();
        String surgeon = seeker(city, "外科");
        String physician = seeker(city, "内科");
        bossWithJobs(city, "外科", "内科");
        // Jobs "外科" and "内科" were posted in that order, so the newest, 内科, is the title, and only
        // the physician matches it.
        assertEquals("内科医生", text(R.id.position_title));
        assertEquals(Arrays.asList(physician), shown());

        // Tapping the title opens the job popup. Choosing another job closes it and reloads the
        // list for that job.
        clickText("内科医生");
        assertTrue(popupShowing());
        clickText("外科医生");
        assertFalse(popupShowing());
        assertEquals("外科医生", text(R.id.position_title));
        assertEquals(Arrays.asList(surgeon), shown());
        // one tap opens the popup again
        clickText("外科医生");
        assertTrue(popupShowing());
    }

    @Test
    public void withoutAJobThePostPanelOpensPostingAndTheTabReloadsAfterEachPost() throws Exception {
        // Lhasa is a fixed city and not one from city(), so the later checks use contains rather
        // than exact lists.
        String dentist = seeker("拉萨", "口腔医学");
        String nuclear = seeker("拉萨", "核医学科");
        newBoss(newPhone(), "协和");
        // A recruiter with no jobs sees the no-job panel instead of a list.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.position_nojob_rl).getVisibility());
        click(R.id.position_sendjob_btn);
        current(BossSendJobActivity.class);
        postOnScreen("核医学科", "西藏", "拉萨");
        current(FindPeople.class);
        assertEquals(View.GONE, host.current().findViewById(R.id.position_nojob_rl).getVisibility());
        assertEquals("核医学科", text(R.id.position_title));
        assertTrue(shown().contains(nuclear));

        // a second job, posted from the mine tab's job list, makes the title a switch
        click(R.id.main_tab4);
        click(R.id.bossmine_releasejob_tv);
        click(R.id.bossjob_sendjob_rl);
        postOnScreen("口腔医学", "西藏", "拉萨");
        // Back leaves the jobs list for the main screen. Returning to tab1 then shows the second
        // job as the title.
        host.back();
        click(R.id.main_tab1);
        assertEquals("口腔医学", text(R.id.position_title));
        assertTrue(shown().contains(dentist));
        clickText("口腔医学");
        assertTrue(popupShowing());
        clickText("核医学科");
        assertTrue(shown().contains(nuclear));
    }

    /** Taps a page's tab and lets the pager slide to it (the display draws frames while it moves). */
    private void page(String title) {
        clickText(title);
        View screen = host.current().getWindow().getDecorView();
        // The canvas is the size of the screen, so drawing covers every view on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty 16 ms steps advance the main looper by 960 ms of simulated time. A draw after each
        // step lets the sliding pager move on, and settle runs what is left.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        host.settle();
    }

    @Test
    public void theThreePagesOrderByViewsByNewestAndByFavourites() throws Exception {
        String city = city();
        String viewed = seeker(city, "耳鼻喉");
        String favoured = seeker(city, "耳鼻喉");
        String newest = seeker(city, "耳鼻喉");
        String other = register(newPhone(), "123456");
        // A view recorded by another user gives "viewed" one view. The next line gives "favoured"
        // one favourite, and "newest" is simply the last one made.
        post("getArchive.php", "uid", viewed, "vid", other);
        post("resumecollect.php", "uid", other, "aid", favoured, "jid", "");
        bossWithJobs(city, "耳鼻喉");
        // The first page puts the most-viewed seeker first. Newest gives the reverse of creation
        // order (newest, favoured, viewed), and the last page puts the favourited seeker first.
        assertEquals(Arrays.asList(viewed, newest, favoured), shown());
        page("最新");
        assertEquals(Arrays.asList(newest, favoured, viewed), shown());
        page("最热");
        assertEquals(Arrays.asList(favoured, newest, viewed), shown());
    }

    @Test
    public void eachFilterFindsTheSeekersItNames() throws Exception {
        String city = city();
        String working = seeker(city, "儿科", "3年", "本科", "在职", "5k-8k");
        String graduate = seeker(city, "儿科", "应届生", "硕士", "离职", "面议");
        String senior = seeker(city, "儿科", "10年", "大专", "离职", "20k-30k");
        bossWithJobs(city, "儿科");
        // With no filter the seekers come in reverse creation order.
        assertEquals(Arrays.asList(senior, graduate, working), shown());
        // In this bar menu_status holds job status, menu_latest work years, menu_hottest degree
        // and menu_recommend salary, as the options picked under each show.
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
        // The work-year choice is reset to default before the degree menu is used, so each
        // expected list follows from one chosen option.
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
        // The senior's 20k-30k falls in the 20-50k band, while the graduate's negotiable salary
        // and the working seeker's 5k-8k do not.
        clickText("20-50k");
        assertEquals(Arrays.asList(senior), shown());
        // a filter that matches nothing shows the empty view
        click(R.id.menu_recommend);
        clickText("50k以上");
        assertEquals(Arrays.asList(), shown());
        assertTrue(visible("暂无数据"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void candidatesArePagedToTheLastPage() throws Exception {
        String city = city();
        String oldest = seeker(city, "妇科");
        for (int i = 0; i < 10; i++) {
            seeker(city, "妇科");
        }
        bossWithJobs(city, "妇科");
        assertFalse(shown().contains(oldest));
        // The list is looked up by its resource entry name in the current window.
        RecyclerView list = (RecyclerView) Host.onScreen(host.current().getWindow().getDecorView(), "recommended_recyclerview");
        // Two scrolls bring the oldest seeker onto the screen. A third scroll finds nothing more
        // and gets the no-more toast.
        host.scroll(list);
        host.scroll(list);
        assertTrue(shown().contains(oldest));
        host.scroll(list);
        assertEquals("没有更多啦！", toast());
    }

    private boolean visible(String text) {
        return Host.find(host.current().getWindow().getDecorView(), text, false) != null;
    }

    @Test
    public void searchByOwnJobTagsByTypedSuggestionsByCityAndFilters() throws Exception {
        String city = city();
        String andrologist = seeker(city, "男科");
        String lhasa = seeker("拉萨", "体检科", "3年", "本科", "在职", "5k-8k");
        String xining = seeker("西宁", "体检科", "3年", "本科", "离职", "5k-8k");
        bossWithJobs(city, "男科");
        click(R.id.position_search);
        current(BossSearchActivity.class);
        // The tags offer the recruiter's own job names, so tapping 男科 searches the job posted just
        // above.
        clickText("男科");
        assertEquals(Arrays.asList(andrologist), shown());

        type(R.id.search_et, "体检");
        // Typing shows suggestions, and settle lets them appear before one is tapped.
        host.settle();
        clickText("体检科");
        // Both seekers match 体检科. The newer one, Xining, is listed first.
        assertEquals(Arrays.asList(xining, lhasa), shown());
        click(R.id.searched_status);
        clickText("离职");
        assertEquals(Arrays.asList(xining), shown());
        click(R.id.search_cityrl);
        pick("西藏", "拉萨");
        // Xining with the left-job status plus the city Lhasa match no seeker, so the not-found
        // view shows.
        assertEquals(Arrays.asList(), shown());
        assertTrue(visible("没有找到相关人才"));
        click(R.id.searched_status);
        clickText("在职");
        // Switching the status back to currently working brings the Lhasa seeker into the list,
        // and opening the résumé needs that row on screen.
        openResume(lhasa);
    }

    @Test
    public void resumeShowsEveryFieldRecordsTheViewAndIsShared() throws Exception {
        String city = city();
        String uid = seeker(city, "皮肤性病科", "5年", "硕士", "在职", "10k-15k");
        // These extra archive fields fill the work-history, strengths, major and description parts
        // of the résumé.
        post("setArchive.php", "uid", uid, "yosi", "细心负责", "cpname", "人民医院", "wtime", "2013 — 至今", "occall", "主治医师",
                "depart", "皮肤科", "perform", "年门诊万人", "wcontent", "门诊与住院", "major", "临床医学", "descr", "学生会主席");
        bossWithJobs(city, "皮肤性病科");
        openResume(uid);
        String[] shown = {"求职者" + uid, "在职", city, "5年", "皮肤性病科", "10k-15k", "细心负责", "人民医院", "2013 — 至今", "主治医师",
                "皮肤科", "年门诊万人", "门诊与住院", "医科大学", "2009 — 2013", "临床医学", "硕士", "学生会主席"};
        // The ids run parallel to shown. The degree appears in two places, once in the school part
        // and again in jobseeker_detail_degree, which is checked below.
        int[] ids = {R.id.jobseeker_detail_seekername, R.id.jobseeker_status, R.id.jobseeker_detail_loccity, R.id.jobseeker_detail_workyeartext,
                R.id.jobseeker_detail_job, R.id.jobseeker_detail_salar, R.id.jobseeker_detail_advantage_tv, R.id.jobseeker_work_company,
                R.id.jobseeker_work_time, R.id.jobseeker_work_jobname, R.id.jobseeker_work_bumen, R.id.jobseeker_work_yejitext,
                R.id.jobseeker_work_contenttext, R.id.jobseeker_school_name, R.id.jobseeker_school_time, R.id.jobseeker_school_zhuanye,
                R.id.jobseeker_school_hottest, R.id.jobseeker_school_latest};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(ids[i]));
        }
        assertEquals("硕士", text(R.id.jobseeker_detail_degree));
        assertEquals("求职者" + uid, text(R.id.jobseeker_detail_name));
        // the seeker's "viewed me" list shows this recruiter's job
        assertTrue(post("list_resumeviewer.php", "aid", uid, "pn", "1").contains("\"jname\":\"皮肤性病科医生\""));

        click(R.id.jobseeker_detail_shera);
        // The share action goes out as a chooser whose EXTRA_INTENT carries the ACTION_SEND. The
        // last entry in host.external is that chooser.
        Intent chooser = host.external.get(host.external.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing shared as the assertion message prints the whole text if the check fails.
        assertTrue(shared, shared.contains("求职者" + uid + " 5年,正在寻求 皮肤性病科 职位,薪资10k-15k"));
        assertTrue(shared, shared.contains("http://www.jobshare.example/zhipin/dlapp.php"));
    }

    @Test
    public void favouriteOnceThenBothFavouriteListsFollowAnUnfavourite() throws Exception {
        String city = city();
        String uid = seeker(city, "中医康复");
        bossWithJobs(city, "中医康复");
        openResume(uid);
        click(R.id.jobseeker_detail_collection_rl);
        assertEquals("收藏成功!", toast());
        // A second tap on an already-favourited candidate gets the duplicate toast and not a
        // second favourite.
        click(R.id.jobseeker_detail_collection_rl);
        assertEquals("已收藏无需重复收藏！", toast());
        host.back();
        // Tab2 lists the recruiter's favourites, and the one favourite shows there.
        click(R.id.main_tab2);
        assertEquals(Arrays.asList(uid), shown());

        click(R.id.main_tab4);
        click(R.id.bossmine_collection_rl);
        current(BossCollectActivity.class);
        assertEquals(Arrays.asList(uid), shown());
        openResume(uid);
        // A résumé opened from favourites starts with the unfavourite label.
        assertEquals("取消收藏", text(R.id.jobseeker_detail_colltext));
        click(R.id.jobseeker_detail_collection_rl);
        assertEquals("已取消收藏", toast());
        assertEquals("收藏", text(R.id.jobseeker_detail_colltext));
        // This leaves by the screen's back icon. The next test checks the back key instead.
        click(R.id.jobseeker_detail_backiv);
        current(BossCollectActivity.class);
        assertEquals(Arrays.asList(), shown());
        host.back();
        click(R.id.main_tab2);
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void theBackKeyAfterAnUnfavouriteAlsoTakesTheCandidateOffTheFavourites() throws Exception {
        String city = city();
        String uid = seeker(city, "中医骨伤");
        String boss = bossWithJobs(city, "中医骨伤");
        // The favourite is seeded on the backend with the recruiter's uid, so the favourites
        // screen already lists this seeker when opened.
        post("resumecollect.php", "uid", boss, "aid", uid, "jid", "");
        click(R.id.main_tab4);
        click(R.id.bossmine_collection_rl);
        openResume(uid);
        click(R.id.jobseeker_detail_collection_rl);
        assertEquals("已取消收藏", toast());
        host.back();
        current(BossCollectActivity.class);
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void chatOpensTheChatAndTheSeekerIsInTheChattedListAndTheMessagesTab() throws Exception {
        String city = city();
        String uid = seeker(city, "五官科");
        bossWithJobs(city, "五官科");
        openResume(uid);
        click(R.id.jobseeker_detail_chat_rl);
        current(ChattingActivity.class);
        // The chat screen shows the seeker's uid.
        assertTrue(visible(uid));
        host.back();
        // The two backs leave the chat and then the résumé, returning to the main screen, whose
        // tab3 lists the conversation.
        host.back();
        click(R.id.main_tab3);
        assertTrue(visible(uid));

        click(R.id.main_tab4);
        click(R.id.bossmine_chated_rl);
        current(BossChatedlistActivity.class);
        assertEquals(Arrays.asList(uid), shown());
        openResume(uid);
        // Once a chat exists, the résumé's chat button carries the continue label.
        assertEquals("继续沟通", text(R.id.jobseeker_detail_chattext));
        click(R.id.jobseeker_detail_chat_rl);
        current(ChattingActivity.class);
    }

    @Test
    public void theGreetingIconListsTheSeekersWhoTurnedToThisBoss() throws Exception {
        String city = city();
        String uid = seeker(city, "护士");
        String phone = newPhone();
        String boss = register(phone, "123456");
        String jid = postJob(boss, "护士", city);
        // the seeker opens a chat from the job's details
        assertTrue(post("createCommunicate.php", "bid", boss, "uid", uid, "jid", jid).contains("success"));
        newBoss(phone, "协和");
        click(R.id.position_accosted);
        current(BossChatedlistActivity.class);
        assertEquals(Arrays.asList(uid), shown());
    }

    @Test
    public void chattingWithOneselfIsRefused() throws Exception {
        String boss = bossWithJobs(city(), "儿科");
        // The résumé is launched with the recruiter's own uid as the seeker and an empty job id.
        // Tapping chat then gives the refusal toast and stays on this screen.
        Activity resume = host.launch(new Intent(RuntimeEnvironment.getApplication(), BossJobSeekerDetailActivity.class)
                .putExtra("jianliid", boss).putExtra("bosssendjobid", ""));
        click(R.id.jobseeker_detail_chat_rl);
        assertEquals("不能和自己聊天！", toast());
        assertEquals(resume, host.current());
    }
}
