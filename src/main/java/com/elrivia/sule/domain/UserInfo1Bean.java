/*
 * Read-only profile summary of name, avatar, sex and work years, all Strings and null until filled
 * reflectively.
 */
package com.elrivia.sule.domain;

public class UserInfo1Bean {
	private String name;
	private String avatar;
	private String sex;
	private String workyear;

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getWorkyear() {
		return workyear;
	}
}
