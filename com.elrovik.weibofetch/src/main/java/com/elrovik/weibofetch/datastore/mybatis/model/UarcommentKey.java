/*
 * Composite key of a job id and a mid, both nullable, with plain accessors and no equals or
 * hashCode.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

public class UarcommentKey {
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
