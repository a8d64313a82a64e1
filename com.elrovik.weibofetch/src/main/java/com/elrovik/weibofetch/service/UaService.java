/*
 * Declares the operations on Uajob records and on the Uauserdetail, Uaweibocontent, Uarcomment,
 * Uarforward and Uarlike rows stored under each job id, most of them keyed by a job id plus a uid
 * or mid. Callers create, page and delete jobs, record fetched rows, read back resume points such
 * as the latest page numbers, and export a job's rows to JSON files while reporting to a progress
 * monitor.
 */
package com.elrovik.weibofetch.service;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarcomment;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarforward;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarlike;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;

import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface UaService {
	public void insertUajob(Uajob uajob);
	
	public void updateUajob(Uajob uajob);
	
	public int countUajob();
	
	public void deleteUajob(Integer jobid);
	
	public Uajob selectUajob(Integer id);
	
	/**
	 * The implementation passes start and recordnumber unchanged to the mapper, so their paging
	 * meaning is set by its query.
	 */
	public List<Uajob> selectUajobs(int start,int recordnumber);
	
	/**
	 * In the implementation, each export takes an existing job id, writes one JSON object holding
	 * a single array to filepath, and reports one unit of work per row.
	 */
	public void exportMUserInfo(Integer id,IProgressMonitor monitor,String filepath);
	
	public void exportSUserInfo(Integer id,IProgressMonitor monitor,String filepath);
	
	public void exportMWeiboContent(Integer id,IProgressMonitor monitor,String filepath);
	
	public void exportSWeiboContent(Integer id,IProgressMonitor monitor,String filepath);
	
	public void insertUauserdetail(Uauserdetail record);
	
	public Uauserdetail selectUauserdetail(Integer jobid,String uid);
	
	public Integer countweibocontentforuser(Integer jobid,String uid);
	
	public Date selectLatestFetchedWeiboTime(Integer jobid,String uid);
	
	public Integer selectLatestFetchedWeiboPagenumber(Integer jobid,String uid);
	
	public int updateUauserdetail(Uauserdetail record);
	
	/**
	 * The implementation returns 0 in every case, failure included, so the result says nothing
	 * about success.
	 */
	public int insertUaweibocontent(Uaweibocontent content,Uauserdetail detail);
	
	public List<Uaweibocontent> selectWeiboNeedGetFW(Integer jobid);
	
	public int countFinishWeiboForGetFollower(Integer jobid);
	
	public Uaweibocontent selectweibocontent(Integer jobid,String mid);
	
	public void updateweibocontent(Uaweibocontent record);
	
	/**
	 * These three return the stored latest page number, or 0 when it is null or not positive.
	 */
	public Integer getCommentLatestPageNumber(Integer jobid,String hostmid);
	
	public Integer getForwardLatestPageNumber(Integer jobid,String hostmid);
	
	public Integer getLikeLatestPageNumber(Integer jobid,String hostmid);
	
	public void insertUarcomment(Uarcomment record);
	
	public void insertUarforward(Uarforward record);
	
	public void insertUarlike(Uarlike record);
	
	public List<Uauserdetail> selectUserNeedDetail(Integer jobid);
	
	public List<Uauserdetail> selectUserNeedContent(Integer jobid);
	
	public Integer countUserHasDetail(Integer jobid);
	
	public Integer countUserHasContent(Integer jobid);
	
	public List<String> selectLikeUid(Integer jobid,String mid);

	public List<String> selectForwardMid(Integer jobid,String mid);

	public List<String> selectcommentuid(Integer jobid,String mid);
	
	public void updateLikeUid(Integer jobid,String mid);
	
	public void updateForwardMid(Integer jobid,String mid);
	
	public void updateCommentuid(Integer jobid,String mid);
}
