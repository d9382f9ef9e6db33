/*
 * Read-only summary of a company with name, size, logo and one image path; with no setters, its
 * fields are filled only by reflection such as Gson.
 */
package com.elrivia.sule.domain;

public class Company {
	private String uid;
	private String cpname;
	private String cpsize;
	private String imgurl;
	private String cplogo;

	public String getUid() {
		return uid;
	}

	public String getCpname() {
		return cpname;
	}

	public String getCpsize() {
		return cpsize;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getCplogo() {
		return cplogo;
	}
}
