/*
 * MyBatis mapper for the uajob table: deletes a job by id, counts all jobs, inserts a job, reads
 * one job or a page of jobs, and updates selectively. Insert and select SQL comes from
 * UajobSqlProvider, and rows map through UajobResultMap.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;

public interface UajobMapper {
    @Delete({
        "delete from uajob",
        "where id = #{id}"
    })
    int deleteUajob(Integer id);
    
    @Select({
        "select count(1) from uajob"
    })
    int countUajob();

    /**
     * After the insert, the database-generated key is written back into record.id, and the
     * statement cache is flushed.
     */
    @InsertProvider(type = UajobSqlProvider.class, method = "insertUajob")
    @Options(useGeneratedKeys=true, keyProperty="id", flushCache=true)
    int insertUajob(Uajob record);
  
    @SelectProvider(type = UajobSqlProvider.class, method = "selectUajob")
    @ResultMap("UajobResultMap")
    Uajob selectUajob(Integer id);
    
    /**
     * Binds the parameters as start and recordnumber, the keys that UajobSqlProvider.selectUajobs
     * reads. Passing 0 and 0 returns every job.
     */
    @SelectProvider(type = UajobSqlProvider.class, method = "selectUajobs")
    @ResultMap("UajobResultMap")
    List<Uajob> selectUajobs(@Param("start") Integer from, @Param("recordnumber") Integer recordnumber);

    int updateUajobSelective(Uajob record);
   
}
