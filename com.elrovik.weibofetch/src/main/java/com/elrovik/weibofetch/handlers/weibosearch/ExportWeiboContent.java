/*
 * Command handler that exports the results of the selected keyword search to a file. After the
 * export preference check passes, a background Job asks BrowserUtil for the target path. The
 * search service then writes the results, using the Job's monitor. Finally, the path is shown in
 * an information dialog on the UI thread. canExecute disables export while nothing is selected or
 * while that search runs under JT_WS.
 */
package com.elrovik.weibofetch.handlers.weibosearch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.CommonUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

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
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExportWeiboContent{

	@Inject
	UISynchronize sync;

	@Execute
	public void execute(final Display display, IEclipseContext context, final Shell shell, MWindow window, MApplication application, EModelService service,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {

		if (!CommonUtil.checkPreferenceForExport(shell, context)) {
			return;
		}

		// The selection is held in a final local so the anonymous Job can capture it.
		final Weibosearchjob searchJob = weibosearchjob;
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		Job job = new Job("Export Keyword Search ...") {
			protected IStatus run(IProgressMonitor monitor) {
				// The anonymous Runnable below captures filepath, so it must not be reassigned
				// after this line.
				String filepath = BrowserUtil.getWSexportfilefullpath(searchJob);
				ContextUtil.getWeiboSearchService().exportWeibosearchresult(searchJob.getId(), monitor, filepath);
				// done marks the monitor finished once the export call has returned.
				monitor.done();
				// syncExec runs the dialog on the UI thread and waits for it. openInformation is
				// modal, so the Job stays running until the user closes the dialog.
				sync.syncExec(new Runnable() {

					@Override
					public void run() {
						MessageDialog.openInformation(shell, "Info", "File Export is finished, The file location is at " + filepath);

					}
				});
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {

		if (weibosearchjob == null) {
			return false;
		}

		// Only the selected search's own running state matters here, so other running jobs do not
		// block export.
		if (JobStatusControl.isjobrunning(weibosearchjob.getId(), JobStatusControl.JT_WS)) {
			return false;
		}

		return true;
	}
}
