/*
 * Recruiter main screen: reuses all of FindJob's tab, broadcast and chat-login logic and only
 * swaps the four fragments, their tab names and the chat account id.
 */
package com.elrivia.sule.boss;

import android.support.v4.app.Fragment;

import com.elrivia.sule.utils.SPUtils;

import fragment.BossCollectFragment;
import fragment.BossMineFragment;
import fragment.MessageFragment;
import fragment.PositionFragment;

/**
 * 招聘者主界面：人才、收藏、消息、我的 四个页签
 */
public class FindPeople extends FindJob {

	@Override
	protected Fragment[] createFragments() {
		return new Fragment[]{new PositionFragment(), new BossCollectFragment(), new MessageFragment(), new BossMineFragment()};
	}

	@Override
	protected String[] getTabNames() {
		return new String[]{"人才", "收藏", "消息", "我的"};
	}

	@Override
	protected String getImUserId() {
		// For a stored uid of "42" the chat id is "-42".
		return "-" + SPUtils.get(this, "userid", "");
	}
}
