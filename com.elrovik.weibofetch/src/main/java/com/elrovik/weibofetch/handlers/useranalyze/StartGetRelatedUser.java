/*
 * Command handler that fetches followed users for the selected Uajob on a background Job. run
 * registers the uajob id with JobStatusControl as JT_UA_FL and passes the monitor to
 * FetchFollowRunner. It posts "finishUseranalyzejob" when that call returns, and a ParseException
 * becomes an ERROR status instead. execute schedules nothing when CommonUtil.checkPreferenceForRun
 * fails. canExecute enables the command only when there is a selection and no job is running.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.useranalyze.fetchfollower.FetchFollowRunner;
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

public class StartGetRelatedUser{

	@Inject
	UISynchronize sync;

	@Inject
	IEventBroker broker;

	public StartGetRelatedUser() {
	}


	/**
	 * Declared non-static so run can use the enclosing handler's broker.
	 */
	public class StartGetRelatedUserjobRunner extends Job {

		Uajob uajob;
		UISynchronize sync;

		public StartGetRelatedUserjobRunner(String name, Uajob uajob, UISynchronize sync) {

			super(name);
			this.uajob = uajob;
			this.sync = sync;
		}


		@Override
		protected void canceling() {
			// Cancelling asks JobStatusControl to stop, and no id is passed with the request.
			JobStatusControl.stop();
		}


		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// The id is registered before FetchFollowRunner starts, so the JT_UA_FL entry
				// exists for the whole fetch.
				JobStatusControl.start(uajob.getId(), JobStatusControl.JT_UA_FL);
				FetchFollowRunner.execute(uajob.getId(), monitor);
				// This is reached only if FetchFollowRunner returns normally. After a
				// ParseException, no finish event is posted and an error status is returned.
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

		if (!CommonUtil.checkPreferenceForRun(shell, context)) {
			return;
		}

		// uajob comes from an @Optional selection and run calls getId on it, so a null value is
		// kept out only by canExecute.
		StartGetRelatedUserjobRunner job = new StartGetRelatedUserjobRunner("Get Followed User", uajob, sync);
		job.schedule();
	}


	/**
	 * This class does not extend StartUA, so the check is declared here rather than inherited.
	 */
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {

		// hasjobrunning is global, not per job, so any running job blocks a new one.
		if (uajob == null
				|| JobStatusControl.hasjobrunning()) {
			return false;
		}

		return true;
	}
}
