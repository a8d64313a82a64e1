/*
 * Supplies the select SQL for search jobs: either one job by id, or a list ordered newest id
 * first, optionally paged.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import java.util.Map;

public class WeibosearchjobSqlProvider {
	
	/**
	 * Shared column list aliased as w; the lookups append where, order and limit clauses to it.
	 */
	private static String selectWeibosearchjobbasicinfo
      = " select w.id, w.jobname, w.jobdescription, w.param_starttime, w.param_endtime, w.param_xsort, w.param_keyword, "
      + " w.param_betweentime, w.param_userscope, w.param_scope_ori, w.param_scope_atten, w.param_scope_vip,"
      + " w.param_scope_haspic, w.param_scope_hasvideo, w.param_scope_hasmusic, w.param_scope_haslink, "
      + " w.param_prov, param_city, w.state_currentstarttime, w.state_count, w.state_finished, w.lastedittime, w.createtime"
      + " from weibosearchjob w";
	
	public String selectWeibosearchjobs(Map<String, Object> para){
		Integer from = (Integer) para.get("from");
		Integer recordnumber = (Integer) para.get("recordnumber");
		// both zero means no paging: return every job
		if (from==0 && recordnumber==0){
            return selectWeibosearchjobbasicinfo + " order by w.id desc ";
		}
		return selectWeibosearchjobbasicinfo + " order by w.id desc" 
				+" limit #{from},#{recordnumber} ";
	}
	
    /**
     * The single argument binds to #{id} even though the Java parameter is named jobid.
     */
    public String selectWeibosearchjob(Integer jobid) {
        return selectWeibosearchjobbasicinfo + " where w.id = #{id}";
    }
}
