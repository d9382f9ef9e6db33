/*
 * Checks the seeker side: the jobs tab and its three orders, filters and paging, search, job
 * details, favourites, chat, share and the lists that lead back to a job. Each test posts its own
 * jobs under a job type from jobType(), which no other test uses, so lists shared on one backend
 * show only that test's jobs. names() reads a whole list by swiping down through it, and tapRow()
 * scrolls to a row before tapping it. Most tests depend on that pair, and on newSeeker landing on
 * FindJob with the given city and job type as the seeker's intention.
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.elrivia.sule.boss.CollectionPosition;
import com.elrivia.sule.boss.CommunicationDoctor;
import com.elrivia.sule.boss.Details;
import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.JobSearchActivity;
import com.elrivia.sule.boss.Notice;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.start.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The seeker's jobs tab, search, job details, favourites, chat, share and messages. */
public class SeekerJobsTest extends AppTestBase {
    /**
     * Static, so it keeps counting across all tests in the run.
     */
    private static int seq;

    /** A job type no other test uses (nor contains). */
    private static String jobType() {
        // Gives "求职科1号", "求职科2号" and so on. The closing "号" keeps one type from being contained in
        // another: "求职科1号" does not occur in "求职科11号".
        return "求职科" + (++seq) + "号";
    }

    /** A recruiter of 协和 with a profile, made through the backend. */
    private static String boss() throws Exception {
        // The name, position, short name, size and full name set here are what the details test
        // expects to see on the job's page.
        String boss = register(newPhone(), "123456");
        post("setbasic.php", "uid", boss, "status", "2", "name", "王院长");
        post("setbossinfo.php", "uid", boss, "position", "人事经理");
        post("setbossinfo.php", "uid", boss, "cpshort", "协和");
        post("setbossinfo.php", "uid", boss, "cpsize", "500-999人");
        post("setbossinfo.php", "uid", boss, "cpname", "北京协和医院");
        return boss;
    }

