/*
 * Runs a phone-number registration screen. Tapping the get-code control checks for an 11-digit
 * number, starts a 90-second countdown on the Handler, and posts the phone number and device ID to
 * the SMS endpoint. The register button checks the password and code fields, then posts phone,
 * code and password to the check endpoint. Both requests use xUtils HttpUtils callbacks that
 * report results by Toast. The register check reads phoneNum as stored by the last get-code tap,
 * not the current field text. A reply with action "login" offers the login screen, and a
 * successful reply opens it directly and finishes this activity.
 */
package com.elrivia.sule.activity;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class RegisterActivity extends Activity implements View.OnClickListener{

    private ImageView ivBack;
    private EditText etPassWord, etPhone, etCode;
    private Button btnRegister;
    private TextView tvGetCode, tvProtocol;
    /**
     * Countdown seconds left: starts at 90, drops by one per Handler tick, and is reset to 90 when
     * it reaches 0.
     */
    private int recLen = 90;
    /**
     * Starts as "" rather than null, so the equals("") and length() calls before the first
     * get-code tap do not throw.
     */
    private String phoneNum="";
    private String code;
    private String passWord;
    /**
     * Device identifier read once in onCreate and sent only with the SMS request.
     */
    private String device;

    /**
     * Loading dialog built by showLoadingDialog; each branch of the checkVarCode callbacks
     * dismisses it.
     */
    private AlertDialog dialog;


    /**
     * Countdown driver: each what==1 message decrements recLen, shows the remaining seconds and
     * reschedules itself one second later, so a single message from onClick keeps the chain going
     * until recLen hits 0.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                recLen--;
                tvGetCode.setText(recLen+"秒后再试");
                // Trace: the first tick shows 89; about 89 seconds later recLen becomes 0, the
                // else branch restores the label, and no further message is queued.
                if (recLen>0) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                }else{
                    tvGetCode.setText("获取验证码");

                    // The control is re-enabled only if the stored phoneNum still has 11
                    // characters; otherwise it stays unclickable.
                    if(phoneNum.length()==11){
                        tvGetCode.setClickable(true);
                        tvGetCode.setBackgroundResource(R.drawable.login_textview_background);
                    }
                    // Reset so the next tap counts down from 90 again.
                    recLen=90;
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission; the value is kept for the SMS request.
        device =  tm.getDeviceId();

        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.register_back_iv);
        ivBack.setOnClickListener(this);

        etPassWord = (EditText) findViewById(R.id.register_password_et);
        etPhone = (EditText) findViewById(R.id.register_phone_et);
        etCode = (EditText) findViewById(R.id.register_code_et);

        tvGetCode = (TextView) findViewById(R.id.register_getcode_tv);
        tvGetCode.setOnClickListener(this);

        btnRegister = (Button) findViewById(R.id.register_reg_btn);
        btnRegister.setOnClickListener(this);

        tvProtocol = (TextView) findViewById(R.id.register_protocol);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_back_iv:
            finish();
            break;
        case R.id.register_getcode_tv:

            // Stored before validation, so even rejected input becomes the phoneNum that the
            // register branch later tests.
            phoneNum = etPhone.getText().toString().trim();
            if (phoneNum.length()!=11) {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            }else{
                // Greying out and disabling the control stops a second countdown chain from
                // starting while one is running.
                tvGetCode.setBackgroundResource(R.drawable.login_textview_background_unclick);
                tvGetCode.setClickable(false);
                Message message = handler.obtainMessage(1);
                // A 1 ms delay makes the first tick, and the label change, almost immediate.
                handler.sendMessageDelayed(message, 1);

                // The countdown runs whether or not this request succeeds.
                getVarCode();
            }
            break;
        case R.id.register_reg_btn:
            code = etCode.getText().toString().trim();
            passWord = etPassWord.getText().toString().trim();
            // Checks run in order (phone, password of at least 6 characters, code), and only the
            // first failing one shows a Toast; the empty-password test is already covered by
            // length<6.
            if (phoneNum.equals("")) {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            }else if (passWord.equals("")||passWord.length()<6) {
                Toast.makeText(this, "请输入6位以上的密码", Toast.LENGTH_SHORT).show();
            }else if (code.equals("")) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }else{
                checkVarCode();
            }
            break;

        }
    }


    /**
     * POSTs form fields phone and device to the SMS endpoint; only a nested result.successful
     * equal to the string "true" counts as sent.
     */
    private void getVarCode() {
        HttpUtils getVerCodeUtils = new HttpUtils();

        RequestParams verCodeParams =  new RequestParams();

        verCodeParams.addBodyParameter("phone",phoneNum);
        verCodeParams.addBodyParameter("device", device);

        getVerCodeUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/sendsms.php",verCodeParams
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        Toast.makeText(RegisterActivity.this, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject reqObject = new JSONObject(responseInfo.result);
                            // A reply missing these keys throws JSONException, which is only
                            // printed, so the user sees no message.
                            if (reqObject.getJSONObject("result").getString("successful").equals("true")){
                                Toast.makeText(RegisterActivity.this, "验证码已发送到"+phoneNum+"请注意查收", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(RegisterActivity.this, "获取失败，请重新获取！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Back can cancel the dialog but a touch outside cannot; keeping it in the field lets the
     * async callbacks dismiss it.
     */
    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在注册中...");
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the loading dialog before the request; the failure callback, each success branch and
     * the JSON catch all dismiss it.
     */
    private void checkVarCode(){

        showLoadingDialog();

        HttpUtils getVerCodeUtils = new HttpUtils();

        RequestParams verCodeParams =  new RequestParams();

        verCodeParams.addBodyParameter("phone",phoneNum);
        verCodeParams.addBodyParameter("vcode",code);
        verCodeParams.addBodyParameter("passw", passWord);

        getVerCodeUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/checksms.php",verCodeParams
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        dialog.dismiss();
                        Toast.makeText(RegisterActivity.this, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject reqObject = new JSONObject(responseInfo.result);
                            // The top-level "action" is tested before "result"; a reply without
                            // "action" throws and only dismisses the dialog in the catch.
                            if (reqObject.getString("action").equals("login")){
                                   dialog.dismiss();
                                   isLoginDialog();
                            }else{
                                if (reqObject.getJSONObject("result").getString("successful").equals("true")){
                                    //注册成功，直接登录
                                    Intent intent = new Intent(RegisterActivity.this,LoginpageActivity.class);
                                    // The login screen gets a caller tag and the phone number as
                                    // extras, the same pair used by isLoginDialog.
                                    intent.putExtra("className","Register");
                                    intent.putExtra("phone",phoneNum);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    // Finishing after startActivity takes this screen off the back
                                    // stack.
                                    RegisterActivity.this.finish();
                                }else{
                                    dialog.dismiss();
                                    Toast.makeText(RegisterActivity.this, "注册失败，请重新注册！", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Offers to go to login for a number the server reports as registered; confirm opens the login
     * screen with the same extras and finishes, and cancel leaves the form as it is.
     */
    private void isLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息！");
        builder.setMessage("该号码已注册，是否直接登录！");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Intent intent = new Intent(RegisterActivity.this,LoginpageActivity.class);
                intent.putExtra("className","Register");
                intent.putExtra("phone",phoneNum);
                startActivity(intent);
                RegisterActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        AlertDialog aDialog = builder.create();
        aDialog.setCanceledOnTouchOutside(true);
        aDialog.show();
    }



}
