/*
 * Command handler that fetches main weibo content for the selected Uajob on a background Job.
 * execute runs the preference check and schedules a StartGetMainWeibojobRunner. Its run registers
 * the uajob id with JobStatusControl under JT_UA_MW, hands the progress monitor to
 * FetchMainWeiboRunner, then posts "finishUseranalyzejob". canExecute keeps the command disabled
 * while nothing is selected or any job is running. Cancelling the Job calls JobStatusControl.stop.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.useranalyze.fetchmainweibo.FetchMainWeiboRunner;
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

public class StartGetMainWeiboContent extends StartUA{

	@Inject
	UISynchronize sync;

	@Inject
	IEventBroker broker;

	public StartGetMainWeiboContent() {
	}


	/**
	 * Declared as a non-static inner class, so run can post through the handler's injected broker
	 * field.
	 */
	public class StartGetMainWeibojobRunner extends Job {

		Uajob uajob;
		UISynchronize sync;

		public StartGetMainWeibojobRunner(String name, Uajob uajob, UISynchronize sync) {
			super(name);
			this.uajob = uajob;
			this.sync = sync;
		}


		@Override
		protected void canceling() {
			// stop takes no id, so the request is not tied to this Job's uajob.
			JobStatusControl.stop();
		}


		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// Registration happens before the fetch, so the id and type are set in
				// JobStatusControl for the whole time FetchMainWeiboRunner runs.
				JobStatusControl.start(uajob.getId(), JobStatusControl.JT_UA_MW);
				FetchMainWeiboRunner.execute(uajob.getId(), monitor);
				// This is posted only when execute returns normally. A ParseException skips it,
				// and the job ends with an error status.
				broker.post("finishUseranalyzejob", uajob);
			} catch (ParseException e) {
				e.printStackTrace();
				return new Status(IStatus.ERROR, "com.elrovik.weibofetch", e.getMessage(), e);
			}

			return Status.OK_STATUS;
		}
	}


	@Execute
	public void execute(Shell shell, MWindow window, IEclipseContext context,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {

		// A failed preference check returns before any Job is created.
		if (!CommonUtil.checkPreferenceForRun(shell, context)) {
			return;
		}

		// run calls uajob.getId(), so a null selection is kept out only by canExecute. schedule
		// returns at once, and the fetch runs off the UI thread.
		StartGetMainWeibojobRunner job = new StartGetMainWeibojobRunner("Get Main Weibo", uajob, sync);
		job.schedule();
	}


	/**
	 * Overrides StartUA's check with the same logic.
	 */
	@Override
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {

		// hasjobrunning takes no id, so any running job disables this command whatever is selected.
		if (uajob == null
				|| JobStatusControl.hasjobrunning()) {
			return false;
		}

		return true;
	}

}
