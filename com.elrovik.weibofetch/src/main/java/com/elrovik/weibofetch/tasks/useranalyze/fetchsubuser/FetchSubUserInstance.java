/*
 * Wraps the Uajob for a fans-detail fetch and starts its progress count.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchsubuser;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.JobInstance;
import com.elrovik.weibofetch.util.ContextUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchSubUserInstance extends JobInstance {

    public Uajob job;

    public FetchSubUserInstance(Uajob uajob, IProgressMonitor monitor) {
        super(monitor);
        this.job = uajob;
        // Total is the sub-user count; stored details count as done, so 120 stored of 500 starts
        // at 120.
        monitor.beginTask("Start Get Fans Detail", uajob.getSubusercount());
        int hasdetail = ContextUtil.getUaService().countUserHasDetail(uajob.getId());
        monitor.worked(hasdetail);
    }

}
