/*
 * Runs the forgot-password screen. Tapping the code label checks that the phone field has 11
 * characters, stores it in phoneNum, starts a 60-second Handler countdown that locks the label,
 * and posts the number and device id to sendsms.php. The submit button checks phone, password and
 * code and passes them to Http, which shows a blocking dialog and posts them to checksms.php. The
 * dialog field is shared between showLoadingDialog and Http's callbacks, so the dialog must be
 * created before the request is sent. A successful reset opens the login screen with the phone
 * number and closes this one.
 */
package com.elrivia.sule.activity;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.boss.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private ImageView ivback;

	private EditText forget_phone_et;

	private EditText forget_password_et;

	private TextView forget_getcode_tv;

	private EditText forget_code_et;

	private Button forget_resbtn;

	private String device;

	/**
	 * Seconds left in the lock. The handler decrements before displaying, so the first tick shows
	 * 59, and it is set back to 60 once it reaches 0.
	 */
	private int recLen = 60;// 倒计时计数器
	/**
	 * Set only when the code label is tapped, even if the length check fails. The success toast
	 * and the countdown's re-enable check read it.
	 */
	private String phoneNum = "";

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);

		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		ivback = (ImageView) findViewById(R.id.forget_back_iv);
		forget_phone_et = (EditText) findViewById(R.id.forget_phone_et);
		forget_password_et = (EditText) findViewById(R.id.forget_password_et);
		forget_code_et = (EditText) findViewById(R.id.forget_code_et);
		forget_getcode_tv = (TextView) findViewById(R.id.forget_getcode_tv);
		forget_resbtn = (Button) findViewById(R.id.forget_resbtn);
		// 获取手机的device
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here and sent with each code request; the platform requires the phone-state
		// permission for this call.
		device = tm.getDeviceId();

		ivback.setOnClickListener(this);
		forget_resbtn.setOnClickListener(this);
		forget_getcode_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_back_iv:
			finish();
			break;
		case R.id.forget_getcode_tv:
			phoneNum = forget_phone_et.getText().toString().trim();
			// Only the trimmed length is checked, so any 11-character entry is accepted.
			if (phoneNum.length() != 11) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			} else {
				forget_getcode_tv
						.setBackgroundResource(R.drawable.login_textview_background_unclick);
				// Locked before the request and the countdown start, so taps during the countdown
				// cannot start a second timer or resend.
				forget_getcode_tv.setClickable(false);
				Message message = handler.obtainMessage(1);
				// The first tick is posted after 1 ms so the label changes at once; each later
				// tick waits 1000 ms.
				handler.sendMessageDelayed(message, 1);
				getVarCode();
			}
			break;
		case R.id.forget_resbtn:
			String phone = forget_phone_et.getText().toString().trim();
			String pwd = forget_password_et.getText().toString().trim();
			String code = forget_code_et.getText().toString().trim();

			// The number is re-read from the field here and is not taken from phoneNum, so it can
			// differ from the one the code was sent to.
			if ("".equals(phone) || phone.length() != 11) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(pwd)) {
				Toast.makeText(ForgetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(code)) {
				Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				Http(phone, pwd, code);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */

	private void getVarCode() {

		HttpUtils getVerCodeUtils = new HttpUtils();
		final RequestParams verCodeParams = new RequestParams();

		verCodeParams.addBodyParameter("phone", phoneNum);
		verCodeParams.addBodyParameter("device", device);
		getVerCodeUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/sendsms.php", verCodeParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(ForgetPasswordActivity.this, "获取失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Expects {"result":{"successful":...}} and compares the value as the
							// string "true". Malformed JSON is only logged, with no toast.
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							JSONObject result_jsonObject = jsonObject
									.getJSONObject("result");
							String successful = result_jsonObject
									.getString("successful");
							if (successful.equals("true")) {

								Toast.makeText(ForgetPasswordActivity.this,
										"验证码已发送到" + phoneNum + "请注意查收", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ForgetPasswordActivity.this,
										"获取失败，请重新获取！", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 更改倒计时文本显示
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 每隔1s进行一次循环
				recLen--;
				forget_getcode_tv.setText(recLen + "秒后再试");
				// Trace: each tick takes recLen from 60 down to 1, and the tick that makes it 0
				// restores the label text.
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else { // 当recLen==0的时候将textview设置为重新获取的效果
					forget_getcode_tv.setText("获取验证码");
					// The label becomes clickable again only if the stored number has 11
					// characters; otherwise it stays locked with its greyed background.
					if (phoneNum.length() == 11) {
						// 当有输入时，按钮可获取点击
						forget_getcode_tv.setClickable(true);
						forget_getcode_tv
								.setBackgroundResource(R.drawable.login_textview_background);
					}
					recLen = 60;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 创建等待的dialog
	 */
	private void showLoadingDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("正在重置密码...");
		// The back key can close the dialog, but touching outside cannot. Closing it does not stop
		// the request, whose callbacks still run.
		builder.setCancelable(true);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 网络请求
	 */
	private void Http(final String phone, String pwd, String code) {

		showLoadingDialog();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("vcode", code);
		params.addBodyParameter("passw", pwd);
		params.addBodyParameter("isReset", "q");

		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/checksms.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jObject = new JSONObject(
									responseInfo.result);

							// org.json getBoolean also accepts the strings "true" and "false". A
							// missing key throws and falls into the catch below.
							boolean done = jObject.getBoolean("done");

							if (done) {
								Toast.makeText(ForgetPasswordActivity.this,
										"重置成功！", Toast.LENGTH_SHORT).show();

								Intent intent = new Intent(
										ForgetPasswordActivity.this,
										LoginpageActivity.class);
								// The login screen receives the marker "Register" and the phone
								// number that was submitted.
								intent.putExtra("className", "Register");
								intent.putExtra("phone", phone);
								startActivity(intent);

								// The dialog is dismissed before finish() so it is not left
								// attached to a closing window.
								dialog.dismiss();
								finish();

							} else {

								dialog.dismiss();
								Toast.makeText(ForgetPasswordActivity.this,
										"重置失败！请再试！", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure the dialog is closed but no message is shown.
							dialog.dismiss();
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(ForgetPasswordActivity.this,
								"网络异常，请重试！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});

	}

}
