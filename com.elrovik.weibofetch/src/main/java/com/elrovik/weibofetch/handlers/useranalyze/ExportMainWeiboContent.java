/*
 * Exports the main user's weibo content for the selected user analyze job to a file. After the
 * export preference check passes, it schedules a background Job that builds the file path from the
 * Uajob and hands the job id, the monitor and the path to the UA service. It then tells the user
 * where the file is. ExportUA supplies the enabling check.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.CommonUtil;
import com.elrovik.weibofetch.util.ContextUtil;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExportMainWeiboContent extends ExportUA {
	@Inject UISynchronize sync;
	
	@Execute
	 public void execute(Display display, IEclipseContext context, 
			 Shell shell, MWindow window, 
			 MApplication application, 
			 EModelService service, 
			 @Optional @Named(IServiceConstants.ACTIVE_SELECTION) final Uajob uajob) {
		
		// if prefenrence is not set
		if (!CommonUtil.checkPreferenceForExport(shell, context)) {
			// A failed check schedules nothing, so no file is written.
			return;
		}
				
		// ExportUA.canExecute disables the command when nothing is selected, so uajob is
		// non-null here.
		final Shell localshell = shell;
		Job job = new Job("Export Main User Weibo Content ...") {
		  protected IStatus run(IProgressMonitor monitor) {
			// Built inside the Job from the selected Uajob and reused in the finish message.
			final String filepath = BrowserUtil.getUAexportMWeibofilefullpath(uajob);
		    ContextUtil.getUaService().exportMWeiboContent(uajob.getId(), monitor, filepath);
			monitor.done();
			// syncExec runs the dialog on the UI thread, which SWT requires. The job thread blocks
			// until the user closes the dialog.
			sync.syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(localshell, 
				    		"Info", "File Export is finished, The file location is at " + filepath);
				}
			});
			// OK is returned whenever the export call returns without throwing.
			return Status.OK_STATUS;
		  }
		};
		job.schedule();
	 }
}
