/*
 * Runs the job seeker's screens end to end in Robolectric tests built on AppTestBase. Each test
 * creates a seeker against the local test backend and moves through screens by clicking view ids.
 * It then checks both the text on screen and the raw JSON that getbasic.php and getArchive.php
 * return. The private helpers chain common navigation: editLine and editLines open a row's editor,
 * type and confirm, pickJob walks the category and job lists, and openResume builds on openMine.
 * host holds the running screen stack and records the outside intents the app starts, so tests can
 * go back or answer a picker with a result.
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elrivia.sule.boss.AddPositionJob;
import com.elrivia.sule.boss.BrowseJob;
import com.elrivia.sule.boss.ChoosePositionJob;
import com.elrivia.sule.boss.CollectionPosition;
import com.elrivia.sule.boss.CommunicationDoctor;
import com.elrivia.sule.boss.Details;
import com.elrivia.sule.boss.EditorResume;
import com.elrivia.sule.boss.EducationExperienceJob;
import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.InterestedInMe;
import com.elrivia.sule.boss.MyAdvantage;
import com.elrivia.sule.boss.MyResume;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.boss.SelcetJobActivity;
import com.elrivia.sule.boss.Setting;
import com.elrivia.sule.boss.UserJob;
import com.elrivia.sule.boss.UserJobWork;
import com.elrivia.sule.boss.UserNameJob;
import com.elrivia.sule.boss.WorkExperience;
import com.elrivia.sule.start.Host;
import com.elrivia.sule.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

/** The first-time setup, the "我的" tab, the résumé and its editors. */
public class SeekerResumeTest extends AppTestBase {

    /** Opens the one-line editor from a row, types and confirms. */
    private void editLine(int row, String value) {
        click(row);
        current(UserNameJob.class);
        type(R.id.username_ed, value);
        click(R.id.usually_yes);
    }

    /**
     * Same flow as editLine, but the row opens UserJobWork instead of UserNameJob and the text
     * goes into userwork_ed; both editors confirm with usually_yes and return to the screen that
     * opened them.
     */
    private void editLines(int row, String value) {
        click(row);
        current(UserJobWork.class);
        type(R.id.userwork_ed, value);
        click(R.id.usually_yes);
    }

    /** The job category screens: ExpectedPosition, then a category and a job of SelcetJobActivity. */
    private void pickJob(int row, String category, String job) {
        click(row);
        click(R.id.expected_position_ll1);
        current(SelcetJobActivity.class);
        clickText(category);
        clickText(job);
    }

    /**
     * Requires FindJob to be the current screen, so callers must already be on the main screen, as
     * they are after login or newSeeker.
     */
    private void openMine() {
        current(FindJob.class);
        click(R.id.main_tab4);
    }

    /**
     * Goes through the mine tab and checks that the résumé row lands on MyResume, so every résumé
     * test starts from the same screen.
     */
    private void openResume() {
        openMine();
        click(R.id.mine_jianli);
        current(MyResume.class);
    }

