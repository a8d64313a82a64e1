/*
 * Declares the operations on Weibosearchjob records and their Weibosearchresult rows: create,
 * update, page, count and delete jobs, add results, and export a job's results to a JSON file
 * while reporting progress.
 */
package com.elrovik.weibofetch.service;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface WeiboSearchService {
	public void insertWeibosearchresult(Weibosearchresult weibosearchresult);
	
	public void insertWeibosearchjob(Weibosearchjob weibosearchjob);
	
	public void updateWeibosearchjob(Weibosearchjob weibosearchjob);
	
	public Weibosearchjob selectWeibosearchjob(Integer id);
	
	public List<Weibosearchjob> selectWeibosearchjobs(Integer start, Integer recordnumber);
	
	public void exportWeibosearchresult(Integer id,IProgressMonitor monitor,String filepath);
	
	public int countWeibosearchjob();
	
	public void deleteWeibosearchjob(Integer jobid);
}
