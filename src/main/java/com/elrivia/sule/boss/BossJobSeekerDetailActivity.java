/*
 * Shows one job seeker's resume to the employer-side user and lets that user share it, favorite or
 * unfavorite it, open a chat with the seeker, and enlarge the avatar. onCreate reads the intent
 * extras, binds the views, then fires two independent POSTs: one fetches the resume into archive
 * and fills the resume views, and one fetches the basic profile into name, year and imageurl.
 * share and setdialog later read archive, name, year and imageurl, so they use whatever has
 * arrived by the time they run. The "collectactivity" extra selects the collect and chat
 * behaviour, and isDelCollect records an unfavorite so that leaving the screen can report a result
 * to the caller.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.elrivia.sule.domain.ArchiveBean;
import com.elrivia.sule.domain.CandideteBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
 * 求职者详情页面
 */
public class BossJobSeekerDetailActivity extends Activity implements View.OnClickListener {

    /**
     * View references are bound once in initView, after setContentView; they are read by the
     * network callbacks and by onClick.
     */
    private ImageView ivBack, ivShera, ivHeadImage, ivSex;
    private TextView tvName, tvSeekerName, tvStatus, tvLocCity, tvDegree, tvJob, tvSalar, tvAdvantage;
    private TextView tvWorkCompany, tvWorkTime, tvWorkJobName, tvWorkBuMen, tvWorkYeJi, tvWorkContent;
    private TextView tvSchoolName, tvSchoolTime, tvZhuanye, tvHottest, tvSchoolLatest;
    private RelativeLayout rlWorkExperience, rlBuMen, rlFeat, rlWorkContent;
    private RelativeLayout rlSchoolExperience;
    private RelativeLayout rlCollect, rlChat;
    private TextView tvCollectText, tvChattext;

    /**
     * The resume owner's id from the "jianliid" extra; it becomes null if the extra is absent. It
     * serves as the uid for both fetches, the id sent to favorite and unfavorite, the chat partner
     * sent to the server, and the IM chat target in Login.
     */
    private String jianliid="";
    /**
     * Holds the "collectactivity" extra. The code compares it against "collectactivity" (opened
     * from the favorites list) and "chatedlistactivity" (opened from the chat list); any other
     * value, or null, selects the default paths.
     */
    private String fromCollect="";
    /**
     * Becomes true after a successful unfavorite and false after a re-favorite in favorites mode;
     * the back handler reads it to decide whether to report RESULT_OK.
     */
    private boolean isDelCollect=false;
    /**
     * The job id from the "bosssendjobid" extra, sent as "jid" with the chat-creation and favorite
     * requests.
     */
    private String jid="";
    /**
     * imageurl, name and year stay empty strings until getUserInfo succeeds, so a share or avatar
     * tap before then uses the empty values.
     */
    private String imageurl="";
    private String name="";
    private String year="";
    private BitmapUtils bitmapUtils;