    @Test
    public void newSeekerGoesThroughTheSetupToFindJob() throws Exception {
        // A fresh account goes through the whole setup chain started by find_job: UserJob,
        // EducationExperienceJob, MyAdvantage, ChoosePositionJob. Each screen is kept in a
        // variable so that the end of the test can check all of them were destroyed.
        String phone = newPhone();
        String uid = register(phone, "123456");
        login(phone, "123456");
        click(R.id.find_job);
        Activity user = current(UserJob.class);
        // During first-time setup the send button reads 下一步; the same screen opened from the mine
        // tab shows 保存, as checked in personalInfoIsSavedFromTheMineTab.
        assertEquals("下一步", text(R.id.user_send));
        editLine(R.id.user_name_ll, "张三");
        current(UserJob.class);
        // The year picked here is stored as a count of working years, which is rebuilt at the end
        // of the test from the current calendar year.
        click(R.id.user_year_ll);
        pick("2013年");
        click(R.id.user_sex_man);
        click(R.id.user_send);

        Activity education = current(EducationExperienceJob.class);
        editLine(R.id.education_experience_school_ll, "医科大学");
        editLine(R.id.education_experience_professional_ll, "临床医学");
        click(R.id.education_experience_xueli_ll);
        // The degree picker must carry its 学历 title; Host.find searches the decor view of the
        // latest dialog for that text.
        assertNotNull(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学历", false));
        pick("本科");
        click(R.id.education_experience_time_ll);
        // pick with two values chooses the start and end of a span; the backend receives them
        // joined as 2009 — 2013.
        pick("2009", "2013");
        click(R.id.education_send);

        Activity advantage = current(MyAdvantage.class);
        type(R.id.my_advantage_ed, "擅长内科");
        click(R.id.usually_yes);

        Activity choose = current(ChoosePositionJob.class);
        click(R.id.choose_position_pick);
        pick("在职");
        // Completing before any position is added is refused with a toast and the screen stays, so
        // the add flow can follow on the same screen.
        click(R.id.choose_complete);
        assertEquals("求职意向不能为空", toast());
        click(R.id.choose_add_position);
        current(AddPositionJob.class);
        pickJob(R.id.add_position_position_rl, "临床医学类", "内科");
        current(AddPositionJob.class);
        // With only the job picked, completing the add screen reports the missing city; salary and
        // city are then filled before completing again.
        click(R.id.add_position_complete);
        assertEquals("请选择城市", toast());
        click(R.id.add_position_salary_rl);
        pick("5k", "8k");
        click(R.id.add_position_city_rl);
        pick("北京", "北京");
        click(R.id.add_position_complete);
        current(ChoosePositionJob.class);
        assertEquals("内科", text(R.id.choose_position_position));
        click(R.id.choose_complete);

        current(FindJob.class);
        // Finishing the chain must destroy every setup screen, leaving FindJob alone on the stack,
        // which is why the single back at the end leaves the app.
        for (Activity a : new Activity[]{user, education, advantage, choose}) {
            assertTrue(a.isDestroyed());
        }
        String basic = post("getbasic.php", "uid", uid);
        String archive = post("getArchive.php", "uid", uid);
        // workyear is the current year minus the picked one; for example, in 2025 this gives 2025
        // − 2013 = 12 and the expected value 12年.
        String years = (Calendar.getInstance().get(Calendar.YEAR) - 2013) + "年";
        // The checks are substring matches on the raw JSON, so the exact key spelling and the
        // value encoding both matter.
        for (String kv : new String[]{"\"name\":\"张三\"", "\"sex\":\"男\"", "\"workyear\":\"" + years + "\""}) {
            assertTrue(basic, basic.contains(kv));
        }
        for (String kv : new String[]{"\"school\":\"医科大学\"", "\"major\":\"临床医学\"", "\"degree\":\"本科\"", "\"etimeframe\":\"2009 — 2013\"",
                "\"qualities\":\"擅长内科\"", "\"jstatus\":\"在职\"", "\"jcall\":\"内科\"", "\"city\":\"北京\"", "\"salary\":\"5k-8k\""}) {
            assertTrue(archive, archive.contains(kv));
        }
        host.back();
        assertNull(host.current());
    }

    @Test
    public void setupRefusesAnEmptyNameOrNoYear() throws Exception {
        String phone = newPhone();
        register(phone, "123456");
        login(phone, "123456");
        click(R.id.find_job);
        click(R.id.user_send);
        assertEquals("请输入名字", toast());
        editLine(R.id.user_name_ll, " ");
        assertEquals("内容不能为空", toast());
        current(UserNameJob.class);
        type(R.id.username_ed, "张三");
        click(R.id.usually_yes);
        click(R.id.user_send);
        assertEquals("请选择参加工作年份", toast());
        current(UserJob.class);
    }

    @Test
    public void mineTabShowsTheSeekerRefreshesAndOpensItsScreens() throws Exception {
        // The values asserted below are the ones newSeeker leaves: a name made of 求职者 and the uid,
        // 本科, female, and 3年.
        String uid = newSeeker(newPhone(), "北京", "内科");
        openMine();
        assertEquals("求职者" + uid, text(R.id.mine_username));
        assertEquals("本科", text(R.id.mine_xueli));
        // Sex and work year carry fixed separators, "  |" after and "|  " before, which the
        // expected strings must include.
        assertEquals("女  |", text(R.id.mine_sex));
        assertEquals("|  3年", text(R.id.mine_job));

        // The data is changed on the backend directly, so only a pull-to-refresh that reloads from
        // the server can make the new values appear.
        post("setbasic.php", "uid", uid, "name", "李四", "sex", "男", "workyear", "5年");
        post("setArchive.php", "uid", uid, "degree", "硕士");
        pullToRefresh(R.id.swipe_refresh_mine);
        assertEquals("李四", text(R.id.mine_username));
        assertEquals("硕士", text(R.id.mine_xueli));
        assertEquals("男  |", text(R.id.mine_sex));
        assertEquals("|  5年", text(R.id.mine_job));

        // rows and screens are parallel arrays: rows[i] must open screens[i], and each back has to
        // return to FindJob before the next row is clicked.
        int[] rows = {R.id.mine_jianli, R.id.mine_userinfo, R.id.mine_collection, R.id.mine_communication, R.id.mine_setting};
        Class<?>[] screens = {MyResume.class, UserJob.class, CollectionPosition.class, CommunicationDoctor.class, Setting.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(screens[i], host.current().getClass());
            host.back();
            current(FindJob.class);
        }
    }

    @Test
    public void aRefreshAnsweredAfterTheMainScreenClosedIsLeftAlone() throws Exception {
        newSeeker(newPhone(), "北京", "内科");
        // the answers reach a main screen already closed: nothing may fail
        refreshThenLeave(FindJob.class, true, R.id.swipe_refresh_mine);
    }

    @Test
    public void personalInfoIsSavedFromTheMineTab() throws Exception {
        String uid = newSeeker(newPhone(), "北京", "内科");
        openMine();
        click(R.id.mine_userinfo);
        current(UserJob.class);
        // Opened from the mine tab, UserJob is in edit mode, with 保存 on the button and the stored
        // name already filled in.
        assertEquals("保存", text(R.id.user_send));
        assertEquals("求职者" + uid, text(R.id.user_name_tv));
        editLine(R.id.user_name_ll, "王五");
        assertEquals("王五", text(R.id.user_name_tv));
        click(R.id.user_year_ll);
        // 应届生 is a year option that is stored and shown as it is, rather than turned into a count
        // of years.
        pick("应届生");
        click(R.id.user_sex_man);
        click(R.id.user_send);
        openMine();
        assertEquals("王五", text(R.id.mine_username));
        assertEquals("男  |", text(R.id.mine_sex));
        assertEquals("|  应届生", text(R.id.mine_job));
        // This is one contiguous substring, so name, sex and workyear must come back next to each
        // other and in this order.
        assertTrue(post("getbasic.php", "uid", uid).contains("\"name\":\"王五\",\"sex\":\"男\",\"workyear\":\"应届生\""));
        // the main screen came back to the top: one back leaves the app
        host.back();
        assertNull(host.current());
    }

    @Test
    public void avatarIsUploadedAndThenShownFromTheBackend() throws Exception {
        String uid = newSeeker(newPhone(), "北京", "内科");
        // Storage must be reported as mounted for the avatar picker to open;
        // anAvatarWithoutAnSdCardIsRefusedWithoutACrash covers the removed case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openMine();
        click(R.id.mine_userinfo);
        click(R.id.user_img);
        clickText("从相册选择");
        // Choosing from the album starts an ACTION_PICK intent, recorded last in host.external.
        // Answering it with a content URI makes the app start a crop intent next.
        assertEquals(Intent.ACTION_PICK, host.external.get(host.external.size() - 1).getAction());
        host.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = host.external.get(host.external.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent's EXTRA_OUTPUT names the file the crop should write. No crop app runs
        // here, so the test writes a 16×16 PNG there itself and then answers RESULT_OK with no
        // data.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.answerExternal(Activity.RESULT_OK, null);
        assertEquals("头像已提交", toast());
        // The regex keeps only the avatar value, which is a path under /zhipin/ on the local test
        // server.
        String avatar = post("getbasic.php", "uid", uid).replaceAll(".*\"avatar\":\"([^\"]+)\".*", "$1");
        // Fetching the file back proves the upload stored a non-empty file on the server.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/zhipin/" + avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // the rest of the personal info is still saved after the picture was sent
        click(R.id.user_send);
        openMine();
        // the picture sent is deleted, so the tab shows the backend's copy before any refresh too
        assertEquals("http://127.0.0.1:" + server.port() + "/zhipin/" + avatar, host.current().findViewById(R.id.mine_img).getTag());
        // After the refresh, the tag must still hold the backend URL and the ImageView must have a
        // drawable, so the picture was actually loaded.
        pullToRefresh(R.id.swipe_refresh_mine);
        ImageView img = (ImageView) host.current().findViewById(R.id.mine_img);
        assertEquals("http://127.0.0.1:" + server.port() + "/zhipin/" + avatar, img.getTag());
        assertNotNull(img.getDrawable());
    }

    @Test
    public void anAvatarWithoutAnSdCardIsRefusedWithoutACrash() throws Exception {
        newSeeker(newPhone(), "北京", "内科");
        // With storage removed, tapping the avatar only shows a toast, no picker intent is
        // started, and UserJob stays current.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openMine();
        click(R.id.mine_userinfo);
        click(R.id.user_img);
        assertEquals("未检测到SD卡", toast());
        current(UserJob.class);
    }

    @Test
    public void educationAndStrengthsAreEditedFromTheResume() throws Exception {
        String uid = newSeeker(newPhone(), "北京", "内科");
        openResume();
        // EditorResume is the hub for these editors; each one returns to it after confirming.
        click(R.id.resume_editor_resume);
        current(EditorResume.class);
        click(R.id.editor_good_at);
        current(MyAdvantage.class);
        type(R.id.my_advantage_ed, "十年临床经验");
        click(R.id.usually_yes);
        current(EditorResume.class);

        click(R.id.editor_add_education_rl);
        current(EducationExperienceJob.class);
        // In edit mode the education button reads 保 存, with a space, unlike the setup flow.
        assertEquals("保 存", text(R.id.education_send));
        editLine(R.id.education_experience_school_ll, "协和医学院");
        editLine(R.id.education_experience_professional_ll, "护理学");
        click(R.id.education_experience_xueli_ll);
        pick("硕士");
        click(R.id.education_experience_time_ll);
        pick("2010", "2015");
        // The on-school field is filled only in this flow; the backend returns it as description.
        type(R.id.education_experience_onschool, "学生会主席");
        click(R.id.education_send);
        current(EditorResume.class);
        assertEquals("协和医学院", text(R.id.editor_school_name));
        assertEquals("2010 — 2015", text(R.id.editor_school_time));
        // Going back from the editor must show the edits on MyResume, where the degree is prefixed
        // with "  |  ".
        host.back();

        current(MyResume.class);
        assertEquals("十年临床经验", text(R.id.resume_professional));
        assertEquals("协和医学院", text(R.id.resume_school_name));
        assertEquals("护理学", text(R.id.resume_zhuanye_name));
        assertEquals("  |  硕士", text(R.id.resume_xueli_name));
        assertEquals("学生会主席", text(R.id.resume_onschool));
        String archive = post("getArchive.php", "uid", uid);
        // This contiguous substring fixes the order in which the education keys come back from
        // getArchive.php.
        assertTrue(archive, archive.contains("\"school\":\"协和医学院\",\"major\":\"护理学\",\"degree\":\"硕士\",\"etimeframe\":\"2010 — 2015\",\"description\":\"学生会主席\""));
    }

    @Test
    public void workExperienceKeepsThePositionNameAndTheType() throws Exception {
        String uid = newSeeker(newPhone(), "北京", "内科");
        openResume();
        click(R.id.resume_editor_resume);
        click(R.id.editor_add_work_rl);
        current(WorkExperience.class);
        // The position name, company and department use the one-line editor, and content and
        // performance use UserJobWork. The type comes from the job picker and is stored as pfd,
        // separately from the name, which is stored as occall.
        editLine(R.id.work_experience_position_name_rl, "主治医师");
        editLine(R.id.work_experience_company_name_rl, "人民医院");
        editLine(R.id.work_experience_departments_rl, "心内科");
        editLines(R.id.work_experience_job_content_rl, "门诊与查房");
        editLines(R.id.work_experience_job_performance_rl, "年度先进");
        pickJob(R.id.work_experience_leixing_rl, "临床医学类", "内科");
        current(WorkExperience.class);
        assertEquals("内科", text(R.id.work_experience_leixing_tv));
        click(R.id.work_experience_company_time_rl);
        // 至今 is accepted as an end value, so the span is stored and shown as 2013 — 至今.
        pick("2013", "至今");
        click(R.id.work_experience_complete);
        current(EditorResume.class);
        assertEquals("人民医院", text(R.id.editor_company_name));
        assertEquals("2013 — 至今", text(R.id.editor_company_time));
        String archive = post("getArchive.php", "uid", uid);
        assertTrue(archive, archive.contains("\"pfd\":\"内科\",\"occall\":\"主治医师\",\"cpname\":\"人民医院\",\"wtimeframe\":\"2013 — 至今\","
                + "\"department\":\"心内科\",\"workcontent\":\"门诊与查房\",\"performance\":\"年度先进\""));
        host.back();
        current(MyResume.class);
        assertEquals("人民医院", text(R.id.resume_company_name));
        assertEquals("主治医师", text(R.id.resume_position_name));
        // The work section on MyResume must be visible after an experience has been saved.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.resume_work_rl).getVisibility());
    }

    @Test
    public void intentionIsEditedFromTheResume() throws Exception {
        String uid = newSeeker(newPhone(), "北京", "内科");
        openResume();
        click(R.id.resume_add_position);
        current(ChoosePositionJob.class);
        // Before any edit, the intention screen shows the city that newSeeker seeded.
        assertEquals("北京", text(R.id.choose_position_industry));
        click(R.id.choose_add_position);
        pickJob(R.id.add_position_position_rl, "护理类", "护士长");
        click(R.id.add_position_salary_rl);
        pick("10k", "15k");
        click(R.id.add_position_city_rl);
        pick("广东", "深圳");
        click(R.id.add_position_complete);
        current(ChoosePositionJob.class);
        click(R.id.choose_position_pick);
        pick("在职");
        click(R.id.choose_complete);
        current(MyResume.class);
        assertEquals("护士长", text(R.id.resume_position));
        assertEquals("10k-15k", text(R.id.resume_salary));
        assertEquals("深圳", text(R.id.resume_address));
        assertEquals("在职", text(R.id.resume_job_state));
        String archive = post("getArchive.php", "uid", uid);
        // jstatus is checked on its own, outside the contiguous run of city, salary and jcall.
        assertTrue(archive, archive.contains("\"city\":\"深圳\",\"salary\":\"10k-15k\",\"jcall\":\"护士长\""));
        assertTrue(archive, archive.contains("\"jstatus\":\"在职\""));
    }

    @Test
    public void resumeShowsTheSavedValuesAfterLoggingInAgain() throws Exception {
        String phone = newPhone();
        String uid = newSeeker(phone, "上海", "外科");
        // setArchive.php takes different key names from the ones getArchive.php returns, for
        // example yosi, wtime, depart, wcontent and perform.
        post("setArchive.php", "uid", uid, "school", "复旦大学", "major", "临床医学", "yosi", "微创手术", "cpname", "华山医院",
                "wtime", "2012 — 至今", "occall", "住院医师", "depart", "普外科", "pfd", "外科", "wcontent", "手术", "perform", "零事故");
        // logging in again on a new device
        host = new Host();
        // A new Host replaces the screen stack and the local preferences are cleared, so
        // everything the résumé shows must come from the backend after login.
        SPUtils.clear(RuntimeEnvironment.getApplication());
        login(phone, "123456");
        openResume();
        assertEquals("求职者" + uid, text(R.id.resume_name));
        // 离职, 3年, 本科, 5k-8k and the school span 2009 — 2013 are not set in this test; they come
        // from what newSeeker stored.
        assertEquals("离职", text(R.id.resume_job_state));
        assertEquals("上海", text(R.id.resume_address));
        assertEquals("3年", text(R.id.resume_add_job));
        assertEquals("本科", text(R.id.resume_zhuanye));
        assertEquals("外科", text(R.id.resume_position));
        assertEquals("5k-8k", text(R.id.resume_salary));
        assertEquals("微创手术", text(R.id.resume_professional));
        assertEquals("华山医院", text(R.id.resume_company_name));
        assertEquals("2012 — 至今", text(R.id.resume_time));
        assertEquals("住院医师", text(R.id.resume_position_name));
        assertEquals("  |  普外科", text(R.id.resume_department_name));
        assertEquals("手术", text(R.id.resume_work_wenjianji));
        assertEquals("零事故", text(R.id.resume_work_yeji));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.resume_work_rl).getVisibility());
        assertEquals("复旦大学", text(R.id.resume_school_name));
        assertEquals("临床医学", text(R.id.resume_zhuanye_name));
        assertEquals("2009 — 2013", text(R.id.resume_school_time));
    }

