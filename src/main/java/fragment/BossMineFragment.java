/*
 * Shows the recruiter's own profile page: name, job title, company short name, certification badge
 * and avatar, plus entries that open the job posting, profile editing, saved items, past chats,
 * company homepage, certification and settings screens. Values on screen are read from SPUtils
 * keys: onCreateView draws the avatar and onResume fills the texts and badge. A pull-to-refresh
 * fires two independent POST requests, getUserInfo and getbossinfo, and each writes the server's
 * fields back under those same keys before redrawing from them. Returning OK from the edit screen
 * re-runs only getUserInfo, with the spinner shown by hand.
 */
package fragment;

import com.elrivia.sule.constants.Constants;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.boss.BossChatedlistActivity;
import com.elrivia.sule.boss.BossCollectActivity;
import com.elrivia.sule.boss.BossCompanyIndexActivity;
import com.elrivia.sule.boss.BossInfoActivity;
import com.elrivia.sule.boss.BossJobsActivity;
import com.elrivia.sule.boss.BossRenZhengActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.boss.Setting;
import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BossMineFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    private static final int EDITRESULT = 1;
    private View view;

    private ImageView ivSetting;//设置
    private ImageView headImage;//照片
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;

    private TextView tvUserName;//名字
    private TextView tvCompanyName;//公司
    private TextView tvUserJob;//职位
    private TextView tvReleaseJob;//发布职位
    private TextView tvEditInfo;//编辑资料

    private ImageView ivAuthentication;//认证图片

    private RelativeLayout rlCollection;//收藏

    private RelativeLayout rlChated;//沟通过

    private RelativeLayout rlHostPage;//公司主页

    private RelativeLayout rlRenZheng;
    private BitmapUtils bitmapUtils;
    /**
     * Avatar URL currently shown; set from key "img1" in initData, replaced in getUserInfo, and
     * passed to the enlarged-image dialog on tap.
     */
    private String headUrl = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.boss_mine, container, false);
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDiskCacheEnabled(false);//关闭磁盘缓存。
        // Must run before initData, which displays into headImage, the view that initView looks
        // up.
        initView();
        initData();
        return view;
    }

    private void initData() {
        // Key "img1" falls back to a fixed default image until getUserInfo has stored the server's
        // avatar URL under it.
        headUrl = (String) SPUtils.get(getActivity(), "img1", "http://img5.duitang.com/uploads/item/201411/26/20141126194857_B5RW4.jpeg");
        bitmapUtils.display(headImage, headUrl);
    }

    private void initView() {
        ivSetting = (ImageView) view.findViewById(R.id.bossmine_setting_image);
        ivSetting.setOnClickListener(this);

        headImage = (ImageView) view.findViewById(R.id.bossmine_headimage);
        headImage.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.bossmine_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // A pull gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.bossmine_scrollview);

        tvUserName = (TextView) view.findViewById(R.id.bossmine_username_tv);
        tvCompanyName = (TextView) view.findViewById(R.id.bossmine_companyname_tv);
        tvUserJob = (TextView) view.findViewById(R.id.bossmine_userjob_tv);
        tvReleaseJob = (TextView) view.findViewById(R.id.bossmine_releasejob_tv);
        tvEditInfo = (TextView) view.findViewById(R.id.bossmine_editInfo_tv);
        ivAuthentication = (ImageView) view.findViewById(R.id.bossmine_authentication_image);
        rlCollection = (RelativeLayout) view.findViewById(R.id.bossmine_collection_rl);
        rlChated = (RelativeLayout) view.findViewById(R.id.bossmine_chated_rl);
        rlHostPage = (RelativeLayout) view.findViewById(R.id.bossmine_host_rl);
        rlRenZheng = (RelativeLayout) view.findViewById(R.id.bossmine_renzheng_rl);

        // headImage and ivSetting got their listener above; with these six, every id handled in
        // onClick is wired.
        tvReleaseJob.setOnClickListener(this);
        tvEditInfo.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        rlChated.setOnClickListener(this);
        rlRenZheng.setOnClickListener(this);
        rlHostPage.setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    @Override
    public void onResume() {
        // Runs after onCreateView and again on return from any screen opened here, so values other
        // screens saved under these keys show without a network call; the literal defaults appear
        // while a key is absent.
        super.onResume();
        tvUserName.setText((String) SPUtils.get(getActivity(), "username", "名称"));
        tvUserJob.setText((String) SPUtils.get(getActivity(), "bossjob", "职位"));
        tvCompanyName.setText((String) SPUtils.get(getActivity(), "bosscpshort", "公司"));
        // Certification flag: "y" or "f" from the server, or "n" when nothing is stored yet.
        String cert = (String) SPUtils.get(getActivity(), "bosscertified", "n");
        //认证状态不同，设置不同显示
        if (cert.equals("y")) {
            // "y" shows the verified icon and hides the certification entry, "f" shows the failed
            // icon, and any other value leaves the icon and entry as the layout defines them.
            ivAuthentication.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.iconfont_authentication_yes));
            rlRenZheng.setVisibility(View.GONE);
        } else if (cert.equals("f")) {
            ivAuthentication.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.iconfont_authentication_fail));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed does nothing.
        switch (v.getId()) {
            case R.id.bossmine_headimage:
                // Opens the enlarged avatar using whatever headUrl holds at the moment of the tap.
                setdialog(headUrl);
                break;
            case R.id.bossmine_releasejob_tv://发布职位
                startActivity(new Intent(getActivity(), BossJobsActivity.class));
                break;
            case R.id.bossmine_editInfo_tv://编辑资料
                Intent intent = new Intent(getActivity(), BossInfoActivity.class);
                // Started for a result so onActivityResult can reload name and avatar once editing
                // succeeds.
                startActivityForResult(intent,EDITRESULT);
                break;
            case R.id.bossmine_collection_rl://收藏
                startActivity(new Intent(getActivity(), BossCollectActivity.class));
                break;
            case R.id.bossmine_chated_rl://已沟通
                startActivity(new Intent(getActivity(), BossChatedlistActivity.class));
                break;
            case R.id.bossmine_host_rl://公司主页
                startActivity(new Intent(getActivity(), BossCompanyIndexActivity.class));
                break;
            case R.id.bossmine_renzheng_rl://认证
                startActivity(new Intent(getActivity(), BossRenZhengActivity.class));
                break;
            case R.id.bossmine_setting_image://设置
                startActivity(new Intent(getActivity(), Setting.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both requests run at the same time and each clears the spinner when it ends, so the
        // spinner stops when the first one finishes, not when both have.
        getUserInfo();
        getbossinfo();
    }
    /**
     * 请求招聘方职位加载数据
     *
     */
    private void getbossinfo() {
        // Uid comes from key "userid"; an empty string is sent when none is stored.
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userid);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbossinfo.php",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // The reply can arrive after the fragment has left its activity;
                        // getActivity() is then null and the return skips all toast, storage and
                        // view work.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;
                        JSONObject jsonObject;
                        try {
                            // getString throws JSONException on a missing key, so the puts after
                            // it are skipped while earlier ones are kept; the catch still lets the
                            // spinner stop below.
                            jsonObject = new JSONObject(responseInfo.result);
                            SPUtils.put(getActivity(), "bossjob", jsonObject.getString("position"));
                            SPUtils.put(getActivity(), "bossdepart", jsonObject.getString("depart"));
                            SPUtils.put(getActivity(), "bosscpshort", jsonObject.getString("cpshort"));
                            SPUtils.put(getActivity(), "bosscpname", jsonObject.getString("cpname"));
                            SPUtils.put(getActivity(), "bossaddress", jsonObject.getString("address"));
                            SPUtils.put(getActivity(), "bossdeptdesc", jsonObject.getString("deptdesc"));
                            SPUtils.put(getActivity(), "bossfeats", jsonObject.getString("feats"));
                            SPUtils.put(getActivity(), "bosscpintro", jsonObject.getString("cpintro"));
                            SPUtils.put(getActivity(), "bosshomepage", jsonObject.getString("homepage"));
                            SPUtils.put(getActivity(), "bosscpsize", jsonObject.getString("cpsize"));
                            SPUtils.put(getActivity(), "bosscertified", jsonObject.getString("certified"));
                            // Redraws from the keys just written, with the same badge rules as
                            // onResume.
                            tvUserJob.setText((String) SPUtils.get(getActivity(), "bossjob", "职位"));
                            tvCompanyName.setText((String) SPUtils.get(getActivity(), "bosscpshort", "公司"));
                            String cert = (String) SPUtils.get(getActivity(), "bosscertified", "n");
                            //认证状态不同，设置不同显示
                            if (cert.equals("y")) {
                                ivAuthentication.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.iconfont_authentication_yes));
                                rlRenZheng.setVisibility(View.GONE);
                            } else if (cert.equals("f")) {
                                ivAuthentication.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.iconfont_authentication_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after both a full parse and a JSONException.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
    /**
     * Fetches the user's name and avatar and stores them under "username" and "img1"; also called
     * from onActivityResult after editing.
     */
    public void getUserInfo() {
        String userid = (String) SPUtils.get(getActivity(), "userid", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userid);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbasic.php",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // Skips all work when the fragment is no longer attached to an activity.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "初始化失败，请检查网络", Toast.LENGTH_SHORT)
                                .show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            SPUtils.put(getActivity(), "username", jsonObject.getString("name"));
                            // The avatar field is appended to the host plus "/zhipin/", so an
                            // avatar value "a.jpg" yields LOSTHOST + "/zhipin/a.jpg".
                            headUrl = Constants.LOSTHOST + "/zhipin/" + jsonObject.getString("avatar");
                            // Saved under "img1" so initData shows the same image the next time
                            // the view is created.
                            SPUtils.put(getActivity(), "img1", headUrl);
                            tvUserName.setText((String) SPUtils.get(getActivity(), "username", "名称"));
                            bitmapUtils.display(headImage, headUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Stops the spinner, including the one turned on in onActivityResult.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the edit screen with back, reloads
        // nothing.
        if (getActivity().RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case EDITRESULT:
                // The spinner is set manually because this refresh did not come from a pull
                // gesture; getUserInfo's callbacks turn it off.
                swipeRefreshLayout.setRefreshing(true);
                getUserInfo();
                break;
        }
    }

    /**
     * Shows imageUrl in a dialog sized to the image; a tap on the image closes it.
     */
    private void setdialog(String imageUrl) {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView because the AlertDialog installs its own content when
        // shown, which would replace a layout set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.imagedialog);
        // Width and height are wrap_content so the dialog window shrinks to fit the image instead
        // of the default dialog width.
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(params);
        ImageView imageView = (ImageView) window.findViewById(R.id.imagedialog_image);
        bitmapUtils.display(imageView, imageUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
}
