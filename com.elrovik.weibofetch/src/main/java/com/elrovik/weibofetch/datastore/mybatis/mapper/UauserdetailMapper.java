/*
 * MyBatis mapper for the uauserdetail table, whose rows are users within a job and are flagged as
 * main or sub users. Most select SQL comes from UauserdetailSqlProvider. Lists and counts track
 * which sub users still need detail or content. The export methods stream rows to an
 * ExportJsonHandler, and one statement increments the job's sub user count in uajob.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportJsonHandler;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;

public interface UauserdetailMapper {
    @Delete({
        "delete from uauserdetail",
        "where jobid = #{jobid}"
    })
    int deleteUauserdetail(Integer jobid);
    
    /**
     * Has no generated key option, so no id is written back into the record.
     */
    @InsertProvider(type = UauserdetailSqlProvider.class, method = "insertUauserdetail")
    int insertUauserdetail(Uauserdetail record);
   
    
    @SelectProvider(type = UauserdetailSqlProvider.class, method = "selectUauserdetail")
    @ResultMap("UauserdetailResultMap")
    Uauserdetail selectUauserdetail(@Param("jobid") Integer jobid,  @Param("uid") String uid);
    
    
    @SelectProvider(type = UauserdetailSqlProvider.class, method = "selectUserNeedDetail")
    @ResultMap("UauserdetailResultMap")
    List<Uauserdetail> selectUserNeedDetail(Integer jobid);
    
    /**
     * Counts only sub users of the job, where ismainuser is 0, whose getuserdetailstatus is 1.
     */
    @Select({"select count(1) from uauserdetail where jobid=#{jobid} and ismainuser = 0 and getuserdetailstatus=1"})
    public int countUserHasDetail(Integer jobid);
    
    @SelectProvider(type = UauserdetailSqlProvider.class, method = "selectUserNeedContent")
    @ResultMap("UauserdetailResultMap")
    List<Uauserdetail> selectUserNeedContent(Integer jobid);
    
    /**
     * Same as countUserHasDetail, but counts sub users whose getweibocontentatus column is 1.
     */
    @Select({"select count(1) from uauserdetail where jobid=#{jobid} and ismainuser = 0 and getweibocontentatus=1"})
    public int countUserHasContent(Integer jobid);
    
    /**
     * Returns void. MyBatis passes each mapped row to the handler, fetching 100 rows at a time, so
     * the rows are never collected into a list.
     */
    @SelectProvider(type = UauserdetailSqlProvider.class, method = "exportMainUserDetail")
    @ResultMap("UauserdetailResultMap")
    @Options(fetchSize=100)
    public void exportMainUserDetail(Integer jobid, ExportJsonHandler handler);
    
    @SelectProvider(type = UauserdetailSqlProvider.class, method = "exportSubUserDetail")
    @ResultMap("UauserdetailResultMap")
    @Options(fetchSize=100)
    public void exportSubUserDetail(Integer jobid, ExportJsonHandler handler);


    int updateUauserdetailSelective(Uauserdetail record);
   
    
    /**
     * Updates the uajob row whose id equals the jobid, not uauserdetail. The increment happens in
     * SQL, so concurrent calls each add one.
     */
    @Update({
        "UPDATE uajob SET",
        "subusercount = subusercount +1",
        "WHERE id = #{jobid} "
    })
    int increasesubusercount(Integer jobid);
}
