package com.elrovik.weibofetch.datastore.mybatis.model;

/**
 * Holds jobid and mid, the key of a uarforward row; Uarforward inherits them.
 */
public class UarforwardKey {
    private Integer jobid;

    private String mid;

    public Integer getJobid() {
        return jobid;
    }

    public void setJobid(Integer jobid) {
        this.jobid = jobid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
