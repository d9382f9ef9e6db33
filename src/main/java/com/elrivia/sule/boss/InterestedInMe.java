/*
 * Reuses BrowseJob, setting only the inherited title and request url in its constructor.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;

/**
 * 对我感兴趣：收藏了我简历的招聘者的职位
 */
public class InterestedInMe extends BrowseJob {

	public InterestedInMe() {
		title = "对我感兴趣";
		url = Constants.INTERESTED;
	}
}
