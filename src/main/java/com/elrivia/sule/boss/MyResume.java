/*
 * Shows the logged-in user's resume. It reads each field from SPUtils key-value storage and writes
 * it into the views. onCreate binds the views, broadcasts the "finishEditor" action and posts the
 * user id to the archive endpoint. A successful response is parsed into an ArchiveBean, its values
 * are written back under the same storage keys that initEvent reads, and initEvent then redraws.
 * The storage keys are the only channel between Http and initEvent. initView must run before
 * initEvent, because initEvent uses bitmapUtils, which initView creates.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.sule.domain.ArchiveBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我的简历页面
 */
public class MyResume extends Activity implements View.OnClickListener{
    /**
     * resume_xueli shows the "xueli" degree value, but initView binds it to the view with id
     * resume_zhuanye.
     */
    private TextView  usually_title,resume_name,resume_job_state,resume_address,resume_add_job,resume_xueli,resume_position,
            resume_salary,resume_professional,resume_company_name,resume_position_name,resume_department_name,
            resume_work_yeji,resume_work_wenjianji,resume_school_name,resume_school_time,resume_zhuanye_name,resume_xueli_name,
            resume_onschool,resume_time,resume_add_position,resume_editor_resume,my_resume_look,my_resume_taoxin;
    private ImageView usually_back,usually_share,resume_avatar,resume_middle_avatat,resume_yeji_img,
            resume_content_img,resume_onschool_img;
    private LinearLayout resume_work_rl;
    private RelativeLayout look_rl,taoxin_rl;
    /**
     * Created in initView and used by initEvent to load the avatar from a stored path or from a
     * fixed fallback image.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_my_resume);
        initView();
        // Sends a bare intent carrying only the action "finishEditor", once each time this screen
        // is created.
        sendBroadcastToRec();
        // Runs asynchronously. onResume has usually already drawn the cached values before the
        // response arrives and initEvent redraws.
        Http();

    }

    /**
     * 发送广播
     */
    private void sendBroadcastToRec() {
        Intent intent=new Intent();
        intent.setAction("finishEditor");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every resume, so values stored while another screen was on top appear when
        // the user comes back.
        initEvent();
    }

