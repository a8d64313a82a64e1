package com.elrovik.weibofetch.tasks.useranalyze.fetchsubuser;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchSubUserRunner {
    
    public static void execute(Integer jobid, IProgressMonitor monitor) throws ParseException {
        
        Uajob uajob = ContextUtil.getUaService().selectUajob(jobid);
        
        FetchSubUserInstance fmu = new FetchSubUserInstance(uajob, monitor);
        FetchSubUserTask task = new FetchSubUserTask(fmu);
        task.excute();  
        int needstate = task.excute();
        // Result 2 means excute hit an exception. It reruns until it returns 0 (stopped or login
        // result positive) or 1 (done).
        while (needstate == 2){
            needstate = task.excute();
        }
        
    }

}
