/*
 * Creates a weibo search job from a dialog that fills a new Weibosearchjob in place. On OK its end
 * time is stretched, the job is stored and then posted on CREATE_WS_JOB.
 */
package com.elrovik.weibofetch.handlers;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.dialogs.WeiboSearchCreateDialog;
import com.elrovik.weibofetch.events.EventConstant;
import com.elrovik.weibofetch.util.ContextUtil;

import java.util.Calendar;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class NewWeibosearchJobHandler {
	
	@Inject private IEventBroker broker;

	@Execute
	public void execute(Shell shell) {
		Weibosearchjob weibosearchJob = new Weibosearchjob();
		WeiboSearchCreateDialog dialog = new WeiboSearchCreateDialog(shell, weibosearchJob);
		dialog.create();
		if (dialog.open() == Window.OK) {
			// If the dialog gives the end date at 00:00, adding 23 hours and 59 minutes moves it
			// to 23:59 that day, so the end day is covered almost whole.
			Calendar cal = Calendar.getInstance();
			cal.setTime(weibosearchJob.getParamEndtime());
			cal.add(Calendar.HOUR_OF_DAY, 23);
			cal.add(Calendar.MINUTE, 59);
			weibosearchJob.setParamEndtime(cal.getTime());
			ContextUtil.getWeiboSearchService().insertWeibosearchjob(weibosearchJob);
			broker.post(EventConstant.CREATE_WS_JOB, weibosearchJob);
		}
	}
}
