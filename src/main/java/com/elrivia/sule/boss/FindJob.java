/*
 * Main job-seeker screen with four tabs, each a fragment stacked in the same container and shown
 * by toggling visibility. Subclasses change the fragments, tab names and chat account by
 * overriding createFragments, getTabNames and getImUserId, which onCreate calls; the arrays they
 * return must line up with TAB_IDS by index. On creation it also listens for "finishMain" to close
 * itself, broadcasts "finish", and logs in to the chat service with an empty password, only
 * logging the outcome.
 */
package com.elrivia.sule.boss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.elrivia.sule.utils.Myapplication;
import com.elrivia.sule.utils.SPUtils;

import fragment.CompanyFragmentJob;
import fragment.JobMessageFragment;
import fragment.JobPositionFragment;
import fragment.MineFragment;

/**
 * 求职者主界面：职位、公司、消息、我的 四个页签
 */
public class FindJob extends FragmentActivity implements View.OnClickListener {
	/**
	 * Tab order here fixes the pairing: entry i goes with fragments[i] and names[i].
	 */
	private static final int[] TAB_IDS = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4};
	private TextView[] tabs = new TextView[TAB_IDS.length];
	private Fragment[] fragments;
	private FinishReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		fragments = createFragments();
		String[] names = getTabNames();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setText(names[i]);
			tabs[i].setOnClickListener(this);
			// All four fragments are added in one transaction and never replaced, so each keeps
			// its state while hidden.
			transaction.add(R.id.main_content, fragments[i]);
		}
		transaction.commit();
		//退出登录时关闭主界面
		finishReceiver = new FinishReceiver();
		registerReceiver(finishReceiver, new IntentFilter("finishMain"));
		//关闭首次填写资料的界面
		sendBroadcast(new Intent("finish"));
		// The login outcome is only logged; nothing on screen waits for or reacts to it.
		Myapplication.kit.getLoginService().login(YWLoginParam.createLoginParam(getImUserId(), ""), new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				Log.e("im", "login success");
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
				Log.e("im", code + "--" + info);
			}
		});
	}

	/**
	 * Tab selection waits until here because selectTab calls getView() on each fragment, which
	 * stays null until the add transaction from onCreate has run.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		//页签的界面此时已创建
		selectTab(0);
	}

	protected Fragment[] createFragments() {
		return new Fragment[]{new JobPositionFragment(), new CompanyFragmentJob(), new JobMessageFragment(), new MineFragment()};
	}

	protected String[] getTabNames() {
		return new String[]{"职位", "公司", "消息", "我的"};
	}

	/** 聊天账号：求职者为uid，招聘者为"-"+uid */
	protected String getImUserId() {
		return (String) SPUtils.get(this, "userid", "");
	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the four tab views; a click on any other view does nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				selectTab(i);
			}
		}
	}

	/** 其他页签只是不可见：它们的列表仍然会布局，加载结果可以随时填入 */
	private void selectTab(int index) {
		for (int i = 0; i < fragments.length; i++) {
			// Only visibility changes: index 0 shows the first fragment and makes the other three
			// INVISIBLE, not GONE.
			fragments[i].getView().setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimaryDark : R.color.text));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
