/*
 * Base handler whose canExecute enables a user-analysis command only when a Uajob is selected and
 * JobStatusControl reports no job of any type running.
 */
package com.elrovik.weibofetch.handlers.useranalyze;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.util.JobStatusControl;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public class StartUA {

	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {
		if (uajob == null || JobStatusControl.hasjobrunning()) {
			return false;
		}
		return true;
	}
}
