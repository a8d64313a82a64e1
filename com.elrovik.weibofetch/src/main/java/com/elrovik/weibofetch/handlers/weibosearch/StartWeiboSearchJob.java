/*
 * Command handler that runs the selected keyword search on a background Job. execute checks run
 * preferences and schedules a WeibosearchjobRunner. Its run registers the search id with
 * JobStatusControl under JT_WS, starts a 20-unit task on the monitor and hands it to
 * WeiboSearchRunner. It then posts "finishweibosearchjob". canExecute refuses while any job runs,
 * while nothing is selected, or once the search is marked finished.
 */
package com.elrovik.weibofetch.handlers.weibosearch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.tasks.weibosearch.WeiboSearchRunner;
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

public class StartWeiboSearchJob{

	@Inject
	UISynchronize sync;

	@Inject
	IEventBroker broker;

	public StartWeiboSearchJob() {
	}


	/**
	 * Non-static inner class, so run can post through the handler's broker.
	 */
	public class WeibosearchjobRunner extends Job {

		Weibosearchjob weibosearchjob;
		UISynchronize sync;

		public WeibosearchjobRunner(String name, Weibosearchjob weibosearchjob, UISynchronize sync) {

			super(name);
			this.weibosearchjob = weibosearchjob;
			this.sync = sync;
		}


		@Override
		protected void canceling() {
			// Cancelling calls JobStatusControl.stop, which takes no id.
			JobStatusControl.stop();
		}


		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				JobStatusControl.start(weibosearchjob.getId(), JobStatusControl.JT_WS);
				// Unlike the user-analysis handlers, this one begins the task here, with a total
				// of 20, before the monitor goes to WeiboSearchRunner.
				monitor.beginTask("Keyword search job", 20);
				WeiboSearchRunner.execute(weibosearchjob.getId(), monitor);
				// This is posted only if the runner returns normally. A ParseException skips it,
				// and an error status is returned.
				broker.post("finishweibosearchjob", weibosearchjob);
			} catch (ParseException e) {
				e.printStackTrace();
				return new Status(IStatus.ERROR, "com.elrovik.weibofetch", e.getMessage(), e);
			}

			return Status.OK_STATUS;

		}
	}


	@Execute
	public void execute(final Shell shell, MWindow window, IEclipseContext context,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {

		if (!CommonUtil.checkPreferenceForRun(shell, context)) {
			return;
		}

		// run calls getId on the selection, which canExecute has already checked for null.
		WeibosearchjobRunner job = new WeibosearchjobRunner("Keyword search job", weibosearchjob, sync);
		job.schedule();
	}


	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {

		// This check is global: any running job disables starting, whatever is selected.
		if (JobStatusControl.hasjobrunning()) {
			return false;
		}

		// A finished search (state 1) cannot be started again. For example, with no job running,
		// state 0 gives true and state 1 gives false.
		if (weibosearchjob == null || weibosearchjob.getStateFinished().intValue() == 1) {
			return false;
		}

		return true;
	}
}
