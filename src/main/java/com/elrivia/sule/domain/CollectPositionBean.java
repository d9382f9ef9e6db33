/*
 * Read-only record of a favourited job with its poster's details; it has no setters or
 * constructor, so its fields stay null unless filled by reflection such as Gson.
 */
package com.elrivia.sule.domain;

public class CollectPositionBean {
	private String jid;
	private String uid;
	private String jname;
	private String salary;
	private String city;
	private String request;
	private String degree;
	private String name;
	private String cpshort;
	private String position;
	private String cpsize;
	private String avatar;
	/**
	 * Held as a String, not a boolean.
	 */
	private String certified;

	public String getJid() {
		return jid;
	}

	public String getUid() {
		return uid;
	}

	public String getJname() {
		return jname;
	}

	public String getSalary() {
		return salary;
	}

	public String getCity() {
		return city;
	}

	public String getRequest() {
		return request;
	}

	public String getDegree() {
		return degree;
	}

	public String getName() {
		return name;
	}

	public String getCpshort() {
		return cpshort;
	}

	public String getPosition() {
		return position;
	}

	public String getCpsize() {
		return cpsize;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCertified() {
		return certified;
	}
}
