/*
 * Shows one job posting to the user who published it and lets them open the viewer and interested
 * lists, edit the job, hide or reopen it, or delete it. onCreate reads the job id from the intent
 * and posts it with the stored user id to the detail endpoint. The success handler fills the job
 * text, the view and interest counts and the open/hidden and review state, then chooses which
 * bottom actions and icons show. delJob posts a hide/open or delete action and updates isShow and
 * the icons in place. On leaving, isShow is compared with firstShow to decide whether the caller's
 * list must refresh.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Fields named bossjobdetail* hold the server's job fields and are copied to preferences by
 * savaData; all stay empty strings until the first fetch succeeds.
 */
public class BossJobDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the edit screen; onActivityResult only reacts to results that carry it.
     */
    private static final int rescode = 111222;
    private ImageView ivBack;
    private RelativeLayout rlSee, rlGanxingqu;
    private ImageView ivHide;       // 隐藏或开放的按钮图标
    private TextView tvHide;       // 隐藏或开放的按钮文字
    private RelativeLayout rlEditHide, rlEdit, rlDel, rlHide;
    private BitmapUtils bitmapUtils;
    private String bossjobdetailType = "";
    private String bossjobdetailName = "";
    private String bossjobdetailSalar = "";
    private String bossjobdetailReq = "";
    private String bossjobdetailDegree = "";
    private String bossjobdetailCity = "";
    private String bossjobdetailDes = "";
    private String bossjobdetailid = "";
    private String jobid;      // 职位id
    private String isShow = "";  // 是否是开放：y 开放，n 隐藏
    /**
     * Passed to the viewer screen as its initial count, so it is still "0" if the row is tapped
     * before a fetch succeeds.
     */
    private String seeNum = "0";     // 查看职位的数量
    private String favotimes = "0";  // 感兴趣的人数
    private String status = "";      // 审核状态：1待审核，2通过，3不通过
    /**
     * Reset to isShow on every successful fetch, so the back check only detects toggles made since
     * the latest fetch.
     */
    private String firstShow = "";   // 刚传过来时的显示状态，在返回的时候判断用
    private ImageView ivHeadImage;   // 头像
    private ImageView ivAudit;       // 审核状态图标
    private TextView tvTitle, tvSeeNum, tvGanxingquNum, tvJobName, tvSalar, tvJobType, tvCity, tvWorkyear, tvDegree, tvBossName, tvCpshort,
            tvBossJob, tvCpsize, tvCpName, tvCpAddress, tvJobDec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_jobdetail_activity);
        bitmapUtils = new BitmapUtils(this);
        jobid = getIntent().getStringExtra("jobid");
        // The request runs asynchronously; its success handler writes to views that initView,
        // called right below, assigns.
        getJobsFromServer(jobid);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.jobdetail_back_tv);
        ivHeadImage = (ImageView) findViewById(R.id.jobdetail_headimage);
        ivAudit = (ImageView) findViewById(R.id.jobdetail_audit_iv);
        tvTitle = (TextView) findViewById(R.id.jobdetail_title);
        tvSeeNum = (TextView) findViewById(R.id.jobdetail_see_tv);
        tvGanxingquNum = (TextView) findViewById(R.id.jobdetail_ganxingqu_tv);
        tvJobName = (TextView) findViewById(R.id.jobdetail_jobname);
        tvSalar = (TextView) findViewById(R.id.jobdetail_salar_tv);
        tvJobType = (TextView) findViewById(R.id.jobdetail_jobtype_tv);
        tvCity = (TextView) findViewById(R.id.jobdetail_loccity);
        tvWorkyear = (TextView) findViewById(R.id.jobdetail_workyeartext);
        tvDegree = (TextView) findViewById(R.id.jobdetail_degree);
        tvBossName = (TextView) findViewById(R.id.jobdetail_bossname);
        tvCpshort = (TextView) findViewById(R.id.jobdetail_cpshort);
        tvBossJob = (TextView) findViewById(R.id.jobdetail_bossjob);
        tvCpsize = (TextView) findViewById(R.id.jobdetail_cpsize_tv);
        tvCpName = (TextView) findViewById(R.id.jobdetail_cpname_tv);
        tvCpAddress = (TextView) findViewById(R.id.jobdetail_address_tv);
        tvJobDec = (TextView) findViewById(R.id.jobdetail_jobdec);
        rlSee = (RelativeLayout) findViewById(R.id.jobdetail_see_rl);
        rlGanxingqu = (RelativeLayout) findViewById(R.id.jobdetail_ganxingqu_rl);
        rlSee.setOnClickListener(this);
        rlGanxingqu.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlEditHide = (RelativeLayout) findViewById(R.id.jobdetail_edithide_rl);
        rlDel = (RelativeLayout) findViewById(R.id.jobdetail_del_rl);
        rlEdit = (RelativeLayout) findViewById(R.id.jobdetail_edit_rl);
        rlHide = (RelativeLayout) findViewById(R.id.jobdetail_hide_rl);
        rlDel.setOnClickListener(this);
        rlEdit.setOnClickListener(this);
        rlHide.setOnClickListener(this);
        tvHide = (TextView) findViewById(R.id.jobdetail_hide_tv);
        ivHide = (ImageView) findViewById(R.id.jobdetail_hide_iv);
        initBossData();
    }

    /**
     * Boss and company details come from preferences, not from the job response; each placeholder
     * text shows when its key is missing.
     */
    private void initBossData() {
        tvBossName.setText((String) SPUtils.get(getApplicationContext(), "username", "姓名"));
        tvBossJob.setText((String) SPUtils.get(getApplicationContext(), "bossjob", "职位"));
        tvCpshort.setText((String) SPUtils.get(getApplicationContext(), "bosscpshort", "公司"));
        tvCpsize.setText((String) SPUtils.get(getApplicationContext(), "bosscpsize", "公司规模"));
        tvCpName.setText((String) SPUtils.get(getApplicationContext(), "bosscpname", "公司名称"));
        tvCpAddress.setText((String) SPUtils.get(getApplicationContext(), "bossaddress", "公司地址"));
        // Disk caching is turned off for this BitmapUtils before the head image from the img1
        // preference is loaded; a default image address is used when that key is absent.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.display(ivHeadImage, (String) SPUtils.get(getApplicationContext(), "img1",
                "http://img5.duitang.com/uploads/item/201411/26/20141126194857_B5RW4.jpeg"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobdetail_back_tv:
                // 返回时判断是否有隐藏或开放的操作，如果有通知刷新发布职位列表
                if (!isShow.equals(firstShow)) {
                    // Example: fetched isShow "y", one toggle makes it "n", so the flag and
                    // RESULT_OK are set; a second toggle returns it to "y" and nothing is
                    // signalled.
                    SPUtils.put(getApplicationContext(), "positionsendjob", "1");
                    setResult(RESULT_OK);
                }
                finish();
                break;
            // When status is "3" this row and the interest row were made unclickable, so a tap
            // does not reach these cases.
            case R.id.jobdetail_see_rl:
                Intent intent = new Intent(this, BossSeeJobActivity.class);
                intent.putExtra("seejobid", jobid);
                intent.putExtra("seeNum", seeNum);
                startActivity(intent);
                break;
            case R.id.jobdetail_ganxingqu_rl:
                Intent favotimesIntent = new Intent(this, BossJobFavotimesActivity.class);
                favotimesIntent.putExtra("seejobid", jobid);
                favotimesIntent.putExtra("favotimesNum", favotimes);
                startActivity(favotimesIntent);
                break;
            // The row is visible only when status is "3"; the screen closes only after the server
            // confirms the delete.
            case R.id.jobdetail_del_rl:
                delJob(jobid, "d");   // c 表示隐藏或开放，d 表示删除是审核不通过时的
                break;
            case R.id.jobdetail_edit_rl:
                // The activityName extra tells the edit screen where it was opened from; savaData
                // runs first so the preferences hold the last fetched values when that screen
                // starts.
                String activityName = "BossJobDetail";
                // 保存数据
                savaData();
                // 编辑进入发布职位
                Intent editintent = new Intent(this, BossSendJobActivity.class);
                editintent.putExtra("activityName", activityName);
                startActivityForResult(editintent, rescode);
                break;
            // Same endpoint as delete, with act "c"; the server result decides whether the button
            // flips.
            case R.id.jobdetail_hide_rl:
                delJob(jobid, "c");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the edit screen means the job changed: it is refetched and RESULT_OK is
        // passed on so the caller refreshes as well.
        if (resultCode == RESULT_OK) {
            // 从编辑跳转回来后刷新数据
            if (requestCode == rescode) {
                // The refetch also resets firstShow to the server's current isShow.
                getJobsFromServer(jobid);
                setResult(RESULT_OK);
            }
        } else if (resultCode == 1) {   // 删除后跳转回来需要关闭自己，加返回状态便于刷新列表
            if (requestCode == rescode) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Copies the values from the last successful fetch into preferences under keys named after
     * each field; before any fetch these are empty strings.
     */
    private void savaData() {
        SPUtils.put(getApplicationContext(), "bossjobdetailType", bossjobdetailType);
        SPUtils.put(getApplicationContext(), "bossjobdetailName", bossjobdetailName);
        SPUtils.put(getApplicationContext(), "bossjobdetailSalar", bossjobdetailSalar);
        SPUtils.put(getApplicationContext(), "bossjobdetailReq", bossjobdetailReq);
        SPUtils.put(getApplicationContext(), "bossjobdetailDegree", bossjobdetailDegree);
        SPUtils.put(getApplicationContext(), "bossjobdetailCity", bossjobdetailCity);
        SPUtils.put(getApplicationContext(), "bossjobdetailDes", bossjobdetailDes);
        SPUtils.put(getApplicationContext(), "bossjobdetailid", bossjobdetailid);
    }

    /**
     * Posts uid and jid and expects one JSON object with every key read below; if a key is
     * missing, fields read before it keep their new values, later fields and all views keep their
     * old ones, and a toast is shown.
     */
    private void getJobsFromServer(String jobid) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        params.addBodyParameter("jid", jobid);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/job_detail.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    bossjobdetailid = jsonObject.getString("id");
                    bossjobdetailType = jsonObject.getString("jclass");
                    bossjobdetailName = jsonObject.getString("jname");
                    bossjobdetailSalar = jsonObject.getString("salary");
                    bossjobdetailReq = jsonObject.getString("request");
                    bossjobdetailDegree = jsonObject.getString("degree");
                    bossjobdetailCity = jsonObject.getString("city");
                    bossjobdetailDes = jsonObject.getString("descript");
                    status = jsonObject.getString("status");
                    seeNum = jsonObject.getString("viewtimes");
                    favotimes = jsonObject.getString("favotimes");
                    isShow = jsonObject.getString("isShow");
                    // Baseline for the back-button comparison in onClick.
                    firstShow = isShow;
                    tvSeeNum.setText(seeNum);
                    tvGanxingquNum.setText(favotimes);
                    tvTitle.setText(bossjobdetailName);
                    tvJobName.setText(bossjobdetailName);
                    tvJobType.setText(bossjobdetailType);
                    tvSalar.setText(bossjobdetailSalar);
                    tvCity.setText(bossjobdetailCity);
                    tvWorkyear.setText(bossjobdetailReq);
                    tvDegree.setText(bossjobdetailDegree);
                    tvJobDec.setText(bossjobdetailDes);
                    // 如果职位不被审核通过隐藏编辑和隐藏操作，显示删除操作
                    if (status.equals("3")) {
                        rlDel.setVisibility(View.VISIBLE);
                        rlEditHide.setVisibility(View.GONE);
                        // 审核不通过时查看人数及感兴趣人数不能点击
                        rlSee.setClickable(false);
                        rlGanxingqu.setClickable(false);
                        ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_audit_failure));
                    } else { // 其他状态显示底部操作界面
                        rlDel.setVisibility(View.GONE);
                        rlEditHide.setVisibility(View.VISIBLE);
                        // 根据isShow判断是开放还是隐藏状态
                        if (isShow.equals("y")) {   // 开放状态，根据审核状态改状态图标
                            // A status other than "1" or "2" leaves the audit icon as it was.
                            if (status.equals("1")) {
                                ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_through_audit));
                            } else if (status.equals("2")) {
                                ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_audit_success));
                            }
                        } else {     // 隐藏状态，状态图标显示隐藏状态的，显示开放职位
                            // Any isShow value other than "y", not only "n", is shown as hidden,
                            // and the toggle button switches to its open wording.
                            ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_hide));
                            ivHide.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_yanjingboss));
                            tvHide.setText("开放职位");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BossJobDetailActivity.this, "初始化失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // No retry is made; the views are left as they were.
                Toast.makeText(BossJobDetailActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 删除职位
     *
     * @param jobid 职位id
     * @param act   操作类型， c 表示隐藏或开放，d 表示删除是审核不通过删除时的
     */
    private void delJob(String jobid, final String act) {
        // The user id is sent as bid here, where the detail request names it uid.
        HttpUtils delhHttpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("bid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        params.addBodyParameter("jid", jobid);
        params.addBodyParameter("do", act);
        delhHttpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/job_deal.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("jobdel", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only result 1 counts as success; any other value for "c" changes nothing and
                    // shows no message.
                    int delResult = jsonObject.getInt("result");
                    if (delResult == 1) {
                        if (act.equals("c")) {  // 隐藏与开放操作，刷新界面
                            // 如果当前是隐藏状态点击开放隐藏按钮则变化状态为是开放并把状态图标改变
                            if (isShow.equals("n")) {
                                // Status values other than "1" and "2" leave the audit icon
                                // unchanged in this branch.
                                ivHide.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_yincangmima));
                                tvHide.setText("隐藏职位");
                                if (status.equals("1")) {
                                    ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_through_audit));
                                } else if (status.equals("2")) {
                                    ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_audit_success));
                                }
                                // isShow changes only after the server reports success, so the
                                // back check in onClick sees the confirmed state.
                                isShow = "y";

                            } else if (isShow.equals("y")) {// 否则状态改为隐藏并把状态图标改变
                                ivAudit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_hide));
                                ivHide.setBackgroundDrawable(getResources().getDrawable(R.mipmap.iconfont_yanjingboss));
                                tvHide.setText("开放职位");
                                isShow = "n";
                            }

                        } else {   // 删除操作，关闭界面
                            Toast.makeText(BossJobDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                            // Sets the same list-refresh flag as the back button before closing,
                            // so the caller reloads without the deleted job.
                            SPUtils.put(getApplicationContext(), "positionsendjob", "1");
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        if (act.equals("d")) {
                            Toast.makeText(BossJobDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no message is shown for either action.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BossJobDetailActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
