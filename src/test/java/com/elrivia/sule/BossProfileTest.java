/*
 * Drives the recruiter side of the app through Robolectric against a local backend, and checks
 * both what the screens show and what the backend stored, which is read back with post(...). Most
 * tests start from mineTab, which makes a fresh recruiter under a new phone number and lands on
 * the mine tab of the FindPeople main screen. The helpers edit, addPhoto, badge and photos wrap
 * gestures and view lookups that recur, so each test reads as the user's steps followed by the
 * expected toasts and texts. The test server can also act as the operator: server.certify changes
 * a recruiter's certification between two pull-to-refresh gestures.
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elrivia.sule.boss.BossAddCPpicActivity;
import com.elrivia.sule.boss.BossChatedlistActivity;
import com.elrivia.sule.boss.BossCollectActivity;
import com.elrivia.sule.boss.BossCompanyIndexActivity;
import com.elrivia.sule.boss.BossCpIntroduectActivity;
import com.elrivia.sule.boss.BossInfoActivity;
import com.elrivia.sule.boss.BossJobsActivity;
import com.elrivia.sule.boss.BossRenZhengActivity;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.boss.Setting;
import com.elrivia.sule.boss.UserNameJob;
import com.elrivia.sule.utils.SPUtils;

import com.lidroid.xutils.HttpUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

import ui.ImageCycleView;

/** The recruiter's profile, the mine tab, the hospital's home page and photos, certification. */
public class BossProfileTest extends AppTestBase {

    /** Opens a profile row's editor, types the value and saves it. */
    private void edit(int row, String value) {
        // Both kinds of row editor save with usually_yes but take their text in different fields.
        // When the tap opened a UserNameJob screen the value goes into username_ed, and any other
        // editor gets it in userwork_ed.
        click(row);
        type(host.current() instanceof UserNameJob ? R.id.username_ed : R.id.userwork_ed, value);
        click(R.id.usually_yes);
    }

    /** The mine tab of a new recruiter of this hospital. */
    private String mineTab(String hospital) throws IOException {
        // A new phone number for every call keeps each test's recruiter, and the uid that is
        // returned, apart from those of other tests sharing the same backend.
        String uid = newBoss(newPhone(), hospital);
        current(FindPeople.class);
        click(R.id.main_tab4);
        return uid;
    }

    /**
     * Returns the drawable resource id that the certification badge's background was created from,
     * so it can be compared with R.mipmap ids. It returns 0 when no background is set, which is
     * what a recruiter who has never uploaded a card sees.
     */
    private int badge() {
        ImageView badge = (ImageView) host.current().findViewById(R.id.bossmine_authentication_image);
        return badge.getBackground() == null ? 0 : shadowOf(badge.getBackground()).getCreatedFromResId();
    }

    /**
     * The picker is answered twice: once for the gallery pick and once for the step after it. The
     * avatar test takes the second answer as the cropped file.
     */
    private void addPhoto() throws IOException {
        click(R.id.cppic_add_image);
        clickText("从相册选择");
        host.answerPicture();
        host.answerPicture();
    }

    /**
     * The list is looked up again on each call, so checks made after a delete read the list as it
     * is at that moment.
     */
    private RecyclerView photos() {
        return (RecyclerView) host.current().findViewById(R.id.cppic_recyclerview);
    }

