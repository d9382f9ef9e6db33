/*
 * Read-only details of a single job, including its description text; with no setters, its fields
 * are filled only by reflection such as Gson and are otherwise null.
 */
package com.elrivia.sule.domain;

public class JobDetailsBean {
	private String jname;
	private String salary;
	private String city;
	private String request;
	private String degree;
	private String descript;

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

	public String getDescript() {
		return descript;
	}
}
