/*
 * Command handler that fetches sub-user information for the selected Uajob on a background Job.
 * execute runs the preference check and schedules StartGetSubUserInfojobRunner. run records the
 * uajob id in JobStatusControl as JT_UA_SU and calls FetchSubUserRunner with the monitor. On a
 * normal return, it posts "finishUseranalyzejob". Cancelling the Job calls JobStatusControl.stop,
 * and canExecute blocks the command while any job runs.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.useranalyze.fetchsubuser.FetchSubUserRunner;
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

public class StartGetSubUserInfo {

	@Inject
	UISynchronize sync;

	@Inject
	IEventBroker broker;

	public StartGetSubUserInfo() {
	}


	/**
	 * Non-static, so run posts through the outer handler's broker.
	 */
	public class StartGetSubUserInfojobRunner extends Job {

		Uajob uajob;
		UISynchronize sync;

		public StartGetSubUserInfojobRunner(String name, Uajob uajob, UISynchronize sync) {

			super(name);
			this.uajob = uajob;
			this.sync = sync;
		}


		@Override
		protected void canceling() {
			// The stop request carries no id and is not limited to this Job's uajob.
			JobStatusControl.stop();
		}


		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// The JT_UA_SU registration comes first, so it is in place before
				// FetchSubUserRunner starts using the monitor.
				JobStatusControl.start(uajob.getId(), JobStatusControl.JT_UA_SU);
				FetchSubUserRunner.execute(uajob.getId(), monitor);
				// A ParseException skips this event, and the job reports an error status to the
				// framework.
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

		// When the preferences are not ready, the method returns and nothing is scheduled.
		if (!CommonUtil.checkPreferenceForRun(shell, context)) {
			return;
		}

		// The Job dereferences uajob in run, so it depends on canExecute having refused a null
		// selection.
		StartGetSubUserInfojobRunner job = new StartGetSubUserInfojobRunner("Get Sub User Info", uajob, sync);
		job.schedule();
	}


	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {

		// The selection must be present, and no job of any kind may be running, because
		// hasjobrunning takes no id.
		if (uajob == null
				|| JobStatusControl.hasjobrunning()) {
			return false;
		}

		return true;
	}
}
