package com.elrovik.weibofetch.tasks.useranalyze.fetchsubweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchSubWeiboRunner  {

    public static void execute(Integer jobid,IProgressMonitor monitor) throws ParseException {
    	Uajob recentjob = ContextUtil.getUaService().selectUajob(jobid);
		FetchSubWeiboInstance fsw=new FetchSubWeiboInstance(recentjob,monitor);
		FetchSubWeiboTask task = new FetchSubWeiboTask(fsw);
		// Code 2 means the attempt threw an exception. The loop starts a fresh attempt, with a new
		// browser, until it returns 0 (stopped or failed) or 1 (finished), up to MAX_TRIES
		// attempts in all; a run that gave up no longer counts as running.
		int retcode = 2;
		int tries = 0;
		do{
			retcode = task.execute();
		}while(retcode==2 && ++tries < JobStatusControl.MAX_TRIES);
		JobStatusControl.finish(jobid, JobStatusControl.JT_UA_SW);

	}
}
