/*
 * Carries the Uajob for one main-user fetch run, passing the caller's progress monitor on to
 * JobInstance.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchmainuser;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.JobInstance;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchMainUserInstance extends JobInstance {

    public Uajob uajob;

    public FetchMainUserInstance(Uajob ji, IProgressMonitor pmm) {
        super(pmm);
        this.uajob = ji;
    }

}