    /** The page showing in the jobs tab. */
    private View pageView() {
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.position_pager);
        // The view of the fragment at the pager's current item, that is, the tab that was last
        // switched to.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private RecyclerView page() {
        return (RecyclerView) pageView().findViewById(R.id.recommended_recyclerview);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) host.current().findViewById(id);
    }

    /** The job names the list shows, in order, read while swiping down through it (the footer row left out). */
    private List<String> names(RecyclerView rv) {
        // A TreeMap keyed by adapter position keeps the names in list order, and a row seen on
        // several passes is stored only once. Rows without a name view (the footer) and rows with
        // no adapter position are skipped.
        Map<Integer, String> seen = new TreeMap<>();
        // Each pass scrolls half a screen. The loop stops after the first pass that adds no new
        // position, then returns to the top so the next read starts from the first row.
        for (int before = -1; seen.size() != before; ) {
            before = seen.size();
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.latest_position_name);
                int position = rv.getChildAdapterPosition(rv.getChildAt(i));
                if (name != null && position >= 0) {
                    seen.put(position, name.getText().toString());
                }
            }
            rv.scrollBy(0, rv.getHeight() / 2);
            host.settle();
        }
        rv.scrollToPosition(0);
        host.settle();
        return new ArrayList<>(seen.values());
    }

    /** Taps the row at this place, as the user would after scrolling to it. */
    private void tapRow(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the list is
        // scrolled to the row and settled before the tap.
        rv.scrollToPosition(position);
        host.settle();
        host.click(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Swipes to the end of the list, lets it load what it asks for and swipes back to the top. */
    private void scrollToEnd(RecyclerView rv) {
        // The scroll gesture reaches the end, which asks for the next page. Going back to the top
        // afterwards lets a later names() read start from the first row.
        host.scroll(rv);
        rv.scrollToPosition(0);
        host.settle();
    }

    private void typeText(int id, String text) {
        type(id, text);
        host.settle();
    }

    private boolean shown(int id) {
        return host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A job of its own salary and experience in 北京, posted through the backend. */
    private static void postJob(String boss, String jname, String salary, String request) throws Exception {
        // Unlike the shared postJob, this one sets salary and experience, and jclass equals jname
        // so the job still matches the seeker's intention. Its names show as posted, which is why
        // the filter tests expect them without "医生".
        post("createjob.php", "uid", boss, "jclass", jname, "jname", jname, "salary", salary, "request", request,
                "degree", "本科", "city", "北京", "descript", "负责诊疗");
    }

    /** The texts of the rows the list shows. */
    private List<String> shownTexts(int listId, int textId) {
        RecyclerView rv = list(listId);
        List<String> l = new ArrayList<>();
        // Reads only the rows attached right now, without scrolling.
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return l;
    }

    /** The picture the view shows as its background. */
    private int icon(int id) {
        return shadowOf(host.current().findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Opens the job from the list of the jobs tab. */
    private void openFromJobsTab(String job) {
        // The jobs tab shows the job type followed by "医生". The name's index in the read list is
        // the position tapped.
        tapRow(page(), names(page()).indexOf(job + "医生"));
        current(Details.class);
    }

    @Test
    public void jobsTabShowsTheOpenMatchingJobsInThreeOrders() throws Exception {
        String job = jobType(), boss = boss(), other = register(newPhone(), "123456");
        String a = postJob(boss, job + "甲", "北京");
        String b = postJob(boss, job + "乙", "北京");
        postJob(boss, job + "丙", "北京");
        // Of the six jobs, only 甲, 乙 and 丙 may show: 丁 is in another city, 戊 was set to review
        // state "3", and 己 was closed through job_deal.php.
        postJob(boss, job + "丁", "上海");
        server.review(postJob(boss, job + "戊", "北京"), "3");
        String hidden = postJob(boss, job + "己", "北京");
        post("job_deal.php", "jid", hidden, "bid", boss, "do", "c");
        // Another user favourites 乙 and views 甲. These are the only differences between the three
        // jobs besides the order they were posted in.
        post("jobcollect.php", "jid", b, "uid", other);
        post("job_detail.php", "jid", a, "uid", other);
        newSeeker(newPhone(), "北京", job);
        current(FindJob.class);
        assertEquals(job, text(R.id.position_title));
        // The default order puts 乙 first, "最新" puts the latest posted first, and "最热" puts the
        // viewed 甲 first.
        assertEquals(Arrays.asList(job + "乙医生", job + "丙医生", job + "甲医生"), names(page()));
        clickText("最新");
        assertEquals(Arrays.asList(job + "丙医生", job + "乙医生", job + "甲医生"), names(page()));
        clickText("最热");
        assertEquals(Arrays.asList(job + "甲医生", job + "丙医生", job + "乙医生"), names(page()));
        // In the "最热" order, the row at position 1 is 丙.
        tapRow(page(), 1);
        current(Details.class);
        assertEquals(job + "丙医生", text(R.id.details_positionName));
    }

    @Test
    public void jobsTabLoadsTheNextPageAtTheEndUntilAllAreLoaded() throws Exception {
        String job = jobType(), boss = boss();
        for (int i = 0; i < 12; i++) {
            postJob(boss, job, "北京");
        }
        newSeeker(newPhone(), "北京", job);
        // Twelve jobs come in pages of 10: 10 at first, 12 after reaching the end once. Reaching
        // the end again gives the toast and adds nothing.
        assertEquals(10, names(page()).size());
        scrollToEnd(page());
        assertEquals(12, names(page()).size());
        scrollToEnd(page());
        assertEquals("已全部加载", toast());
        assertEquals(12, names(page()).size());
    }

    @Test
    public void jobsTabShowsAnEmptyViewAndReloadsWhenTheIntentionChanges() throws Exception {
        String job = jobType(), boss = boss();
        // The only job is in 上海 while the seeker wants 北京, so the empty view shows.
        postJob(boss, job, "上海");
        String seeker = newSeeker(newPhone(), "北京", job);
        assertTrue(pageView().findViewById(R.id.latested_no_content).isShown());
        // the résumé screen stores the intention it loads; back on the main screen the tab reloads
        post("setArchive.php", "uid", seeker, "city", "上海");
        clickText("我的");
        click(R.id.mine_jianli);
        host.back();
        clickText("职位");
        assertEquals(Arrays.asList(job + "医生"), names(page()));
        assertFalse(pageView().findViewById(R.id.latested_no_content).isShown());
    }

    @Test
    public void filtersReloadTheJobsAndDefaultClearsThem() throws Exception {
        String job = jobType(), boss = boss(), small = register(newPhone(), "123456");
        // The second recruiter's hospital is of the size 200-499人. The size filter below relies on
        // this.
        post("setbossinfo.php", "uid", small, "cpsize", "200-499人");
        postJob(boss, job + "甲", "10k-15k", "3-5年");
        postJob(boss, job + "乙", "5k-8k", "1-3年");
        postJob(small, job + "丙", "8k-12k", "不限");
        newSeeker(newPhone(), "北京", job);
        assertEquals(Arrays.asList(job + "丙", job + "乙", job + "甲"), names(page()));
        click(R.id.position_screening);
        click(R.id.menu_recommend);
        // A salary of "10-20k" keeps 丙 (8k-12k) and 甲 (10k-15k) and drops 乙 (5k-8k).
        clickText("10-20k");
        assertEquals(Arrays.asList(job + "丙", job + "甲"), names(page()));
        click(R.id.menu_latest);
        // Experience adds to the salary filter: 甲 (3-5年) and 丙 (不限) both still match.
        clickText("3-5年");
        assertEquals(Arrays.asList(job + "丙", job + "甲"), names(page()));
        click(R.id.menu_hottest);
        // A size of "100-499人" leaves only 丙, whose recruiter's hospital is 200-499人.
        clickText("100-499人");
        assertEquals(Arrays.asList(job + "丙"), names(page()));
        // "默认" clears the size and then the salary filter. The experience filter stays, so 乙
        // (1-3年) is still out.
        click(R.id.menu_hottest);
        clickText("默认");
        click(R.id.menu_recommend);
        clickText("默认");
        assertEquals(Arrays.asList(job + "丙", job + "甲"), names(page()));
        click(R.id.menu_latest);
        // "10年以上" keeps only 丙, whose experience is 不限.
        clickText("10年以上");
        assertEquals(Arrays.asList(job + "丙"), names(page()));
        click(R.id.menu_recommend);
        clickText("50k以上");
        assertEquals(new ArrayList<String>(), names(page()));
    }

    @Test
    public void anotherTabStartsUnfilteredAndItsFilteredJobsArePagedFiltered() throws Exception {
        String job = jobType(), boss = boss();
        postJob(boss, job + "乙", "5k-8k", "1-3年");
        for (int i = 0; i < 11; i++) {
            postJob(boss, job + "甲", "10k-15k", "3-5年");
        }
        newSeeker(newPhone(), "北京", job);
        click(R.id.position_screening);
        click(R.id.menu_recommend);
        clickText("20-50k");
        assertEquals(new ArrayList<String>(), names(page()));
        clickText("最新");
        click(R.id.position_screening);
        click(R.id.menu_latest);
        clickText("3-5年");
        assertEquals(10, names(page()).size());
        scrollToEnd(page());
        assertEquals(Collections.nCopies(11, job + "甲"), names(page()));
    }

    @Test
    public void searchSuggestsJobsAndFiltersAndPagesTheResults() throws Exception {
        String job = jobType(), boss = boss();
        postJob(boss, "护士", "北京");
        postJob(boss, job + "护", "北京");
        for (int i = 0; i < 11; i++) {
            postJob(boss, job + "护", "上海");
        }
        postJob(boss, job + "内", "上海");
        newSeeker(newPhone(), "北京", "内科");
        click(R.id.job_position_search);
        current(JobSearchActivity.class);
        // The "护士" chip searches straight away, and the other test's "护士" job comes first.
        clickText("护士");
        assertEquals("护士医生", names(list(R.id.search_searched_recyclerview)).get(0));
        // Typing the job type suggests both of this test's types, 内 before 护.
        typeText(R.id.search_et, job);
        assertEquals(Arrays.asList(job + "内医生", job + "护医生"), shownTexts(R.id.search_searching_recyclerview, R.id.item_default_text));
        clickText(job + "护医生");
        RecyclerView results = list(R.id.search_searched_recyclerview);
        // The 护 job exists once in 北京 and 11 times in 上海, so 12 results come in pages of 10.
        // Picking 北京 as the city then leaves one.
        assertEquals(10, names(results).size());
        scrollToEnd(results);
        assertEquals(12, names(results).size());
        scrollToEnd(results);
        assertEquals("已全部加载", toast());
        click(R.id.search_cityrl);
        pick("北京", "北京");
        assertEquals("北京", text(R.id.search_cityname));
        assertEquals(Arrays.asList(job + "护医生"), names(results));
        click(R.id.searched_recommend);
        clickText("50k以上");
        assertEquals(new ArrayList<String>(), names(results));
        click(R.id.searched_recommend);
        clickText("默认");
        assertEquals(Arrays.asList(job + "护医生"), names(results));
        tapRow(results, 0);
        current(Details.class);
        assertEquals(job + "护医生", text(R.id.details_positionName));
    }

    @Test
    public void detailsShowTheJobAndItsRecruiterAndCountTheView() throws Exception {
        String job = jobType(), boss = boss();
        // Certifying with "y" before opening makes the certification image show.
        server.certify(boss, "y");
        String jid = postJob(boss, job, "北京");
        String seeker = newSeeker(newPhone(), "北京", job);
        openFromJobsTab(job);
        assertEquals(job + "医生", text(R.id.usually_title));
        assertEquals("10k-15k 北京 3-5年 本科 负责" + job + "诊疗", text(R.id.details_salary) + " " + text(R.id.details_address) + " "
                + text(R.id.details_experience) + " " + text(R.id.details_record) + " " + text(R.id.details_position_describe));
        assertEquals("王院长 人事经理 |  协和", text(R.id.details_doctor_name) + " " + text(R.id.details_doctor_position) + " "
                + text(R.id.details_company_simple_name));
        assertEquals("500-999人 北京协和医院", text(R.id.details_company_scale_tv) + " " + text(R.id.details_company_full_name_tv));
        assertTrue(shown(R.id.details_certification_img));
        // boss() sets no homepage or address, and the website and address rows are gone. The
        // show-all row is gone as well.
        assertEquals(View.GONE, host.current().findViewById(R.id.details_company_website_ll).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.details_company_address_ll).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.details_click_show).getVisibility());
        assertEquals(job, text(R.id.expected_position));
        // Opening the job counts one view and records this seeker among its viewers.
        assertTrue(post("job_detail.php", "jid", jid).contains("\"viewtimes\":\"1\""));
        assertTrue(post("list_jobviewer.php", "jid", jid).contains("\"id\":\"" + seeker + "\""));
    }

    @Test
    public void favouriteIsAddedAndRemovedAndADuplicateIsToldOf() throws Exception {
        String job = jobType(), boss = boss();
        String jid = postJob(boss, job, "北京");
        String seeker = newSeeker(newPhone(), "北京", job);
        openFromJobsTab(job);
        click(R.id.details_collection_ll);
        assertEquals(R.mipmap.ic_collection_press, icon(R.id.details_collection_img));
        assertTrue(post("list_jobcollect.php", "uid", seeker).contains("\"jid\":\"" + jid + "\""));
        click(R.id.details_collection_ll);
        assertEquals("职位已取消收藏", toast());
        assertEquals(R.mipmap.ic_collection_normal, icon(R.id.details_collection_img));
        assertEquals("[]", post("list_jobcollect.php", "uid", seeker));

        // The favourite is added on the backend while the open screen still shows it as not
        // favourited, so the next tap is told it is a duplicate.
        post("jobcollect.php", "jid", jid, "uid", seeker);
        click(R.id.details_collection_ll);
        assertEquals("职位已收藏,如需取消,请再次点击", toast());
    }

    @Test
    public void ownJobCanBeNeitherFavouritedNorTalkedAbout() throws Exception {
        String job = jobType();
        String seeker = newSeeker(newPhone(), "北京", job);
        // The seeker posts a job under its own uid, so it is both the viewer and the poster.
        postJob(seeker, job, "北京");
        click(R.id.job_position_search);
        // Typing the type without its last character still brings up the suggestion, which is then
        // tapped.
        typeText(R.id.search_et, job.substring(0, job.length() - 1));
        clickText(job + "医生");
        tapRow(list(R.id.search_searched_recyclerview), 0);
        current(Details.class);
        click(R.id.details_collection_ll);
        assertEquals("不能收藏自己的职位", toast());
        click(R.id.details_communication_ll);
        assertEquals("立即沟通失败，不能与自己建立连接", toast());
        current(Details.class);
    }

    @Test
    public void chatOpensTheChatScreenWithTheRecruiter() throws Exception {
        String job = jobType(), boss = boss();
        postJob(boss, job, "北京");
        newSeeker(newPhone(), "北京", job);
        openFromJobsTab(job);
        click(R.id.details_communication_ll);
        // The chat title is "-" followed by the recruiter's uid. The same title appears when the
        // chat is opened a second time after going back.
        assertEquals("-" + boss, current(ChattingActivity.class).getTitle().toString());
        host.back();
        click(R.id.details_communication_ll);
        assertEquals("-" + boss, current(ChattingActivity.class).getTitle().toString());
    }

    @Test
    public void shareOpensTheChooserWithTheJobAndTheLink() throws Exception {
        String job = jobType(), boss = boss();
        postJob(boss, job, "北京");
        newSeeker(newPhone(), "北京", job);
        openFromJobsTab(job);
        click(R.id.usually_share);
        // The last outside request is the share chooser. Its wrapped intent carries the text,
        // which ends with the download link.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("协和王院长,正在直聘" + job + "医生职位,薪资10k-15k"));
        assertTrue(text, text.endsWith("http://www.jobapp.example/zhipin/dlapp.php"));
    }

    @Test
    public void shareAndShowAllTappedBeforeTheJobHasLoadedDoNothing() throws Exception {
        String job = jobType(), boss = boss();
        postJob(boss, job, "北京");
        newSeeker(newPhone(), "北京", job);
        openFromJobsTab(job);
        host.back();
        // the job opens again and is tapped at once, before its answers are in
        Details details = Robolectric.buildActivity(Details.class).create().start().resume().get();
        shadowOf(details).clearNextStartedActivities();
        // performClick skips settling, so both taps land before the job's answers are in.
        // getNextStartedActivity being null shows that neither tap started anything. After
        // Host.idle the job name still shows.
        details.findViewById(R.id.details_click_show).performClick();
        details.findViewById(R.id.usually_share).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        Host.idle();
        assertEquals(job + "医生", ((TextView) details.findViewById(R.id.details_positionName)).getText().toString());
    }

    @Test
    public void messagesTabListsTheChatsAndTheNoticesOpenTheJobToContinue() throws Exception {
        String job = jobType(), boss = boss();
        postJob(boss, job, "北京");
        newSeeker(newPhone(), "北京", job);
        openFromJobsTab(job);
        click(R.id.details_communication_ll);
        host.back();
        host.back();
        clickText("消息");
        // The messages tab lists the chat opened above under "-" and the recruiter's uid.
        assertTrue(Host.find(Host.shown(host.current()), "-" + boss, false) != null);
        click(R.id.notice_ll);
        current(Notice.class);
        RecyclerView rv = list(R.id.recommended_recyclerview_coll);
        assertEquals(Arrays.asList(job + "医生"), names(rv));
        tapRow(rv, 0);
        current(Details.class);
        // A job opened from the notices shows "继续沟通" on its chat button.
        assertEquals("继续沟通", text(R.id.details_communication_tv));
    }

    @Test
    public void favouritesListOpensTheJobAsFavourited() throws Exception {
        String job = jobType(), boss = boss();
        String jid = postJob(boss, job, "北京");
        String seeker = newSeeker(newPhone(), "北京", job);
        post("jobcollect.php", "jid", jid, "uid", seeker);
        clickText("我的");
        click(R.id.mine_collection);
        current(CollectionPosition.class);
        RecyclerView rv = list(R.id.recommended_recyclerview_coll);
        assertEquals(Arrays.asList(job + "医生"), names(rv));
        tapRow(rv, 0);
        current(Details.class);
        // A job opened from the favourites list starts with the pressed icon, and one tap removes
        // the favourite.
        assertEquals(R.mipmap.ic_collection_press, icon(R.id.details_collection_img));
        click(R.id.details_collection_ll);
        assertEquals("职位已取消收藏", toast());
    }

    @Test
    public void aJobOpenedAfterLeavingAFavouriteByTheBackKeyIsNotFavourited() throws Exception {
        String job = jobType(), boss = boss();
        String jid = postJob(boss, job, "北京");
        postJob(boss, job + "外", "北京");
        String seeker = newSeeker(newPhone(), "北京", job);
        post("jobcollect.php", "jid", jid, "uid", seeker);
        clickText("我的");
        click(R.id.mine_collection);
        tapRow(list(R.id.recommended_recyclerview_coll), 0);
        host.back();
        host.back();
        click(R.id.main_tab1);
        click(R.id.job_position_search);
        clickText("护士");
        typeText(R.id.search_et, job + "外");
        clickText(job + "外医生");
        tapRow(list(R.id.search_searched_recyclerview), 0);
        // Another job, opened after the favourite screen was left with the back key, starts with
        // the ph_collect icon. Tapping it gives the pressed icon.
        assertEquals(R.drawable.ph_collect, icon(R.id.details_collection_img));
        click(R.id.details_collection_ll);
        assertEquals(R.mipmap.ic_collection_press, icon(R.id.details_collection_img));
    }

    @Test
    public void talkedToListOpensTheJobToContinueOnlyFromThere() throws Exception {
        String job = jobType(), boss = boss();
        String jid = postJob(boss, job, "北京");
        String seeker = newSeeker(newPhone(), "北京", job);
        // The conversation is created on the backend, so the talked-to list has one row.
        post("createCommunicate.php", "bid", boss, "uid", seeker, "jid", jid);
        clickText("我的");
        click(R.id.mine_communication);
        current(CommunicationDoctor.class);
        RecyclerView rv = list(R.id.recommended_recyclerview_coll);
        assertEquals(Arrays.asList(job + "医生"), names(rv));
        tapRow(rv, 0);
        assertEquals("继续沟通", text(R.id.details_communication_tv));
        host.back();
        host.back();
        clickText("职位");
        openFromJobsTab(job);
        // Opened from the jobs tab, the same job shows "立即沟通". Only the talked-to list opens it
        // with "继续沟通".
        assertEquals("立即沟通", text(R.id.details_communication_tv));
    }
}
