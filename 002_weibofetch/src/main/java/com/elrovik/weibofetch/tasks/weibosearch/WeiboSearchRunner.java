package com.elrovik.weibofetch.tasks.weibosearch;

import com.elrovik.weibofetch.util.ContextUtil;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class WeiboSearchRunner {

	/**
	 * Building the instance from the stored row also starts the monitor task. The search task then
	 * runs for it.
	 */
	public static void execute(Integer jobid, IProgressMonitor monitor)
			throws ParseException {
		ContextUtil.getWeiboSearchService().selectWeibosearchjob(jobid);
		WeiboSearchJobInstance ji = new WeiboSearchJobInstance(
				ContextUtil.getWeiboSearchService()
						.selectWeibosearchjob(jobid), monitor);
		WeiboSearchTask task = new WeiboSearchTask(ji);
		task.excute();
	}
}
