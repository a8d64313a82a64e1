/*
 * Deletes the selected user analyze job off the UI thread. execute schedules an Eclipse Job that
 * removes the job's row through the UA service and then posts DELETE_UA_JOB with the deleted
 * Uajob. canExecute enables the command only when a Uajob is selected and JobStatusControl does
 * not report that job as running under JT_UA.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.events.EventConstant;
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
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DeleteUAJob {
	
	@Inject private IEventBroker broker;
	
	@Execute
	 public void execute(Display display, IEclipseContext context, 
			 Shell shell, MWindow window, MApplication application, 
			 EModelService service, 
			 @Optional @Named(IServiceConstants.ACTIVE_SELECTION) final Uajob uajob) {
		
		// canExecute keeps the selection non-null.
		Job job = new Job("Delete UA Job") {
			  @Override
			  protected IStatus run(IProgressMonitor monitor) {
				System.out.println("DeleteUAJob");
			    ContextUtil.getUaService().deleteUajob(uajob.getId());
			    // Posted only after deleteUajob returns, so listeners get the event once the
			    // delete call has finished.
			    broker.post(EventConstant.DELETE_UA_JOB, uajob);
			    return Status.OK_STATUS;
			  }
		};
		// The Job runs in a worker thread, and execute returns as soon as it is scheduled.
		job.schedule();
	 }
	
	@CanExecute
	 boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {
		if (uajob == null) {
			return false;
		}
		if (JobStatusControl.isjobrunning(uajob.getId(), JobStatusControl.JT_UA)) {
			return false;
		}
		return true;
	 }
}
