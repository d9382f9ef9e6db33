/*
 * Holds a recruiter's and company's profile data as thirteen String fields, each with one getter
 * and one setter and no other logic. Nothing is checked or converted, so values such as cpsize,
 * homepage and certified stay free-form text set by whatever code fills the bean. Fields never set
 * read back as null.
 */
package com.elrivia.sule.domain;

public class BossDataBean {
	/**
	 * Fields have package access, so classes in this package can bypass the accessors.
	 */
	String position;
	String depart;
	String deptdesc;
	String feats;
	String cpname;
	String cpshort;
	String cpintro;
	String cpind;
	String cpsize;
	String homepage;
	String address;
	String cplogo;// 公司logo
	String certified;

	/**
	 * Like every accessor here, this returns or overwrites the stored reference as is, and a
	 * setter accepts null.
	 */
	public String getCertified() {
		return certified;
	}

	public void setCertified(String certified) {
		this.certified = certified;
	}

	public String getCplogo() {
		return cplogo;
	}

	public void setCplogo(String cplogo) {
		this.cplogo = cplogo;
	}

	public String getPosition() {
		return position;
	}

	public String getDepart() {
		return depart;
	}

	public String getDeptdesc() {
		return deptdesc;
	}

	public String getFeats() {
		return feats;
	}

	public String getCpname() {
		return cpname;
	}

	public String getCpshort() {
		return cpshort;
	}

	public String getCpintro() {
		return cpintro;
	}

	public String getCpind() {
		return cpind;
	}

	public String getCpsize() {
		return cpsize;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getAddress() {
		return address;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public void setDeptdesc(String deptdesc) {
		this.deptdesc = deptdesc;
	}

	public void setFeats(String feats) {
		this.feats = feats;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	public void setCpshort(String cpshort) {
		this.cpshort = cpshort;
	}

	public void setCpintro(String cpintro) {
		this.cpintro = cpintro;
	}

	public void setCpind(String cpind) {
		this.cpind = cpind;
	}

	public void setCpsize(String cpsize) {
		this.cpsize = cpsize;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
