/*
 * MyBatis mapper for the uarcomment table, whose rows belong to a job through jobid and carry a
 * post's fields plus those of the post it retweets. It deletes all rows of a job, inserts one full
 * row, and reads one row by jobid and mid. It also returns the highest page number stored for a
 * job and retweetmid.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Uarcomment;
import com.elrovik.weibofetch.datastore.mybatis.model.UarcommentKey;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;

public interface UarcommentMapper {
	/**
	 * Removes every row of the job, not a single comment; returns the number of rows deleted.
	 */
	@Delete({
		"delete from uarcomment",
		"where jobid = #{jobid}"
	})
	int deleteUarcomment(Integer jobid);
	
	/**
	 * Writes every listed column, nulls included. Explicit jdbcType values let null fields be
	 * bound. No generated key is read back, so jobid and mid must already be set on the record.
	 */
	@Insert({
		"insert into uarcomment (jobid, mid, ",
		"uid, usercard, screenname, ",
		"profileimageurl, usermainpageurl, ",
		"titles, text, createdat, ",
		"createdatstring, createdattitle, ",
		"createdaturl, source, ",
		"repostscount, commentscount, ",
		"attitudescount, moodlist, ",
		"retweeted, retweetmid, ",
		"retweetuid, retweetusercard, ",
		"retweettitles, retweettext, ",
		"retweetscreenname, retweetprofileimageurl, ",
		"retweetusermainpageurl, retweetcreatedat, ",
		"retweetcreatedatstring, retweetcreatedattitle, ",
		"retweetcreatedaturl, retweetsource, ",
		"retweetrepostscount, retweetcommentscount, ",
		"retweetattitudescount, retweetmoodlist, ",
		"pagenumber, rownumber, ",
		"getlikerelationstatus, getforwardstatus, ",
		"getcommentstatus, createtime, ",
		"lastedittime, picurls, ",
		"retweetpicurls)",
		"values (#{jobid,jdbcType=INTEGER}, #{mid,jdbcType=VARCHAR}, ",
		"#{uid,jdbcType=VARCHAR}, #{usercard,jdbcType=VARCHAR}, #{screenname,jdbcType=VARCHAR}, ",
		"#{profileimageurl,jdbcType=VARCHAR}, #{usermainpageurl,jdbcType=VARCHAR}, ",
		"#{titles,jdbcType=VARCHAR}, #{text,jdbcType=VARCHAR}, #{createdat,jdbcType=TIMESTAMP}, ",
		"#{createdatstring,jdbcType=VARCHAR}, #{createdattitle,jdbcType=VARCHAR}, ",
		"#{createdaturl,jdbcType=VARCHAR}, #{source,jdbcType=VARCHAR}, ",
		"#{repostscount,jdbcType=VARCHAR}, #{commentscount,jdbcType=VARCHAR}, ",
		"#{attitudescount,jdbcType=VARCHAR}, #{moodlist,jdbcType=VARCHAR}, ",
		"#{retweeted,jdbcType=BIT}, #{retweetmid,jdbcType=VARCHAR}, ",
		"#{retweetuid,jdbcType=VARCHAR}, #{retweetusercard,jdbcType=VARCHAR}, ",
		"#{retweettitles,jdbcType=VARCHAR}, #{retweettext,jdbcType=VARCHAR}, ",
		"#{retweetscreenname,jdbcType=VARCHAR}, #{retweetprofileimageurl,jdbcType=VARCHAR}, ",
		"#{retweetusermainpageurl,jdbcType=VARCHAR}, #{retweetcreatedat,jdbcType=TIMESTAMP}, ",
		"#{retweetcreatedatstring,jdbcType=VARCHAR}, #{retweetcreatedattitle,jdbcType=VARCHAR}, ",
		"#{retweetcreatedaturl,jdbcType=VARCHAR}, #{retweetsource,jdbcType=VARCHAR}, ",
		"#{retweetrepostscount,jdbcType=VARCHAR}, #{retweetcommentscount,jdbcType=VARCHAR}, ",
		"#{retweetattitudescount,jdbcType=VARCHAR}, #{retweetmoodlist,jdbcType=VARCHAR}, ",
		"#{pagenumber,jdbcType=INTEGER}, #{rownumber,jdbcType=INTEGER}, ",
		"#{getlikerelationstatus,jdbcType=INTEGER}, #{getforwardstatus,jdbcType=INTEGER}, ",
		"#{getcommentstatus,jdbcType=INTEGER}, #{createtime,jdbcType=TIMESTAMP}, ",
		"#{lastedittime,jdbcType=TIMESTAMP}, #{picurls,jdbcType=VARCHAR}, ",
		"#{retweetpicurls,jdbcType=VARCHAR})"
	})
	int insertUarcomment(Uarcomment record);

	/**
	 * Looks up by the composite key of jobid plus mid. Returns null when no row matches, and
	 * MyBatis throws if more than one row does.
	 */
	@Select({
		"select * ",
		"from uarcomment",
		"where jobid = #{jobid}",
		"and mid = #{mid}"
	})
	@ResultMap("UarcommentResultMap")
	Uarcomment selectUarcomment(UarcommentKey key);
	
	
	int updateUarcommentSelective(Uarcomment record);
	
   /**
    * max over no rows gives SQL NULL, so the Integer result is null when nothing is stored for
    * this job and retweetmid. Callers must check for null before doing arithmetic on it.
    */
   @Select({"select max(pagenumber) from uarcomment where jobid = #{jobid} and retweetmid = #{retweetmid}"})
	public Integer getLatestPageNumber(@Param("jobid") Integer jobid,  @Param("retweetmid") String retweetmid);

}
