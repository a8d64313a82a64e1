/*
 * Pairs a job id with a mid for a search result; mid goes into the JSON, while jobid is hidden by
 * @JsonIgnore.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class WeibosearchresultKey {
	 private Integer jobid ;
	 private String mid ;
	 
	 
	    @JsonIgnore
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
