/*
 * Chat conversation list customization that hides the list's title bar for every fragment by
 * always returning true.
 */
package ui;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.custom.IMConversationListUI;

/**
 * 会话列表界面定制：消息页签已有自己的标题，会话列表不再显示标题栏
 */
public class ConversationListUICustomSample extends IMConversationListUI {

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }
}
