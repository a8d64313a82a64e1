/*
 * Holds the Uajob a main-weibo fetch works on, built by FetchMainWeiboRunner from the selected job
 * and the caller's monitor, which goes to JobInstance.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchmainweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.JobInstance;

import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchMainWeiboInstance extends JobInstance {

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public Uajob uajob;
    
    public FetchMainWeiboInstance(Uajob ji, IProgressMonitor pmm) {
        super(pmm);
        this.uajob = ji;
    }

}
