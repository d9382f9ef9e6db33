/*
 * Answer that pairs a match flag with the nested user record Usinfo; both are read-only and filled
 * only by reflection.
 */
package com.elrivia.sule.domain;

public class UserInfoBean {
	/**
	 * False when absent from the data, since a primitive boolean defaults to false; usinfo stays
	 * null when absent.
	 */
	private boolean isMatch;
	private Usinfo usinfo;

	public boolean getIsMatch() {
		return isMatch;
	}

	public Usinfo getUsinfo() {
		return usinfo;
	}

	public static class Usinfo {
		private String id;
		private String phone;
		private String status;
		private String avatar;
		private String name;
		private String sex;
		private String workyear;

		public String getId() {
			return id;
		}

		public String getPhone() {
			return phone;
		}

		public String getStatus() {
			return status;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public String getSex() {
			return sex;
		}

		public String getWorkyear() {
			return workyear;
		}
	}
}
