// Stand-in for the Alibaba mobile IM SDK's conversation-list UI customisation base, com.alibaba.mobileim.aop.custom.IMConversationListUI.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

public class IMConversationListUI {
	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}
}