    @Test
    public void firstProfileNeedsItsFieldsThenOpensFindPeople() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "123456");
        login(phone, "123456");
        click(R.id.find_people);
        current(BossInfoActivity.class);
        // With every field empty, the first refusal is for the name.
        click(R.id.bossinfo_finish_btn);
        assertEquals("姓名不能为空", toast());
        // the size picked first stays while the other fields are edited
        click(R.id.bossinfo_cpsize_rl);
        pick("100-199人");
        edit(R.id.bossinfo_username_rl, "王主任");
        edit(R.id.bossinfo_myjob_rl, "人事主管");
        edit(R.id.bossinfo_depart_rl, "人事科");
        edit(R.id.bossinfo_cpshort_rl, "仁和");
        edit(R.id.bossinfo_cpname_rl, "仁和医院");
        edit(R.id.bossinfo_cpaddress_rl, "上海市");
        assertEquals("100-199人", text(R.id.bossinfo_cpsize_text));
        // Six fields are now filled but saving is still refused, this time for the department
        // description, and the screen stays open.
        click(R.id.bossinfo_finish_btn);
        assertEquals("部门描述不能为空", toast());
        current(BossInfoActivity.class);
        edit(R.id.bossinfo_deptdesc_rl, "负责全院招聘");
        click(R.id.bossinfo_finish_btn);
        current(FindPeople.class);
        // Each value must appear as a quoted JSON string in the recruiter record. The name is
        // stored with the basic account data instead, so it is checked through getbasic.php.
        String boss = post("getbossinfo.php", "uid", uid);
        for (String v : new String[]{"100-199人", "人事主管", "人事科", "仁和", "仁和医院", "上海市", "负责全院招聘"}) {
            assertTrue(v, boss.contains("\"" + v + "\""));
        }
        assertTrue(post("getbasic.php", "uid", uid).contains("\"name\":\"王主任\""));
    }

    @Test
    public void mineTabEditsTheProfileAndAvatarAndShowsThem() throws Exception {
        String uid = mineTab("协和");
        // The name shown is "院长" followed by the uid, and the hospital shown is the short name
        // that was passed to mineTab.
        assertEquals("院长" + uid, text(R.id.bossmine_username_tv));
        assertEquals("协和", text(R.id.bossmine_companyname_tv));
        click(R.id.bossmine_editInfo_tv);
        current(BossInfoActivity.class);
        edit(R.id.bossinfo_myjob_rl, "副院长");
        edit(R.id.bossinfo_cpshort_rl, "北京协和");
        click(R.id.bossinfo_Image_rl);
        clickText("从相册选择");
        host.answerPicture();
        File cropped = host.answerPicture();
        // The avatar reaches the backend as soon as it is cropped, before the finish button is
        // pressed.
        assertTrue(post("getbasic.php", "uid", uid).contains("\"avatar\":\"upload/avatar/"));
        // the new avatar is kept where every screen reads it
        assertEquals(cropped.getPath(), SPUtils.get(RuntimeEnvironment.getApplication(), "img1", ""));
        click(R.id.bossinfo_finish_btn);
        assertEquals("保存成功！", toast());
        current(FindPeople.class);
        assertEquals("副院长", text(R.id.bossmine_userjob_tv));
        assertEquals("北京协和", text(R.id.bossmine_companyname_tv));
        // The head image's tag holds the address it was loaded from: the server prefix followed by
        // the stored upload/avatar/ path.
        String avatar = (String) host.current().findViewById(R.id.bossmine_headimage).getTag();
        assertTrue(avatar, avatar.contains("/zhipin/upload/avatar/"));
    }

    @Test
    public void answersThatComeAfterTheMainScreenClosedAreLeftAlone() throws Exception {
        String phone = newPhone();
        // The same account first posts a job and then becomes a recruiter, so the candidates tab
        // has a job list to ask for as it opens.
        postJob(register(phone, "123456"), "内科", "北京");
        newBoss(phone, "朝阳");
        // the candidates tab's job list, asked for on opening, and the mine tab's refresh reach a main screen
        // already closed: nothing may fail
        refreshThenLeave(FindPeople.class, false, R.id.bossmine_swiperefreshlayout);
    }

    @Test
    public void theProfileScreenShowsTheProfileChangedOnAnotherPhone() throws Exception {
        String uid = mineTab("佑安");
        // Changing the profile straight on the backend stands in for an edit on another phone. The
        // edit screen must then show the new position rather than the old one.
        post("setbossinfo.php", "uid", uid, "position", "副院长");
        click(R.id.bossmine_editInfo_tv);
        current(BossInfoActivity.class);
        assertEquals("副院长", text(R.id.bossinfo_myjob_text));
    }

    @Test
    public void mineTabRowsOpenTheirScreens() throws Exception {
        mineTab("安贞");
        // rows and screens are parallel arrays: tapping rows[i] must open screens[i]. The back key
        // returns to FindPeople before the next row is tapped.
        int[] rows = {R.id.bossmine_releasejob_tv, R.id.bossmine_editInfo_tv, R.id.bossmine_collection_rl, R.id.bossmine_chated_rl,
                R.id.bossmine_host_rl, R.id.bossmine_renzheng_rl, R.id.bossmine_setting_image};
        Class<?>[] screens = {BossJobsActivity.class, BossInfoActivity.class, BossCollectActivity.class, BossChatedlistActivity.class,
                BossCompanyIndexActivity.class, BossRenZhengActivity.class, Setting.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(screens[i], host.current().getClass());
            host.back();
            current(FindPeople.class);
        }
    }

    @Test
    public void cardUploadThenTheBadgeFollowsTheOperatorsDecision() throws Exception {
        String uid = mineTab("天坛");
        assertEquals(0, badge());
        click(R.id.bossmine_renzheng_rl);
        current(BossRenZhengActivity.class);
        // Confirming before a card has been chosen is refused.
        click(R.id.bossrenzheng_comfirg_btn);
        assertEquals("请先选择名片！", toast());
        click(R.id.bossrenzheng_image);
        clickText("从相册选择");
        host.answerPicture();
        click(R.id.bossrenzheng_comfirg_btn);
        assertEquals("上传成功！等待认证！", toast());
        click(R.id.bossrenzheng_back_iv);
        current(FindPeople.class);
        // The row is looked up once here, so the same view can be checked across both refreshes.
        View row = host.current().findViewById(R.id.bossmine_renzheng_rl);

        // After the operator's "f" the fail badge shows and the row stays visible. After "y" the
        // yes badge shows and the row is gone.
        server.certify(uid, "f");
        pullToRefresh(R.id.bossmine_swiperefreshlayout);
        assertEquals(R.mipmap.iconfont_authentication_fail, badge());
        assertEquals(View.VISIBLE, row.getVisibility());
        server.certify(uid, "y");
        pullToRefresh(R.id.bossmine_swiperefreshlayout);
        assertEquals(R.mipmap.iconfont_authentication_yes, badge());
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void aPictureThatCannotBeHadIsRefusedWithoutACrash() throws Exception {
        mineTab("世纪坛");
        // a phone without an SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.bossmine_editInfo_tv);
        click(R.id.bossinfo_Image_rl);
        // With storage removed, tapping the avatar row gives a toast and the edit screen stays in
        // front.
        assertEquals("未检测到SD卡", toast());
        current(BossInfoActivity.class);
        host.back();
        click(R.id.bossmine_renzheng_rl);
        // a photo app that gives no file path for the picture picked
        click(R.id.bossrenzheng_image);
        clickText("从相册选择");
        // The answer carries only a content URI and no file path. It is refused, and no card is
        // kept, so confirming is still refused.
        host.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/picked/1")));
        assertEquals("无法读取该图片，请重新选择！", toast());
        click(R.id.bossrenzheng_comfirg_btn);
        assertEquals("请先选择名片！", toast());
        click(R.id.bossrenzheng_image);
        clickText("拍照");
        assertEquals("未检测到SD卡", toast());
        // Only the earlier gallery request reached outside the app; the camera choice, refused for
        // lack of an SD card, started nothing.
        assertEquals(1, host.external.size());
        current(BossRenZhengActivity.class);
    }

    @Test
    public void homePageShowsTheHospitalItsIntroAndPhotos() throws Exception {
        mineTab("宣武");
        click(R.id.bossmine_host_rl);
        current(BossCompanyIndexActivity.class);
        // The full name is the short name given to mineTab with "医院" appended.
        assertEquals("宣武医院", text(R.id.cpindex_cpname));
        assertEquals("500-999人", text(R.id.cpindex_cpsize));
        click(R.id.cpindex_intro_rl);
        current(BossCpIntroduectActivity.class);
        type(R.id.cpintroduect_edit, "三级甲等综合医院");
        click(R.id.cpintroduect_comf);
        assertEquals("保存成功！", toast());
        current(BossCompanyIndexActivity.class);
        assertEquals("三级甲等综合医院", text(R.id.cpindex_intro));

        click(R.id.cpindex_photo_rl);
        current(BossAddCPpicActivity.class);
        addPhoto();
        assertEquals("上传成功!", toast());
        addPhoto();
        RecyclerView list = photos();
        assertEquals(2, list.getAdapter().getItemCount());
        // Deleting the first row's photo takes the count from 2 to 1.
        host.click(list.getChildAt(0).findViewById(R.id.cppicitem_del));
        assertEquals(1, photos().getAdapter().getItemCount());
        click(R.id.cppic_finish_btn);
        current(BossCompanyIndexActivity.class);
        // After finishing, the home page carousel has one page per photo left, which here is 1.
        assertEquals(1, ((ImageCycleView) host.current().findViewById(R.id.cpindex_pager)).getAdapter().getCount());
        // seekers find the hospital with its photo
        String hospitals = post("list_company.php");
        // The regular expression requires the hospital's entry in list_company.php to carry its
        // size and an image path under upload/cp/, which is what seekers are shown.
        assertTrue(hospitals, hospitals.matches(".*\"cpname\":\"宣武医院\",\"cpsize\":\"500-999人\",\"imgurl\":\"upload/cp/.*"));
    }

    @Test
    public void theIntroTypedStaysWhenTheUserLeavesTheAppBeforeSaving() throws Exception {
        mineTab("复兴");
        click(R.id.bossmine_host_rl);
        click(R.id.cpindex_intro_rl);
        BossCpIntroduectActivity intro = current(BossCpIntroduectActivity.class);
        type(R.id.cpintroduect_edit, "眼科见长");
        // the home key, then the app again
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(intro);
        system.callActivityOnStop(intro);
        system.callActivityOnRestart(intro);
        system.callActivityOnStart(intro);
        system.callActivityOnResume(intro);
        assertEquals("眼科见长", text(R.id.cpintroduect_edit));
    }

    @Test
    public void aSixthPhotoIsRefused() throws Exception {
        mineTab("积水潭");
        click(R.id.bossmine_host_rl);
        click(R.id.cpindex_photo_rl);
        // Five photos fill the list. The sixth tap gives a toast, sends no new outside request
        // (asked is unchanged), opens no popup window and leaves the count at 5.
        for (int i = 0; i < 5; i++) {
            addPhoto();
        }
        int asked = host.external.size();
        click(R.id.cppic_add_image);
        assertEquals("请先删除一张图片！", toast());
        assertEquals(asked, host.external.size());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(5, photos().getAdapter().getItemCount());
    }

    @Test
    public void twoPhotosDeletedOneRightAfterTheOtherLeaveTheThirdShown() throws Exception {
        mineTab("北大");
        click(R.id.bossmine_host_rl);
        click(R.id.cpindex_photo_rl);
        for (int i = 0; i < 3; i++) {
            addPhoto();
        }
        RecyclerView list = photos();
        // performClick is used rather than host.click so that nothing settles between the two
        // deletes.
        list.getChildAt(0).findViewById(R.id.cppicitem_del).performClick();
        // the first answer is in before the second picture is deleted
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> HttpUtils.THREAD_NAME.equals(t.getName()))) {
            Thread.sleep(5);
        }
        list.getChildAt(1).findViewById(R.id.cppicitem_del).performClick();
        host.settle();
        assertEquals(1, photos().getAdapter().getItemCount());
        String shown = (String) photos().getChildAt(0).findViewById(R.id.cppicitem_image).getTag();
        String left = post("getcompanyphotos.php", "cpname", "北大医院");
        // The one photo still shown must be one the backend still lists. It is compared from
        // "upload/" onward because the tag carries the server prefix and the backend does not.
        assertTrue(left + " " + shown, left.contains(shown.substring(shown.indexOf("upload/"))));
    }
}
