/*
 * Holds one company photo record as four String fields, each with a getter and a setter that store
 * and return the value unchanged; fields not set read back as null.
 */
package com.elrivia.sule.domain;

public class BossCompanyPhotoBean {
	private String pid;
	private String cpname;
	private String imgurl;
	private String byUID;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCpname() {
		return cpname;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getByUID() {
		return byUID;
	}

	public void setByUID(String byUID) {
		this.byUID = byUID;
	}

}
