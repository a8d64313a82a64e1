/*
 * Starts fetching main-user data for the selected user analyze job in a background Job. execute
 * first checks the run preferences, then schedules StartGetMainUserjobRunner. The runner marks the
 * job as started in JobStatusControl under JT_UA_MU, runs FetchMainUserRunner with the Job's
 * monitor, and posts FINISH_UA_JOB when the fetch succeeds. canExecute is stricter than the delete
 * and export checks, because it blocks the command while any job is running.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.events.EventConstant;
import com.elrovik.weibofetch.tasks.useranalyze.fetchmainuser.FetchMainUserRunner;
import com.elrovik.weibofetch.util.CommonUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class StartGetMainUserInfo extends StartUA {
	
	@Inject UISynchronize sync;
	@Inject IEventBroker broker;
	
	/**
	 * An inner class, so run() can post through the outer handler's injected broker. execute hands
	 * it the selected Uajob and the injected UISynchronize.
	 */
	public class StartGetMainUserjobRunner extends Job{
		Uajob uajob;
		UISynchronize sync;
		
		public StartGetMainUserjobRunner(String name, Uajob uajob, UISynchronize sync) {
			super(name);
			this.uajob = uajob;
			this.sync = sync;
		}
		
		@Override
		protected void canceling() {
			// Called by the Jobs framework when cancellation is requested. The stop call takes no
			// job id.
			JobStatusControl.stop();
		}
		
		@Override
	    protected IStatus run(IProgressMonitor monitor) {
			try {
				// Registered before the fetch starts, so canExecute checks made during the fetch
				// see a running job.
				JobStatusControl.start(uajob.getId(), JobStatusControl.JT_UA_MU);
				FetchMainUserRunner.execute(uajob.getId(), monitor);
				// Sent only when the fetch returns normally. After a ParseException no finish
				// event is posted, and the job ends with an error status.
				broker.post(EventConstant.FINISH_UA_JOB, uajob);
			} catch (ParseException e) {
				e.printStackTrace();
				// The ParseException message becomes the error status, which the Jobs framework
				// reports for this Job.
				return new Status(IStatus.ERROR, "com.elrovik.weibofetch", e.getMessage(), e);
			}
			return Status.OK_STATUS;
		}
	}
	
	@Execute
	public void execute(Shell shell,
			MWindow window,
			IEclipseContext context,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final Uajob uajob) {
		
		// if prefenrence is not set
		if (!CommonUtil.checkPreferenceForRun(shell, context)) {
			return;
		}
		StartGetMainUserjobRunner job = 
				new StartGetMainUserjobRunner("Get Main User..", uajob, sync);
		// Start the Job
		job.schedule();
	}
	
	@Override
	@CanExecute
	 boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {
		// hasjobrunning takes no id, so while any tracked job runs, this command stays disabled
		// for every selection.
		if (uajob == null || JobStatusControl.hasjobrunning()) {
			return false;
		}
		return true;
	 }
}
