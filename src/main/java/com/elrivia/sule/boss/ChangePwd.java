/*
 * Lets the user change their password. The confirm button checks the three fields in order, and
 * only when every check passes does it POST the stored user id with the new and old passwords. The
 * JSON reply is parsed into UserBean. A result of "false" shows a wrong-old-password toast; any
 * other result shows a confirmation dialog whose OK button closes the screen. The back icon closes
 * the screen without sending anything.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * Both the confirm button and the back icon use this activity as their click listener, so onClick
 * dispatches on the view id.
 */
public class ChangePwd extends Activity implements View.OnClickListener {

    private EditText old_pwd;
    private EditText new_pwd;
    private EditText new_repwd;
    private Button pwd_complete;
    private TextView usually_title;
    private ImageView usually_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd);
        // initView must run after setContentView, because findViewById only finds views in the
        // inflated layout and would otherwise return null.
        initView();
    }

    private void initView() {
        old_pwd = (EditText)findViewById(R.id.old_pwd);
        new_pwd = (EditText)findViewById(R.id.new_pwd);
        new_repwd = (EditText)findViewById(R.id.new_repwd);
        pwd_complete = (Button)findViewById(R.id.pwd_complete);

        usually_title = (TextView)findViewById(R.id.usually_title);
        usually_back = (ImageView)findViewById(R.id.usually_back);

        usually_title.setText("修改密码");

        pwd_complete.setOnClickListener(this);
        usually_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usually_back:
                finish();
                break;
            case R.id.pwd_complete:
                // Inputs are trimmed, so a field holding only spaces counts as empty, and leading
                // or trailing spaces are never sent.
                String old = old_pwd.getText().toString().trim();
                String pwd = new_pwd.getText().toString().trim();
                String repwd = new_repwd.getText().toString().trim();
                // Each failed check shows one toast and breaks out of the switch, so only the
                // first problem is reported and no request is sent.
                if ("".equals(old)){
                    showMsg("旧密码不能为空");
                    break;
                }
                if ("".equals(pwd)){
                    showMsg("新密码不能为空");
                    break;
                }
                if ("".equals(repwd)){
                    showMsg("请再输入新密码");
                    break;
                }
                // The bound applies to the trimmed new password: 6 or 16 characters pass, 5 or 17
                // fail. Because the match check comes after it, a short password with a mismatched
                // confirmation reports the length error.
                if (pwd.length() < 6 || pwd.length() > 16) {
                    showMsg("请输入6到16位的密码");
                    break;
                }
                if (!pwd.equals(repwd)){
                    showMsg("两次密码输入不正确，请重新输入");
                    break;
                }
                Http(old,pwd);
                break;
        }
    }

    private void showMsg(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * The new password goes in "passw" and the old one in "opassw". The uid comes from SPUtils
     * under "userid" and defaults to an empty string when none is stored.
     */
    private void Http(String old , String newPwd){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("passw",newPwd);
        params.addBodyParameter("opassw",old);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setbasic.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                UserBean user = gson.fromJson(responseInfo.result, UserBean.class);
                // Only the exact string "false" counts as failure; any other result value takes
                // the success branch.
                if ("false".equals(user.getResult())){
                    showMsg("原密码错误");
                }else{
                    // The activity closes only from the dialog's OK button, so the user sees the
                    // confirmation before leaving.
                    new AlertDialog.Builder(ChangePwd.this)
                            .setMessage("修改成功")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create().show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure shows the same toast and leaves the typed fields in place
                // for a retry.
                showMsg("网络未连接，请检查网络");
            }
        });
    }
}
