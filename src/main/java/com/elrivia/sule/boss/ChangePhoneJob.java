/*
 * This is the second step of changing the phone number. The user enters a new 11-digit number and
 * requests an SMS code from sendsms.php, which is sent the number and the device ID. While the
 * request runs, the code button is disabled for a countdown that the handler drives one second at
 * a time. Submitting sends uid, phone and vcode to checkSMSreset.php, and the returned result
 * string picks either a success dialog or one of several toasts. The phoneNum field links the
 * code-button tap, the countdown and getVarCode.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangePhoneJob extends Activity implements View.OnClickListener {

    private EditText phone_ed, phone_code;
    private Button phone_complete;
    private TextView usually_title;
    private ImageView usually_back;
    /**
     * Device identifier read once in initView and sent with every SMS code request.
     */
    private String device;
    private TextView getCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone2);
        initView();
    }

    private void initView() {
        phone_ed = (EditText) findViewById(R.id.phone_ed);
        phone_code = (EditText) findViewById(R.id.phone_code);
        getCode = (TextView) findViewById(R.id.getcode_tv);
        usually_title = (TextView) findViewById(R.id.usually_title);
        phone_complete = (Button) findViewById(R.id.phone_complete);
        usually_back = (ImageView) findViewById(R.id.usually_back);

        //获取设备ID
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
        device = tm.getDeviceId();

        usually_title.setText("修改手机号");
        getCode.setOnClickListener(this);    //发送验证码
        usually_back.setOnClickListener(this);
        phone_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_complete:    //修改手机号
                // This branch declares a local phoneNum that shadows the field, so submitting
                // never changes the number used by the countdown or the SMS request.
                String code = phone_code.getText().toString().trim();
                String phoneNum = phone_ed.getText().toString().trim();
                // The number must be exactly 11 characters after trimming; an empty string fails
                // the same check.
                if ("".equals(phoneNum) || phoneNum.length() != 11) {    //判断手机号
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(code)) {  //判断验证码
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Http(phoneNum, code);
                }
                break;
            case R.id.getcode_tv:
                // Stored in the field because getVarCode and the countdown handler both read it
                // later.
                this.phoneNum = phone_ed.getText().toString().trim();
                if (this.phoneNum.length() != 11) {    //判断手机号
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled and restyled before the request so repeated taps
                    // cannot send more codes while the countdown runs.
                    getCode.setBackgroundResource(R.drawable.login_textview_background_unclick);
                    getCode.setClickable(false);
                    Message message = handler.obtainMessage(1);
                    // The first tick is sent after 1 ms, so the label changes to 59 almost at
                    // once.
                    handler.sendMessageDelayed(message, 1);    //开始倒计时
                    getVarCode();
                }
                break;
            case R.id.usually_back:    //退出
                finish();
                break;
        }
    }

    /**
     * Seconds left in the countdown; it is decremented on each tick and set back to 60 when the
     * countdown ends.
     */
    private int recLen = 60;
    private String phoneNum = "";

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace: from 60 the first tick shows 59, and each later tick is scheduled
                    // 1000 ms after the one before. On the tick that reaches 0, the label is
                    // replaced with the default text and the button is re-enabled if phoneNum has
                    // 11 characters.
                    recLen--;
                    getCode.setText(recLen + "秒后再试");
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);      // send message
                    } else {
                        getCode.setText("获取验证码");
                        if (phoneNum.length() == 11) {
                            getCode.setClickable(true);
                            getCode.setBackgroundResource(R.drawable.login_textview_background);
                        }
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取验证码
     */
    private void getVarCode() {
        // Uses the phoneNum field set by the code-button tap, not the current text in the field.
        HttpUtils getVerCodeUtils = new HttpUtils();
        RequestParams verCodeParams = new RequestParams();
        verCodeParams.addBodyParameter("phone", phoneNum);
        verCodeParams.addBodyParameter("device", device);
        getVerCodeUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/sendsms.php",
                verCodeParams, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(ChangePhoneJob.this, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Expects a JSON object whose "result" object has a "successful"
                            // string; only the exact text "true" counts as sent. Malformed JSON is
                            // caught and printed, and no toast is shown.
                            JSONObject result = jsonObject.getJSONObject("result");  //判断
                            String successful = result.getString("successful");

                            if (successful.equals("true")) {
                                Toast.makeText(ChangePhoneJob.this, "验证码已发送到" + phoneNum + "请注意查收", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChangePhoneJob.this, "获取失败，请重新获取！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * @param phone 修改手机号
     * @param code
     */
    private void Http(final String phone, String code) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // uid comes from the stored userid; phone and vcode are the values checked on submit.
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));   //用户ID
        params.addBodyParameter("phone", phone);       //手机号
        params.addBodyParameter("vcode", code);        //验证码

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/checkSMSreset.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("qqs",responseInfo.result);
                Gson gson = new Gson();
                UserBean user = gson.fromJson(responseInfo.result, UserBean.class);

                // The known result values are success, failed, registered and unmatch; any other
                // value, including a missing one, shows nothing.
                if ("success".equals(user.getResult())) {       // 成功
                    new AlertDialog.Builder(ChangePhoneJob.this).setMessage("修改手机号成功,下次请用新的手机号登录哦！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The new number is saved under userphone only when the dialog's
                            // button is pressed, and that is the key ChangePhone reads to show the
                            // masked number.
                            SPUtils.put(getApplicationContext(), "userphone", phone);
                            finish();
                        }
                    }).create().show();

                } else if ("failed".equals(user.getResult())) {   // 失败
                    Toast.makeText(ChangePhoneJob.this, "更改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                } else if ("registered".equals(user.getResult())) {    // 已注册
                    Toast.makeText(ChangePhoneJob.this, "更改失败，该手机号已注册！", Toast.LENGTH_SHORT).show();
                } else if ("unmatch".equals(user.getResult())) {     // 验证码错误
                    Toast.makeText(ChangePhoneJob.this, "验证码错误！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only network or HTTP failures reach this branch; server-side rejections are
                // handled by the result checks above.
                Toast.makeText(ChangePhoneJob.this, "网络未连接，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
