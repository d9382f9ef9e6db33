/*
 * A shared text editor screen. The "jobTitle" value read once in initView picks the title, the
 * length limit, the SPUtils key that prefills the field and the server field to save to. On
 * confirm the trimmed text goes to bossHttp for types 1–6, which stores it locally and closes only
 * when the server answers result 1. Type 7 is saved only locally. Types 3, 5 and 7 refuse empty
 * text.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJobWork extends Activity implements View.OnClickListener{

	private ImageView usually_back;
	private TextView usually_title;
	private ImageView usually_yes;
	/**
	 * Used for the failure toast, where this activity is needed as the context inside the
	 * callback.
	 */
	private Context context=this;
	private EditText ed;
	/**
	 * Chooses the field: 1 job content, 2 performance, 3 department description, 4 department
	 * highlights, 5 hospital intro, 6 homepage, 7 job description.
	 */
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_work);
		initView();
	}
	private void initView() {
		usually_back=(ImageView) findViewById(R.id.usually_back);
		usually_title=(TextView) findViewById(R.id.usually_title);
		usually_yes=(ImageView) findViewById(R.id.usually_yes);
		ed=(EditText) findViewById(R.id.userwork_ed);
		
		// Types 1, 2 and 6 allow 300 characters, and 3, 4, 5 and 7 allow 500. A value outside 1–7
		// leaves the title and field empty with no limit.
		type=(Integer) SPUtils.get(context, "jobTitle", 0);
		if(type==1){
			usually_title.setText("工作内容");
			// The filter also applies to setText, so stored text longer than the limit is cut when
			// shown.
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(300)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "jobContent", ""));
		}else if(type==2){
			usually_title.setText("工作业绩");
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(300)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "jobPerformance", ""));
		}else if(type==3){
			usually_title.setText("部门描述");
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bossdeptdesc", ""));
		}else if(type==4){
			usually_title.setText("部门亮点");
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bossfeats", ""));
		}else if(type==5){
			usually_title.setText("医院简介");
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bosscpintro", ""));
		}else if(type==6){
			usually_title.setText("医院官网");
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(300)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bosshomepage", ""));
		}else if(type==7){
			usually_title.setText("职位描述");
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
			ed.setText((String) SPUtils.get(getApplicationContext(), "bossjobdescript", ""));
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
			// Types 1, 2, 4 and 6 have no empty check, so an empty string can be posted and
			// stored.
			String edStr=ed.getText().toString().trim();
			if(type==1){
				bossHttp(Constants.LOSTHOST + "/zhipin/setArchive.php","wcontent",edStr,"jobContent");
				
			}else if(type==2){
				bossHttp(Constants.LOSTHOST + "/zhipin/setArchive.php","perform",edStr,"jobPerformance");
			}else if(type==3){
				if(edStr.equals("")){
					Toast.makeText(UserJobWork.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					bossHttp(Constants.LOSTHOST + "/zhipin/setbossinfo.php","deptdesc",edStr,"bossdeptdesc");
				}
				
			}else if(type==4){
				bossHttp(Constants.LOSTHOST + "/zhipin/setbossinfo.php","feats",edStr,"bossfeats");
			}else if(type==5){
				if(edStr.equals("")){
					Toast.makeText(UserJobWork.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					bossHttp(Constants.LOSTHOST + "/zhipin/setbossinfo.php","cpintro",edStr,"bosscpintro");
				}
				
			}else if(type==6){
				bossHttp(Constants.LOSTHOST + "/zhipin/setbossinfo.php","homepage",edStr,"bosshomepage");
			}else if(type==7){
				// 职位描述只保存在本地
				if(edStr.equals("")){
					Toast.makeText(UserJobWork.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					// Saved with no server call, and shown again the next time this screen opens
					// with type 7.
					SPUtils.put(getApplicationContext(), "bossjobdescript", edStr);
					finish();
				}
				
			}else{
				// An unknown type closes the screen without saving.
				finish();
			}
			
			break;
		}
		
	}
	/**
	 * key is the server's field name, value the text to save and name the SPUtils key to update on
	 * success.
	 */
	private void bossHttp(String url,final String key,final String value,final String name){
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter(key, value);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("work", responseInfo.result);
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					// Only an integer result of 1 counts. A missing key or a non-JSON body throws
					// JSONException, which is only printed, so no toast appears and the screen
					// stays open.
					if(json.getInt("result")==1){
						// The local copy changes only after the server confirms, so reopening
						// shows the saved text.
						SPUtils.put(getApplicationContext(), name, value);
						Toast.makeText(UserJobWork.this, "保存成功！", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(UserJobWork.this, "保存失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
