/*
 * Sends user feedback text. The confirm button rejects empty input with a toast; otherwise Http
 * posts the text with the stored user id to addsuggest.php. The JSON reply is parsed into
 * UserBean: "success" thanks the user and clears the input, a null bean or "failed" reports a
 * failure, and a transport error reports no network.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.domain.UserBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人中心：意见反馈
 */

public class FeedBackActivity extends Activity implements View.OnClickListener
{
	private TextView	tvTitle;
	private ImageView ivBack;
	private EditText	editText;
	private Button		btnComf;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		initView();
	}

	private void initView()
	{
		ivBack = (ImageView) findViewById(R.id.usually_back);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.usually_title);
		tvTitle.setText("意见反馈");
		btnComf = (Button) findViewById(R.id.feedback_comf);
		btnComf.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.feedback_edit);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.usually_back:
			finish();
			break;
		case R.id.feedback_comf:
			// The text is not trimmed, so input made only of spaces passes the empty check and is
			// sent.
			String data = editText.getText().toString();
			if (data.equals(""))
			{
				Toast.makeText(this, "还没填写建议哦！", Toast.LENGTH_SHORT).show();
			} else
			{//有内容填写
				Http(data);
			}
			break;
		default:
			break;
		}
	}
	private void Http(final String data)
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from preferences and is an empty string when none is stored.
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("content", data);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/addsuggest.php", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						Gson gson = new Gson();
						UserBean bean = gson.fromJson(responseInfo.result, UserBean.class);
						// The null check comes first so that getResult is never called on a null
						// bean, such as an empty response body.
						if (bean != null && "success".equals(bean.getResult()))
						{
							Toast.makeText(FeedBackActivity.this, "您的意见已提交，我们会尽快处理！", Toast.LENGTH_SHORT).show();
							// Clearing the field after success keeps the same text from being
							// resent by a second tap.
							editText.setText("");
						} else if (bean == null || "failed".equals(bean.getResult()))
						{
							Toast.makeText(FeedBackActivity.this, "意见提交失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s)
					{
						// Network failure keeps the typed text so the user can retry.
						Toast.makeText(FeedBackActivity.this, "网络未连接，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
