package com.elrovik.weibofetch.datastore.mybatis.model;

/**
 * Holds jobid, retweetmid and uid, the key of a uarlike row; Uarlike inherits them.
 */
public class UarlikeKey {
    private Integer jobid;

    private String retweetmid;

    private String uid;

    public Integer getJobid() {
        return jobid;
    }

    public void setJobid(Integer jobid) {
        this.jobid = jobid;
    }

    public String getRetweetmid() {
        return retweetmid;
    }

    public void setRetweetmid(String retweetmid) {
        this.retweetmid = retweetmid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
