/*
 * Entry screen shown before login, offering login and register buttons. A receiver for the "login"
 * broadcast is registered in onCreate and removed in onDestroy, and it finishes the activity, so
 * this screen closes once a login succeeds anywhere in the app while it is still alive.
 */
package com.elrivia.sule.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrivia.sule.boss.R;

/**
 * 未登录时的首页：登录 / 注册，登录成功后收到login广播关闭
 */
public class LoginActvity extends Activity implements View.OnClickListener {
    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance, so the two
     * calls must stay paired.
     */
    private LoginBroadcast loginBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button login = (Button) findViewById(R.id.login_login_btn);
        Button register = (Button) findViewById(R.id.login_register_btn);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        loginBroadcast = new LoginBroadcast();
        registerReceiver(loginBroadcast, new IntentFilter("login"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:
                // 登录页的返回键会重新打开本页
                startActivity(new Intent(this, LoginpageActivity.class));
                finish();
                break;
            // Register leaves this screen open underneath; it is closed later by the login
            // broadcast, not here.
            case R.id.login_register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginBroadcast);
    }

    class LoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
