/*
 * Single-line text editor screen reused for many profile fields. A number read from shared
 * preferences under "titleName" picks the title, the length limit and the stored value to prefill,
 * so the caller must write that key before this activity's onCreate runs. On confirm, the trimmed
 * text is posted through bossHttp, Http or Http1, each sending the saved "userid" as uid plus one
 * field. Only when the server's result signals success is the new value written back to
 * preferences under that field's key and the screen closed; WorkExperience reads several of those
 * keys on resume.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.domain.UserBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息填写页面
 */
public class UserNameJob extends Activity implements View.OnClickListener{
	
	private ImageView usually_back;
	private TextView usually_title;
	private ImageView usually_yes;
	private EditText ed;
	/**
	 * Field selector, read once in initView; 1 to 12 are handled, and any other value, including
	 * the default 0, leaves title, filter and text unset, so confirm then only shows the
	 * empty-content toast or does nothing.
	 */
	int titleType;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_name);
		initView();
	}

	private void initView() {
		usually_back = (ImageView) findViewById(R.id.usually_back);
		usually_title = (TextView) findViewById(R.id.usually_title);
		usually_yes = (ImageView) findViewById(R.id.usually_yes);
		ed = (EditText) findViewById(R.id.username_ed);
		
		// Defaults to 0 when the key is missing, which matches no branch below.
		titleType = (int) SPUtils.get(context, "titleName", 0);
		if(titleType==1){
			usually_title.setText("姓名");
			// Each branch installs a fresh filter array, so this limit replaces any earlier one;
			// setText also runs the filters, so a stored value longer than the limit is cut, e.g.
			// a 10-character stored name shows only its first 6 characters.
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "username", ""));
		}else if(titleType==2){
			usually_title.setText("填写学校");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "schoolName", ""));
		}else if(titleType==3){
			usually_title.setText("填写专业");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "professionalName", ""));
		}else if(titleType==4){
			usually_title.setText("职位名称");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "positionName", ""));
		}else if(titleType==5){
			usually_title.setText("公司名称");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "companyName", ""));
		}else if(titleType==6){
			usually_title.setText("所属部门");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "departmentName", ""));
		}else if(titleType==7){
			usually_title.setText("我的职位");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bossjob", ""));
		}else if(titleType==8){
			usually_title.setText("所在部门");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bossdepart", ""));
		}else if(titleType==9){
			usually_title.setText("医院简称");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bosscpshort", ""));
		}else if(titleType==10){
			usually_title.setText("医院全称");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bosscpname", ""));
		}else if(titleType==11){
			usually_title.setText("医院地址");
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bossaddress", ""));
		}else if(titleType==12){
			usually_title.setText("职位名称");
			// Type 12 is the only type saved locally without a server request, as onClick shows.
			ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			ed.setText((String)SPUtils.get(getApplicationContext(), "selectjobname", ""));
		}
		
		usually_back.setOnClickListener(this);
		usually_yes.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			finish();
			break;
		case R.id.usually_yes:
			String edStr = ed.getText().toString().trim();
			// Types 4 and 6 are sent before the empty check below, so an empty string can be
			// posted and, on success, stored.
			if(titleType==4){
				Http1(Constants.LOSTHOST + "/zhipin/setArchive.php", "occall", edStr,
						"positionName");
			}else if(titleType==6){
				Http1(Constants.LOSTHOST + "/zhipin/setArchive.php", "depart", edStr,
						"departmentName");
			}else{
				// The break leaves the switch, so the screen stays open with the text untouched.
				if("".equals(edStr)){
					Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if(titleType==1){
					Http(Constants.LOSTHOST + "/zhipin/setbasic.php", "name", edStr,
							"username");
				}else if(titleType==2){
					Http1(Constants.LOSTHOST + "/zhipin/setArchive.php", "school", edStr,
							"schoolName");
				}else if(titleType==3){
					Http1(Constants.LOSTHOST + "/zhipin/setArchive.php", "major", edStr,
							"professionalName");
				}else if(titleType==5){
					Http1(Constants.LOSTHOST + "/zhipin/setArchive.php", "cpname", edStr,
							"companyName");
				}else if(titleType==7){
					// bossHttp always posts to the same boss-info endpoint; only the body key and
					// the preference key vary.
					bossHttp("position", edStr, "bossjob");
				}else if(titleType==8){
					bossHttp("depart", edStr, "bossdepart");
				}else if(titleType==9){
					bossHttp("cpshort", edStr, "bosscpshort");
				}else if(titleType==10){
					bossHttp("cpname", edStr, "bosscpname");
				}else if(titleType==11){
					bossHttp("address", edStr, "bossaddress");
				}else if(titleType==12){
					// Stored with no server call before closing; WorkExperience shows this key on
					// resume in place of its saved position type.
					SPUtils.put(getApplicationContext(), "selectjobname", edStr);
					finish();
				}
				
			}
			break;
		}
	}
	/**
	 * 判断内容是否修改
	 */
	private void bossHttp(String key,final String value,final String name){
		// Posts uid plus one key/value pair. A JSON result of 1 stores value under name and
		// closes; any other number shows a failure toast; a body without an integer "result" is
		// only logged, leaving the screen open with no message.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",	(String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter(key,	value);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setbossinfo.php", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject respo = new JSONObject(responseInfo.result);
					int result = respo.getInt("result");
					if(result==1){
						SPUtils.put(getApplicationContext(), name, value);
						Toast.makeText(UserNameJob.this, "保存成功！", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(UserNameJob.this, "保存失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Network or HTTP errors leave preferences and the screen unchanged.
				Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 判断内容是否修改
	 */
	private void Http(String url, final String name, final String value,final String keyName) {
		// Used only for the name field; success here is the string "true" in the result parsed
		// through UserBean, unlike Http1 and bossHttp, which expect the number 1.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",	(String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter(name,	value);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UserBean userBean = gson.fromJson(responseInfo.result,UserBean.class);
				String result = userBean.getResult();
				if ("true".equals(result)) {
					// The remove is followed at once by a put of the same key, so the net effect
					// is the new value replacing the old one.
					SPUtils.remove(getApplicationContext(), keyName);
					SPUtils.put(getApplicationContext(), keyName, value);
					finish();
				} else {
					// Any result other than "true" keeps both the stored value and the screen as
					// they are.
					Toast.makeText(UserNameJob.this, "内容未更改，请点击返回！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 判断内容是否修改
	 */
	private void Http1(String url, String name, final String value,final String keyName) {
		// Shared by school, major, company, position and department; the body is parsed into
		// AvatatBean and only result 1 counts as saved.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",	(String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter(name, value);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				AvatatBean avatatBean = gson.fromJson(responseInfo.result,AvatatBean.class);
				int result = avatatBean.getResult();
				if (1 == result) {
					SPUtils.remove(getApplicationContext(), keyName);
					SPUtils.put(getApplicationContext(), keyName, value);
					finish();
				} else {
					// A non-1 result keeps the stored value and leaves the screen open.
					Toast.makeText(UserNameJob.this, "内容未更改，请点击返回！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
