/*
 * This is the first step of changing the phone number. It shows the stored phone number with its
 * middle digits masked and lets the user toggle whether the typed password is visible. The
 * password is posted to checkpassw.php, and only a result of 1 opens ChangePhoneJob. This screen
 * then finishes, so pressing back from the next step does not return here.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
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

/**
 * 验证密码
 */
public class ChangePhone extends Activity implements View.OnClickListener {
    private TextView phone_old, usually_title;
    private ImageView usually_back;
    private EditText phone_ed;
    private ImageView phone_bu;
    private Button phone_complete;
    String phone;
    /**
     * Tracks whether the password is currently shown as plain text; each tap on the eye icon flips
     * it along with the input type and icon.
     */
    private boolean isLook = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone);
        initView();
    }

    private void initView() {
        phone_old = (TextView) findViewById(R.id.phone_old);
        usually_title = (TextView) findViewById(R.id.usually_title);
        usually_back = (ImageView) findViewById(R.id.usually_back);
        phone_bu = (ImageView) findViewById(R.id.phone_password_buke);
        phone_ed = (EditText) findViewById(R.id.phone_password_ed);
        phone_complete = (Button) findViewById(R.id.phone_complete);
        usually_title.setText("输入密码");

        phone = (String) SPUtils.get(getApplicationContext(), "userphone", "");
        // Keeps the first three characters and everything from index 7 onward, e.g. "12345678901"
        // becomes "123****8901".
        String maskNumber = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());  //隐藏手机号中间四位字符
        phone_old.setText(maskNumber);
        usually_back.setOnClickListener(this);
        phone_bu.setOnClickListener(this);
        phone_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_password_buke:     //切换
                if (!isLook) {
                    phone_bu.setBackgroundResource(R.mipmap.passwordkejian);
                    // The visible-password variation shows the characters. The else branch
                    // restores TYPE_CLASS_TEXT with the password variation so they are masked
                    // again.
                    phone_ed.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);    //显示密码
                    isLook = true;
                } else {
                    phone_bu.setBackgroundResource(R.mipmap.passworkbu);
                    phone_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);   //隐藏密码
                    isLook = false;
                }
                break;
            case R.id.phone_complete:        //验证
                String password = phone_ed.getText().toString().trim();
                // The input is trimmed first, so input made only of spaces counts as empty and
                // sends no request.
                if ("".equals(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Http(password);
                }
                break;
            case R.id.usually_back:     //退出
                finish();
                break;
        }
    }

    /**
     * 验证密码
     */
    private void Http(String pw) {
        // Sends the stored userid as uid and the typed password as passw.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        params.addBodyParameter("passw", pw);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/checkpassw.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AvatatBean avatar = gson.fromJson(responseInfo.result, AvatatBean.class);
                // Only a result of exactly 1 counts as success; any other value is reported as a
                // wrong password.
                if (avatar.getResult() == 1) {
                    startActivity(new Intent(ChangePhone.this, ChangePhoneJob.class));
                    finish();
                } else {
                    Toast.makeText(ChangePhone.this, "密码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failure leaves the user on this screen so they can try again.
                Toast.makeText(ChangePhone.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
