// Stand-in for the Alibaba mobile IM SDK's com.alibaba.mobileim.YWIMKit: keeps this run's chats in memory.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class YWIMKit {
	final LinkedHashMap<String, ArrayList<String>> conversations = new LinkedHashMap<>();

	private final IYWLoginService loginService = new IYWLoginService() {
		@Override
		public void login(YWLoginParam param, IWxCallback callback) {
			answer(callback);
		}

		@Override
		public void logout(IWxCallback callback) {
			answer(callback);
		}

		// Login and logout always succeed and ignore the parameters; the SDK checks with its
		// server and can report onError.
		private void answer(final IWxCallback callback) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess());
		}
	};

	YWIMKit() {
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public Intent getChattingActivityIntent(String peerUserId) {
		return new Intent(YWAPI.app, ChattingActivity.class).putExtra(ChattingActivity.EXTRA_PEER, peerUserId);
	}

	public Fragment getConversationFragment() {
		return new ConversationFragment();
	}

	ArrayList<String> open(String peer) {
		ArrayList<String> messages = conversations.get(peer);
		if (messages == null) {
			messages = new ArrayList<>();
			conversations.put(peer, messages);
		}
		return messages;
	}
}
