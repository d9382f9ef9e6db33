/*
 * Lets the user pick one of two job categories for the expected position. Each category row opens
 * SelcetJobActivity with a positionName extra of "yiyuan" or "yingxiao". A receiver registered in
 * onCreate for the "expectedposition" action closes this page when the broadcast's isSelcetedjob
 * extra equals "isSelcetedjob", and onDestroy unregisters it.
 */
package com.elrivia.sule.boss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 期望职位页面，适用于简历管理
 */

public class ExpectedPosition extends Activity implements View.OnClickListener
{
	private TextView				usually_title;
	private ImageView				back;
	private LinearLayout			ll1;
	private LinearLayout			ll2;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the page.
	 */
	private ExpectedPositionBroadcast	positionBroadcast;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expected_position);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("expectedposition");
		positionBroadcast = new ExpectedPositionBroadcast();
		registerReceiver(positionBroadcast, intentFilter);
		initView();
	}

	private void initView()
	{
		usually_title = (TextView) findViewById(R.id.usually_title);
		back = (ImageView) findViewById(R.id.usually_back);
		ll1 = (LinearLayout) findViewById(R.id.expected_position_ll1);
		ll2 = (LinearLayout) findViewById(R.id.expected_position_ll2);

		usually_title.setText("期望职位");
		back.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// One intent is built for every click; the back case ignores it, and only the two row
		// cases add the extra and start it.
		Intent intent = new Intent(this, SelcetJobActivity.class);
		switch (v.getId())
		{
		case R.id.usually_back:
			finish();
			break;
		case R.id.expected_position_ll1:
			intent.putExtra("positionName", "yiyuan");
			startActivity(intent);
			break;
		case R.id.expected_position_ll2:
			intent.putExtra("positionName", "yingxiao");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(positionBroadcast);
	}
	public class ExpectedPositionBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only that exact extra value closes the page; any other value leaves it open.
			if (intent.getStringExtra("isSelcetedjob").equals("isSelcetedjob"))
			{
				ExpectedPosition.this.finish();
			}
		}
	}
}
