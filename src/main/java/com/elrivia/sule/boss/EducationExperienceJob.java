/*
 * Edits the education entry of a job seeker's résumé: school and major are typed on a separate
 * input screen and read back from SharedPreferences in onResume, while degree and a start–end
 * period are chosen with two option pickers. initView prefills the fields from saved preferences.
 * The submit button checks that school, major, degree and period are non-empty, then Http posts
 * degree, period and the on-campus description. On a result of 1 those values are saved back to
 * preferences, and the stored firstEducation flag decides whether the screen moves on to
 * MyAdvantage or closes. A "finish" broadcast closes the screen from elsewhere.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/***
 * 求职  简历管理 教育经历编辑页面
 **/
public class EducationExperienceJob extends Activity implements View.OnClickListener
{
	private TextView	usually_title;
	private ImageView	usually_back;
	private TextView	xueli_tv;
	private TextView	time_tv;
	private EditText	education_experience_onschool; //在校情况
	/**
	 * The activity itself, used as the context for preferences, toasts and intents.
	 */
	private Context		context					= this;
	/**
	 * Degree options for pvOptions1; the selected index maps straight into this list.
	 */
	private ArrayList<String>		xueli_list				= new ArrayList<String>();
	/**
	 * Start years for the first column of the period picker.
	 */
	private ArrayList<String>		time_list				= new ArrayList<String>();
	/**
	 * Holds time_list1 as its only element and is passed to pvOptions2 as the second-level data.
	 */
	private ArrayList<ArrayList<String>>	time_list_two			= new ArrayList<ArrayList<String>>();
	/**
	 * End years for the second column; index option2 of the picker is read from here.
	 */
	private ArrayList<String>		time_list1				= new ArrayList<String>();
	private OptionsPickerView<String>	pvOptions1, pvOptions2;
	private View						vMasker;
	/**
	 * xueliStr and timeStr are loaded in initView, and schoolStr and professionalsStr are loaded
	 * in onResume.
	 */
	String								xueliStr, timeStr, schoolStr, professionalsStr;
	private LinearLayout				school;																		//学校
	private LinearLayout				professional;																//专业
	private LinearLayout				xueli;																		//学历
	private LinearLayout				time;																		//时间段
	private TextView					school_tv;																	//学校
	private TextView					professional_tv;															//专业
	private Button						send;																		//下一步 / 保存
	/**
	 * A stored value of 1 means the first-time résumé flow: the button reads "next" and a
	 * successful save continues to MyAdvantage. Any other value, including the default 0, means
	 * edit mode, where a successful save closes the screen.
	 */
	int									firstEducation;
	private MyReceiver					myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_experience);
		// initView must run before initEvent because it creates pvOptions1 and pvOptions2, which
		// initEvent configures; swapping the two calls would hit null pickers.
		initView();

		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");// 添加指定的广播
		myReceiver = new MyReceiver();// 创建广播

		// Stays registered until onDestroy, so any "finish" broadcast sent while this activity
		// exists closes it.
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on every resume so that a school or major entered in UserNameJob appears on
		// return; an empty stored value leaves the current text unchanged.
		schoolStr = (String) SPUtils.get(context, "schoolName", "");
		professionalsStr = (String) SPUtils.get(context, "professionalName", "");
		if (!"".equals(schoolStr))
		{
			school_tv.setText(schoolStr);
		}
		if (!"".equals(professionalsStr))
		{
			professional_tv.setText(professionalsStr);
		}

	}

	private void initEvent()
	{
		xueli_list.add("大专");
		xueli_list.add("本科");
		xueli_list.add("硕士");
		xueli_list.add("博士");

		// 21 start entries, from 2016 down to 1997, plus a final "before 1997" entry.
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
		time_list.add("1997以前");
		// 20 end entries, starting with "until now" and then 2015 down to 1997, so the two columns
		// are not index-aligned.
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
		time_list_two.add(time_list1);

		pvOptions1.setPicker(xueli_list);
		pvOptions1.setTitle("学历");
		pvOptions1.setCyclic(false);

		// The period picker shows start years with end years as the second level.
		pvOptions2.setPicker(time_list, time_list_two, false);
		pvOptions2.setTitle("时间段");
		pvOptions2.setCyclic(false);

		// 事件监听
		pvOptions1.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int option2, int options3)
			{
				// options1 is the wheel position, e.g. 1 selects 本科; the shown text is what the
				// send button later reads as the degree.
				String tx = xueli_list.get(options1);
				xueli_tv.setText(tx);
				// Hides the mask view once a choice is confirmed.
				vMasker.setVisibility(View.GONE);
			}
		});

		// 事件监听
		pvOptions2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int option2, int options3)
			{
				// For example, positions 0 and 0 give "2016 — 至今". This text becomes etime in Http
				// and is saved under "jobtime".
				String time = time_list.get(options1);
				String time1 = time_list1.get(option2);
				time_tv.setText(time + " — " + time1);
				vMasker.setVisibility(View.GONE);
			}
		});
	}

	private void initView()
	{
		school = (LinearLayout) findViewById(R.id.education_experience_school_ll);
		professional = (LinearLayout) findViewById(R.id.education_experience_professional_ll);
		xueli = (LinearLayout) findViewById(R.id.education_experience_xueli_ll);
		time = (LinearLayout) findViewById(R.id.education_experience_time_ll);
		school_tv = (TextView) findViewById(R.id.education_experience_school_tv);
		professional_tv = (TextView) findViewById(R.id.education_experience_professional_tv);
		xueli_tv = (TextView) findViewById(R.id.education_experience_xueli_tv);
		time_tv = (TextView) findViewById(R.id.education_experience_time_tv);

		usually_title = (TextView) findViewById(R.id.usually_title);
		usually_back = (ImageView) findViewById(R.id.usually_back);

		vMasker = findViewById(R.id.vMasker);

		send = (Button) findViewById(R.id.education_send);
		education_experience_onschool = (EditText) findViewById(R.id.education_experience_onschool);

		usually_title.setText("教育经历");

		// Values saved by an earlier successful submit prefill the degree and period.
		xueliStr = (String) SPUtils.get(context, "xueli", "");
		timeStr = (String) SPUtils.get(context, "jobtime", "");
		// A missing key yields the default 0, which selects the save mode.
		firstEducation = (Integer) SPUtils.get(context, "firstEducation", 0);
		if (firstEducation == 1)
		{
			send.setText("下一步");
		} else
		{
			send.setText("保 存");
		}

		if (!"".equals(schoolStr))
		{
			school_tv.setText(schoolStr);
		}
		if (!"".equals(professionalsStr))
		{
			professional_tv.setText(professionalsStr);
		}
		if (!"".equals(xueliStr))
		{
			xueli_tv.setText(xueliStr);
		}
		if (!"".equals(timeStr))
		{
			time_tv.setText(timeStr);
		}
		// The on-campus description is read from preferences twice, once for the check and once
		// for the text.
		if (!"".equals(SPUtils.get(getApplicationContext(), "experienceSchool", "")))
		{
			education_experience_onschool.setText((String) SPUtils.get(getApplicationContext(), "experienceSchool", ""));
		}

		//学历选择器、时间段选择器
		pvOptions1 = new OptionsPickerView<String>(this);
		pvOptions2 = new OptionsPickerView<String>(this);

		school.setOnClickListener(this);
		professional.setOnClickListener(this);
		xueli.setOnClickListener(this);
		time.setOnClickListener(this);
		usually_back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.usually_back://返回
		{
			finish();
			break;
		}
		case R.id.education_experience_school_ll://学校的选择   ----  跳转到 输入页面    titleName--2为学校名字  3为专业名字
		{
			startActivity(new Intent(context, UserNameJob.class));
			SPUtils.put(context, "titleName", 2);
			break;
		}
		case R.id.education_experience_professional_ll://专业的选择   ----仝上
		{
			startActivity(new Intent(context, UserNameJob.class));
			SPUtils.put(context, "titleName", 3);
			break;
		}
		case R.id.education_experience_xueli_ll://学历的选择
		{
			pvOptions1.show();
			break;
		}
		case R.id.education_experience_time_ll://时间的选择
		{
			pvOptions2.show();
			break;
		}
		case R.id.education_send://提交  ----下一步 / 保存
		{

			// These three values are trimmed, but the school and major checks below use the raw
			// view text.
			String xueli = xueli_tv.getText().toString().trim();//学历
			String etime = time_tv.getText().toString().trim();//时间段
			String onschool = education_experience_onschool.getText().toString().trim();//在校情况

			// The checks run in order: the first empty field shows its message and nothing is
			// sent.
			if ("".equals(school_tv.getText().toString()))//学校不能为空
			{
				ShowMsg("学校不能为空");
			} else if ("".equals(professional_tv.getText().toString()))//专业不能为空
			{
				ShowMsg("专业不能为空");
			} else if ("".equals(xueli))//学历
			{
				ShowMsg("学历不能为空");
			} else if ("".equals(etime))//时间
			{
				ShowMsg("工作时间不能为空");
			} else
			{
				Http(xueli, etime, onschool);
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shows a short toast using the activity context.
	 */
	private void ShowMsg(String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Finishes the enclosing activity on any intent it receives; it is registered only for the
	 * "finish" action.
	 */
	class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			EducationExperienceJob.this.finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(myReceiver);// 注销广播
	}

	/**
	 * Posts the stored "userid" (an empty string if none is stored) with degree, etime and descr.
	 * School and major are not part of this request.
	 */
	private void Http(final String xueli, final String etime, final String descr)
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("degree", xueli);
		params.addBodyParameter("etime", etime);
		params.addBodyParameter("descr", descr);

		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setArchive.php", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						Gson gson = new Gson();
						AvatatBean bean = gson.fromJson(responseInfo.result, AvatatBean.class);
						// A result of 1 counts as saved. Only then are the values written to
						// preferences, so later visits prefill them.
						if (bean.getResult() == 1)
						{
							SPUtils.put(getApplicationContext(), "experienceSchool", descr);
							SPUtils.put(context, "jobtime", etime);
							SPUtils.put(context, "xueli", xueli);
							// In the first-time flow this activity stays open and flags
							// firstAdvantage for the next screen.
							if (firstEducation == 1)
							{
								startActivity(new Intent(context, MyAdvantage.class));
								SPUtils.put(getApplicationContext(), "firstAdvantage", 1);
							} else
							{
								finish();
							}
						} else
						{
							Log.e("qq", "aaa");
							// Any result other than 1 only shows a message; nothing is stored.
							ShowMsg("内容未修改，请点击返回");
						}
					}

					@Override
					public void onFailure(HttpException e, String s)
					{
						// A transport failure leaves the entered data on screen, so the user can
						// submit again.
						ShowMsg("网络未连接，请检查网络！");
					}
				});
	}
}
