/*
 * Declares the MyBatis statements for stored posts in uaweibocontent, plus atomic counters on
 * uajob and uauserdetail. Provider methods build the insert, the pending-work batch and the
 * exports. The rest is inline annotated SQL keyed by jobid, with uid or mid where needed. The
 * export methods stream rows into a handler instead of returning a list. The three update methods
 * copy relation rows from uarlike, uarforward and uarcomment into one column of a post.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportJsonHandler;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportMWeiboJsonHandler;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;

public interface UaweibocontentMapper {
	/**
	 * Removes every stored post of the job and returns the number of rows deleted.
	 */
	@Delete({
        "delete from uaweibocontent",
        "where jobid = #{jobid}"
    })
	int deleteUaweibocontent(Integer jobid);

	@Select({
        "select count(1) from uaweibocontent",
        "where jobid = #{jobid} and uid=#{uid}"
    })
	int countweibocontentforuser(@Param("jobid") Integer jobid, @Param("uid") String uid);
	
	/**
	 * A single result is expected, so MyBatis throws if more than one row shares this jobid and
	 * mid, and returns null if none does.
	 */
	@ResultMap("UaweibocontentResultMap")
	@Select({
        "select * from uaweibocontent",
        "where jobid = #{jobid} and mid=#{mid}"
    })
	Uaweibocontent selectweibocontent(@Param("jobid") Integer jobid, @Param("mid") String mid);
	
	/**
	 * max over no rows yields NULL, so this returns null for a user with no stored posts yet.
	 */
	@Select({
        "select max(createdat) from uaweibocontent where jobid = #{jobid} and uid=#{uid}"
    })
	Date selectLatestFetchedWeiboTime(@Param("jobid") Integer jobid, @Param("uid") String uid);
	
	/**
	 * Declared as Integer rather than int, so the NULL from a user with no posts comes back as
	 * null instead of failing to map to a primitive.
	 */
	@Select({
        "select max(pagenumber) from uaweibocontent where jobid = #{jobid} and uid=#{uid}"
    })
	Integer selectLatestFetchedWeiboPagenumber(@Param("jobid") Integer jobid, @Param("uid") String uid);
	
	/**
	 * The provider lists every column, so a property left null on the model is stored as NULL.
	 */
	@InsertProvider(type = UaweibocontentSqlProvider.class, method = "insertUaweibocontent")
	int insertUaweibocontent(Uaweibocontent uaweibocontent);
	
	/**
	 * Returns up to 100 main-user posts of the job that still have at least one of the like,
	 * forward or comment steps unfinished.
	 */
	@SelectProvider(type = UaweibocontentSqlProvider.class, method = "selectWeiboNeedGetFW")
	@ResultMap("UaweibocontentResultMap")
	List<Uaweibocontent> selectWeiboNeedGetFW(Integer jobid);
	
	/**
	 * A post counts only when all three statuses equal 1. The single unannotated argument binds to
	 * #{jobid} whatever its name.
	 */
	@Select({
        " select count(1) from uaweibocontent",
        " where jobid = #{jobid} and ismainuser=1 and getlikerelationstatus=1 and getforwardstatus=1 and getcommentstatus=1 "
    })
	int countFinishWeiboForGetFollower(Integer jobid);
	
	/**
	 * Because the method is void and takes a ResultHandler, MyBatis passes each mapped row to the
	 * handler instead of building a list. fetchSize 100 asks the driver to pull rows in chunks of
	 * 100. The handler is not counted as a SQL parameter, so jobid stays the only one.
	 */
	@SelectProvider(type = UaweibocontentSqlProvider.class, method = "exportMainUaweibocontent")
	@ResultMap("UaweibocontentResultMap")
	@Options(fetchSize = 100)
	void exportMainUaweibocontent(Integer jobid, ExportMWeiboJsonHandler handler);
	
	List<String> selectLikeUid(@Param("jobid") Integer jobid, @Param("mid") String mid);
	
	List<String> selectForwardMid(@Param("jobid") Integer jobid, @Param("mid") String mid);
	
	List<String> selectcommentuid(@Param("jobid") Integer jobid, @Param("mid") String mid);
	
    /**
     * Replaces likeuids with the GROUP_CONCAT of uid over the uarlike rows whose retweetmid equals
     * this mid. When no such row exists, the subquery returns no row, so the column becomes NULL.
     */
    @Update(" UPDATE uaweibocontent " +
            "        SET likeuids = ( " +
            "                     		SELECT                                             " +
            "                     		GROUP_CONCAT(uid, ';') AS likeuids           " +
            "                     		FROM 			" +
            "                     			uarlike                                     " +
            "                     		WHERE                                            " +
            "                     			jobid = #{jobid}                                  " +
            "                       		AND retweetmid =#{mid}                           " +
            " 			               	GROUP BY retweetmid                              " +
            "								)                                               " +
            "                     		WHERE                                        " +
            "                     		jobid = #{jobid}                                 " +
            "                     		AND mid =#{mid}                                 ")
    void updateLikeUid(@Param("jobid") Integer jobid, @Param("mid") String mid);
    
    /**
     * Same pattern over uarforward, collecting the mid of each matching row into forwardmids.
     */
    @Update(" UPDATE uaweibocontent " +
            "        SET forwardmids = ( " +
            "                     		SELECT                                             " +
            "                     		GROUP_CONCAT(mid, ';') AS forwardmids           " +
            "                     		FROM 			" +
            "                     			uarforward                                     " +
            "                     		WHERE                                            " +
            "                     			jobid = #{jobid}                                  " +
            "                       		AND retweetmid =#{mid}                           " +
            " 			               	GROUP BY retweetmid                              " +
            "								)                                               " +
            "                     		WHERE                                        " +
            "                     		jobid = #{jobid}                                 " +
            "                     		AND mid =#{mid}                                 ")
    void updateForwardMid(@Param("jobid") Integer jobid, @Param("mid") String mid);
    
    /**
     * Same pattern over uarcomment, collecting commenters' uid values into commentuids.
     */
    @Update(" UPDATE uaweibocontent " +
            "        SET commentuids = ( " +
            "                     		SELECT                                             " +
            "                     		GROUP_CONCAT(uid, ';') AS commentuids           " +
            "                     		FROM 			" +
            "                     			uarcomment                                     " +
            "                     		WHERE                                            " +
            "                     			jobid = #{jobid}                                  " +
            "                       		AND retweetmid =#{mid}                           " +
            " 			               	GROUP BY retweetmid                              " +
            "								)                                               " +
            "                     		WHERE                                        " +
            "                     		jobid = #{jobid}                                 " +
            "                     		AND mid =#{mid}                                 ")
    void updateCommentuid(@Param("jobid") Integer jobid, @Param("mid") String mid);
    
	/**
	 * Streams the job's sub-user posts into the handler, with the same fetch-size and parameter
	 * rules as the main export.
	 */
	@SelectProvider(type = UaweibocontentSqlProvider.class, method = "exportSubUaweibocontent")
	@ResultMap("UaweibocontentResultMap")
	@Options(fetchSize = 100)
	void exportSubUaweibocontent(Integer jobid, ExportJsonHandler handler);

	int updateUaweibocontentSelective(Uaweibocontent record);
	
	/**
	 * The increment happens inside the UPDATE, so concurrent calls each add one without a
	 * read-modify-write race. It returns 0 when no job has this id.
	 */
	@Update("UPDATE uajob SET mainweibocount = mainweibocount +1 WHERE id = #{jobid} ")
    int increasemainweibocount(Integer jobid);
	
	/**
	 * Keeps the per-user weibocount in uauserdetail, which the detail insert seeds, matched by job
	 * and uid.
	 */
	@Update("UPDATE uauserdetail SET weibocount = weibocount +1 WHERE jobid = #{jobid} and uid = #{uid} ")
    int increaseWeibocountForUD(@Param("jobid") Integer jobid, @Param("uid") String uid);
	
	@Update("UPDATE uajob SET subweibocount = subweibocount +1 WHERE id = #{jobid} ")
    int increasesubweibocount(Integer jobid);
	
	
	/**
	 * Despite sitting beside the post counters, this bumps the job's sub-user count, not a post
	 * count.
	 */
	@Update("UPDATE uajob SET subusercount = subusercount +1 WHERE id = #{jobid} ")
    int increasesubusercount(Integer jobid);
}
