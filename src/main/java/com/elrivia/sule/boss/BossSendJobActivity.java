/*
 * Screen where an employer publishes a new job or, when the intent extra "activityName" is
 * "BossJobDetail", edits or deletes an existing one. Each field value lives only in its TextView.
 * Salary and city come from the BaseSalary and BaseCity pickers, and degree and experience from
 * two local pickers. Type, name and description are picked in other activities; onResume reads
 * them back from the SPUtils keys "selectjobtype", "selectjobname" and "bossjobdescript". The
 * original values for edit mode are preloaded from the "bossjobdetail*" keys. Publishing posts
 * every field to createjob.php, editing posts only the changed fields to modjob.php, and deleting
 * posts to job_deal.php. Each path writes "positionsendjob" = "1" and finishes on success.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.sule.domain.BaseCity;
import com.elrivia.sule.domain.BaseSalary;
import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BossSendJobActivity extends Activity implements View.OnClickListener {
	// 页面标题
	private TextView title;
	// 返回按钮
	private ImageView ivBack;
	//发布按钮
	private Button btnSend;
	//删除按钮
	private Button btnDel;
	//期望职位类型
	private RelativeLayout rlJobType;
	//职位名称
	private RelativeLayout rlJobName;
	//薪资要求
	private RelativeLayout rlJobSalar;
	//经验要求
	private RelativeLayout rlJobRequest;
	//学历要求
	private RelativeLayout rlJobDegree;
	//职位城市
	private RelativeLayout rlJobCity;
	//职位描述
	private RelativeLayout rlJobDescript;
	
	/**
	 * These views hold the current field values; sendType and editType read their text back rather
	 * than keeping separate fields.
	 */
	private TextView tvJobType;
	private TextView tvJobName;
	private TextView tvJobSalar;
	private TextView tvJobRequest;
	private TextView tvJobDegree;
	private TextView tvJobCity;
	// 学历选择器
	private OptionsPickerView<String> degreeptions;
	// 选择器学历数据
	private ArrayList<String> degreeList;
	// 城市
	private BaseCity baseCity;
	// 薪资
	private BaseSalary baseSalary;
	// 选择器经验数据
	private ArrayList<String> requestList;
	// 经验选择器
	private OptionsPickerView<String> requestPions;
	// 背景遮罩
	private View vMasker;
	/**
	 * The description has no view of its own; only ivDesHide signals whether it is non-empty. It
	 * starts as "" so that the equals checks in sendType and editType never meet null.
	 */
	private String jobdescript="";
	/**
	 * getStringExtra returns null when the extra is absent, so every mode check tests for null
	 * before calling equals.
	 */
	private String activityName="";
	// 描述是否填写
	private ImageView ivDesHide;
	//已获得的要编辑的数据
		private String bossjobdetailType="";
		/**
		 * These fields are a snapshot of the job as stored before editing. editType compares each
		 * current value against them to decide which parameters to send.
		 */
		private String bossjobdetailName="";
		private String bossjobdetailSalar="";
		private String bossjobdetailReq="";
		private String bossjobdetailDegree="";
		private String bossjobdetailCity="";
		private String bossjobdetailDes="";
		private String bossjobdetailid="";
		/**
		 * initView sets this to false in edit mode so that the onResume right after creation skips
		 * reloading the selection keys. onResume then sets it back to true, so later resumes pick
		 * up choices made in the child activities.
		 */
		private boolean isfristdetail=true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.boss_sendjob_activity);
		activityName=getIntent().getStringExtra("activityName");
		// Keep this order: initView creates baseCity, baseSalary and both local pickers, which
		// initEvent and initEventData then use.
		initView();
		initEvent();
		initEventData();

		
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.sendjob_title);
		ivBack = (ImageView) findViewById(R.id.sendjob_back_iv);
		ivBack.setOnClickListener(this);
		btnSend=(Button) findViewById(R.id.sendjob_send_btn);
		btnSend.setOnClickListener(this);
		btnDel=(Button) findViewById(R.id.sendjob_del_btn);
		btnDel.setOnClickListener(this);
		rlJobType=(RelativeLayout) findViewById(R.id.sendjob_jobtype_rl);
		rlJobName=(RelativeLayout) findViewById(R.id.sendjob_jobname_rl);
		rlJobSalar=(RelativeLayout) findViewById(R.id.sendjob_jobsalar_rl);
		rlJobRequest=(RelativeLayout) findViewById(R.id.sendjob_jobrequest_rl);
		rlJobDegree=(RelativeLayout) findViewById(R.id.sendjob_jobdegree_rl);
		rlJobCity=(RelativeLayout) findViewById(R.id.sendjob_jobcity_rl);
		rlJobDescript=(RelativeLayout) findViewById(R.id.sendjob_jobdescript_rl);
		tvJobType=(TextView) findViewById(R.id.sendjob_jobtype_text);
		tvJobName=(TextView) findViewById(R.id.sendjob_jobname_text);
		tvJobSalar=(TextView) findViewById(R.id.sendjob_jobsalar_text);
		tvJobRequest=(TextView) findViewById(R.id.sendjob_jobrequest_text);
		tvJobDegree=(TextView) findViewById(R.id.sendjob_jobdegree_text);
		tvJobCity=(TextView) findViewById(R.id.sendjob_jobcity_text);
		ivDesHide=(ImageView) findViewById(R.id.sendjob_des_hideiv);

		
		rlJobType.setOnClickListener(this);
		rlJobName.setOnClickListener(this);
		rlJobSalar.setOnClickListener(this);
		rlJobRequest.setOnClickListener(this);
		rlJobDegree.setOnClickListener(this);
		rlJobCity.setOnClickListener(this);
		rlJobDescript.setOnClickListener(this);	
		
		baseCity = new BaseCity();
		baseSalary = new BaseSalary();
		vMasker = findViewById(R.id.vMasker);
	
		degreeptions=new OptionsPickerView<String>(this);
		requestPions=new OptionsPickerView<String>(this);
		
		// Edit mode changes the title, shows the delete button, relabels the send button and loads
		// the stored job.
		if(activityName!=null&&activityName.equals("BossJobDetail")){
			title.setText("编辑职位");
			btnDel.setVisibility(View.VISIBLE);
			btnSend.setText("完成");
			initDetailData();
			isfristdetail=false;
		}else{
			title.setText("发布职位");
			btnDel.setVisibility(View.GONE);
			btnSend.setText("发布");
		}
		
		


		
	}
	/*
	 * 初始化编辑详情的数据
	 */
	private void initDetailData() {
		// Each value is cast to String with "" as the fallback. The later equals comparisons
		// depend on these fields being non-null.
		bossjobdetailType=(String) SPUtils.get(getApplicationContext(), "bossjobdetailType", "");
		bossjobdetailName=(String) SPUtils.get(getApplicationContext(), "bossjobdetailName", "");
		bossjobdetailSalar=(String) SPUtils.get(getApplicationContext(), "bossjobdetailSalar", "");
		bossjobdetailReq=(String) SPUtils.get(getApplicationContext(), "bossjobdetailReq", "");
		bossjobdetailDegree=(String) SPUtils.get(getApplicationContext(), "bossjobdetailDegree", "");
		bossjobdetailCity=(String) SPUtils.get(getApplicationContext(), "bossjobdetailCity", "");
		bossjobdetailDes=(String) SPUtils.get(getApplicationContext(), "bossjobdetailDes", "");
		bossjobdetailid=(String) SPUtils.get(getApplicationContext(), "bossjobdetailid", "");
		// 未修改描述时保持原描述
		jobdescript=bossjobdetailDes;
		tvJobType.setText(bossjobdetailType);
		tvJobName.setText(bossjobdetailName);
		tvJobSalar.setText(bossjobdetailSalar);
		tvJobRequest.setText(bossjobdetailReq);
		tvJobDegree.setText(bossjobdetailDegree);
		tvJobCity.setText(bossjobdetailCity);
		// The indicator is shown only when a description exists, mirroring what onResume does for
		// new posts.
		if(bossjobdetailDes.equals("")){
			ivDesHide.setVisibility(View.GONE);
		}else{
			ivDesHide.setVisibility(View.VISIBLE);
		}
		// Copies the stored values into the selection keys that onResume reads. This way,
		// returning from a child activity without choosing anything still shows the original type,
		// name and description instead of blanks.
		SPUtils.put(getApplicationContext(), "selectjobname", bossjobdetailName);
		SPUtils.put(getApplicationContext(), "selectjobtype", bossjobdetailType);
		SPUtils.put(getApplicationContext(), "bossjobdescript", bossjobdetailDes);
		
	}
	private void initEvent() {
		// Hands the city and salary helpers the TextViews they fill and the shared masker view.
		baseCity.initEvent(tvJobCity, vMasker,this);
		baseSalary.initEvent(tvJobSalar, vMasker,this);
	}
	
	/*
	 * 页面恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The name, type and description are refreshed from SPUtils on each normal resume, because
		// the child activities return their choices only through these keys.
		if(isfristdetail){
			
			tvJobName.setText((String) SPUtils.get(getApplicationContext(), "selectjobname", ""));
			tvJobType.setText((String) SPUtils.get(getApplicationContext(), "selectjobtype", ""));
			jobdescript=(String) SPUtils.get(getApplicationContext(), "bossjobdescript", "");
			if(jobdescript.equals("")){
				ivDesHide.setVisibility(View.GONE);
			}else{
				ivDesHide.setVisibility(View.VISIBLE);
			}
		}
		
		isfristdetail=true;
		
	}
	/**
	 * Clears both the selection keys and the edit snapshot, so the next time this screen opens it
	 * does not show leftover values. It runs on back, after a successful delete and after a
	 * successful edit.
	 */
	private void removeData(){
		
		SPUtils.remove(getApplicationContext(), "selectjobtype");
		SPUtils.remove(getApplicationContext(), "selectjobname");
		SPUtils.remove(getApplicationContext(), "bossjobdescript");
		
		SPUtils.remove(getApplicationContext(), "bossjobdetailType");
		SPUtils.remove(getApplicationContext(), "bossjobdetailName");
		SPUtils.remove(getApplicationContext(), "bossjobdetailSalar");
		SPUtils.remove(getApplicationContext(), "bossjobdetailReq");
		SPUtils.remove(getApplicationContext(), "bossjobdetailDegree");
		SPUtils.remove(getApplicationContext(), "bossjobdetailCity");
		SPUtils.remove(getApplicationContext(), "bossjobdetailDes");
		SPUtils.remove(getApplicationContext(), "bossjobdetailid");
	}

	/*
	 * 按钮点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back discards the selections and edit data before closing.
		case R.id.sendjob_back_iv:
			removeData();
			finish();
			break;
		case R.id.sendjob_jobtype_rl:
			startActivity(new Intent(this,ExpectedPosition.class));
			break;
		case R.id.sendjob_jobname_rl:
			startActivity(new Intent(this,UserNameJob.class));
			// The put finishes before the started activity is created, because startActivity only
			// queues the launch on the main thread that is running this handler.
			SPUtils.put(BossSendJobActivity.this, "titleName", 12);
			break;
		case R.id.sendjob_jobsalar_rl:
			// The salary and city pickers are static fields of their helper classes, not instance
			// fields of this activity.
			BaseSalary.pickerView.show();
			break;
		case R.id.sendjob_jobrequest_rl:
			requestPions.show();;
			break;
		case R.id.sendjob_jobdegree_rl:
			degreeptions.show();;
			break;	
		case R.id.sendjob_jobcity_rl:
			BaseCity.pvOptions.show();
			break;	
		case R.id.sendjob_jobdescript_rl:
			startActivity(new Intent(this,UserJobWork.class));
			SPUtils.put(BossSendJobActivity.this, "jobTitle", 7);
			break;
		case R.id.sendjob_send_btn:
			// The break inside the branch keeps edit mode from falling through to sendType.
			if(activityName!=null&&activityName.equals("BossJobDetail")){
				//发布修改信息
				editType();
				break;
			}
			sendType();
			break;	
		case R.id.sendjob_del_btn:
			// The delete button is visible only in edit mode, where bossjobdetailid has been
			// loaded.
			delJob(bossjobdetailid);
			break;			
		default:
			break;
		}
	}
	/** 返回键与标题栏的返回按钮相同，清除保存的职位数据 */
	@Override
	public void onBackPressed() {
		// Routing through onClick keeps the hardware back key from leaving stale selection keys
		// behind.
		onClick(ivBack);
	}
	/**
	 * Deletes the job with body fields bid (the user id from SPUtils), jid and do=d. The server
	 * signals success with an integer result of 1.
	 */
	private void delJob(String jobid) {
		HttpUtils httpUtils=new HttpUtils(); 
		RequestParams params=new RequestParams();
		params.addBodyParameter("bid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("jid", jobid);
		params.addBodyParameter("do", "d");
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/job_deal.php", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// getInt throws JSONException for a missing or non-numeric "result". The catch
					// only prints the stack trace, so the user sees no message.
					int recode=jsonObject.getInt("result");
					if(recode==1){
						Toast.makeText(BossSendJobActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
						SPUtils.put(getApplicationContext(), "positionsendjob", "1");
						// The caller receives result code 1 here, whereas the publish and edit
						// paths return RESULT_OK.
						setResult(1);
						removeData();
						finish();
					}else{
						Toast.makeText(BossSendJobActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BossSendJobActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
	/**
	 * Checks the trimmed fields in a fixed order and shows only the first missing one. For
	 * example, with type and name filled but salary empty, only "请填写薪资要求！" appears and nothing is
	 * sent.
	 */
	private void sendType() {
		String jobType=tvJobType.getText().toString().trim();
		String jobName=tvJobName.getText().toString().trim();
		String jobSalar=tvJobSalar.getText().toString().trim();
		String jobRequest=tvJobRequest.getText().toString().trim();
		String jobDegree=tvJobDegree.getText().toString().trim();
		String jobCity=tvJobCity.getText().toString().trim();
		
		if(jobType.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写职位类型！", Toast.LENGTH_SHORT).show();
		}else if(jobName.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写职位名称！", Toast.LENGTH_SHORT).show();
		}else if(jobSalar.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写薪资要求！", Toast.LENGTH_SHORT).show();
		}else if(jobRequest.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写经验要求！", Toast.LENGTH_SHORT).show();
		}else if(jobDegree.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写学历要求！", Toast.LENGTH_SHORT).show();
		}else if(jobCity.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写工作城市！", Toast.LENGTH_SHORT).show();
		}else if(jobdescript.equals("")){
			Toast.makeText(BossSendJobActivity.this, "请填写职位描述！", Toast.LENGTH_SHORT).show();
		}else{
			sendJob(jobType, jobName, jobSalar, jobRequest, jobDegree, jobCity,jobdescript);
		}
	}
	/**
	 * Sends an edit without the empty-field checks of sendType, using untrimmed text. uid and id
	 * are always included, and each other field only when it differs from the snapshot. For
	 * example, if only the salary changed, the body is uid, id and salary; if nothing changed,
	 * only uid and id are sent.
	 */
	private void editType() {
		HttpUtils httpUtils=new HttpUtils(); 
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("id", bossjobdetailid);

		String type=tvJobType.getText().toString();
		String name=tvJobName.getText().toString();
		String salar=tvJobSalar.getText().toString();
		String req=tvJobRequest.getText().toString();
		String degree=tvJobDegree.getText().toString();
		String city=tvJobCity.getText().toString();
		if(!type.equals(bossjobdetailType)){
			params.addBodyParameter("jclass", type);
		}
		
		if(!name.equals(bossjobdetailName)){
			params.addBodyParameter("jname", name);
		}
		if(!salar.equals(bossjobdetailSalar)){
			params.addBodyParameter("salary", salar);
		}
		if(!req.equals(bossjobdetailReq)){
			params.addBodyParameter("request", req);
		}
		if(!degree.equals(bossjobdetailDegree)){
			params.addBodyParameter("degree", degree);
		}
		if(!city.equals(bossjobdetailCity)){
			params.addBodyParameter("city", city);
		}
		if(!jobdescript.equals(bossjobdetailDes)){
			params.addBodyParameter("descript", jobdescript);
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/modjob.php", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw server response is written to the error log before parsing.
				Log.e("sendddjob", responseInfo.result);
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					int result=jsonObject.getInt("result");
					if(result==1){
						Toast.makeText(BossSendJobActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						SPUtils.put(getApplicationContext(), "positionsendjob", "1");
						removeData();
						// removeData runs before finish, so the next visit in either mode starts
						// without the edited job's data.
						setResult(RESULT_OK);
						
						
						finish();
					}else{

						Toast.makeText(BossSendJobActivity.this, "亲！没修改成功哦，请重新修改", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BossSendJobActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 发布职位
	 */
	private void sendJob(String jobType,String jobName,String jobSalar,String jobRequest,String jobDegree,String jobCity,String jobDec) {
		// Posts all seven values with the user id. The server reports success as the string
		// "success", not the integer 1 used by the other two endpoints.
		HttpUtils httpUtils=new HttpUtils(); 
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("jclass", jobType);
		params.addBodyParameter("jname", jobName);
		params.addBodyParameter("salary", jobSalar);
		params.addBodyParameter("request", jobRequest);
		params.addBodyParameter("degree", jobDegree);
		params.addBodyParameter("city", jobCity);
		params.addBodyParameter("descript", jobDec);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/createjob.php", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String result=jsonObject.getString("result");
					if(result.equals("success")){
						Toast.makeText(BossSendJobActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
						SPUtils.put(getApplicationContext(), "positionsendjob", "1");
						// Only the selection keys are cleared here; the bossjobdetail keys are
						// never written in publish mode.
						SPUtils.remove(getApplicationContext(), "selectjobtype");
						SPUtils.remove(getApplicationContext(), "selectjobname");
						SPUtils.remove(getApplicationContext(), "bossjobdescript");
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(BossSendJobActivity.this, "亲！没发布成功哦，请重新发布", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A response that cannot be parsed is treated as a failed publish and shows
					// the same message as a non-success result.
					e.printStackTrace();
					Toast.makeText(BossSendJobActivity.this, "亲！没发布成功哦，请重新发布", Toast.LENGTH_SHORT).show();
				}				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BossSendJobActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	/**
	 * Fills the degree and experience pickers. The listeners map the chosen index options1
	 * straight into the matching list, so list order decides what each wheel position shows.
	 */
	private void initEventData() {
		// 学历
		degreeList = new ArrayList<String>();
		degreeList.add("不限");
		degreeList.add("大专");
		degreeList.add("本科");
		degreeList.add("硕士");
		degreeList.add("博士");
		
		degreeptions.setPicker(degreeList);
		degreeptions.setTitle("学历要求");
		degreeptions.setCyclic(false);
		// Index 1 is preselected: "大专" in the degree list, and "应届生" in the experience list below.
		degreeptions.setSelectOptions(1);
		degreeptions
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// Only the first wheel is used; option2 and options3 are ignored because
						// each picker has a single column.
						String degreeStr = degreeList.get(options1);
						tvJobDegree.setText(degreeStr);

					}
				});

		//经验
		requestList = new ArrayList<String>();
		requestList.add("不限");
		requestList.add("应届生");
		requestList.add("1年以内");
		requestList.add("1-3年");
		requestList.add("3-5年");
		requestList.add("5-10年");
		requestList.add("10年以上");
		requestPions.setPicker(requestList);
		requestPions.setTitle("经验要求");
		requestPions.setCyclic(false);
		requestPions.setSelectOptions(1);
		requestPions
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String requestStr = requestList.get(options1);
						tvJobRequest.setText(requestStr);

					}
				});


	}
}
