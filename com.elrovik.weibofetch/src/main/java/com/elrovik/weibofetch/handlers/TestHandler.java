/*
 * Checks the browser settings held in BrowserUtil's static fields. When no default browser is
 * chosen, or the chosen browser lacks a needed executable path, it warns the user and opens the
 * preference command. Only the first failing check is reported.
 */
package com.elrovik.weibofetch.handlers;

import com.elrovik.weibofetch.util.BrowserUtil;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class TestHandler {
	@Execute
	public void execute(Shell shell,
			MWindow window,
			IEclipseContext context) {
		if (StringUtils.isBlank(BrowserUtil.defaultWebDriver)){
			MessageDialog.openWarning(shell, "Warning", "Please Select default Web Browser!");
			showPreference(context);
		} else if (BrowserUtil.defaultWebDriver.equals("Firefox") && StringUtils.isBlank(BrowserUtil.FirefoxBin)) {
			MessageDialog.openWarning(shell, "Warning", "Please Set fireFox.exe!");
			showPreference(context);
		} else if (BrowserUtil.defaultWebDriver.equals("Phantomjs") && StringUtils.isBlank(BrowserUtil.PhantomjsBin)) {
			MessageDialog.openWarning(shell, "Warning", "Please Set phantomjs.exe!");
			showPreference(context);
		} else if (BrowserUtil.defaultWebDriver.equals("Chrome") 
				&& (StringUtils.isBlank(BrowserUtil.ChromeBin) || StringUtils.isBlank(BrowserUtil.ChromeDriverBin))) {
			MessageDialog.openWarning(shell, "Warning", "Please Set chrome.exe and chromedriver.exe !");
			showPreference(context);
		} 
	}
	
	private void showPreference(IEclipseContext context){
		ECommandService ecs = context.get(ECommandService.class);
		try {
			// Runs with an empty ExecutionEvent. Any failure is printed and swallowed, so the
			// handler still returns normally.
			ecs.getCommand("com.elrovik.weibofetch.command.preference").executeWithChecks(new ExecutionEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
