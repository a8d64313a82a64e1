package com.elrovik.weibofetch.tasks.useranalyze.fetchsubuser;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchSubUserRunner {
    
    public static void execute(Integer jobid, IProgressMonitor monitor) throws ParseException {
        
        Uajob uajob = ContextUtil.getUaService().selectUajob(jobid);
        
        FetchSubUserInstance fsu = new FetchSubUserInstance(uajob, monitor);
        FetchSubUserTask task = new FetchSubUserTask(fsu);
        int needstate = task.execute();
        // Result 2 means execute hit an exception. It reruns until it returns 0 (stopped or login
        // result positive) or 1 (done), up to MAX_TRIES attempts in all; a run that gave up no
        // longer counts as running.
        int tries = 1;
        while (needstate == 2 && tries++ < JobStatusControl.MAX_TRIES){
            needstate = task.execute();
        }
        JobStatusControl.finish(jobid, JobStatusControl.JT_UA_SU);
        
    }

}
