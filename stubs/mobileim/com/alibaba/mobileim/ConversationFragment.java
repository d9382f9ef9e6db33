// Stand-in for the Alibaba mobile IM SDK's conversation list: the chats opened in this run, each with its last message.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConversationFragment extends Fragment {
	private final ArrayList<Map<String, String>> rows = new ArrayList<>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		if (!hideTitle()) {
			TextView title = new TextView(getActivity());
			title.setText("消息");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(18);
			title.setPadding(0, 24, 0, 24);
			root.addView(title);
		}
		ListView list = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setText("暂无消息");
		empty.setGravity(Gravity.CENTER);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		list.setEmptyView(empty);
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "peer", "last" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(
				YWAPI.getIMKitInstance().getChattingActivityIntent(rows.get(position).get("peer"))));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows come only from the kit's in-memory map, which YWAPI.init empties, so only chats
		// opened in this process appear; the SDK's list also shows stored conversations.
		rows.clear();
		for (Map.Entry<String, ArrayList<String>> e : YWAPI.getIMKitInstance().conversations.entrySet()) {
			ArrayList<String> messages = e.getValue();
			HashMap<String, String> row = new HashMap<>();
			row.put("peer", e.getKey());
			row.put("last", messages.isEmpty() ? "" : messages.get(messages.size() - 1));
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	private boolean hideTitle() {
		Class<?> ui = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT);
		if (ui == null) {
			return false;
		}
		try {
			return ((IMConversationListUI) ui.getDeclaredConstructor().newInstance()).needHideTitleView(this);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
