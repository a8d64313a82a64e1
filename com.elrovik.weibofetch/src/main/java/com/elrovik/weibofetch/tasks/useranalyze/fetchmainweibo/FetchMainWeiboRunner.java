package com.elrovik.weibofetch.tasks.useranalyze.fetchmainweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchMainWeiboRunner {
  
    /**
     * Each retry reuses the same task, which opens a new browser and logs in again. Results 0 and
     * 1 both end the loop, and so does the last of MAX_TRIES attempts; a run that gave up no
     * longer counts as running.
     */
    public static void execute(Integer jobid, IProgressMonitor monitor) throws ParseException {
        
        Uajob uajob = ContextUtil.getUaService().selectUajob(jobid);
        
        FetchMainWeiboInstance fmw = new FetchMainWeiboInstance(uajob, monitor);
        FetchMainWeiboTask task = new FetchMainWeiboTask(fmw);
        
        int result = task.execute();  
        
        // 2 means the run failed with an exception; retry until it doesn't
        int tries = 1;
        while (result == 2 && tries++ < JobStatusControl.MAX_TRIES){
            result = task.execute();
        }
        JobStatusControl.finish(jobid, JobStatusControl.JT_UA_MW);
    }

}