    private void initEvent() {

        //刷新后再显示时，先恢复上次隐藏的项
        for (View v : new View[]{resume_work_rl, resume_position_name, resume_department_name, resume_work_yeji, resume_yeji_img,
                resume_work_wenjianji, resume_content_img, resume_onschool, resume_onschool_img}) {
            // initEvent hides views for empty fields and runs many times. Without this reset, a
            // field hidden on one pass would stay hidden after its value became non-empty.
            v.setVisibility(View.VISIBLE);
        }
        // Each read casts the stored Object to String, so these keys must hold strings. A missing
        // key yields "", which later decides whether a view is hidden.
        String usually_titleStr=(String) SPUtils.get(getApplicationContext(),"username","");
        String resume_job_stateStr=(String) SPUtils.get(getApplicationContext(),"jobStatus","");//求职状态
        String resume_addressStr=(String) SPUtils.get(getApplicationContext(),"industy","");//现居地址
        String resume_add_jobStr=(String) SPUtils.get(getApplicationContext(),"addjobYear","");//添加工作年份
        // "year" takes priority over "addjobYear" when the work-years text is chosen below.
        String year=(String)SPUtils.get(getApplicationContext(),"year","");
        String resume_xueliStr=(String) SPUtils.get(getApplicationContext(),"xueli","");//学历
        String resume_salaryStr=(String) SPUtils.get(getApplicationContext(),"salary","");//期望薪资
        String resume_professionalStr=(String) SPUtils.get(getApplicationContext(),"Advantage","");//专长

         ///工作经验
        String resume_company_nameStr=(String) SPUtils.get(getApplicationContext(),"companyName","");//公司名称
        String resume_timeStr=(String) SPUtils.get(getApplicationContext(),"companyTime","");//现在公司的日期
        String resume_position_nameStr=(String) SPUtils.get(getApplicationContext(),"positionName","");//现在的职位名称
        String resume_department_nameStr=(String) SPUtils.get(getApplicationContext(),"departmentName","");//现在的部门
        String resume_work_yejiStr=(String) SPUtils.get(getApplicationContext(),"jobPerformance","");
        String resume_work_wenjianjiStr=(String) SPUtils.get(getApplicationContext(),"jobContent","");
        ///教育经历

        String resume_school_nameStr=(String) SPUtils.get(getApplicationContext(),"schoolName","");//学校名称
        String resume_school_timeStr=(String) SPUtils.get(getApplicationContext(),"jobtime","");//在校时间
        String resume_zhuanye_nameStr=(String) SPUtils.get(getApplicationContext(),"professionalName","");//专业名称
        String resume_xueli_nameStr=(String) SPUtils.get(getApplicationContext(),"xueli","");//学历
        String resume_onschoolStr=(String) SPUtils.get(getApplicationContext(),"experienceSchool","");//在校经历

        String resume_positionStr=(String) SPUtils.get(getApplicationContext(),"position","");//期望职位

        // The view and interest counters default to "0" so they show a number before the first
        // fetch stores them.
        String my_resume_lookStr=(String) SPUtils.get(getApplicationContext(),"look","0");//浏览

        String my_resume_taoxinStr=(String) SPUtils.get(getApplicationContext(),"taoxin","0");

        // A non-empty "img1" is loaded as the avatar. An empty or missing value falls back to the
        // fixed default image.
        if(!SPUtils.get(getApplicationContext(),"img1","").equals("")){

            bitmapUtils.display(resume_avatar, (String)SPUtils.get(getApplicationContext(), "img1", ""));

        }else {

            bitmapUtils.display(resume_avatar, "http://img5.duitang.com/uploads/item/201411/26/20141126194857_B5RW4.jpeg");

        }

        // Accepts either the numeric code ("2" female, "1" male) or the Chinese character for
        // each. Any other value, including empty, leaves the current background unchanged.
        if (SPUtils.get(getApplicationContext(), "sex", "").equals("2")||SPUtils.get(getApplicationContext(), "sex", "").equals("女")) {
            resume_middle_avatat.setBackgroundResource(R.mipmap.female);
        }else if (SPUtils.get(getApplicationContext(), "sex", "").equals("1")||SPUtils.get(getApplicationContext(), "sex", "").equals("男")){
            resume_middle_avatat.setBackgroundResource(R.mipmap.man);
        }

        my_resume_taoxin.setText(my_resume_taoxinStr);
        my_resume_look.setText(my_resume_lookStr);
        usually_title.setText(usually_titleStr);
        resume_name.setText(usually_titleStr);
        resume_job_state.setText(resume_job_stateStr);
        resume_address.setText(resume_addressStr);
        // Example: year="3" and addjobYear="5" shows "3". year="" shows "5".
        if(!"".equals(year)){
            resume_add_job.setText(year);
        }else {
            resume_add_job.setText(resume_add_jobStr);
        }
        resume_xueli.setText(resume_xueliStr);
        resume_position.setText(resume_positionStr);
        resume_salary.setText(resume_salaryStr);
        resume_professional.setText(resume_professionalStr);

        // An empty company name hides the whole work block. Its sub-fields are then left untouched
        // on this pass.
        if("".equals(resume_company_nameStr)){

            resume_work_rl.setVisibility(View.GONE);

        }else {
            resume_company_name.setText(resume_company_nameStr);
            resume_time.setText(resume_timeStr);

            if(!"".equals(resume_position_nameStr)){
                resume_position_name.setText(resume_position_nameStr);
            }else {
                resume_position_name.setVisibility(View.GONE);
            }

            if(!"".equals(resume_department_nameStr)){
                // With no position name, the department stands alone with a 13-pixel left margin
                // and no separator. Otherwise it is prefixed with "  |  " so it reads after the
                // position. The reset loop only restores visibility, so these layout params
                // persist once set.
                if("".equals(resume_position_nameStr)){
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(13, 0, 0, 0);// 分别是四个方向左上右下的值。
                    resume_department_name.setLayoutParams(llp);
                    resume_department_name.setText(resume_department_nameStr);
                }else {
                    resume_department_name.setText("  |  " + resume_department_nameStr);
                }

            }else {
                resume_department_name.setVisibility(View.GONE);
            }

            // The performance text and its icon are hidden or shown together. The content text and
            // its icon below follow the same rule.
            if(!"".equals(resume_work_yejiStr)){
                resume_work_yeji.setText(resume_work_yejiStr);
            }else {
                resume_work_yeji.setVisibility(View.GONE);
                resume_yeji_img.setVisibility(View.GONE);
            }

            if(!"".equals(resume_work_wenjianjiStr)){
                resume_work_wenjianji.setText(resume_work_wenjianjiStr);
            }else {
                resume_work_wenjianji.setVisibility(View.GONE);
                resume_content_img.setVisibility(View.GONE);
            }

        }

        resume_school_name.setText(resume_school_nameStr);
        resume_school_time.setText(resume_school_timeStr);
        resume_zhuanye_name.setText(resume_zhuanye_nameStr);
        // The separator is always prepended, so an empty degree still shows "  |  ".
        resume_xueli_name.setText("  |  "+resume_xueli_nameStr);

        // School experience and its icon are hidden together when the stored text is empty.
        if(!"".equals(resume_onschoolStr)){
            resume_onschool.setText(resume_onschoolStr);
        }else {
            resume_onschool.setVisibility(View.GONE);
            resume_onschool_img.setVisibility(View.GONE);
        }


    }

