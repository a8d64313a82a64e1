/*
 * Command handler that deletes the selected Weibosearchjob. execute schedules an anonymous
 * background Job. That Job calls the search service's deleteWeibosearchjob with the job id, then
 * posts "deleteweibosearchjob" carrying the selected object. canExecute disables deletion while
 * nothing is selected or while that same search runs under JT_WS.
 */
package com.elrovik.weibofetch.handlers.weibosearch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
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

public class DeleteWeiboSearchJob{

	@Inject
	private IEventBroker broker;

	@Execute
	public void execute(final Display display, IEclipseContext context, Shell shell, MWindow window,
			MApplication application, EModelService service,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {

		// The selection is copied into a final local so the anonymous Job below can capture it.
		final Weibosearchjob searchJob = weibosearchjob;
		Job job = new Job("My Job") {
			protected IStatus run(IProgressMonitor monitor) {
				ContextUtil.getWeiboSearchService().deleteWeibosearchjob(searchJob.getId());
				// The event is posted only after the delete call returns, so listeners hear of it
				// once the service has handled the id.
				broker.post("deleteweibosearchjob", searchJob);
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

		// Only this job's id under JT_WS is checked, so a different running job does not block
		// deletion.
		if (JobStatusControl.isjobrunning(weibosearchjob.getId(), JobStatusControl.JT_WS)) {
			return false;
		}

		return true;
	}
}
