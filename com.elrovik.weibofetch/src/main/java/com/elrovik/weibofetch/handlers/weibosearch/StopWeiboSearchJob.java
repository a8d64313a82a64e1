/*
 * Command handler that stops the running keyword search. execute ignores the selection and calls
 * JobStatusControl.stop. canExecute enables the command only for the search running under JT_WS.
 */
package com.elrovik.weibofetch.handlers.weibosearch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.util.JobStatusControl;

import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class StopWeiboSearchJob {

	@Execute
	public void execute(Shell shell, MWindow window, IEclipseContext context,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {

		// stop takes no id, so the selected Weibosearchjob is never passed on.
		JobStatusControl.stop();

	}

	/**
	 * Enabled only while the selected search job is the one running under "WS".
	 */
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Weibosearchjob weibosearchjob) {
		// The short-circuit && keeps getId from being called on a null selection.
		return weibosearchjob != null && JobStatusControl.isjobrunning(weibosearchjob.getId(), JobStatusControl.JT_WS);
	}
}
