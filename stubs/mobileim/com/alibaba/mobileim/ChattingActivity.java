// Stand-in for the Alibaba mobile IM SDK's chat screen: shows the peer and lists what the user sends in this run.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChattingActivity extends Activity {
	static final String EXTRA_PEER = "peer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String peer = getIntent().getStringExtra(EXTRA_PEER);
		final ArrayList<String> messages = YWAPI.getIMKitInstance().open(peer);
		setTitle(peer);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(peer);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setPadding(0, 24, 0, 24);
		root.addView(title);

		ListView list = new ListView(this);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		root.addView(bar);
		setContentView(root);

		send.setOnClickListener(v -> {
			String text = input.getText().toString().trim();
			if (text.length() > 0) {
				// Sent text only joins this peer's in-memory list; nothing is delivered and no
				// replies come, while the SDK's chat screen sends through its IM service.
				messages.add(text);
				adapter.notifyDataSetChanged();
				input.setText("");
			}
		});
	}
}
