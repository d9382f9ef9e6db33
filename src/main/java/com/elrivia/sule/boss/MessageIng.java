/*
 * Logs into the IM kit with the stored user id and no password, and sets no layout. On success it
 * opens the kit's chat screen for the contact id "test2" and shows a toast. Login errors are only
 * logged, so nothing is shown to the user.
 */
package com.elrivia.sule.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.elrivia.sule.utils.SPUtils;

public class MessageIng extends Activity {
	private RecyclerView mRecyclerView;
	private ImageView back;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Login();
	}

	private void Login() {
		final YWIMKit kit = YWAPI.getIMKitInstance();
		YWLoginParam loginParam = YWLoginParam.createLoginParam((String) SPUtils.get(this, "userid", ""),
				"");
		IYWLoginService loginService = kit.getLoginService();

		loginService.login(loginParam, new IWxCallback() {

			@Override
			public void onSuccess(Object... objects) {
				// The chat intent comes from the same kit instance the login ran on.
				Intent intent = kit.getChattingActivityIntent("test2");
				startActivity(intent);
				Toast.makeText(MessageIng.this, "成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onError(int code, String msg) {
				Log.e("error", code + "---" + msg);
			}
		});
	}
}
