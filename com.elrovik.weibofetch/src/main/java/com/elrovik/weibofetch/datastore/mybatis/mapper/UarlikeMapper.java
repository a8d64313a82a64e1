/*
 * MyBatis mapper for the uarlike table. Each row ties a user uid to a retweeted post retweetmid
 * within a job. It deletes a job's rows, inserts one row, reads one row by its three-part key, and
 * reports the highest stored page number.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Uarlike;
import com.elrovik.weibofetch.datastore.mybatis.model.UarlikeKey;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;

public interface UarlikeMapper {
	/**
	 * Deletes all rows of the given job; returns the count removed.
	 */
	@Delete({
		"delete from uarlike",
		"where jobid = #{jobid}"
	})
	int deleteUarlike(Integer jobid);

	/**
	 * Unlike the comment and forward inserts, there is no mid column here. The row is identified
	 * by jobid, retweetmid and uid, which must all be set.
	 */
	@Insert({
		"insert into uarlike (jobid, retweetmid, ",
		"uid, screenname, ",
		"profileimageurl, usermainpageurl, ",
		"retweetuid, retweetusercard, ",
		"retweettitles, retweettext, ",
		"retweetscreenname, retweetprofileimageurl, ",
		"retweetusermainpageurl, retweetcreatedat, ",
		"retweetcreatedatstring, retweetcreatedattitle, ",
		"retweetcreatedaturl, retweetsource, ",
		"retweetrepostscount, retweetcommentscount, ",
		"retweetattitudescount, retweetmoodlist, ",
		"retweetpicurls, pagenumber, ",
		"rownumber, createtime, ",
		"lastedittime)",
		"values (#{jobid,jdbcType=INTEGER}, #{retweetmid,jdbcType=VARCHAR}, ",
		"#{uid,jdbcType=VARCHAR}, #{screenname,jdbcType=VARCHAR}, ",
		"#{profileimageurl,jdbcType=VARCHAR}, #{usermainpageurl,jdbcType=VARCHAR}, ",
		"#{retweetuid,jdbcType=VARCHAR}, #{retweetusercard,jdbcType=VARCHAR}, ",
		"#{retweettitles,jdbcType=VARCHAR}, #{retweettext,jdbcType=VARCHAR}, ",
		"#{retweetscreenname,jdbcType=VARCHAR}, #{retweetprofileimageurl,jdbcType=VARCHAR}, ",
		"#{retweetusermainpageurl,jdbcType=VARCHAR}, #{retweetcreatedat,jdbcType=TIMESTAMP}, ",
		"#{retweetcreatedatstring,jdbcType=VARCHAR}, #{retweetcreatedattitle,jdbcType=VARCHAR}, ",
		"#{retweetcreatedaturl,jdbcType=VARCHAR}, #{retweetsource,jdbcType=VARCHAR}, ",
		"#{retweetrepostscount,jdbcType=VARCHAR}, #{retweetcommentscount,jdbcType=VARCHAR}, ",
		"#{retweetattitudescount,jdbcType=VARCHAR}, #{retweetmoodlist,jdbcType=VARCHAR}, ",
		"#{retweetpicurls,jdbcType=LONGVARCHAR}, #{pagenumber,jdbcType=INTEGER}, ",
		"#{rownumber,jdbcType=INTEGER}, #{createtime,jdbcType=TIMESTAMP}, ",
		"#{lastedittime,jdbcType=TIMESTAMP})"
	})
	int insertUarlike(Uarlike record);

	/**
	 * Matches on jobid, retweetmid and uid together. Returns null if no row matches, and MyBatis
	 * throws on more than one match.
	 */
	@Select({
		"select * ",
		"from uarlike",
		"where jobid = #{jobid}",
		"and retweetmid = #{retweetmid}",
		"and uid = #{uid}"
	})
	@ResultMap("UarlikeResultMap")
	Uarlike selectUarlike(UarlikeKey key);
	

	int updateUarlikeSelective(Uarlike record);
	
   /**
    * Returns null when the job has no rows for this retweetmid, since max over no rows is SQL
    * NULL.
    */
   @Select({"select max(pagenumber) from uarlike where jobid = #{jobid} and retweetmid = #{retweetmid}"})
	public Integer getLatestPageNumber(@Param("jobid") Integer jobid,  @Param("retweetmid") String retweetmid);

}
