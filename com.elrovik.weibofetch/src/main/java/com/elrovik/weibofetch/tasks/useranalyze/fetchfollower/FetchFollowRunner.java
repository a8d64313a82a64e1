package com.elrovik.weibofetch.tasks.useranalyze.fetchfollower;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchFollowRunner {
	
	//任务返回2时表示出错，重新执行
	public static void execute(Integer jobid,IProgressMonitor monitor ) throws ParseException{
		Uajob uajob= ContextUtil.getUaService().selectUajob(jobid);
		
		FetchFollowInstance ffu = new FetchFollowInstance(uajob,monitor);
		FetchFollowTask task = new FetchFollowTask(ffu);
		// execute returns 1 when done, 0 when stopped or when login fails, and 2 after an
		// exception. Only 2 repeats, up to MAX_TRIES attempts in all, and each attempt opens a new
		// browser. A run that gave up no longer counts as running.
		int i = task.execute();
		int tries = 1;
		while(i==2 && tries++ < JobStatusControl.MAX_TRIES){
			i = task.execute();
		}
		JobStatusControl.finish(jobid, JobStatusControl.JT_UA_FL);
		
	}
}
