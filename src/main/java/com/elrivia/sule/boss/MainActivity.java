/*
 * Lets the user pick a role: recruiter ("find people", status "2") or job seeker ("find job",
 * status "1"). A role switch saves the status through SPUtils, posts it to the server with
 * changeStatus and ends the IM session with LogOut. It then fetches either the boss profile
 * (getBossInfo) or the archive (getJob). Each callback caches the returned fields locally and
 * routes to the next screen, based on whether key fields came back empty. statusStr is captured at
 * the start of every click and read again inside getJob's asynchronous callback.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.elrivia.sule.domain.ArchiveBean;
import com.elrivia.sule.utils.Myapplication;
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

public class MainActivity extends Activity implements View.OnClickListener {

	private Button find_people;
	private Button find_job;
	private AlertDialog dialog;
	/**
	 * Holds the "userstatus" value as it was before the current click changed it, so getJob's
	 * callback can tell whether the user was already in role "1".
	 */
	String statusStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		find_people = (Button) findViewById(R.id.find_people);
		find_job = (Button) findViewById(R.id.find_job);
		find_people.setOnClickListener(this);
		find_job.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before any of the puts below, so it keeps the previous role; it is "0" when nothing
		// was stored yet.
		statusStr = (String) SPUtils.get(getApplicationContext(), "userstatus",
				"0");
		switch (v.getId()) {
		case R.id.find_people:
			// An empty "bosscpsize" means no company profile is cached, so the profile is fetched
			// whatever the current role is.
			if (((String) SPUtils.get(getApplicationContext(), "bosscpsize", ""))
					.equals("")) {
				SPUtils.put(getApplicationContext(), "userstatus", "2");
				changeStatus("2");
				showLoadingDialog();
				LogOut();
				getBossInfo();
			} else {
				// With a cached profile and the role already "2", it goes straight to FindPeople
				// with no server call, no logout and no dialog.
				if (statusStr.equals("2")) {
					startActivity(new Intent(this, FindPeople.class));
					finish();
				} else {
					// The role is changing to "2": it ends the IM session, saves and posts the new
					// status, then refetches the profile.
					LogOut();

					SPUtils.put(getApplicationContext(), "userstatus", "2");
					changeStatus("2");
					showLoadingDialog();
					getBossInfo();
				}
			}
			break;
		case R.id.find_job:
			// The status post is not awaited; getJob is sent right after it and routes on its own
			// response.
			changeStatus("1");
			SPUtils.put(getApplicationContext(), "userstatus", "1");
			getJob();
			break;
		default:
			break;
		}
	}

	/*
	 * 获取老板信息
	 */
	private void getBossInfo() {
		// Sends an empty uid when no user id is stored.
		String userid = (String) SPUtils.get(this, "userid", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userid);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.LOSTHOST + "/zhipin/getbossinfo.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MainActivity.this, "登录失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Keys are stored one by one, and getString throws on a missing key. A
						// failure part-way therefore keeps the earlier keys, leaves size as "" and
						// routes to BossInfoActivity.
						String size = "";
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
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
							SPUtils.put(getApplicationContext(),
									"bossdeptdesc",
									jsonObject.getString("deptdesc"));
							SPUtils.put(getApplicationContext(), "bossfeats",
									jsonObject.getString("feats"));
							SPUtils.put(getApplicationContext(), "bosscpintro",
									jsonObject.getString("cpintro"));
							SPUtils.put(getApplicationContext(), "bosshomepage",
									jsonObject.getString("homepage"));
							SPUtils.put(getApplicationContext(),
									"bosscertified",
									jsonObject.getString("certified"));
							size = jsonObject.getString("cpsize");
							SPUtils.put(getApplicationContext(), "bosscpsize",
									size);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Example: a response with "cpsize":"" or no cpsize at all goes to
						// BossInfoActivity, with the extra className set to "MainActivity"; any
						// non-empty size goes to FindPeople.
						if (size == null || size.equals("")) {
							Intent intent = new Intent(MainActivity.this,
									BossInfoActivity.class);
							intent.putExtra("className", "MainActivity");
							startActivity(intent);
						} else {
							startActivity(new Intent(MainActivity.this,
									FindPeople.class));
						}
						finish();
						// Closes the dialog that both find_people paths open before calling
						// getBossInfo.
						dialog.dismiss();

					}
				});
	}

	/**
	 * Sets the dialog field that getBossInfo's callbacks dismiss. The back key can cancel it, but
	 * a touch outside cannot.
	 */
	private void showLoadingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("数据获取中...");
		builder.setCancelable(true);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Posts uid and status to setbasic.php. A failure only shows a toast, and a reply is only
	 * parsed, never read, so callers get no result back.
	 */
	private void changeStatus(String status) {
		String userid = (String) SPUtils.get(this, "userid", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userid);
		params.addBodyParameter("status", status);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.LOSTHOST + "/zhipin/setbasic.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MainActivity.this, "登录失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void getJob() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",
				(String) SPUtils.get(getApplicationContext(), "userid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.LOSTHOST + "/zhipin/getArchive.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Gson returns null for an empty body, which the null branch below turns
						// into an archive with empty fields.
						Gson gson = new Gson();
						ArchiveBean archive = gson.fromJson(responseInfo.result,
								ArchiveBean.class);
						if (archive == null) {// 还没有简历（null），同空简历
							archive = new ArchiveBean();
							archive.setDegree("");
							archive.setCity("");
							archive.setJcall("");
						}

						SPUtils.put(getApplicationContext(), "xueli",
								archive.getDegree());
						// The city is stored under the key "industy", and jcall under "position".
						SPUtils.put(getApplicationContext(), "industy",
								archive.getCity());
						SPUtils.put(getApplicationContext(), "position",
								archive.getJcall());
						// An archive missing its degree or city counts as incomplete: the user is
						// logged out, "first" is set to 1 and UserJob opens to fill it in.
						if ("".equals(archive.getDegree())
								|| "".equals(archive.getCity())) {
							LogOut();
							SPUtils.put(MainActivity.this, "first", 1);
							SPUtils.put(getApplicationContext(), "userstatus",
									"1");
							startActivity(new Intent(MainActivity.this,
									UserJob.class));
							finish();
						} else {
							// A statusStr of "1" means the user was already a job seeker, so no
							// logout is needed; any other prior role logs out first.
							if (statusStr.equals("1")) {
								startActivity(new Intent(MainActivity.this,
										FindJob.class));
								finish();
							} else {
								LogOut();
								SPUtils.put(getApplicationContext(),
										"userstatus", "1");

								startActivity(new Intent(MainActivity.this,
										FindJob.class));
							}
						}
						// Runs after every branch, so the activity closes whichever screen was
						// opened.
						finish();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MainActivity.this, "初始化失败，请检查网络",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/*
	 * 用户注销
	 */
	private void LogOut() {
		// Uses the kit held statically in Myapplication. The logout outcome is only logged, and
		// callers go on without waiting for it.
		IYWLoginService loginService = Myapplication.kit.getLoginService();
		loginService.logout(new IWxCallback() {

			@Override
			public void onSuccess(Object... objects) {
				Log.e("main", "success");
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String msg) {
				Log.e("logout", code + "--" + msg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press skips super, so the default back handling never starts and the
		// screen stays open; repeats and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
