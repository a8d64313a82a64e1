package com.elrovik.weibofetch.tasks.useranalyze.fetchmainuser;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import org.eclipse.core.runtime.IProgressMonitor;

public class FetchMainUserRunner {

    /**
     * Runs the fetch once. Progress jumps to 100 when execute returns, whatever the outcome,
     * because execute reports nothing back; a run that failed no longer counts as running.
     */
    public static void execute(Integer jobid, IProgressMonitor monitor) throws ParseException {
        
        Uajob uajob = ContextUtil.getUaService().selectUajob(jobid);
        
        monitor.beginTask("Start Brand Info", 100);
        FetchMainUserInstance fmu = new FetchMainUserInstance(uajob, monitor);
        FetchMainUserTask task = new FetchMainUserTask(fmu);
        task.execute();
        JobStatusControl.finish(jobid, JobStatusControl.JT_UA_MU);
        monitor.worked(100);
        monitor.done();
    }

}
