/*
 * MyBatis mapper for the uarforward table. Each row holds a post's fields and those of the post it
 * retweets, scoped to a job by jobid. It deletes all rows of a job, inserts one full row, and
 * reads one row by jobid and mid. It also returns the highest page number stored for a job and
 * retweetmid.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Uarforward;
import com.elrovik.weibofetch.datastore.mybatis.model.UarforwardKey;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;

public interface UarforwardMapper {
	/**
	 * Removes every row belonging to the job, not a single forward; returns the number of rows
	 * deleted.
	 */
	@Delete({
		"delete from uarforward",
		"where jobid = #{jobid}"
	})
	int deleteUarforward(Integer jobid);
	
	/**
	 * Writes every listed column, including nulls, with an explicit jdbcType so that null fields
	 * bind. The two picture URL columns are bound as LONGVARCHAR. No generated key is read back,
	 * so jobid and mid must be set beforehand.
	 */
	@Insert({
		"insert into uarforward (jobid, mid, ",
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
		"#{lastedittime,jdbcType=TIMESTAMP}, #{picurls,jdbcType=LONGVARCHAR}, ",
		"#{retweetpicurls,jdbcType=LONGVARCHAR})"
	})
	int insertUarforward(Uarforward record);

	/**
	 * Looks up by jobid plus mid through UarforwardResultMap. Returns null when nothing matches,
	 * and MyBatis throws if several rows match.
	 */
	@Select({
		"select *",
		"from uarforward",
		"where jobid = #{jobid}",
		"and mid = #{mid}"
	})
	@ResultMap("UarforwardResultMap")
	Uarforward selectUarforward(UarforwardKey key);
	

	int updateUarforwardSelective(Uarforward record);
	
   /**
    * Returns null rather than zero when no row exists for this job and retweetmid, because max
    * over an empty set is SQL NULL. Unboxing the result without a check would throw.
    */
   @Select({"select max(pagenumber) from uarforward where jobid = #{jobid} and retweetmid = #{retweetmid}"})
	public Integer getLatestPageNumber(@Param("jobid") Integer jobid,  @Param("retweetmid") String retweetmid);

}
