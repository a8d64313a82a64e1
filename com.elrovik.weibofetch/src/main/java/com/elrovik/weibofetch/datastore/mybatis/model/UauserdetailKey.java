package com.elrovik.weibofetch.datastore.mybatis.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Holds jobid and uid, the key of a uauserdetail row; Uauserdetail inherits them.
 */
public class UauserdetailKey {
    /**
     * jobid stays out of JSON; uid is written, first in Uauserdetail's order.
     */
    @JsonIgnore
    private Integer jobid;

    private String uid;

    public Integer getJobid() {
        return jobid;
    }

    public void setJobid(Integer jobid) {
        this.jobid = jobid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
