/*
 * Produces SQL text for the uauserdetail table, with #{...} placeholders that MyBatis binds from
 * the call's arguments. The insert is built through SqlBuilder's static calls, which keep their
 * state per thread. Every select reuses one shared column list and adds only its own where clause,
 * choosing users by job, by main or sub role, or by a fetch status still at 0.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import java.util.Map;

import static org.apache.ibatis.jdbc.SqlBuilder.*;

public class UauserdetailSqlProvider {
	
	    /**
	     * Column list shared by every select; each caller appends a clause beginning with a space,
	     * so this string must end at the table name.
	     */
	    public static final String query = "select jobid, uid, mainpageurl, pid, ismainuser, screenname, location, description, blogurl, "
	    		+ "profileimageurl, pagelink, weihao, gender, starsign, followerscount, friendscount, statusescount, "
	    		+ "favouritescount, createdat, verified, verifiedtype, verifiedinfo, othertitles, level, tags, "
	    		+ "sexualorientation, dob, bloodtype, maritalstatus, educollege, eduhighschool, edustechschool, "
	    		+ "edumiddleschool, edujuniorschool, contactemail, contactqq, contacttel, contactmsn, "
	    		+ "contactwechat, contactblog, bagdelist, levelinfolist, vipinfo, privilegelist, "
	    		+ "trustinfo, category, getuserdetailstatus, getweibocontentatus, weibocount, getlastweibotime, lastupdatetime "
	    		+ "from uauserdetail";
	 
	    /**
	     * Only eight columns are written, so the rest of the row takes the table's defaults until
	     * later updates fill it.
	     */
	    public String insertUauserdetail() {
	        // Resets this thread's builder; without it, clauses left from an earlier build on the
	        // same thread would leak into this insert.
	        BEGIN();
	        INSERT_INTO("uauserdetail");
	        VALUES("jobid", "#{jobid}");
	        VALUES("uid", "#{uid}");
	        VALUES("mainpageurl", "#{mainpageurl}");
	        VALUES("pid", "#{pid}");
	        VALUES("ismainuser", "#{ismainuser}");
	        VALUES("getuserdetailstatus", "#{getuserdetailstatus}");
	        VALUES("getweibocontentatus", "#{getweibocontentatus}");
	        VALUES("weibocount", "#{weibocount}");
	        return SQL();
	    }
	    
	    public String selectUauserdetail(Map<String, Object> para) {
	        return query + " where jobid = #{jobid} and uid= #{uid}";
	    }
	    
	    public String selectUserNeedDetail(Integer jobid) {
	        // Returns at most 100 users of the job whose detail status is still 0, so callers work
	        // through them in batches.
	        return query + " where getuserdetailstatus = 0 and jobid = #{jobid} limit 100";
	    }
	    
	    public String selectUserNeedContent(Integer jobid) {
	        // A user qualifies only once its detail status is 1 and its post status is still 0, so
	        // post fetching always follows the detail step.
	        return query + " where getweibocontentatus = 0 and getuserdetailstatus=1 and jobid = #{jobid} limit 100";
	    }
	    
	    public String exportMainUserDetail(Integer jobid) {
	        return query + " where jobid = #{jobid} and ismainuser = 1 ";
	    }
	    
	    public String exportSubUserDetail(Integer jobid) {
	        return query + " where jobid = #{jobid} and ismainuser = 0 ";
	    }
}
