/*
 * Builds the uajob SQL for UajobMapper. Selects share one column list and are ordered by
 * createtime, with optional paging. The insert names every column through the MyBatis SqlBuilder.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import java.util.Map;

import static org.apache.ibatis.jdbc.SqlBuilder.*;

public class UajobSqlProvider {
	/**
	 * Shared select of the job columns under alias u. Callers append where, order and limit
	 * clauses.
	 */
	private static String selectuajobbasicinfo = " select " + 
			" u.id,  u.jobname,  u.jobdescription,  u.weibouid,  u.weibousername,  u.weibomainpageurl,  u.getmainuserdetailstatus,  u.getmaincontentstatus, " + 
			"u.getfollowerstatus, u.getsubuserdetailstatus, u.getsubcontentstatus, " +
			"u.mainweibocount, u.subusercount, u.subusercountdetailupdated, u.subusercountweiboupdated, u.subweibocount" +
			" from uajob u";
	
    public String selectUajobs(Map<String, Object> para) {
        Integer from = (Integer) para.get("start");
        Integer recordnumber = (Integer) para.get("recordnumber");
        // Only both zero turns paging off. For example, start 0 and recordnumber 20 adds "limit
        // 0,20" for the first twenty rows, while start 10 and recordnumber 0 yields zero rows. A
        // null value throws when unboxed here.
        if (from == 0 && recordnumber == 0){
        	return selectuajobbasicinfo + " order by u.createtime ";
        }else{
        	return selectuajobbasicinfo + " order by u.createtime " + " limit #{start},#{recordnumber} ";
        }
        
    }
	
	public String selectUajob(Integer jobid){
		return selectuajobbasicinfo +" where u.id = #{id}";
    }
	
	public String insertUajob(){
		// BEGIN resets the builder state that is kept per thread, so it must run before
		// INSERT_INTO. SQL() then returns the statement built since that reset.
		BEGIN(); 
	      INSERT_INTO("uajob"); 
	      VALUES("id", "#{id}"); 
	      VALUES("jobname", "#{jobname}"); 
	      VALUES("jobdescription", "#{jobdescription}"); 
	      VALUES("weibouid", "#{weibouid}"); 
	      VALUES("weibousername", "#{weibousername}"); 
	      VALUES("weibomainpageurl", "#{weibomainpageurl}"); 
	      VALUES("getmainuserdetailstatus", "#{getmainuserdetailstatus}"); 
	      VALUES("getmaincontentstatus", "#{getmaincontentstatus}"); 
	      VALUES("getfollowerstatus", "#{getfollowerstatus}"); 
	      VALUES("getsubuserdetailstatus", "#{getsubuserdetailstatus}"); 
	      VALUES("getsubcontentstatus", "#{getsubcontentstatus}"); 
	      VALUES("mainweibocount", "#{mainweibocount}"); 
	      VALUES("subusercount", "#{subusercount}"); 
	      VALUES("subusercountdetailupdated", "#{subusercountdetailupdated}"); 
	      VALUES("subusercountweiboupdated", "#{subusercountweiboupdated}"); 
	      VALUES("subweibocount", "#{subweibocount}"); 
	      return SQL();  
	}

	
}