    @Test
    public void recruitersWhoViewedOrFavouritedTheResumeAreListed() throws Exception {
        String bossPhone = newPhone();
        String boss = register(bossPhone, "123456");
        post("setbasic.php", "uid", boss, "status", "2", "name", "院长");
        post("setbossinfo.php", "uid", boss, "cpshort", "协和", "cpsize", "500-999人");
        String jid = postJob(boss, "内科", "北京");
        String seeker = newSeeker(newPhone(), "北京", "内科");
        // Reading the archive with vid set to the recruiter is counted as a view, and
        // resumecollect adds the favourite; the two counters on MyResume must then read 1 each.
        post("getArchive.php", "vid", boss, "uid", seeker);
        post("resumecollect.php", "uid", boss, "aid", seeker, "jid", jid);

        openResume();
        assertEquals("1", text(R.id.my_resume_look));
        assertEquals("1", text(R.id.my_resume_taoxin));
        click(R.id.my_resume_look_rl);
        current(BrowseJob.class);
        assertEquals("看过我的", text(R.id.usually_title));
        clickText("内科医生");
        current(Details.class);
        // Both lists open Details from the recruiter's row; two backs return to MyResume before
        // the second list is opened.
        host.back();
        host.back();
        click(R.id.my_resume_taoxin_rl);
        current(InterestedInMe.class);
        assertEquals("对我感兴趣", text(R.id.usually_title));
        clickText("内科医生");
        current(Details.class);
    }

