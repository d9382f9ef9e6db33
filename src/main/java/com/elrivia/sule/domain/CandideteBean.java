/*
 * Holds one job seeker's résumé data as twenty-two String fields covering identity, pay and
 * location, current and past work, education, sex and a byjid value. Each getter and setter pair
 * stores and returns its value unchanged, with no parsing or checks, so a field stays null until
 * something sets it. The collect-list screen fills eleven of the fields from a server JSON object
 * and leaves the rest null. toString prints every field except sex and byjid.
 */
package com.elrivia.sule.domain;

import java.io.Serializable;

/**
 * Serializable is satisfied by the fields alone, since every one of them is a String.
 */
public class CandideteBean implements Serializable{
    /**
     * Set from the JSON "id" key on the collect screen and sent on to the detail screen as the
     * "jianliid" extra.
     */
    private String id; //jianliid
    private String name;
    /**
     * Salary and workYear are kept as text exactly as received from the "salary" and "workyear"
     * keys, so comparing or sorting them needs parsing by the caller.
     */
    private String salary;
    private String city;
    private String workYear;
    /**
     * Filled from the "jcall" key on the collect screen, not from a key named job.
     */
    private String job;
    private String oldJob;
    private String oldCompany;
    /**
     * Filled from the "avatar" key; advantage below comes from "qualities" and workStatus from
     * "jstatus".
     */
    private String headImageUrl;
    private String advantage;
    private String workStatus;
    private String hottest;
    private String oldworktime;
    private String oldBumen;
    private String workFeat;
    private String workContent;
    private String sex;//性别

    /**
     * Filled from the "byJID" key and forwarded to the detail screen as the "bosssendjobid" extra.
     */
    private String byjid;
    private String zhuanye;
    private String schoolName;
    private String schoolTime;
    private String schoolExperience;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getByjid() {
        return byjid;
    }

    public void setByjid(String byjid) {
        this.byjid = byjid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getOldJob() {
        return oldJob;
    }

    public void setOldJob(String oldJob) {
        this.oldJob = oldJob;
    }

    public String getOldCompany() {
        return oldCompany;
    }

    public void setOldCompany(String oldCompany) {
        this.oldCompany = oldCompany;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHottest() {
        return hottest;
    }

    public void setHottest(String hottest) {
        this.hottest = hottest;
    }

    public String getOldworktime() {
        return oldworktime;
    }

    public void setOldworktime(String oldworktime) {
        this.oldworktime = oldworktime;
    }

    public String getOldBumen() {
        return oldBumen;
    }

    public void setOldBumen(String oldBumen) {
        this.oldBumen = oldBumen;
    }

    public String getWorkFeat() {
        return workFeat;
    }

    public void setWorkFeat(String workFeat) {
        this.workFeat = workFeat;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }
    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public void setSchoolTime(String schoolTime) {
        this.schoolTime = schoolTime;
    }

    public String getZhuanye() {
        return zhuanye;
    }

    public void setZhuanye(String zhuanye) {
        this.zhuanye = zhuanye;
    }

    public String getSchoolExperience() {
        return schoolExperience;
    }

    public void setSchoolExperience(String schoolExperience) {
        this.schoolExperience = schoolExperience;
    }

    @Override
    public String toString() {
        // Covers twenty of the twenty-two fields, leaving out sex and byjid; unset fields print as
        // null, so a bean built on the collect screen shows null for the eleven fields it never
        // fills.
        return "CandideteBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", salary='" + salary + '\'' +
                ", city='" + city + '\'' +
                ", workYear='" + workYear + '\'' +
                ", job='" + job + '\'' +
                ", oldJob='" + oldJob + '\'' +
                ", oldCompany='" + oldCompany + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", advantage='" + advantage + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", hottest='" + hottest + '\'' +
                ", oldworktime='" + oldworktime + '\'' +
                ", oldBumen='" + oldBumen + '\'' +
                ", workFeat='" + workFeat + '\'' +
                ", workContent='" + workContent + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", schoolTime='" + schoolTime + '\'' +
                ", zhuanye='" + zhuanye + '\'' +
                ", schoolExperience='" + schoolExperience + '\'' +
                '}';
    }


}
