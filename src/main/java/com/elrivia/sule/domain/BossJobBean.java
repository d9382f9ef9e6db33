/*
 * Holds one job posted by a recruiter, with every value, including counts and status, stored as a
 * String; the adapters show jobName in the title dropdown and jobClass as search tags.
 */
package com.elrivia.sule.domain;

public class BossJobBean {
	private String jobid;
	private String jobName;
	/**
	 * Favourite and view counts are held as text, so any arithmetic on them needs parsing first.
	 */
	private String jobFavtimes;
	private String jobViewtimes;
	private String jobCity;
	private String jobClass;
	private String jobStatus;
	private String isShow;

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobFavtimes() {
		return jobFavtimes;
	}

	public void setJobFavtimes(String jobFavtimes) {
		this.jobFavtimes = jobFavtimes;
	}

	public String getJobViewtimes() {
		return jobViewtimes;
	}

	public void setJobViewtimes(String jobViewtimes) {
		this.jobViewtimes = jobViewtimes;
	}

	public String getJobCity() {
		return jobCity;
	}

	public void setJobCity(String jobCity) {
		this.jobCity = jobCity;
	}

	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
