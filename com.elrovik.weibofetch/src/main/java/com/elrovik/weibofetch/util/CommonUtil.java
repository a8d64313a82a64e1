/*
 * Checks the settings mirrored into BrowserUtil before a crawl or an export. On the first problem
 * found it warns the user, runs the preference command and reports false. The browser paths
 * checked depend on the selected driver, and the database check opens and then closes one
 * connection.
 */
package com.elrovik.weibofetch.util;

import com.elrovik.weibofetch.preference.WeiboFetchPreference;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class CommonUtil {
	

	
	/**
	 * 检查Preference设置，看爬虫是否可以运行
	 * Check the preference setting for run crawler
	 * 
	 * @param shell 
	 * @param context
	 */
	public static boolean checkPreferenceForRun(Shell shell, IEclipseContext context) {
		// The else-if chain stops at the first failed check, so one call shows at most one warning
		// and one preference dialog, and the database is tried only after the browser settings
		// pass.
		boolean valid=true;
		//检查浏览器设置及数据库连接
		if(StringUtils.isBlank(BrowserUtil.defaultWebDriver)){
			MessageDialog.openWarning(shell, "Warning", "Please Select default Web Browser!");
			showPreference(context);
			valid= false;
		}else if(BrowserUtil.defaultWebDriver.equals(WeiboFetchPreference.PRE_DB_FF)&&StringUtils.isBlank(BrowserUtil.FirefoxBin)){
			MessageDialog.openWarning(shell, "Warning", "Please Set fireFox.exe!");
			showPreference(context);
			valid= false;
		}else if(BrowserUtil.defaultWebDriver.equals(WeiboFetchPreference.PRE_DB_PJ)&&StringUtils.isBlank(BrowserUtil.PhantomjsBin)){
			MessageDialog.openWarning(shell, "Warning", "Please Set phantomjs.exe!");
			showPreference(context);
			valid= false;
		}else if(BrowserUtil.defaultWebDriver.equals(WeiboFetchPreference.PRE_DB_CH)&&(StringUtils.isBlank(BrowserUtil.ChromeBin)||StringUtils.isBlank(BrowserUtil.ChromeDriverBin))){
			MessageDialog.openWarning(shell, "Warning", "Please Set chrome.exe and chromedriver.exe !");
			showPreference(context);
			valid= false;
		}else if(!checkDBConnection()){
			MessageDialog.openWarning(shell, "Warning", "Database Connection is in valid !");
			showPreference(context);
			valid= false;
			
		}
		return valid;
	}
	
	public static boolean checkPreferenceForExport(Shell shell, IEclipseContext context) {
		boolean valid=true;
		//检查初始路径
		if(StringUtils.isBlank(BrowserUtil.fileexportpath)){
			MessageDialog.openWarning(shell, "Warning", "Please set the pathe of exported file path!");
			showPreference(context);
			valid= false;
		}
		return valid;
	}
	
	public static void showPreference(IEclipseContext context){
		ECommandService ecs=context.get(ECommandService.class);
		try{
		// The command is looked up by id; any failure here, including a null command, is only
		// printed, so the check methods still return false.
		ecs.getCommand("com.elrovik.weibofetch.command.preference").executeWithChecks(new ExecutionEvent());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static boolean checkDBConnection(){
		Connection connection=null;
		try {
			// Only obtaining a connection is tested: it is closed at once in finally, and any
			// exception from the data source or the connection makes the result false.
			connection=ContextUtil.getDataSource().getConnection();
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			if(connection!=null){
				try {
					connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
