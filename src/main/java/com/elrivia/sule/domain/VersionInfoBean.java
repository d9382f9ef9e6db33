/*
 * Holds a release record as seven String fields (version, id, updatelog, author, addate, filesize,
 * appath), each with a getter and setter that store and return the value unchanged. Nothing is
 * parsed or checked, so comparing versions or reading filesize as a number is left to the caller,
 * and every field is null until set.
 */
package com.elrivia.sule.domain;

public class VersionInfoBean {
    private String version;
    private String id;
    private String updatelog;
    private String author;
    private String addate;
    private String filesize;
    private String appath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public void setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAddate() {
        return addate;
    }

    public void setAddate(String addate) {
        this.addate = addate;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getAppath() {
        return appath;
    }

    public void setAppath(String appath) {
        this.appath = appath;
    }
}
