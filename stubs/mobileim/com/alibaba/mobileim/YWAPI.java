// Stand-in for the Alibaba mobile IM SDK's com.alibaba.mobileim.YWAPI (entry point; no chat service behind it).
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {
	private static final YWIMKit kit = new YWIMKit();
	static Application app;

	public static void init(Application application, String appKey) {
		app = application;
		kit.conversations.clear();
	}

	public static YWIMKit getIMKitInstance() {
		return kit;
	}
}