    private void initView() {
        //actionbar控件
        usually_title=(TextView) findViewById(R.id.usually_title);
        my_resume_look=(TextView)findViewById(R.id.my_resume_look);
        my_resume_taoxin=(TextView)findViewById(R.id.my_resume_taoxin);

        resume_name=(TextView) findViewById(R.id.resume_name);
        resume_job_state=(TextView) findViewById(R.id.resume_job_state);
        resume_address=(TextView) findViewById(R.id.resume_address);
        resume_add_job=(TextView) findViewById(R.id.resume_add_job);
        // This view holds the degree read from key "xueli".
        resume_xueli=(TextView) findViewById(R.id.resume_zhuanye);
        resume_position=(TextView) findViewById(R.id.resume_position);
        resume_salary=(TextView) findViewById(R.id.resume_salary);
        resume_professional=(TextView) findViewById(R.id.resume_professional);
        resume_company_name=(TextView) findViewById(R.id.resume_company_name);
        resume_position_name=(TextView) findViewById(R.id.resume_position_name);
        resume_department_name=(TextView) findViewById(R.id.resume_department_name);
        resume_work_yeji=(TextView) findViewById(R.id.resume_work_yeji);
        resume_work_wenjianji=(TextView) findViewById(R.id.resume_work_wenjianji);
        resume_school_name=(TextView) findViewById(R.id.resume_school_name);
        resume_school_time=(TextView) findViewById(R.id.resume_school_time);
        resume_zhuanye_name=(TextView) findViewById(R.id.resume_zhuanye_name);
        resume_xueli_name=(TextView) findViewById(R.id.resume_xueli_name);
        resume_onschool=(TextView) findViewById(R.id.resume_onschool);
        resume_time=(TextView) findViewById(R.id.resume_time);
        resume_add_position=(TextView) findViewById(R.id.resume_add_position);
        resume_editor_resume=(TextView) findViewById(R.id.resume_editor_resume);
        usually_back=(ImageView) findViewById(R.id.usually_back);
        usually_share=(ImageView) findViewById(R.id.usually_share);
        resume_avatar=(ImageView) findViewById(R.id.resume_avatar);
        resume_middle_avatat=(ImageView) findViewById(R.id.resume_middle_avatat);
        resume_yeji_img=(ImageView) findViewById(R.id.resume_yeji_img);
        resume_content_img=(ImageView) findViewById(R.id.resume_content_img);
        resume_onschool_img=(ImageView) findViewById(R.id.resume_onschool_img);
        resume_work_rl=(LinearLayout) findViewById(R.id.resume_work_rl);

        look_rl=(RelativeLayout) findViewById(R.id.my_resume_look_rl);
        taoxin_rl=(RelativeLayout) findViewById(R.id.my_resume_taoxin_rl);

        bitmapUtils=new BitmapUtils(this);
        //隐藏分享图标
        usually_share.setVisibility(View.GONE);
        usually_back.setOnClickListener(this);
        usually_share.setOnClickListener(this);
        resume_add_position.setOnClickListener(this);
        resume_editor_resume.setOnClickListener(this);
        look_rl.setOnClickListener(this);
        taoxin_rl.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        // Dispatches on view id. Any id without a case, such as the share icon, falls through to
        // default and does nothing.
        switch (view.getId()){
            case R.id.usually_back:

                finish();

                break;

            case R.id.resume_add_position:   //添加职位

                 startActivity(new Intent(getApplicationContext(),  ChoosePositionJob.class));
                // Stored as the integer 2, unlike the string values this screen reads.
                SPUtils.put(getApplicationContext(),"firstPosition",2);

                break;
            case R.id.resume_editor_resume:

                startActivity(new Intent(getApplicationContext(),EditorResume.class));

                break;

            // The two counter rows each open their own list screen.
            case R.id.my_resume_look_rl:

                startActivity(new Intent(this,BrowseJob.class));
                break;

            case R.id.my_resume_taoxin_rl:

                startActivity(new Intent(this,InterestedInMe.class));
                break;

            default:
                break;
        }
    }


