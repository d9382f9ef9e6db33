/*
 * Runs a phone-and-password login screen: it checks the typed fields, posts them to the server,
 * and caches the returned profile in SPUtils storage. Depending on the account status, it makes a
 * second request for a job-seeker archive or for company details, then opens FindJob, FindPeople
 * or MainActivity. The follow-up requests read the "userid" that login writes, so they must run
 * after that write. A receiver bound to the "loginpage" action lets other screens close this one,
 * and a successful login announces itself with a "login" broadcast.
 */
package com.elrivia.sule.activity;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.MainActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.ArchiveBean;
import com.elrivia.sule.domain.UserInfoBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class LoginpageActivity extends Activity implements View.OnClickListener{

	private ImageView ivBack;
	private TextView tvForgetpassword;
	private EditText etPhone;
	private EditText etPassWord;
	private Button btnLogin;
	/**
	 * Prefilled into the phone field by initView; comes from the intent or the stored "userphone",
	 * so it may be empty.
	 */
	private String phoneNum = "";
	/**
	 * Names the screen that launched this one; only the value "Register" changes behaviour.
	 */
	String className = "";
	private TextView tvQuick;
	private LoginBroadcast loginBroadcast;
	/**
	 * Filled by getJob with the stored degree and city values, which decide whether FindJob opens.
	 */
	String xueli = "";
	String industy = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpage);
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("loginpage");
		loginBroadcast = new LoginBroadcast();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(loginBroadcast, loginFilter);
		Intent intent =getIntent();
		className=intent.getStringExtra("className");
		System.out.println("classname="+className);
		System.out.println("intent="+intent.toString());
		System.out.println("getname="+intent.getStringExtra("className"));
		// The null check comes first because a launch without the "className" extra yields null.
		if(className!=null&&className.equals("Register")){
		phoneNum =intent.getStringExtra("phone");	
		}else{
			// Falls back to the last logged-in phone, or "" if none was ever stored.
			phoneNum = (String) SPUtils.get(getApplicationContext(), "userphone", "");
		}
		initView();
	}
	private void initView() {
		
		btnLogin = (Button) findViewById(R.id.loginpage_loginbtn);
		btnLogin.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.loginpage_back_iv);
		ivBack.setOnClickListener(this);;
		etPassWord = (EditText) findViewById(R.id.loginpage_password_et);
		etPhone = (EditText) findViewById(R.id.loginpage_phone_et);
		etPhone.setText(phoneNum);
		tvForgetpassword = (TextView) findViewById(R.id.loginpage_forget);
		tvForgetpassword.setOnClickListener(this);
		tvQuick = (TextView) findViewById(R.id.login_quick);
		tvQuick.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginpage_back_iv:
				startActivity(new Intent(this,LoginActvity.class));
				finish();
				break;
			case R.id.loginpage_loginbtn:
				String phone = etPhone.getText().toString().trim();
				String passWord = etPassWord.getText().toString().trim();
				// The checks run in a fixed order and only the first failure is shown; for
				// example, phone "1380013800" (10 characters) with password "abc" gets the
				// length-of-phone toast, not the password one.
				if (phone.equals("")) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(passWord.equals("")){
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else if (phone.length()<11) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else if (passWord.length()<6) {
					Toast.makeText(this, "请输入至少6位密码", Toast.LENGTH_SHORT).show();
				}else {
					login(phone, passWord);
				}
				break;
			case R.id.loginpage_forget:
				startActivity(new Intent(this,ForgetPasswordActivity.class));
				break;
			case R.id.login_quick:
				startActivity(new Intent(this,QuickActivity.class));
				break;
			default:
				break;
			}
		
	}

	/**
	 * Sends the credentials as POST body fields "phone" and "psw"; the result is handled
	 * asynchronously in the callback below.
	 */
	private void login(String phone, String passWord) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("psw", passWord);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/login.php",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						Toast.makeText(LoginpageActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						boolean isMatch = false;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// getBoolean throws JSONException if "isMatch" is absent, so the catch
							// below only logs it and the user sees no message.
							isMatch = jsonObject.getBoolean("isMatch");
							if (isMatch) {
								// The default "0" differs from any real phone, so a first login on
								// the device always clears storage.
								String oldphone = (String) SPUtils.get(getApplicationContext(), "userphone", "0");
								Gson gson = new Gson();
								UserInfoBean ben = gson.fromJson(responseInfo.result,UserInfoBean.class);
								// A different account wipes every stored key, so one user's cached
								// boss or archive data never carries over to the next.
								if (!oldphone.equals(ben.getUsinfo().getPhone())) {
									SPUtils.clear(getApplicationContext());
								}
								SPUtils.put(getApplicationContext(), "userismatch", ben.getIsMatch());
								SPUtils.put(getApplicationContext(), "userid", ben.getUsinfo().getId());
								SPUtils.put(getApplicationContext(), "userphone", ben.getUsinfo().getPhone());
								SPUtils.put(getApplicationContext(), "userstatus", ben.getUsinfo().getStatus());
								// The server returns a relative avatar path; it is stored as a
								// full URL under the host's "/zhipin/" folder.
								SPUtils.put(getApplicationContext(), "img1", Constants.LOSTHOST + "/zhipin/"+ben.getUsinfo().getAvatar());
								SPUtils.put(getApplicationContext(), "username", ben.getUsinfo().getName());
								SPUtils.put(getApplicationContext(), "sex", ben.getUsinfo().getSex());
								String year=ben.getUsinfo().getWorkyear();
								if (!"".equals(year)) {
									// The fresh-graduate value is stored unchanged; any other
									// value must contain digits, or parseInt below throws.
									if ("应届生".equals(year)) {
										SPUtils.put(getApplicationContext(), "addjobYear",year);
									} else {
									// the number of working years; derive the year work began
									int addyear=Integer.parseInt(year.replaceAll("\\D", ""));
									// For example, "3年以上" strips to "3", so addjobYear becomes the
									// current year minus 3, followed by "年".
									int year1=Calendar.getInstance().get(Calendar.YEAR)-addyear;
									SPUtils.put(getApplicationContext(), "year",year);
									SPUtils.put(getApplicationContext(), "addjobYear",year1 + "年");
									}
								}
								// Status "1" leads to the job-seeker archive and "2" to company
								// details; any other status goes straight to MainActivity.
								if(ben.getUsinfo().getStatus().equals("1")){
									getJob();
								}else if(ben.getUsinfo().getStatus().equals("2")){
									getBossInfo();
								}else{
									startActivity(new Intent(LoginpageActivity.this,MainActivity.class));
								}
								// Announces the finished login to listeners of the "login" action.
								Intent intent = new Intent();
								intent.putExtra("loginfinish", "loginfinish");
								intent.setAction("login");
								sendBroadcast(intent);
								// The activity finishes before the getJob or getBossInfo reply
								// arrives; those callbacks open the next screen themselves.
								finish();
							} else {
								Toast.makeText(LoginpageActivity.this, "密码错误！，请重新登录！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void getBossInfo() {
		// Relies on login having already stored "userid"; if it is missing, "" is sent as the uid.
		String userid = (String) SPUtils.get(this, "userid", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userid);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbossinfo.php", params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(LoginpageActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String bosscpsize="";
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					SPUtils.put(getApplicationContext(), "bossjob",
							jsonObject.getString("position"));
					SPUtils.put(getApplicationContext(), "bossdepart",
							jsonObject.getString("depart"));
					SPUtils.put(getApplicationContext(), "bosscpshort",
							jsonObject.getString("cpshort"));
					SPUtils.put(getApplicationContext(), "bosscpname",
							jsonObject.getString("cpname"));
					SPUtils.put(getApplicationContext(), "bossaddress",
							jsonObject.getString("address"));
					SPUtils.put(getApplicationContext(), "bossdeptdesc",
							jsonObject.getString("deptdesc"));
					SPUtils.put(getApplicationContext(), "bossfeats",
							jsonObject.getString("feats"));
					SPUtils.put(getApplicationContext(), "bosscpintro",
							jsonObject.getString("cpintro"));
					SPUtils.put(getApplicationContext(), "bosshomepage",
							jsonObject.getString("homepage"));
					// Read after the other fields, so if an earlier getString throws, bosscpsize
					// stays "" and the user lands on MainActivity.
					bosscpsize = jsonObject.getString("cpsize");
					SPUtils.put(getApplicationContext(), "bosscpsize",
							bosscpsize);
					SPUtils.put(getApplicationContext(), "bosscertified",
							jsonObject.getString("certified"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-empty company size is taken as a completed boss profile and opens
				// FindPeople; otherwise MainActivity opens.
				if (bosscpsize != null && !bosscpsize.equals("")) {
					startActivity(new Intent(LoginpageActivity.this, FindPeople.class));
				} else {
					Intent intent = new Intent(LoginpageActivity.this, MainActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	private void getJob() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getArchive.php", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ArchiveBean archive = null;
				try {
					// A malformed reply is only logged, leaving archive null for the check below.
					archive = gson.fromJson(responseInfo.result,ArchiveBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Without a parsed archive, nothing is stored and MainActivity opens.
				if (archive == null) {
					startActivity(new Intent(LoginpageActivity.this,MainActivity.class));
					return;
				}
				// The degree goes under "xueli" and the city under "industy"; both are read back
				// right after to choose the next screen.
				SPUtils.put(getApplicationContext(), "xueli", archive.getDegree());
				SPUtils.put(getApplicationContext(), "industy", archive.getCity());
				SPUtils.put(getApplicationContext(), "position", archive.getJcall());
				xueli = (String) SPUtils.get(getApplicationContext(),
						"xueli", "");
				industy = (String) SPUtils.get(getApplicationContext(),
						"industy", "");
				// Both values must be non-empty for FindJob to open; if either is blank,
				// MainActivity opens.
				if (xueli.equals("") || industy.equals("")) {
					startActivity(new Intent(LoginpageActivity.this,MainActivity.class));
				} else {
					startActivity(new Intent(LoginpageActivity.this, FindJob.class));
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(LoginpageActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(loginBroadcast);
	}
	public class LoginBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only when the "loginpagefinish" extra carries that same string; other
			// broadcasts on "loginpage" are ignored.
			if(intent.getStringExtra("loginpagefinish").equals("loginpagefinish")){
				finish();
			}
			
		}
		
	}
}
