/*
 * Sets up progress for fetching posts of a job's sub-users: the total is the job's sub-user count,
 * and users the UA service reports as having content count as done at once.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchsubweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.JobInstance;
import com.elrovik.weibofetch.util.ContextUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchSubWeiboInstance extends JobInstance{
	public Uajob job;
	public FetchSubWeiboInstance(Uajob job,IProgressMonitor monitor) {
		super(monitor);
		this.job=job;
		monitor.beginTask("Start Fans Weibo",job.getSubusercount());
		monitor.worked(ContextUtil.getUaService().countUserHasContent(job.getId()));
	}
	

}
