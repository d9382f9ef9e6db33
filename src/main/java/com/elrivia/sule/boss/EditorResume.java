/*
 * A hub screen for editing a short resume: each row opens the editor for strengths, work or
 * education. onResume reads back the company and school values those editors store through
 * SPUtils, so the summary refreshes whenever the user returns. A receiver registered in onCreate
 * for the "finishFinJob" action closes this screen from elsewhere, and onDestroy unregisters it.
 */
package com.elrivia.sule.boss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.sule.utils.SPUtils;

/**
 * 编辑微简历
 */
public class EditorResume extends Activity implements View.OnClickListener {
	private RelativeLayout editor_good_at;
	private RelativeLayout editor_add_work_rl;
	private RelativeLayout editor_add_education_rl;
	private TextView usually_title;
	private TextView editor_company_name;
	private TextView editor_company_time;
	private TextView editor_school_name;
	private TextView editor_school_time;
	private TextView editor_add_company;
	private TextView editor_add_education;
	private ImageView usually_back;
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_resume);
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishFinJob");
		myReceiver = new MyReceiver();
		// The receiver stays registered until onDestroy, so a "finishFinJob" broadcast closes this
		// screen even while another screen is on top.
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String companyName = (String) SPUtils.get(getApplicationContext(),
				"companyName", "");
		String companyTime = (String) SPUtils.get(getApplicationContext(),
				"companyTime", "");
		String educationName = (String) SPUtils.get(getApplicationContext(),
				"schoolName", "");
		// The education time is read from the "jobtime" key, not from a school-specific key.
		String educationTime = (String) SPUtils.get(getApplicationContext(),
				"jobtime", "");

		// A section is filled and its "add" prompt hidden only when both its name and its time are
		// non-empty. If either is empty, the views are left as they were, with no reset.
		if (!"".equals(companyName) && !"".equals(companyTime)) {
			editor_company_name.setText(companyName);
			editor_company_time.setText(companyTime);
			editor_add_company.setVisibility(View.GONE);
		}

		if (!"".equals(educationName) && !"".equals(educationTime)) {
			editor_school_name.setText(educationName);
			editor_school_time.setText(educationTime);
			editor_add_education.setVisibility(View.GONE);
		}
	}

	private void initView() {
		editor_good_at = (RelativeLayout) findViewById(R.id.editor_good_at);
		editor_add_work_rl = (RelativeLayout) findViewById(R.id.editor_add_work_rl);
		editor_add_education_rl = (RelativeLayout) findViewById(R.id.editor_add_education_rl);
		usually_title = (TextView) findViewById(R.id.usually_title);
		editor_company_name = (TextView) findViewById(R.id.editor_company_name);
		editor_company_time = (TextView) findViewById(R.id.editor_company_time);
		editor_school_name = (TextView) findViewById(R.id.editor_school_name);
		editor_school_time = (TextView) findViewById(R.id.editor_school_time);
		editor_add_company = (TextView) findViewById(R.id.editor_add_company);
		editor_add_education = (TextView) findViewById(R.id.editor_add_education);

		usually_back = (ImageView) findViewById(R.id.usually_back);

		usually_title.setText("编辑微简历");

		editor_good_at.setOnClickListener(this);
		editor_add_work_rl.setOnClickListener(this);
		editor_add_education_rl.setOnClickListener(this);
		usually_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			finish();
			break;
		case R.id.editor_good_at:
			startActivity(new Intent(this, MyAdvantage.class));
			// "firstAdvantage" is set to 2 once the strengths editor has been started; the
			// education row sets "firstEducation" the same way.
			SPUtils.put(getApplicationContext(), "firstAdvantage", 2);
			break;
		case R.id.editor_add_work_rl:
			startActivity(new Intent(this, WorkExperience.class));
			break;
		case R.id.editor_add_education_rl:
			startActivity(new Intent(this, EducationExperienceJob.class));
			SPUtils.put(getApplicationContext(), "firstEducation", 2);
			break;
		}
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the registered filter finishes the activity; the intent's
			// contents are not read.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}
}