    private void Http() {

        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // Sends an empty uid when no "userid" has been stored.
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getArchive.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The whole response body is parsed as one ArchiveBean object.
                ArchiveBean archive = gson.fromJson(responseInfo.result, ArchiveBean.class);

                // Every key written here is one that initEvent reads, except "companyPosition".
                // Keys such as "username", "img1", "sex" and "year" are not refreshed by this
                // response.
                SPUtils.put(getApplicationContext(),"Advantage",archive.getQualities());//专长
                SPUtils.put(getApplicationContext(),"jobStatus",archive.getJstatus()); //求职状态

                SPUtils.put(getApplicationContext(),"companyPosition",archive.getPfd());//公司行业
                SPUtils.put(getApplicationContext(),"positionName",archive.getOccall());//职位
                SPUtils.put(getApplicationContext(),"companyName",archive.getCpname());//公司名字
                SPUtils.put(getApplicationContext(),"companyTime",archive.getWtimeframe());//日期
                SPUtils.put(getApplicationContext(),"departmentName",archive.getDepartment());//部门
                SPUtils.put(getApplicationContext(),"jobContent",archive.getWorkcontent());//工作内容
                SPUtils.put(getApplicationContext(),"jobPerformance",archive.getPerformance());//工作业绩
                SPUtils.put(getApplicationContext(),"schoolName",archive.getSchool());//学校
                SPUtils.put(getApplicationContext(),"professionalName",archive.getMajor());//专业名称
                // "xueli" feeds both the top degree text and the one in the education block.
                SPUtils.put(getApplicationContext(),"xueli",archive.getDegree());//学历
                SPUtils.put(getApplicationContext(),"jobtime",archive.getEtimeframe());//在校经历的时间
                SPUtils.put(getApplicationContext(),"experienceSchool",archive.getDescription());//在校期间的经历，描述
                // The city is stored under "industy", which initEvent shows as the current
                // address.
                SPUtils.put(getApplicationContext(),"industy",archive.getCity());//所在城市
                SPUtils.put(getApplicationContext(),"salary",archive.getSalary());//期望工资
                SPUtils.put(getApplicationContext(),"position",archive.getJcall());//期望职位

                // Read back by initEvent with default "0" and shown in my_resume_look.
                SPUtils.put(getApplicationContext(),"look",archive.getCoview());//浏览量

                // Read back by initEvent with default "0" and shown in my_resume_taoxin.
                SPUtils.put(getApplicationContext(),"taoxin",archive.getCoquan());
                // Redraws so the values just stored replace those drawn from the earlier cache.
                initEvent();

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }
}
