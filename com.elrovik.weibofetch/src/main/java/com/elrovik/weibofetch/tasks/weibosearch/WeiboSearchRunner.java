package com.elrovik.weibofetch.tasks.weibosearch;

import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class WeiboSearchRunner {

	/**
	 * Building the instance from the stored row also starts the monitor task. The search task then
	 * runs for it; a run that gave up no longer counts as running.
	 */
	public static void execute(Integer jobid, IProgressMonitor monitor)
			throws ParseException {
		ContextUtil.getWeiboSearchService().selectWeibosearchjob(jobid);
		WeiboSearchJobInstance ji = new WeiboSearchJobInstance(
				ContextUtil.getWeiboSearchService()
						.selectWeibosearchjob(jobid), monitor);
		WeiboSearchTask task = new WeiboSearchTask(ji);
		task.execute();
		JobStatusControl.finish(jobid, JobStatusControl.JT_WS);
	}
}
