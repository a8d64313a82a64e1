/*
 * Maps the weibosearchjob table, where each row holds a search job's parameters and its progress
 * state. The insert is inline SQL that writes the generated id back to the model. The single-row
 * and paged selects come from the provider, which shares one column list. A counter update bumps
 * state_count in place.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;

public interface WeibosearchjobMapper {

    /**
     * Deletes one job row by id and returns 1 or 0.
     */
    @Delete({
        "delete from weibosearchjob",
        "where id = #{id}"
    })
    int deleteWeibosearchjob(Integer id);
    
    @Select("select count(1) from weibosearchjob")
    int countWeibosearchjob();

    /**
     * useGeneratedKeys with keyProperty id copies the key the database reports back into record.id
     * after the insert. flushCache clears MyBatis caches, so later selects see the new row.
     */
    @Insert({
        "insert into weibosearchjob ( id, jobname, ",
        " jobdescription, param_starttime, ",
        " param_endtime, param_xsort, param_keyword, ",
        " param_betweentime, param_userscope, ",
        " param_scope_ori, param_scope_atten, ",
        " param_scope_vip, param_scope_haspic, ",
        " param_scope_hasvideo, param_scope_hasmusic, ",
        " param_scope_haslink, param_prov, ",
        " param_city, state_currentstarttime, ",
        " state_count, state_finished, ",
        "createtime, lastedittime) ",
        "values ( #{id}, #{jobname}, ",
        " #{jobdescription}, #{paramStarttime}, ",
        " #{paramEndtime}, #{paramXsort}, #{paramKeyword}, ",
        " #{paramBetweentime}, #{paramUserscope}, ",
        " #{paramScopeOri}, #{paramScopeAtten}, ",
        " #{paramScopeVip}, #{paramScopeHaspic}, ",
        " #{paramScopeHasvideo}, #{paramScopeHasmusic}, ",
        " #{paramScopeHaslink}, #{paramProv}, ",
        " #{paramCity}, #{stateCurrentstarttime}, ",
        " #{stateCount}, #{stateFinished}, ",
        "#{createtime}, #{lastedittime})"
    })
    @Options(useGeneratedKeys = true, keyProperty = "id", flushCache = true)
    int insertWeibosearchjob(Weibosearchjob record);

    @SelectProvider(type = WeibosearchjobSqlProvider.class, method = "selectWeibosearchjob")
    @ResultMap("WeibosearchjobResultMap")
    Weibosearchjob selectWeibosearchjob(Integer id);
    
    @SelectProvider(type = WeibosearchjobSqlProvider.class, method = "selectWeibosearchjobs")
    @ResultMap("WeibosearchjobResultMap")
	List<Weibosearchjob> selectWeibosearchjobs(@Param("from")Integer from, @Param("recordnumber") Integer recordnumber);

    
    /**
     * Atomic in-SQL increment of the job's progress count. With one unannotated argument, #{jobid}
     * binds to it.
     */
    @Update("UPDATE weibosearchjob SET state_count = state_count +1 WHERE id = #{jobid} ")
    int updateWeibosearchcount(Integer jobid);


    int updateWeibosearchjobSelective(Weibosearchjob record);
    
}
