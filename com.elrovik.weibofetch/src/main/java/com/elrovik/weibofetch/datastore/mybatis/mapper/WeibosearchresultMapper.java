/*
 * Maps the weibosearchresult table through MyBatis annotations. Rows are keyed by the pair jobid
 * and mid: they are written one at a time by the insert, read back singly through a
 * WeibosearchresultKey, and removed or exported for a whole job at once. The two selects list the
 * same columns in the same order and share the result map named WeibosearchresultResultMap, so a
 * column added to the insert must also be added to both selects and to that map.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;
import com.elrovik.weibofetch.datastore.mybatis.model.WeibosearchresultKey;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportJsonHandler;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;

public interface WeibosearchresultMapper {
    /**
     * Removes every row of the given job in one statement and returns how many rows went. A job
     * with no rows gives 0, and a null jobid matches nothing because SQL equality with null is
     * never true.
     */
    @Delete({
        "delete from weibosearchresult",
        "where  jobid = #{jobid}"
    })
    int deleteWeibosearchresult(Integer jobid);

    /**
     * Writes all 43 columns from the record's properties. The explicit jdbcType on each parameter
     * lets MyBatis bind null properties without guessing a type, so a record with only jobid and
     * mid set still inserts. The counts are bound as VARCHAR, retweeted as BIT and both
     * picture-URL lists as LONGVARCHAR, so the column types must accept those. Returns the
     * affected-row count, 1 for this single-row insert.
     */
    @Insert({
        "insert into weibosearchresult (jobid, mid, ",
        "state_starttime, state_endtime, ",
        "state_url, uid, usercard, ",
        "screenname, profileimageurl, ",
        "usermainpageurl, titles, ",
        "text, createdat, ",
        "createdatstring, createdattitle, ",
        "createdaturl, source, ",
        "repostscount, commentscount, ",
        "attitudescount, picurls, ",
        "moodlist, retweeted, ",
        "retweetmid, retweetuid, ",
        "retweetusercard, retweettitles, ",
        "retweettext, retweetscreenname, ",
        "retweetprofileimageurl, retweetusermainpageurl, ",
        "retweetcreatedat, retweetcreatedatstring, ",
        "retweetcreatedattitle, retweetcreatedaturl, ",
        "retweetsource, retweetrepostscount, ",
        "retweetcommentscount, retweetattitudescount, ",
        "retweetmoodlist, retweetpicurls, ",
        "pagenumber, rownumber)",
        "values (#{jobid,jdbcType=INTEGER}, #{mid,jdbcType=VARCHAR}, ",
        "#{stateStarttime,jdbcType=TIMESTAMP}, #{stateEndtime,jdbcType=TIMESTAMP}, ",
        "#{stateUrl,jdbcType=VARCHAR}, #{uid,jdbcType=VARCHAR}, #{usercard,jdbcType=VARCHAR}, ",
        "#{screenname,jdbcType=VARCHAR}, #{profileimageurl,jdbcType=VARCHAR}, ",
        "#{usermainpageurl,jdbcType=VARCHAR}, #{titles,jdbcType=VARCHAR}, ",
        "#{text,jdbcType=VARCHAR}, #{createdat,jdbcType=TIMESTAMP}, ",
        "#{createdatstring,jdbcType=VARCHAR}, #{createdattitle,jdbcType=VARCHAR}, ",
        "#{createdaturl,jdbcType=VARCHAR}, #{source,jdbcType=VARCHAR}, ",
        "#{repostscount,jdbcType=VARCHAR}, #{commentscount,jdbcType=VARCHAR}, ",
        "#{attitudescount,jdbcType=VARCHAR}, #{picurls,jdbcType=LONGVARCHAR}, ",
        "#{moodlist,jdbcType=VARCHAR}, #{retweeted,jdbcType=BIT}, ",
        "#{retweetmid,jdbcType=VARCHAR}, #{retweetuid,jdbcType=VARCHAR}, ",
        "#{retweetusercard,jdbcType=VARCHAR}, #{retweettitles,jdbcType=VARCHAR}, ",
        "#{retweettext,jdbcType=VARCHAR}, #{retweetscreenname,jdbcType=VARCHAR}, ",
        "#{retweetprofileimageurl,jdbcType=VARCHAR}, #{retweetusermainpageurl,jdbcType=VARCHAR}, ",
        "#{retweetcreatedat,jdbcType=TIMESTAMP}, #{retweetcreatedatstring,jdbcType=VARCHAR}, ",
        "#{retweetcreatedattitle,jdbcType=VARCHAR}, #{retweetcreatedaturl,jdbcType=VARCHAR}, ",
        "#{retweetsource,jdbcType=VARCHAR}, #{retweetrepostscount,jdbcType=VARCHAR}, ",
        "#{retweetcommentscount,jdbcType=VARCHAR}, #{retweetattitudescount,jdbcType=VARCHAR}, ",
        "#{retweetmoodlist,jdbcType=VARCHAR}, #{retweetpicurls,jdbcType=LONGVARCHAR}, ",
        "#{pagenumber,jdbcType=INTEGER}, #{rownumber,jdbcType=INTEGER})"
    })
    int insertWeibosearchresult(Weibosearchresult record);

    /**
     * Has no SQL annotation, so MyBatis runs whatever mapped statement is registered under this
     * method's fully qualified name, and raises a binding error at call time if there is none.
     */
    int updateWeibosearchresultSelective(Weibosearchresult record);
    /**
     * Looks up one row by the jobid and mid held in the key object. MyBatis returns null when no
     * row matches and throws if more than one does, so the pair must be unique in the table.
     */
    @Select({
        "select",
        "jobid, mid, state_starttime, state_endtime, state_url, uid, usercard, screenname, ",
        "profileimageurl, usermainpageurl, titles, text, createdat, createdatstring, ",
        "createdattitle, createdaturl, source, repostscount, commentscount, attitudescount, ",
        "picurls, moodlist, retweeted, retweetmid, retweetuid, retweetusercard, retweettitles, ",
        "retweettext, retweetscreenname, retweetprofileimageurl, retweetusermainpageurl, ",
        "retweetcreatedat, retweetcreatedatstring, retweetcreatedattitle, retweetcreatedaturl, ",
        "retweetsource, retweetrepostscount, retweetcommentscount, retweetattitudescount, ",
        "retweetmoodlist, retweetpicurls, pagenumber, rownumber",
        "from weibosearchresult",
        "where jobid = #{jobid,jdbcType=INTEGER}",
          "and mid = #{mid,jdbcType=VARCHAR}"
    })
    @ResultMap("WeibosearchresultResultMap")
    Weibosearchresult selectWeibosearchresult(WeibosearchresultKey key);
    
    @Select({
        "select",
        "jobid, mid, state_starttime, state_endtime, state_url, uid, usercard, screenname, ",
        "profileimageurl, usermainpageurl, titles, text, createdat, createdatstring, ",
        "createdattitle, createdaturl, source, repostscount, commentscount, attitudescount, ",
        "picurls, moodlist, retweeted, retweetmid, retweetuid, retweetusercard, retweettitles, ",
        "retweettext, retweetscreenname, retweetprofileimageurl, retweetusermainpageurl, ",
        "retweetcreatedat, retweetcreatedatstring, retweetcreatedattitle, retweetcreatedaturl, ",
        "retweetsource, retweetrepostscount, retweetcommentscount, retweetattitudescount, ",
        "retweetmoodlist, retweetpicurls, pagenumber, rownumber",
        "from weibosearchresult",
        "where jobid = #{jobid,jdbcType=INTEGER}"
    })
    @ResultMap("WeibosearchresultResultMap")
	@Options(fetchSize = 100)
    void exportWeibosearchresult(Integer jobid,ExportJsonHandler handler);
}
