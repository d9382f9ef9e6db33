/*
 * Holds a resume-style record as nineteen String fields, each with a getter and a setter and no
 * other logic. A caller fills it through the setters or reads it through the getters. Nothing is
 * parsed, trimmed or checked, so values such as salary or the time-frame fields stay free-form
 * text, and whatever format they carry is set by the code that fills them. Any field never set
 * reads back as null.
 */
package com.elrivia.sule.domain;

public class ArchiveBean {
	/**
	 * Fields have package access, so classes in this package can read or write them directly
	 * without the accessors.
	 */
	String school;
	String major;
	String degree;
	String etimeframe;
	String description;
	String city;
	String salary;
	String jcall;// 求职方向
	String pfd;
	String occall;// 执业范围
	String cpname;
	String wtimeframe;// 工作起止时间
	String department;// 科室
	String workcontent;// 工作内容
	String performance;// 业绩
	String jstatus;// 求职状态
	String qualities;// 个人特质
	String coview;
	String coquan;

	/**
	 * Every getter returns the stored reference unchanged and every setter overwrites it,
	 * including with null.
	 */
	public String getCoquan() {
		return coquan;
	}

	public void setCoquan(String coquan) {
		this.coquan = coquan;
	}

	public String getCoview() {
		return coview;
	}

	public void setCoview(String coview) {
		this.coview = coview;
	}

	public String getQualities() {
		return qualities;
	}

	public void setQualities(String qualities) {
		this.qualities = qualities;
	}

	public String getJstatus() {
		return jstatus;
	}

	public void setJstatus(String jstatus) {
		this.jstatus = jstatus;
	}

	public String getPfd() {
		return pfd;
	}

	public void setPfd(String pfd) {
		this.pfd = pfd;
	}

	public String getOccall() {
		return occall;
	}

	public void setOccall(String occall) {
		this.occall = occall;
	}

	public String getCpname() {
		return cpname;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	public String getWtimeframe() {
		return wtimeframe;
	}

	public void setWtimeframe(String wtimeframe) {
		this.wtimeframe = wtimeframe;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getWorkcontent() {
		return workcontent;
	}

	public void setWorkcontent(String workcontent) {
		this.workcontent = workcontent;
	}

	public String getPerformance() {
		return performance;
	}

	public void setPerformance(String performance) {
		this.performance = performance;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getEtimeframe() {
		return etimeframe;
	}

	public void setEtimeframe(String etimeframe) {
		this.etimeframe = etimeframe;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getJcall() {
		return jcall;
	}

	public void setJcall(String jcall) {
		this.jcall = jcall;
	}

}
