/*
 * Supplies a post record's identifying fields, jobid and mid, with a field-level @JsonIgnore
 * keeping jobid out of JSON.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class UaweibocontentKey {
    @JsonIgnore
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
