/*
 * Decides the startup screen from values cached in SPUtils and refreshes those values from the
 * server. When userismatch is false it opens the login screen. Otherwise it routes on the cached
 * userstatus: "0" goes to MainActivity, "1" defers to getJob's callback, and "2" branches on the
 * cached bosscpsize. getUserInfo and getBossInfo are asynchronous, so their results update SPUtils
 * for later reads and do not steer routing during this onCreate. onCreate calls finish() at the
 * end of every path.
 */
package com.elrivia.sule.activity;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.FindPeople;
import com.elrivia.sule.boss.MainActivity;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.ArchiveBean;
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

import java.util.Calendar;

public class LoadingDataActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingdata_activity);
		
		// Defaults to false, which sends a first run to the login screen.
		boolean ismatch = (Boolean) SPUtils.get(getApplicationContext(), "userismatch", false);
		
		if(ismatch){
			getUserInfo();
			// Read right after getUserInfo is only sent, so the value comes from an earlier save
			// or the default "0". A status other than "0", "1" or "2" starts no screen.
			String userstatus = (String) SPUtils.get(getApplicationContext(), "userstatus", "0");
			if(userstatus.equals("0")){
				startActivity(new Intent(this,MainActivity.class));
				finish();
			}else if(userstatus.equals("1")){
				// For status "1" the next screen is chosen only after the archive reply arrives.
				getJob();
			}else if(userstatus.equals("2")){
				getBossInfo();
				// Cached from an earlier getBossInfo reply. When empty, MainActivity gets the
				// marker "LoginActivitys"; otherwise FindPeople opens.
				String bosscpsize = (String) SPUtils.get(getApplicationContext(), "bosscpsize", "");
				if(bosscpsize.equals("")){
					Intent intent = new Intent(LoadingDataActivity.this,MainActivity.class);
					intent.putExtra("className", "LoginActivitys");
					startActivity(intent);
					finish();
				}else{
					startActivity(new Intent(this,FindPeople.class));
				}
				finish();
			}
		}else{
			startActivity(new Intent(this,LoginActvity.class));
		}
		
		finish();
	}
	
	
	/**
	 * 获取用户资料
	 */
	public void getUserInfo() {

		final String userid = 
				(String) SPUtils.get(getApplicationContext(), "userid", "");
		
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		
		// An absent userid is sent as "".
		params.addBodyParameter("uid", userid);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbasic.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(LoadingDataActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							
							String year = jsonObject.getString("workyear");
							SPUtils.put(getApplicationContext(), "sex", jsonObject.getString("sex"));
							// An empty workyear leaves the stored year keys untouched.
							if(!"".equals(year)){
								if("应届生".equals(year)){
									SPUtils.put(getApplicationContext(), "addjobYear", year);
								}else{
									// Non-digits are stripped before parsing, e.g. "5年以上" gives 5.
									// If the current year is Y, "Y-5年" is stored in addjobYear and
									// the raw text in year.
									int addyear = Integer.parseInt(year.replaceAll("\\D", ""));
									int year1 = Calendar.getInstance().get(Calendar.YEAR) - addyear;
									SPUtils.put(getApplicationContext(), "year", year);
									SPUtils.put(getApplicationContext(), "addjobYear", year1+"年");
								}
							}
							
							// getString throws when a key is missing, so the writes after that key
							// are skipped, while those already made stay.
							SPUtils.put(getApplicationContext(), "userstatus", jsonObject.getString("status"));
							SPUtils.put(getApplicationContext(), "bosscpshort", jsonObject.getString("cpshort"));
							SPUtils.put(getApplicationContext(), "username", jsonObject.getString("name"));
							//保存用户头像地址到缓存
							String imageurl = Constants.LOSTHOST + "/zhipin/" + jsonObject.getString("avatar");
							SPUtils.put(getApplicationContext(), "img1", imageurl);
							SPUtils.put(getApplicationContext(),"avatar",Constants.LOSTHOST + "/zhipin/" + jsonObject.getString("avatar"));
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	private void getJob() {
		
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		String userid = (String) SPUtils.get(getApplicationContext(), "userid", "");
		params.addBodyParameter("uid", userid);

		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getArchive.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The server replies with the literal text "null" when the user has no
						// archive.
						if (!"null".equals(responseInfo.result)) {
							
							Gson gson = new Gson();

							ArchiveBean archive = gson
									.fromJson(responseInfo.result, ArchiveBean.class);

							SPUtils.put(getApplicationContext(), "xueli",archive.getDegree());
							// The city is stored under the key "industy" and read back below as
							// one of the two routing conditions.
							SPUtils.put(getApplicationContext(), "industy",archive.getCity());
							SPUtils.put(getApplicationContext(), "position",archive.getJcall());
							String addjobYear = (String) SPUtils.get(getApplicationContext(), "addjobYear", "");
							String industy = (String) SPUtils.get(getApplicationContext(), "industy", "");
							
							// Needs addjobYear, which only getUserInfo writes, either on this
							// launch or an earlier one, and a non-empty industy. Otherwise
							// MainActivity opens.
							if(!addjobYear.equals("") && !industy.equals("")){
								startActivity(new Intent(LoadingDataActivity.this,FindJob.class));
								finish();
							}else{
								startActivity(new Intent(LoadingDataActivity.this,MainActivity.class));
								finish();
							}
						} else {
							Toast.makeText(LoadingDataActivity.this, "初始化失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(LoadingDataActivity.this, "初始化失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	private void getBossInfo() {
		
		final String userid = (String) SPUtils.get(this, "userid", "");
		
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		
		params.addBodyParameter("uid", userid);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbossinfo.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(LoadingDataActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Each field is copied to a "boss"-prefixed key; a missing field stops
							// the copying at that point.
							SPUtils.put(getApplicationContext(), "bossjob", jsonObject.getString("position"));
							SPUtils.put(getApplicationContext(), "bossdepart", jsonObject.getString("depart"));
							SPUtils.put(getApplicationContext(), "bosscpshort", jsonObject.getString("cpshort"));
							SPUtils.put(getApplicationContext(), "bosscpname", jsonObject.getString("cpname"));
							SPUtils.put(getApplicationContext(), "bossaddress", jsonObject.getString("address"));
							SPUtils.put(getApplicationContext(), "bossdeptdesc", jsonObject.getString("deptdesc"));

							SPUtils.put(getApplicationContext(), "bossfeats", jsonObject.getString("feats"));
							SPUtils.put(getApplicationContext(), "bosscpintro", jsonObject.getString("cpintro"));
							SPUtils.put(getApplicationContext(), "bosshomepage", jsonObject.getString("homepage"));
							// This is the value that onCreate checks on later launches to choose
							// between MainActivity and FindPeople.
							SPUtils.put(getApplicationContext(), "bosscpsize", jsonObject.getString("cpsize"));
							SPUtils.put(getApplicationContext(), "bosscertified", jsonObject.getString("certified"));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
