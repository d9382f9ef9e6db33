/*
 * Edits the user's advantage text and posts it to setArchive.php as "yosi". The field is prefilled
 * from the cached "Advantage" preference. A reply with result 1 caches the new text, then either
 * continues a first-time setup flow to ChoosePositionJob or closes. A broadcast receiver for the
 * "finish" action lets other screens close this one. It is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyAdvantage extends Activity implements View.OnClickListener {

	private EditText my_ed;

	private ImageView back;
	private ImageView sure;
	private TextView title;
	private MyReceiver myReceiver;
	/**
	 * Read once in initView; a value of 1 marks the first-time setup flow, and any other value
	 * makes a successful save close the screen.
	 */
	int firstadVantage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_advantage);
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		myReceiver = new MyReceiver();
		this.registerReceiver(myReceiver, filter);
	}

	private void initView() {
		my_ed = (EditText) findViewById(R.id.my_advantage_ed);
		back = (ImageView) findViewById(R.id.usually_back);
		sure = (ImageView) findViewById(R.id.usually_yes);
		title = (TextView) findViewById(R.id.usually_title);
		title.setText("专业优势");
		firstadVantage = (Integer) SPUtils.get(this, "firstAdvantage", 0);
		// Only a non-empty cached value is copied into the editor.
		if (!"".equals(SPUtils.get(getApplicationContext(), "Advantage", ""))) {
			my_ed.setText((String) SPUtils.get(getApplicationContext(),
					"Advantage", ""));
		}
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			finish();
			break;
		case R.id.usually_yes:
			// Trimmed, so input of only spaces is refused with a toast and never sent.
			if ("".equals(my_ed.getText().toString().trim())) {
				Toast.makeText(MyAdvantage.this, "内容不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				Http(my_ed.getText().toString().trim());
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(myReceiver);
	}

	/**
	 * Closes the activity on any "finish" broadcast; its context and intent are not read.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	private void Http(final String yosi) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",
				(String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("yosi", yosi);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constants.LOSTHOST + "/zhipin/setArchive.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						AvatatBean avatatBean = gson.fromJson(responseInfo.result,
								AvatatBean.class);

						// Any result other than 1 is shown as "content unchanged" and leaves the
						// screen open.
						if (avatatBean.getResult() == 1) {
							// Stores the trimmed text read from the field when the response
							// arrives, not the yosi value that was sent.
							SPUtils.put(getApplicationContext(), "Advantage",
									my_ed.getText().toString().trim());
							// In the first-time flow this screen stays open under
							// ChoosePositionJob and sets "firstPosition" to 1 for that step. A
							// later "finish" broadcast can close it.
							if (firstadVantage == 1) {
								startActivity(new Intent(MyAdvantage.this,
										ChoosePositionJob.class));
								SPUtils.put(getApplicationContext(),
										"firstPosition", 1);
							} else {
								finish();
							}
						} else {
							Toast.makeText(MyAdvantage.this, "内容未更改，请点击返回",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MyAdvantage.this, "网络未连接，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
