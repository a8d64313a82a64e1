/*
 * Command handler that fetches sub-user weibo content for the selected Uajob in the background.
 * The scheduled StartGetSubWeibojobRunner registers the uajob id in JobStatusControl as JT_UA_SW
 * and runs FetchSubWeiboRunner with the progress monitor. It then posts "finishUseranalyzejob".
 * execute first checks run preferences. canExecute disables the command without a selection or
 * while any job runs, and cancelling forwards to JobStatusControl.stop.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.tasks.useranalyze.fetchsubweibo.FetchSubWeiboRunner;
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

public class StartGetSubWeiboContent{

	@Inject
	UISynchronize sync;

	@Inject
	IEventBroker broker;

	public StartGetSubWeiboContent() {
	}


	/**
	 * Non-static inner class that reads the handler's injected broker when the fetch ends.
	 */
	public class StartGetSubWeibojobRunner extends Job {

		Uajob uajob;
		UISynchronize sync;

		public StartGetSubWeibojobRunner(String name, Uajob uajob, UISynchronize sync) {

			super(name);
			this.uajob = uajob;
			this.sync = sync;
		}


		@Override
		protected void canceling() {
			// No id is given to stop, so the request does not name this uajob.
			JobStatusControl.stop();
		}


		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// Registering before the fetch keeps the JT_UA_SW entry set for as long as
				// FetchSubWeiboRunner runs.
				JobStatusControl.start(uajob.getId(), JobStatusControl.JT_UA_SW);
				FetchSubWeiboRunner.execute(uajob.getId(), monitor);
				// This is skipped when a ParseException is caught, and an error status is
				// returned.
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

		// schedule returns immediately, and run later calls getId on uajob, which canExecute
		// guarantees is not null.
		StartGetSubWeibojobRunner job = new StartGetSubWeibojobRunner("Get Sub User Info", uajob, sync);
		job.schedule();
	}


	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {

		// This follows the same rule as StartUA: a Uajob must be selected and hasjobrunning, which
		// takes no id, must be false.
		if (uajob == null
				|| JobStatusControl.hasjobrunning()) {
			return false;
		}

		return true;
	}
}