    @Test
    public void aRefreshThatFindsNoRecruiterAnyMoreEmptiesTheList() throws Exception {
        String boss = register(newPhone(), "123456");
        post("setbasic.php", "uid", boss, "status", "2");
        String jid = postJob(boss, "内科", "北京");
        String seeker = newSeeker(newPhone(), "北京", "内科");
        post("getArchive.php", "vid", boss, "uid", seeker);
        openResume();
        click(R.id.my_resume_look_rl);
        RecyclerView list = (RecyclerView) current(BrowseJob.class).findViewById(R.id.recommended_recyclerview_coll);
        assertNotNull(row(list, "内科医生"));
        // Once the job is dealt with do=d, a pull-to-refresh must drop the row and show
        // collect_no_content, so the list is emptied rather than keeping the old row.
        post("job_deal.php", "bid", boss, "jid", jid, "do", "d");
        pullToRefresh(R.id.recommended_recyclerview_coll);
        assertNull(row(list, "内科医生"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.collect_no_content).getVisibility());
    }

    @Test
    public void unchangedContentIsRefused() throws Exception {
        newSeeker(newPhone(), "北京", "内科");
        openResume();
        click(R.id.resume_editor_resume);
        click(R.id.editor_good_at);
        // The first save stores the text. Reopening the editor and confirming without any change
        // is then refused with a toast, and MyAdvantage stays open.
        type(R.id.my_advantage_ed, "擅长内科");
        click(R.id.usually_yes);
        click(R.id.editor_good_at);
        click(R.id.usually_yes);
        assertEquals("内容未更改，请点击返回", toast());
        current(MyAdvantage.class);
    }
}
