/*
 * Runs a login screen that signs a user in with a phone number and an SMS code. Tapping the
 * get-code control checks the number, starts a 60-second countdown through the handler, and posts
 * the number and the device ID to the SMS endpoint. Tapping login shows a loading dialog and posts
 * the number and code to the verification endpoint. On success the user record goes into SPUtils
 * preferences, and the stored status picks a follow-up fetch (job-seeker archive for "1", boss
 * profile for "2") or MainActivity. A "loginpage" broadcast is then sent and the screen finishes.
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

public class QuickActivity extends Activity implements View.OnClickListener {
    private EditText  code, phone;
    private TextView getCode;
    private Button send;
    private ImageView back;
    /**
     * Set by the get-code branch of onClick before its length check, then read by getVarCode as
     * the number to text and by the countdown's end to decide whether to re-enable the control.
     */
    private String phoneNum = "";
    /**
     * Replaced by a new dialog on each login tap in showLoadingDialog and dismissed by whichever
     * callback of Http runs.
     */
    private AlertDialog dialog;// 加载框
    /**
     * Seconds left in the resend countdown; the handler decrements it before displaying it, so the
     * first text shown is 59, and it is reset to 60 when the countdown ends.
     */
    private int recLen = 60;
    /**
     * Filled once in initView from TelephonyManager and sent as the "device" parameter of every
     * code request.
     */
    private String device;
    /**
     * Written only by getJob's success callback, from the values it has just stored in
     * preferences.
     */
    String xueli = "";
    String industy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_quick);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.quick_back_iv);
        code = (EditText) findViewById(R.id.quickt_code_et);
        getCode = (TextView) findViewById(R.id.quick_getcode);
        send = (Button) findViewById(R.id.quick_login);
        phone = (EditText) findViewById(R.id.quick_phone_et);
        // TelephonyManager获取当前设备的相关信息
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Read here, before the click listeners are registered below, so the field is already
        // assigned by the time any get-code tap can reach getVarCode.
        device = tm.getDeviceId();// 获得设备ID
        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    /**
     * Each call builds a fresh dialog; the back key can close it, but a touch outside cannot.
     */
    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在登录，请稍候...");
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view ID: the back icon finishes, the get-code text requests an SMS,
        // and the login button verifies the code.
        switch (v.getId()) {
            case R.id.quick_back_iv:
                finish();
                break;
            case R.id.quick_getcode:
                // 获取手机号
                phoneNum = phone.getText().toString()
                        .trim();
                // Only the character count after trimming is checked, so "138 0000 0000" (13
                // characters) is rejected. A valid entry disables the control, queues the first
                // countdown tick after 1 ms, and sends the SMS request in the same tap.
                if (phoneNum.length() != 11) {
                    Toast.makeText(QuickActivity.this, "请输入正确的电话号码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 不可再次点击
                    getCode.setBackgroundResource(R.drawable.login_textview_background_unclick);
                    // 不可再次点击
                    getCode.setClickable(false);
                    // 主要功能：控制时间
                    Message message = handler.obtainMessage(1);
                    // handler延时
                    handler.sendMessageDelayed(message, 1);
                    // 获取验证码
                    getVarCode();
                }
                break;
            case R.id.quick_login:
                // Both fields are read again here rather than taken from phoneNum, so login sends
                // whatever number is in the box at the moment of the tap.
                String num = phone.getText().toString().trim();
                String co = code.getText().toString().trim();
                if ("".equals(num) || num.length() != 11) {
                    Toast.makeText(QuickActivity.this, "请输入正确的电话号码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Any non-empty code is accepted; the server decides whether it matches.
                    if ("".equals(co)) {
                        Toast.makeText(QuickActivity.this, "验证码不能为空",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is shown before the request is sent, and both callbacks in
                        // Http dismiss it.
                        showLoadingDialog();
                        Http(num, co);
                    }
                }
                break;
        }
    }

    /**
     * Created at field initialisation on the UI thread, so its ticks run there and can update
     * views. Each what=1 tick decrements recLen, shows it, and reschedules itself 1000 ms later
     * while recLen is above 0. Starting from 60, the first tick shows "59秒后再试" after about 1 ms.
     * About 59 seconds later the tick that brings recLen to 0 restores "获取验证码".
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) { // handle message
            switch (msg.what) { // 获取消息
                case 1:
                    recLen--;
                    // 剩余秒数
                    getCode.setText(recLen + "秒后再试");
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000); // send
                    } else {
                        getCode.setText("获取验证码");
                        // Clickability and background are restored together, and only while
                        // phoneNum still holds an 11-character number.
                        if (phoneNum.length() == 11) {
                            getCode.setClickable(true);// 可再次点击
                            getCode.setBackgroundResource(R.drawable.login_textview_background);
                        }
                        // Resets the counter so the next tap starts a full 60-second run again.
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Posts phone and vcode, and acts on the "result" string of the reply: "success" stores the
     * user and navigates, "unmatch" reports a wrong code, and "User does not exist" offers
     * registration. Any other value only closes the loading dialog.
     */
    private void Http(String phone, String code){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("vcode", code);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/vercode_login.php", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A reply that is not valid JSON, or has no "result", goes to the catch below;
                    // the dismiss after the try still runs.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String re = json.getString("result");
                    if ("success".equals(re)) {
                        //与上次登录的手机号不同时，清空储存
                        String oldphone = (String) SPUtils.get(
                                getApplicationContext(), "userphone", "0");
                        // The same reply text is parsed a second time with Gson into UserInfoBean
                        // to reach the usinfo fields.
                        Gson gson = new Gson();
                        UserInfoBean ben = gson.fromJson(
                                responseInfo.result, UserInfoBean.class);
                        // The stored phone defaults to "0" when none is saved, so a first login or
                        // a different account clears all preferences before the new user's values
                        // are written.
                        if (!oldphone.equals(ben.getUsinfo().getPhone())) {
                            SPUtils.clear(getApplicationContext());
                        }
                        // 如果有用户信息了，将当前储存标志位改为真
                        SPUtils.put(getApplicationContext(), "userismatch",
                                true);
                        // 存入用户信息，方便下次使用
                        SPUtils.put(getApplicationContext(), "userid",
                                ben.getUsinfo().getId());
                        SPUtils.put(getApplicationContext(), "userphone",
                                ben.getUsinfo().getPhone());
                        SPUtils.put(getApplicationContext(), "userstatus",
                                ben.getUsinfo().getStatus());
                        // The avatar is stored as a full URL by prefixing the host and "/zhipin/"
                        // to the returned path.
                        SPUtils.put(getApplicationContext(), "img1",
                                Constants.LOSTHOST + "/zhipin/"
                                        + ben.getUsinfo().getAvatar());
                        SPUtils.put(getApplicationContext(), "username",
                                ben.getUsinfo().getName());
                        SPUtils.put(getApplicationContext(), "sex",
                                ben.getUsinfo().getSex());
                        String year = ben.getUsinfo().getWorkyear();
                        // An empty value stores nothing. "应届生" is stored as is. Any other value
                        // has every non-digit removed and is read as years worked, so "3年" gives
                        // 3, and in calendar year Y addjobYear becomes "(Y-3)年" while "year" keeps
                        // "3年".
                        if (!"".equals(year)) {
                            if ("应届生".equals(year)) {
                                SPUtils.put(getApplicationContext(),
                                        "addjobYear", year);

                            } else {
                                // 取工作年限的数字
                                int addyear = Integer.parseInt(year
                                        .replaceAll("\\D", ""));
                                // 换算为参加工作的年份
                                int year1 = Calendar.getInstance().get(Calendar.YEAR) - addyear;
                                SPUtils.put(getApplicationContext(), "year",
                                        year);
                                SPUtils.put(getApplicationContext(),
                                        "addjobYear", year1 + "年");
                            }
                        }


                        // getJob and getBossInfo only send a request here. Their callbacks start
                        // the next screen later, after finish() below has already run.
                        if (ben.getUsinfo().getStatus().equals("1")) {
                            getJob();
                        } else if (ben.getUsinfo().getStatus()
                                .equals("2")) {
                            getBossInfo();
                        } else {
                            startActivity(new Intent(QuickActivity.this, MainActivity.class));
                        }
                        //发送广播，通知登录页面关闭
                        Intent intent = new Intent();
                        // The broadcast is sent on every success branch, whichever screen was
                        // chosen above.
                        intent.putExtra("loginpagefinish", "loginpagefinish");
                        intent.setAction("loginpage");
                        QuickActivity.this.sendBroadcast(intent);
                        finish();

                    } else if ("unmatch".equals(re)) {
                        // A wrong code leaves the screen open so the user can retry; the dialog is
                        // dismissed after this chain.
                        Toast.makeText(QuickActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();

                    } else if ("User does not exist".equals(re)) {
                        // 弹出对话框，提示去注册
                        Dialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 取消加载框
                dialog.dismiss();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Shown for any request failure, and the screen stays open.
                Toast.makeText(QuickActivity.this, "网络未连接，请检查网络！", Toast.LENGTH_SHORT).show();
                // 取消加载框
                dialog.dismiss();

            }
        });
    }
    /* 对话框 */
    private void Dialog() {
        // 弹出对话框
        new AlertDialog.Builder(this)
                .setMessage("该账号未注册，赶快去注册！")
                .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                    // Confirming opens RegisterActivity and closes this screen. The negative
                    // button has no listener, so it only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //页面跳转
                        startActivity(new Intent(QuickActivity.this,
                                RegisterActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("再看看", null).create().show();

    }
    /**
     * 获取验证码
     */
    private void getVarCode() {
        // 获取网络请求工具类
        HttpUtils getVerCodeUtils = new HttpUtils();
        // 设置手机号码
        RequestParams verCodeParams = new RequestParams();
        // Sends the number checked in onClick together with the device ID read in initView.
        verCodeParams.addBodyParameter("phone", phoneNum);
        verCodeParams.addBodyParameter("device", device);
        // 设置请求网址和参数
        getVerCodeUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/sendsms.php",
                verCodeParams, new RequestCallBack<String>() {
                    // 请求失败
                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMsg) {
                        Toast.makeText(QuickActivity.this, "获取失败，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }

                    //请求成功
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 获取成功信息
                        try {
                            // The reply must hold a nested "result" object with a string
                            // "successful"; only the exact text "true" counts as sent.
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            JSONObject result = jsonObject
                                    .getJSONObject("result");
                            String success = result
                                    .getString("successful");
                            if (success.equals("true")) {
                                Toast.makeText(QuickActivity.this,
                                        "验证码已发送到" + phoneNum + "请注意查收", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(QuickActivity.this, "获取失败，请重新获取！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, so the user sees no toast in that
                            // case.
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Reads the user ID that Http's success path stored just before calling this method.
     */
    private void getBossInfo() {
        String userid = (String) SPUtils.get(this, "userid", "");
        // 获取网络请求工具类
        HttpUtils httpUtils = new HttpUtils();
        // 设置用户ID
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userid);
        // 设置请求网址和参数
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/getbossinfo.php", params,
                new RequestCallBack<String>() {
                    // 请求失败
                    @Override
                    public void onFailure(HttpException exception,
                                          String errorMsg) {
                        Toast.makeText(QuickActivity.this, "初始化失败，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }

                    //请求成功
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Starts empty, so if parsing fails before "cpsize" is read, the
                        // navigation below falls back to MainActivity.
                        String bosscpsize = "";
                        // 获取成功信息
                        try {
                            // Each key is read with getString, so a missing key throws at that
                            // point. Values stored before it stay in preferences and the rest are
                            // skipped.
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            SPUtils.put(
                                    getApplicationContext(), "bossjob",
                                    jsonObject.getString("position"));
                            SPUtils.put(
                                    getApplicationContext(), "bossdepart",
                                    jsonObject.getString("depart"));
                            SPUtils.put(getApplicationContext(),
                                    "bosscpshort",
                                    jsonObject.getString("cpshort"));
                            SPUtils.put(getApplicationContext(),
                                    "bosscpname",
                                    jsonObject.getString("cpname"));
                            SPUtils.put(
                                    getApplicationContext(), "bossaddress",
                                    jsonObject.getString("address"));
                            SPUtils.put(getApplicationContext(),
                                    "bossdeptdesc",
                                    jsonObject.getString("deptdesc"));
                            SPUtils.put(getApplicationContext(),
                                    "bossfeats",
                                    jsonObject.getString("feats"));
                            SPUtils.put(getApplicationContext(),
                                    "bosscpintro",
                                    jsonObject.getString("cpintro"));
                            SPUtils.put(
                                    getApplicationContext(),
                                    "bosshomepage",
                                    jsonObject.getString("homepage"));
                            bosscpsize = jsonObject.getString("cpsize");
                            SPUtils.put(getApplicationContext(),
                                    "bosscpsize", bosscpsize);
                            SPUtils.put(
                                    getApplicationContext(),
                                    "bosscertified",
                                    jsonObject.getString("certified"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A non-empty company size is taken to mean the boss profile is filled in,
                        // which leads to FindPeople; otherwise MainActivity.
                        if (bosscpsize != null && !bosscpsize.equals("")) {

                            startActivity(new Intent(QuickActivity.this,
                                    FindPeople.class));
                        } else {
                            Intent intent = new Intent(QuickActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                        }
                    }
                });

    }

    /**
     * Fetches the job seeker's archive for the user ID that Http has just stored, then picks
     * FindJob or MainActivity.
     */
    private void getJob() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(
                getApplicationContext(), "userid", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getArchive.php", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        ArchiveBean archive = null;
                        try {
                            // A Gson syntax error is caught here and leaves archive null, which
                            // sends the user to MainActivity without storing anything.
                            archive = gson.fromJson(
                                    responseInfo.result, ArchiveBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (archive == null) {
                            startActivity(new Intent(QuickActivity.this, MainActivity.class));
                            return;
                        }
                        // The degree is stored under "xueli" and the city under "industy"; the
                        // check below reads these keys back.
                        SPUtils.put(getApplicationContext(), "xueli",
                                archive.getDegree());
                        SPUtils.put(getApplicationContext(),
                                "industy", archive.getCity());
                        SPUtils.put(getApplicationContext(), "position",
                                archive.getJcall());
                        // Reading back from preferences means FindJob opens only when both degree
                        // and city were stored as non-empty strings.
                        xueli = (String) SPUtils.get(
                                getApplicationContext(), "xueli", "");
                        industy = (String) SPUtils.get(
                                getApplicationContext(), "industy", "");
                        if (xueli.equals("") || industy.equals("")) {
                            startActivity(new Intent(QuickActivity.this, MainActivity.class));
                        } else {
                            startActivity(new Intent(QuickActivity.this,
                                    FindJob.class));
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request only shows a toast and starts no screen.
                        Toast.makeText(QuickActivity.this, "初始化失败，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
