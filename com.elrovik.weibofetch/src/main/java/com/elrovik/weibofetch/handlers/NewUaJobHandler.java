/*
 * Creates a user analyze job from a dialog that fills a new Uajob in place. On OK the job is
 * stored, a detail row for its main user is stored, and the job is posted on CREATE_UA_JOB. If the
 * dialog is cancelled, nothing is stored or posted.
 */
package com.elrovik.weibofetch.handlers;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.dialogs.UserAnalyzeCreateDialog;
import com.elrovik.weibofetch.events.EventConstant;
import com.elrovik.weibofetch.util.ContextUtil;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class NewUaJobHandler {
	
	@Inject private IEventBroker broker;
	
	@Execute
	public void execute(Shell shell) {
		Uajob uaJob = new Uajob();
		UserAnalyzeCreateDialog dialog = new UserAnalyzeCreateDialog(shell, uaJob);
		dialog.create();
		if (dialog.open() == Window.OK) {
			ContextUtil.getUaService().insertUajob(uaJob);
			
			// Built after insertUajob because it copies the job's id, along with its main page url
			// and uid, into the detail row, which is flagged as the main user.
			Uauserdetail uauserdetail = new Uauserdetail();
			uauserdetail.setIsmainuser(1);
			uauserdetail.setJobid(uaJob.getId());
			uauserdetail.setMainpageurl(uaJob.getWeibomainpageurl());
			uauserdetail.setUid(uaJob.getWeibouid());
			ContextUtil.getUaService().insertUauserdetail(uauserdetail);
			
			broker.post(EventConstant.CREATE_UA_JOB, uaJob);
		}
	}
	
}
