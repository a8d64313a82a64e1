/*
 * Shared enabling rule for the export handlers. An export is allowed only when a Uajob is selected
 * and JobStatusControl does not report that job's id as running under JT_UA.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.JobStatusControl;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public class ExportUA {
	@CanExecute
	 public boolean canExecute(@Optional 
			 @Named(IServiceConstants.ACTIVE_SELECTION) final Uajob uajob) {
		if (uajob == null) {
			return false;
		}
		if (JobStatusControl.isjobrunning(uajob.getId(), JobStatusControl.JT_UA)) {
			return false;
		}
		return true;
	 }
}