    private TextView tvWorkYear;
    /**
     * Stays null until the resume response parses to a non-null bean; share returns early while it
     * is null.
     */
    private ArchiveBean archive;
    private CandideteBean candideteBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view
        // set here.
        setContentView(R.layout.boss_acticity_jobseeker_detail);
        bitmapUtils = new BitmapUtils(this);
        Intent intent = getIntent();
        // Views are bound before the requests start, so the callbacks never see unbound view
        // fields.
        initView();
        jid = intent.getStringExtra("bosssendjobid");
        jianliid = intent.getStringExtra("jianliid");
        fromCollect = intent.getStringExtra("collectactivity");
        // The two requests are independent and may complete in either order. Each one fills a
        // separate set of views, so neither waits for the other.
        getUserJianLi(jianliid);           //获取简历信息
        getUserInfo(jianliid);            //取用户信息
    }	private void initView() {
        // Only the back arrow, share icon, avatar, collect row and chat row get this activity as
        // their click listener; onClick dispatches on their ids.
        ivBack = (ImageView)findViewById(R.id.jobseeker_detail_backiv);
        ivBack.setOnClickListener(this);
        ivShera = (ImageView)findViewById(R.id.jobseeker_detail_shera);
        ivShera.setOnClickListener(this);
        ivHeadImage = (ImageView)findViewById(R.id.jobseeker_detail_headimage);
        ivHeadImage.setOnClickListener(this);
        ivSex = (ImageView)findViewById(R.id.jobseeker_sex_iv);
        tvName = (TextView)findViewById(R.id.jobseeker_detail_name);
        tvSeekerName = (TextView)findViewById(R.id.jobseeker_detail_seekername);
        tvStatus = (TextView)findViewById(R.id.jobseeker_status);
        tvLocCity = (TextView)findViewById(R.id.jobseeker_detail_loccity);
        tvWorkYear = (TextView)findViewById(R.id.jobseeker_detail_workyeartext);
        tvDegree = (TextView)findViewById(R.id.jobseeker_detail_degree);
        tvJob = (TextView)findViewById(R.id.jobseeker_detail_job);
        tvSalar = (TextView)findViewById(R.id.jobseeker_detail_salar);
        tvAdvantage = (TextView)findViewById(R.id.jobseeker_detail_advantage_tv);
        tvWorkCompany = (TextView)findViewById(R.id.jobseeker_work_company);
        tvWorkTime = (TextView)findViewById(R.id.jobseeker_work_time);
        tvWorkJobName = (TextView)findViewById(R.id.jobseeker_work_jobname);
        tvWorkBuMen = (TextView)findViewById(R.id.jobseeker_work_bumen);
        tvWorkYeJi = (TextView)findViewById(R.id.jobseeker_work_yejitext);
        tvWorkContent = (TextView)findViewById(R.id.jobseeker_work_contenttext);

        tvSchoolName = (TextView)findViewById(R.id.jobseeker_school_name);
        tvSchoolTime = (TextView)findViewById(R.id.jobseeker_school_time);
        tvZhuanye = (TextView)findViewById(R.id.jobseeker_school_zhuanye);
        tvHottest = (TextView)findViewById(R.id.jobseeker_school_hottest);
        tvSchoolLatest = (TextView)findViewById(R.id.jobseeker_school_latest);

        rlWorkExperience = (RelativeLayout)findViewById(R.id.jobseeker_work_experience_rl);
        rlBuMen = (RelativeLayout)findViewById(R.id.jobseeker_work_bumenrl);
        rlFeat = (RelativeLayout)findViewById(R.id.jobseeker_work_featrl);
        rlWorkContent = (RelativeLayout)findViewById(R.id.jobseeker_work_contentrl);
        rlSchoolExperience = (RelativeLayout)findViewById(R.id.jobseeker_school_experience_rl);
        rlCollect = (RelativeLayout)findViewById(R.id.jobseeker_detail_collection_rl);
        rlChat = (RelativeLayout)findViewById(R.id.jobseeker_detail_chat_rl);
        rlChat.setOnClickListener(this);
        rlCollect.setOnClickListener(this);

        tvCollectText = (TextView)findViewById(R.id.jobseeker_detail_colltext);
        tvChattext = (TextView)findViewById(R.id.jobseeker_detail_chattext);

    }
	/**
	 * Fills the resume views from the parsed bean. The work section is switched to VISIBLE only
	 * when the company name is non-null and non-empty; otherwise its visibility is whatever the
	 * layout gave it.
	 */
	private void setDataToView(ArchiveBean archive){
        tvStatus.setText(archive.getJstatus());
        tvLocCity.setText(archive.getCity());
        tvDegree.setText(archive.getDegree());
        tvJob.setText(archive.getJcall());
        tvSalar.setText(archive.getSalary());
        tvAdvantage.setText(archive.getQualities());

        String company = archive.getCpname();
        if (company != null && !company.equals("")){
            rlWorkExperience.setVisibility(View.VISIBLE);
            tvWorkCompany.setText(company);
            tvWorkTime.setText(archive.getWtimeframe());
            String jobname = archive.getOccall();
            String jobBumen = archive.getDepartment();
            String yeji = archive.getPerformance();
            String workContent = archive.getWorkcontent();
            // The job/department row is hidden only when both values are null. Empty strings, or
            // only one value null, still show the row with the available text.
            if(jobBumen == null && jobname == null){
                rlBuMen.setVisibility(View.GONE);
            }
            else {
                tvWorkJobName.setText(jobname);
                tvWorkBuMen.setText(jobBumen);
            }

            if(yeji == null || yeji.equals("")){
                rlFeat.setVisibility(View.GONE);
            }else{
                tvWorkYeJi.setText(yeji);
            }

            if (workContent == null || workContent.equals("")){
                rlWorkContent.setVisibility(View.GONE);
            }
            else {
                tvWorkContent.setText(workContent);
            }

        }

        tvSchoolName.setText(archive.getSchool());
        tvSchoolTime.setText(archive.getEtimeframe());
        tvZhuanye.setText(archive.getMajor());
        // The degree is shown twice: in the header and again in the education block.
        tvHottest.setText(archive.getDegree());
        String schoolExperience = archive.getDescription();
        // An empty or null school description hides the whole education-experience block.
        if (schoolExperience == null || schoolExperience.equals("")){
            rlSchoolExperience.setVisibility(View.GONE);
        }
        else{
            tvSchoolLatest.setText(schoolExperience);
        }

        // The button labels depend on the entry point: from favorites the collect button reads
        // "取消收藏", and from the chat list the chat button reads "继续沟通". This runs only after the
        // resume loads, so until then the layout's own labels show.
        if(fromCollect!= null &&fromCollect.equals("collectactivity")){
            tvCollectText.setText("取消收藏");
        }
        if(fromCollect!= null &&fromCollect.equals("chatedlistactivity")){
            tvChattext.setText("继续沟通");
        }

    }	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobseeker_detail_backiv:
                // Only an unfavorite made while opened from favorites sets the shared-preference
                // flag and RESULT_OK, so the favorites list can learn that its content changed.
                // Every other exit just finishes.
                if(fromCollect!= null &&fromCollect.equals("collectactivity") && isDelCollect ){
                    SPUtils.put(getApplicationContext(),"bosscollectchange","1");
                    setResult(RESULT_OK);
                }

                finish();
                break;
            case R.id.jobseeker_detail_shera:
                share();
                break;
            case R.id.jobseeker_detail_headimage:
                setdialog(imageurl);
                break;
            case R.id.jobseeker_detail_collection_rl:

                // In favorites mode the current button text picks the action, so repeated taps
                // toggle between unfavorite and favorite as each success flips the label. Outside
                // favorites mode every tap requests a favorite.
                if(fromCollect!= null &&fromCollect.equals("collectactivity")){
                    if(tvCollectText.getText().toString().equals("收藏")){
                        collect(jianliid);

                    }
                    else if(tvCollectText.getText().toString().equals("取消收藏")){
                        delCollect(jianliid);
                    }
                }
                else{
                    collect(jianliid);
                }
                break;
            case  R.id.jobseeker_detail_chat_rl:
                // From the chat list a conversation already exists, so the screen skips the server
                // step and opens the IM chat directly.
                if(fromCollect!= null &&fromCollect.equals("chatedlistactivity")){
                    Login();
                }
                else{
                    chat(jianliid);
                }
                break;
            default:
                break;
        }
    }	private void share() {
        // 简历尚未加载时无法分享
        if (archive == null) {
            return;
        }
        // The SDK is initialised on each share and stopped in onDestroy. The share text combines
        // name, year, the resume's job title and salary, so a share sent before the profile loads
        // carries empty name and year parts.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("如果一份简历说不尽你的才华，就来医聘管家吧！");
        // 分享文本
        oks.setText("【医聘管家】"+name+""+" "+year+",正在寻求 "+archive.getJcall()+" 职位,薪资"+archive.getSalary()+"。这一次试试用聊天的方式找人才！");
        // 分享网络图片
        oks.setImageUrl(imageurl);
        // 分享链接
        oks.setUrl("http://www.jobshare.example/zhipin/dlapp.php");
        // 标题链接
        oks.setTitleUrl("http://www.jobshare.example/zhipin/dlapp.php");

        // 启动分享GUI
        oks.show(this);
    }	private void getUserJianLi(final String id) {
        // Fetches the resume: "vid" is the logged-in user id stored under "userid" (default ""),
        // and "uid" is the seeker's id.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("vid", (String)SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("uid", id);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/getArchive.php",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        try {
                            // Gson returns null for an empty body, and a syntax error leaves
                            // archive unassigned. Either way the null check below shows a toast
                            // instead of calling setDataToView.
                            archive = gson.fromJson(responseInfo.result,ArchiveBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // 回复为空、null 或不是简历时不显示
                        if (archive == null) {
                            Toast.makeText(BossJobSeekerDetailActivity.this, "初始化失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setDataToView(archive);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(BossJobSeekerDetailActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }	/**删除收藏*/
    /**
     * Sends "bid" (the logged-in user) and "rid" (the resume id) to the unfavorite endpoint.
     */
    private void delCollect(final String id) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("bid", (String)SPUtils.get(getApplicationContext(), "userid", ""));
        params.addBodyParameter("rid", id);
        utils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/del_resumefav.php",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // The response must hold an integer "result", where 1 means success. A
                            // missing or non-numeric value throws JSONException, which is only
                            // printed, so the user sees no toast.
                            int recode = json.getInt("result");
                            if(recode == 1){
                                Toast.makeText(BossJobSeekerDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                                // Changing the label back to "收藏" makes the next tap in favorites
                                // mode call collect instead of delCollect.
                                tvCollectText.setText("收藏");
                                isDelCollect = true;
                            }
                            else {
                                Toast.makeText(BossJobSeekerDetailActivity.this, "取消失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(BossJobSeekerDetailActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //和简历发布人进行聊天
    public void chat(final String uid) {
        // Asks the server to create a conversation for this user, this seeker and this job before
        // the IM screen opens.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("bid", (String)SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("jid",jid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/createCommunicate.php",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(BossJobSeekerDetailActivity.this, "创建失败!，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Logs the job id and the raw response at error level under the tag
                        // "detai".
                        Log.e("detai","jid="+jid+",res="+responseInfo.result);
                        try {
                            JSONObject jsonObject =  new JSONObject(responseInfo.result);
                            String recode = jsonObject.getString("result");
                            // "success" and "duplicate" both open the chat, so an existing
                            // conversation is reused. Per its toast, "unavailable" means the user
                            // tried to chat with themselves; any other value shows a generic
                            // failure.
                            if(recode.equals("success")){
                                Login();
                            }
                            else if(recode.equals("unavailable")){
                                Toast.makeText(BossJobSeekerDetailActivity.this,"不能和自己聊天！",Toast.LENGTH_SHORT).show();
                            }
                            else if(recode.equals("duplicate")){
                                Login();
                            }
                            else{
                                Toast.makeText(BossJobSeekerDetailActivity.this,"创建聊天失败!",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                });
    }
    private void Login() {
        // Gets the IM kit instance from YWAPI and starts its chatting activity addressed to
        // jianliid. It performs no login step of its own.
        final YWIMKit kit = YWAPI.getIMKitInstance();
        Intent intent = kit.getChattingActivityIntent(jianliid);
        startActivity(intent);
        return;
    }    //收藏简历
    public void collect(final String uid) {
        // The method parameter named uid is sent as "aid" (the resume), while "uid" carries the
        // logged-in user id.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String)SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("aid", uid);
        params.addBodyParameter("jid",jid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/resumecollect.php",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(BossJobSeekerDetailActivity.this, "收藏失败!，请检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject =  new JSONObject(responseInfo.result);
                            String recode = jsonObject.getString("result");
                            if(recode.equals("success")){
                                Toast.makeText(BossJobSeekerDetailActivity.this,"收藏成功!",Toast.LENGTH_SHORT).show();
                                // The label flips back to "取消收藏" and isDelCollect resets only in
                                // favorites mode; in other modes the label does not change after a
                                // favorite.
                                if(fromCollect!= null &&fromCollect.equals("collectactivity")){
                                    tvCollectText.setText("取消收藏");
                                    isDelCollect = false;
                                }
                                // Any successful favorite, in any mode, sets the
                                // "bosscollectchange" preference to "1".
                                SPUtils.put(getApplicationContext(),"bosscollectchange","1");
                            }
                            else if(recode.equals("duplicate")){
                                Toast.makeText(BossJobSeekerDetailActivity.this,"已收藏无需重复收藏！",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(BossJobSeekerDetailActivity.this,"收藏失败!",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }    //获取候选人个人信息
    public void getUserInfo(final String uid) {
        // Fetches the seeker's basic profile; the response needs string keys "workyear", "avatar",
        // "name" and "sex".
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/getbasic.php",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(BossJobSeekerDetailActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // getString throws on the first missing key, and the rest of this
                            // block is skipped. For example, a missing "sex" leaves year, imageurl
                            // and name set but the gender icon and text views unchanged.
                            year=jsonObject.getString("workyear");
                            // The avatar path is relative to the host. An avatar "a/b.jpg" becomes
                            // LOSTHOST + "/zhipin/a/b.jpg", which is later reused by share and the
                            // enlarge dialog.
                            imageurl = Constants.LOSTHOST + "/zhipin/"+jsonObject.getString("avatar");
                            name=jsonObject.getString("name");
                            String sex = jsonObject.getString("sex");
                            // Either "2" or "女" selects the female icon; every other value,
                            // including an empty one, shows the male icon.
                            if(sex.equals("2")||sex.equals("女")){
                                ivSex.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_gender_female));}
                            else {
                                ivSex.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_gender_male));
                            }
                            tvName.setText(name);
                            tvSeekerName.setText(name);
                            tvWorkYear.setText(year);
                            bitmapUtils.display(ivHeadImage,imageurl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }	@Override
    protected void onDestroy() {
        // Stops ShareSDK, pairing with the initSDK call made each time share runs.
        super.onDestroy();
        //停止ShareSDK
        ShareSDK.stopSDK(this);
    }    private void setdialog(String imageUrl){

        // The dialog is shown first and its window content is replaced afterwards, so the image
        // layout sits inside the window the shown dialog created.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.imagedialog);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();


        // Wrap-content width and height size the dialog to the image layout.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;// 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度
        dlg.getWindow().setAttributes(lp);


        ImageView image = (ImageView)window.findViewById(R.id.imagedialog_image);
        // Loads the image into the dialog from the given URL; before the profile loads, that URL
        // is still empty.
        bitmapUtils.display(image,imageUrl);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the enlarged image closes the dialog.
                dlg.cancel();
            }
        });
    }

    /** The back key does what the title bar's arrow does. */
    @Override
    public void onBackPressed() {
        // Routing the key through onClick applies the same favorites-mode result and preference
        // flag before finish.
        onClick(findViewById(R.id.jobseeker_detail_backiv));
    }
}
