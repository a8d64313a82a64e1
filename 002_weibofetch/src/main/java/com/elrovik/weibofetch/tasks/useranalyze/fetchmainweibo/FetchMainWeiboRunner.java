package com.elrovik.weibofetch.tasks.useranalyze.fetchmainweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchMainWeiboRunner {
  
    /**
     * Each retry reuses the same task, which opens a new browser and logs in again. Results 0 and
     * 1 both end the loop.
     */
    public static void execute(Integer jobid, IProgressMonitor monitor) throws ParseException {
        
        Uajob uajob = ContextUtil.getUaService().selectUajob(jobid);
        
        FetchMainWeiboInstance fmu = new FetchMainWeiboInstance(uajob, monitor);
        FetchMainWeiboTask task = new FetchMainWeiboTask(fmu);
        
        int result = task.excute();  
        
        // 2 means the run failed with an exception; retry until it doesn't
        while (result == 2){
            result = task.excute();
        }
    }

}
