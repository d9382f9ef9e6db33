/*
 * Work-experience form whose rows are filled from shared preferences on every onResume, which is
 * how edits made in the screens it launches, such as UserNameJob, show up here. The period comes
 * from a two-level picker whose choice is stored under "companyTime1" and shown at once. Complete
 * checks that type, company and period texts are not empty, then posts type and period with the
 * user id. On success they are saved under "companyPosition" and "companyTime" and the pending
 * "selectjobname" is dropped, while Back drops the pending keys without saving.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Context;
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
import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 工作经历
 */
public class WorkExperience extends Activity implements View.OnClickListener {

	private RelativeLayout work_experience_leixing_rl;
	private RelativeLayout work_experience_position_name_rl;
	private RelativeLayout work_experience_company_name_rl;
	private RelativeLayout work_experience_company_time_rl;
	private RelativeLayout work_experience_departments_rl;
	private RelativeLayout work_experience_job_content_rl;
	private RelativeLayout work_experience_job_performance_rl;
	private TextView usually_title;
	private TextView work_experience_leixing_tv;
	private TextView work_experience_position_name_tv;
	private TextView work_experience_company_name_tv;
	private TextView work_experience_company_time_tv;
	private TextView work_experience_departments_tv;
	private TextView work_experience_job_content_tv;
	private TextView work_experience_job_performance_tv;
	private ImageView usually_back;
	private Button work_experience_complete;
	private Context context = this;
	/**
	 * Only ever hidden, when a period is picked; nothing in this class makes it visible.
	 */
	private View vMasker;
	/**
	 * Created in initView and configured in initEvent, so initView must run first.
	 */
	private OptionsPickerView pvOptions2;
	/**
	 * First-level picker entries, the start of the period.
	 */
	private ArrayList<String> time_list = new ArrayList<String>();
	/**
	 * Holds a single inner list, time_list1 at index 0.
	 */
	private ArrayList<ArrayList<String>> time_list_two = new ArrayList<ArrayList<String>>();
	/**
	 * Second-level entries, the end of the period, read directly by index in the select listener.
	 */
	private ArrayList<String> time_list1 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_experience);
		initView();
		initEvent();
	}

	/**
	 * Fills the picker lists and wires the picker; it dereferences pvOptions2, so it must run
	 * after initView, as onCreate does.
	 */
	private void initEvent() {
		time_list.add("2016");
		time_list.add("2015");
		time_list.add("2014");
		time_list.add("2013");
		time_list.add("2012");
		time_list.add("2011");
		time_list.add("2010");
		time_list.add("2009");
		time_list.add("2008");
		time_list.add("2007");
		time_list.add("2006");
		time_list.add("2005");
		time_list.add("2004");
		time_list.add("2003");
		time_list.add("2002");
		time_list.add("2001");
		time_list.add("2000");
		time_list.add("1999");
		time_list.add("1998");
		time_list.add("1997");
		// The start list ends with an open-ended label and has 21 entries; the end list has 20 and
		// instead begins with an open-ended label.
		time_list.add("1997以前");

		time_list1.add("至今");
		time_list1.add("2015");
		time_list1.add("2014");
		time_list1.add("2013");
		time_list1.add("2012");
		time_list1.add("2011");
		time_list1.add("2010");
		time_list1.add("2009");
		time_list1.add("2008");
		time_list1.add("2007");
		time_list1.add("2006");
		time_list1.add("2005");
		time_list1.add("2004");
		time_list1.add("2003");
		time_list1.add("2002");
		time_list1.add("2001");
		time_list1.add("2000");
		time_list1.add("1999");
		time_list1.add("1998");
		time_list1.add("1997");

		// Only one inner list is given; the listener reads option2 straight from time_list1 rather
		// than through time_list_two.
		time_list_two.add(time_list1);
		// 二级对话框不需要三级联动此时获取到的options3 一直为空，所以不做处理
		pvOptions2.setPicker(time_list, time_list_two, false);
		pvOptions2.setTitle("时间段");
		pvOptions2.setCyclic(false);
		pvOptions2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置

				String time = time_list.get(options1);
				// Picking index 0 on both wheels joins the first entry of each list with a spaced
				// dash; the same text is stored under companyTime1, so onResume keeps showing it
				// until Complete or Back.
				String time1 = time_list1.get(option2);
				work_experience_company_time_tv.setText(time + " — " + time1);
				SPUtils.put(context, "companyTime1", time + " — " + time1);
				vMasker.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		// Every key is read with an empty default; an empty value selects the fallback or
		// placeholder branch below.
		super.onResume();
		// 职位类型
		String position = (String) SPUtils.get(getApplicationContext(),
				"selectjobname", "");
		// 职位名称
		String positionName = (String) SPUtils.get(getApplicationContext(),
				"positionName", "");
		// 公司名称
		String companyname = (String) SPUtils.get(getApplicationContext(),
				"companyName", "");
		// 所属部门
		String departmentName = (String) SPUtils.get(getApplicationContext(),
				"departmentName", "");
		// 所选时间1
		String companyTime1 = (String) SPUtils.get(getApplicationContext(),
				"companyTime1", "");
		// 所选时间2
		String companyTime = (String) SPUtils.get(getApplicationContext(),
				"companyTime", "");
		// 工作内容
		String jobContent = (String) SPUtils.get(getApplicationContext(),
				"jobContent", "");
		// 工作业绩
		String jobPerformance = (String) SPUtils.get(getApplicationContext(),
				"jobPerformance", "");

		// A pending selectjobname from UserNameJob wins over the last saved companyPosition.
		if (!"".equals(position)) {
			work_experience_leixing_tv.setText(position);
		} else {
			work_experience_leixing_tv.setText((String) SPUtils.get(
					getApplicationContext(), "companyPosition", ""));
		}

		if (!"".equals(positionName)) {
			work_experience_position_name_tv.setText(positionName);
		} else {
			work_experience_position_name_tv.setText("选填");
		}

		if (!"".equals(companyname)) {
			work_experience_company_name_tv.setText(companyname);
		} else {
			// An empty text here, unlike the placeholder rows, makes Complete reject the form when
			// no company name is stored.
			work_experience_company_name_tv.setText("");
		}

		if (!"".equals(companyTime1)) {
			work_experience_company_time_tv.setText(companyTime1);
		} else {
			// The freshly picked companyTime1 is preferred over the saved companyTime; if both are
			// empty the row is empty and Complete rejects the form.
			work_experience_company_time_tv.setText(companyTime);
		}

		if (!"".equals(departmentName)) {
			work_experience_departments_tv.setText(departmentName);
		} else {
			work_experience_departments_tv.setText("选填");
		}

		// Content and performance rows never show their text, only a check image when text exists;
		// resource 0 removes that image again.
		if (!"".equals(jobContent)) {
			work_experience_job_content_tv.setText("");
			work_experience_job_content_tv
					.setBackgroundResource(R.mipmap.gou);
		} else {
			work_experience_job_content_tv.setBackgroundResource(0);
			work_experience_job_content_tv.setText("选填");
		}

		if (!"".equals(jobPerformance)) {
			work_experience_job_performance_tv.setText("");
			work_experience_job_performance_tv
					.setBackgroundResource(R.mipmap.gou);
		} else {
			work_experience_job_performance_tv.setBackgroundResource(0);
			work_experience_job_performance_tv.setText("选填");
		}

	}

	private void initView() {
		work_experience_leixing_rl = (RelativeLayout) findViewById(R.id.work_experience_leixing_rl);
		work_experience_position_name_rl = (RelativeLayout) findViewById(R.id.work_experience_position_name_rl);
		work_experience_company_name_rl = (RelativeLayout) findViewById(R.id.work_experience_company_name_rl);
		work_experience_company_time_rl = (RelativeLayout) findViewById(R.id.work_experience_company_time_rl);
		work_experience_departments_rl = (RelativeLayout) findViewById(R.id.work_experience_departments_rl);
		work_experience_job_content_rl = (RelativeLayout) findViewById(R.id.work_experience_job_content_rl);
		work_experience_job_performance_rl = (RelativeLayout) findViewById(R.id.work_experience_job_performance_rl);

		usually_title = (TextView) findViewById(R.id.usually_title);
		work_experience_leixing_tv = (TextView) findViewById(R.id.work_experience_leixing_tv);
		work_experience_position_name_tv = (TextView) findViewById(R.id.work_experience_position_name_tv);
		work_experience_company_name_tv = (TextView) findViewById(R.id.work_experience_company_name_tv);
		work_experience_company_time_tv = (TextView) findViewById(R.id.work_experience_company_time_tv);
		work_experience_departments_tv = (TextView) findViewById(R.id.work_experience_departments_tv);
		work_experience_job_content_tv = (TextView) findViewById(R.id.work_experience_job_content_tv);
		work_experience_job_performance_tv = (TextView) findViewById(R.id.work_experience_job_performance_tv);

		usually_back = (ImageView) findViewById(R.id.usually_back);

		work_experience_complete = (Button) findViewById(R.id.work_experience_complete);

		vMasker = findViewById(R.id.vMasker);

		// Only constructed here; lists, title and listener are added later in initEvent.
		pvOptions2 = new OptionsPickerView(this);

		// 赋值
		usually_title.setText("工作经历");

		work_experience_leixing_rl.setOnClickListener(this);
		work_experience_position_name_rl.setOnClickListener(this);
		work_experience_company_name_rl.setOnClickListener(this);
		work_experience_company_time_rl.setOnClickListener(this);
		work_experience_departments_rl.setOnClickListener(this);
		work_experience_job_content_rl.setOnClickListener(this);
		work_experience_job_performance_rl.setOnClickListener(this);

		usually_back.setOnClickListener(this);
		work_experience_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			// Back discards only the pending type and period, so the next open shows saved values;
			// positionName, companyName and departmentName stay as UserNameJob wrote them.
			SPUtils.remove(getApplicationContext(), "selectjobname");
			SPUtils.remove(getApplicationContext(), "companyTime1");
			finish();
			break;
		case R.id.work_experience_leixing_rl:
			startActivity(new Intent(context, ExpectedPosition.class));
			break;
		case R.id.work_experience_position_name_rl:
			startActivity(new Intent(context, UserNameJob.class));
			// The new activity's onCreate runs after this click handler returns, so titleName is
			// already written when UserNameJob reads it; 4 selects position name, 5 company name,
			// 6 department.
			SPUtils.put(getApplicationContext(), "titleName", 4);
			break;
		case R.id.work_experience_company_name_rl:
			startActivity(new Intent(context, UserNameJob.class));
			SPUtils.put(getApplicationContext(), "titleName", 5);
			break;
		case R.id.work_experience_company_time_rl:
			pvOptions2.show();
			break;
		case R.id.work_experience_departments_rl:
			startActivity(new Intent(context, UserNameJob.class));
			SPUtils.put(getApplicationContext(), "titleName", 6);
			break;
		case R.id.work_experience_job_content_rl:
			startActivity(new Intent(context, UserJobWork.class));
			// UserJobWork is opened with jobTitle 1 for job content and 2 for job performance.
			SPUtils.put(getApplicationContext(), "jobTitle", 1);
			break;
		case R.id.work_experience_job_performance_rl:
			startActivity(new Intent(context, UserJobWork.class));
			SPUtils.put(getApplicationContext(), "jobTitle", 2);
			break;
		case R.id.work_experience_complete:
			// Validation reads the displayed texts, not preferences, so whatever onResume or the
			// picker put there is what gets sent; position name, department, content and
			// performance are neither checked nor sent here.
			String otitionStr = work_experience_leixing_tv.getText().toString()
					.trim();
			String comName = work_experience_company_name_tv.getText()
					.toString().trim();
			String comTime = work_experience_company_time_tv.getText()
					.toString().trim();
			if ("".equals(otitionStr)) {
				showMsg("请选择职位类型");
				break;
			}
			if ("".equals(comName)) {
				showMsg("公司名称不能为空");
				break;
			}
			if ("".equals(comTime)) {
				showMsg("请选择时间段");
				break;
			}
			Http(comTime, otitionStr);
			break;
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	private void Http(final String time, final String companyPosition) {
		// Posts type as pfd and period as wtime; result 1 saves both, drops selectjobname and
		// closes, while companyTime1 is left in place and still wins over companyTime on the next
		// onResume.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(
				"uid",
				(String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("pfd", companyPosition);
		params.addBodyParameter("wtime", time);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.LOSTHOST + "/zhipin/setArchive.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Logs the raw response under the tag "as" before parsing.
						Log.e("as", responseInfo.result);
						Gson gson = new Gson();
						AvatatBean bean = gson.fromJson(responseInfo.result,
								AvatatBean.class);
						if (bean.getResult() == 1) {
							SPUtils.remove(getApplicationContext(),
									"selectjobname");
							SPUtils.put(context, "companyTime", time);
							SPUtils.put(context, "companyPosition",
									companyPosition);
							finish();
						} else {
							// A non-1 result keeps preferences unchanged and the screen open.
							showMsg("资料未更改，请点击返回");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showMsg("网络未连接，请检查网络");
					}
				});
	}

}
