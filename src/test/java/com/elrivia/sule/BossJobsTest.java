/*
 * Tests a recruiter's job management under Robolectric: posting and its required-field toasts, the
 * job list's counts and audit icons, hiding, editing, deleting, rejected jobs, the lists of
 * viewers and favouriters, and a failing request. Jobs and seekers are seeded with backend posts
 * and server.review. The screens are then driven with click, pick and type, and both the views and
 * the backend's replies are checked. The form helpers fill the posting screen in a fixed order,
 * and myJobs and openJob lead from the mine tab to a job's detail screen.
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.sule.boss.BossJobDetailActivity;
import com.elrivia.sule.boss.BossJobFavotimesActivity;
import com.elrivia.sule.boss.BossJobSeekerDetailActivity;
import com.elrivia.sule.boss.BossJobsActivity;
import com.elrivia.sule.boss.BossSeeJobActivity;
import com.elrivia.sule.boss.BossSendJobActivity;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** A recruiter posts jobs, manages them and sees who viewed or favourited them. */
public class BossJobsTest extends AppTestBase {

    private static String text(View row, int id) {
        // This reads a text view inside the given row or view, not the current screen, so it works
        // on list rows.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        ImageView iv = (ImageView) view.findViewById(id);
        // If the ImageView has no drawable, its background is used instead. getCreatedFromResId
        // gives the resource id the drawable was loaded from, so it can be compared with R.mipmap
        // ids.
        return shadowOf(iv.getDrawable() != null ? iv.getDrawable() : iv.getBackground()).getCreatedFromResId();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) host.current().findViewById(id);
    }

    /** A seeker made through the backend (not logged in here), who opened the job and, if asked, favourited it. */
    private static String seekerWho(String jid, boolean favourite) throws IOException {
        String uid = register(newPhone(), "123456");
        post("setbasic.php", "uid", uid, "status", "1", "name", "求职者" + uid);
        post("setArchive.php", "uid", uid, "jcall", "内科", "city", "北京");
        // A job_detail request made with the seeker's uid counts as a view. With favourite set,
        // the seeker adds one view and one favourite to the job.
        post("job_detail.php", "uid", uid, "jid", jid);
        if (favourite) {
            post("jobcollect.php", "uid", uid, "jid", jid);
        }
        return uid;
    }

    private static boolean seekersSee(String jid) throws IOException {
        // Only the first page of the seekers' job list, with empty filters, is searched for the
        // jid.
        return post("jobs_list.php", "jname", "", "city", "", "order", "", "pn", "1").contains("\"jid\":\"" + jid + "\"");
    }

    private BossJobsActivity myJobs() {
        click(R.id.main_tab4);
        click(R.id.bossmine_releasejob_tv);
        return current(BossJobsActivity.class);
    }

    private void openJob(String name) {
        // The row is found by its text in the current jobs list and tapped. current then checks
        // that the detail screen opened.
        host.click(row(list(R.id.bossjob_recyclerview), name));
        current(BossJobDetailActivity.class);
    }

    private void pickType(String category, String job) {
        click(R.id.sendjob_jobtype_rl);
        click(R.id.expected_position_ll1);
        clickText(category);
        clickText(job);
        // After the job is picked, the category screen returns to the posting form, and current
        // asserts that.
        current(BossSendJobActivity.class);
    }

    private void fillName(String name) {
        click(R.id.sendjob_jobname_rl);
        type(R.id.username_ed, name);
        // Each text field opens its own editor, which usually_yes confirms and closes.
        click(R.id.usually_yes);
    }

    private void fillDescription(String text) {
        click(R.id.sendjob_jobdescript_rl);
        type(R.id.userwork_ed, text);
        click(R.id.usually_yes);
    }

    private void fillJob(String name) {
        // The category 内科 also fills the name, and fillName then overwrites it.
        pickType("临床医学类", "内科");
        fillName(name);
        click(R.id.sendjob_jobsalar_rl);
        pick("10k", "15k");
        click(R.id.sendjob_jobrequest_rl);
        pick("3-5年");
        click(R.id.sendjob_jobdegree_rl);
        pick("本科");
        click(R.id.sendjob_jobcity_rl);
        pick("广东", "深圳");
        fillDescription("负责内科门诊");
    }

    @Test
    public void aNewRecruiterPostsAJobFromTheEmptyHomePage() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        // Child 0 of main_content is the home page's view. It is kept across the post so the same
        // view can be checked after returning.
        View home = ((ViewGroup) current(FindPeople.class).findViewById(R.id.main_content)).getChildAt(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.position_nojob_rl).getVisibility());
        click(R.id.position_sendjob_btn);
        current(BossSendJobActivity.class);
        assertEquals("发布职位", text(R.id.sendjob_title));
        fillJob("内科主治医师");
        assertEquals("内科", text(R.id.sendjob_jobtype_text));
        click(R.id.sendjob_send_btn);
        assertEquals("发布成功！", toast());
        current(FindPeople.class);
        assertEquals(View.GONE, home.findViewById(R.id.position_nojob_rl).getVisibility());
        assertEquals("内科主治医师", text(home, R.id.position_title));
        // The regex keeps the first id in the job list reply. With only the one new job this is
        // its jid.
        String jid = post("bossget_joblist.php", "id", uid).replaceAll("^\\[\\{\"id\":\"(\\d+)\".*", "$1");
        // A freshly posted job comes back with status "2" and zero views and favourites, even
        // though this request itself uses the recruiter's own uid.
        assertEquals("{\"id\":\"" + jid + "\",\"jclass\":\"内科\",\"jname\":\"内科主治医师\",\"salary\":\"10k-15k\",\"request\":\"3-5年\","
                + "\"degree\":\"本科\",\"city\":\"深圳\",\"descript\":\"负责内科门诊\",\"status\":\"2\",\"viewtimes\":\"0\",\"favotimes\":\"0\","
                + "\"isShow\":\"y\"}", post("job_detail.php", "uid", uid, "jid", jid));
    }

    @Test
    public void eachEmptyFieldHasItsToastAndNothingIsPosted() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        myJobs();
        click(R.id.bossjob_sendjob_rl);
        // Each send with a field still empty gets that field's toast. Filling one field at a time
        // walks the checks in order: type, salary, experience, degree, city, then description.
        click(R.id.sendjob_send_btn);
        assertEquals("请填写职位类型！", toast());
        pickType("护理类", "护士");
        // the type also fills in the name
        assertEquals("护士", text(R.id.sendjob_jobname_text));
        click(R.id.sendjob_send_btn);
        assertEquals("请填写薪资要求！", toast());
        click(R.id.sendjob_jobsalar_rl);
        pick("面议");
        click(R.id.sendjob_send_btn);
        assertEquals("请填写经验要求！", toast());
        click(R.id.sendjob_jobrequest_rl);
        pick("不限");
        click(R.id.sendjob_send_btn);
        assertEquals("请填写学历要求！", toast());
        click(R.id.sendjob_jobdegree_rl);
        pick("大专");
        click(R.id.sendjob_send_btn);
        assertEquals("请填写工作城市！", toast());
        click(R.id.sendjob_jobcity_rl);
        pick("北京", "北京");
        click(R.id.sendjob_send_btn);
        assertEquals("请填写职位描述！", toast());
        current(BossSendJobActivity.class);
        // An empty array from the backend confirms that none of the failed sends posted a job.
        assertEquals("[]", post("bossget_joblist.php", "id", uid));
    }

    @Test
    public void myJobsShowTheirCountsAndStatesAndReloadAfterPosting() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        String pending = postJob(uid, "儿科", "北京");
        String rejected = postJob(uid, "外科", "北京");
        String hidden = postJob(uid, "妇科", "北京");
        String approved = postJob(uid, "眼科", "北京");
        // Review code "1" leads to the through_audit icon and "3" to the failure icon. job_deal
        // with do "c" hides the job, and the unreviewed job keeps the success icon.
        server.review(pending, "1");
        server.review(rejected, "3");
        post("job_deal.php", "bid", uid, "jid", hidden, "do", "c");
        seekerWho(approved, true);
        // Two seekers viewed the approved job and one favourited it, giving the counts 2 and 1
        // below.
        seekerWho(approved, false);
        myJobs();
        RecyclerView list = list(R.id.bossjob_recyclerview);
        View row = row(list, "眼科医生");
        assertEquals("2", text(row, R.id.item_bossjob_looknum));
        assertEquals("1", text(row, R.id.item_bossjob_collnum));
        assertEquals(R.mipmap.iconfont_audit_success, icon(row, R.id.item_bossjob_audit_iv));
        assertEquals(R.mipmap.iconfont_through_audit, icon(row(list, "儿科医生"), R.id.item_bossjob_audit_iv));
        assertEquals(R.mipmap.iconfont_audit_failure, icon(row(list, "外科医生"), R.id.item_bossjob_audit_iv));
        assertEquals(R.mipmap.iconfont_hide, icon(row(list, "妇科医生"), R.id.item_bossjob_audit_iv));

        click(R.id.bossjob_sendjob_rl);
        fillJob("内科主任");
        click(R.id.sendjob_send_btn);
        assertEquals("发布成功！", toast());
        current(BossJobsActivity.class);
        // The four seeded jobs plus the one just posted give five rows, so the list reloads after
        // posting.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("0", text(row(list, "内科主任"), R.id.item_bossjob_looknum));
    }

    @Test
    public void hidingAJobTakesItFromSeekersUntilItIsOpenedAgain() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        String jid = postJob(uid, "内科", "北京");
        seekerWho(jid, true);
        myJobs();
        openJob("内科医生");
        assertEquals("内科医生", text(R.id.jobdetail_title));
        assertEquals("1", text(R.id.jobdetail_see_tv));
        assertEquals("1", text(R.id.jobdetail_ganxingqu_tv));
        assertEquals("院长" + uid, text(R.id.jobdetail_bossname));
        assertEquals(R.mipmap.iconfont_audit_success, icon(host.current().getWindow().getDecorView(), R.id.jobdetail_audit_iv));
        // An approved job offers no delete button, unlike the rejected one in
        // aRejectedJobCanOnlyBeDeletedAndThenLeavesTheList.
        assertEquals(View.GONE, host.current().findViewById(R.id.jobdetail_del_rl).getVisibility());

        // Hiding switches the button to its open label and drops the job from the seekers' job
        // list. Tapping again below reverses both.
        click(R.id.jobdetail_hide_rl);
        assertEquals("开放职位", text(R.id.jobdetail_hide_tv));
        assertFalse(seekersSee(jid));
        click(R.id.jobdetail_back_tv);
        View row = row(list(R.id.bossjob_recyclerview), "内科医生");
        assertEquals(R.mipmap.iconfont_hide, icon(row, R.id.item_bossjob_audit_iv));

        openJob("内科医生");
        assertEquals("开放职位", text(R.id.jobdetail_hide_tv));
        click(R.id.jobdetail_hide_rl);
        assertEquals("隐藏职位", text(R.id.jobdetail_hide_tv));
        assertTrue(seekersSee(jid));
        click(R.id.jobdetail_back_tv);
        row = row(list(R.id.bossjob_recyclerview), "内科医生");
        assertEquals(R.mipmap.iconfont_audit_success, icon(row, R.id.item_bossjob_audit_iv));
    }

    @Test
    public void editingAJobSavesTheChangesAndTheListFollows() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        String jid = postJob(uid, "内科", "北京");
        myJobs();
        openJob("内科医生");
        click(R.id.jobdetail_edit_rl);
        current(BossSendJobActivity.class);
        // Editing reuses the posting screen, with the edit title and a finish button instead of
        // the send label.
        assertEquals("编辑职位", text(R.id.sendjob_title));
        assertEquals("完成", text(R.id.sendjob_send_btn));
        assertEquals("内科医生", text(R.id.sendjob_jobname_text));
        assertEquals("10k-15k", text(R.id.sendjob_jobsalar_text));
        fillName("内科副主任医师");
        click(R.id.sendjob_jobsalar_rl);
        pick("20k", "30k");
        click(R.id.sendjob_send_btn);
        assertEquals("修改成功！", toast());
        current(BossJobDetailActivity.class);
        assertEquals("内科副主任医师", text(R.id.jobdetail_jobname));
        assertEquals("20k-30k", text(R.id.jobdetail_salar_tv));
        // The description and city come from postJob and are unchanged by the edit. Only the name
        // and salary changed.
        assertTrue(post("job_detail.php", "uid", uid, "jid", jid).contains("\"jclass\":\"内科\",\"jname\":\"内科副主任医师\",\"salary\":\"20k-30k\","
                + "\"request\":\"3-5年\",\"degree\":\"本科\",\"city\":\"北京\",\"descript\":\"负责内科诊疗\""));
        click(R.id.jobdetail_back_tv);
        current(BossJobsActivity.class);
        assertNotNull(row(list(R.id.bossjob_recyclerview), "内科副主任医师"));
    }

    @Test
    public void leavingTheEditScreenByTheBackKeyLeavesTheNextNewJobEmpty() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        postJob(uid, "内科", "北京");
        myJobs();
        openJob("内科医生");
        click(R.id.jobdetail_edit_rl);
        // Backing out of the edit screen without saving must not leave its values behind, so the
        // next new-job form starts with empty type and name.
        host.back();
        current(BossJobDetailActivity.class);
        host.back();
        click(R.id.bossjob_sendjob_rl);
        current(BossSendJobActivity.class);
        assertEquals("", text(R.id.sendjob_jobtype_text));
        assertEquals("", text(R.id.sendjob_jobname_text));
    }

    @Test
    public void deletingAJobFromTheEditScreenTakesItOffTheList() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        postJob(uid, "内科", "北京");
        postJob(uid, "外科", "北京");
        myJobs();
        openJob("外科医生");
        click(R.id.jobdetail_edit_rl);
        // Deleting from the edit screen returns to the jobs list, not the detail screen.
        click(R.id.sendjob_del_btn);
        assertEquals("删除成功！", toast());
        current(BossJobsActivity.class);
        assertNull(row(list(R.id.bossjob_recyclerview), "外科医生"));
        assertNotNull(row(list(R.id.bossjob_recyclerview), "内科医生"));
        assertFalse(post("bossget_joblist.php", "id", uid).contains("外科"));
    }

    @Test
    public void aRejectedJobCanOnlyBeDeletedAndThenLeavesTheList() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        String jid = postJob(uid, "内科", "北京");
        server.review(jid, "3");
        myJobs();
        openJob("内科医生");
        // A rejected job shows delete and hides the edit and hide buttons.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.jobdetail_del_rl).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.jobdetail_edithide_rl).getVisibility());
        assertEquals(R.mipmap.iconfont_audit_failure, icon(host.current().getWindow().getDecorView(), R.id.jobdetail_audit_iv));
        click(R.id.jobdetail_del_rl);
        assertEquals("删除成功！", toast());
        current(BossJobsActivity.class);
        assertEquals(0, list(R.id.bossjob_recyclerview).getAdapter().getItemCount());
        // With no jobs left the list is empty and the no-job panel shows.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.jobs_nojob_rl).getVisibility());
    }

    @Test
    public void theSeekersWhoViewedOrFavouritedAJobAreListed() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        String jid = postJob(uid, "内科", "北京");
        String viewer = seekerWho(jid, false);
        String fan = seekerWho(jid, true);
        myJobs();
        openJob("内科医生");
        // Both seekers opened the job, but only the fan favourited it.
        assertEquals("2", text(R.id.jobdetail_see_tv));
        assertEquals("1", text(R.id.jobdetail_ganxingqu_tv));

        click(R.id.jobdetail_see_rl);
        current(BossSeeJobActivity.class);
        assertEquals("2", text(R.id.seejob_num));
        RecyclerView viewers = list(R.id.seejob_recyclerview);
        assertNotNull(row(viewers, "求职者" + viewer));
        host.click(row(viewers, "求职者" + fan));
        current(BossJobSeekerDetailActivity.class);
        host.back();
        // The two backs leave the résumé and then the viewers screen, returning to the job's
        // detail screen.
        host.back();

        click(R.id.jobdetail_ganxingqu_rl);
        current(BossJobFavotimesActivity.class);
        assertEquals("1", text(R.id.favotimesjob_num));
        RecyclerView fans = list(R.id.favotimesjob_recyclerview);
        // A seeker who only viewed the job is absent from the favourites list.
        assertNull(row(fans, "求职者" + viewer));
        host.click(row(fans, "求职者" + fan));
        current(BossJobSeekerDetailActivity.class);
    }

    @Test
    public void theFavouritesListStopsItsSpinnerWhenTheRequestFails() throws Exception {
        String uid = newBoss(newPhone(), "协和");
        postJob(uid, "内科", "北京");
        myJobs();
        openJob("内科医生");
        // The test server's HttpServer is read by reflection so a context can be added for just
        // the favourites path.
        HttpServer http = ReflectionHelpers.getField(server, "http");
        http.createContext("/zhipin/list_jobsfavor.php", ex -> {
            // A length of -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        try {
            click(R.id.jobdetail_ganxingqu_rl);
        } finally {
            // The context is removed in finally so the failing handler lasts only for this click,
            // even if the click throws.
            http.removeContext("/zhipin/list_jobsfavor.php");
        }
        assertEquals("初始化失败，请检查网络", toast());
        // After the failure toast, the refresh spinner must have stopped, not kept spinning.
        assertFalse(((SwipeRefreshLayout) current(BossJobFavotimesActivity.class).findViewById(R.id.favotimesjob_refreshlayout)).isRefreshing());
    }
}
