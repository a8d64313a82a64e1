/*
 * Runs one attempt at fetching posts for each sub-user of a job that still needs content, in a
 * fresh logged-in browser. execute returns 0 when a stop is requested, login fails or a user's
 * fetch fails. It returns 1 once no user needs content and the job is marked done, and 2 when an
 * exception escapes; the browser is quit in each case. The instance's monitor advances by one for
 * each fetched user.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchsubweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.tasks.useranalyze.utils.WeiboContentFetcher;
import com.elrovik.weibofetch.tasks.util.WeiboUtil;
import com.elrovik.weibofetch.tasks.weibosearch.WeiboSearchTask;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.io.TemporaryFilesystem;

public class FetchSubWeiboTask {

	public static Logger log=Logger.getLogger(WeiboSearchTask.class);
	private FetchSubWeiboInstance fsw;
	private WebDriver driver;
	public WebDriver getDriver() {
		return driver;
	}
	public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");

	public Integer execute(){
		try {
			TemporaryFilesystem.getDefaultTmpFS().deleteTemporaryFiles();
			driver =BrowserUtil.getWebDriver();
		    driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		    driver.manage().timeouts().pageLoadTimeout(10, TimeUnit.SECONDS);
		    if(JobStatusControl.needstop())
		   		   return 0;
			if(WeiboUtil.login(driver)>0)
				return 0;
			List<Uauserdetail> uds = ContextUtil.getUaService().selectUserNeedContent(fsw.job.getId());
			// The list is queried again after each pass, so users still needing content are picked
			// up; the loop ends only when the list comes back empty.
			while(uds.size()>0){
				 for (Uauserdetail ud:uds){
					 if(JobStatusControl.needstop())
				   		   return 0;
				     WeiboContentFetcher fetcher = new WeiboContentFetcher(ud,driver,null);
				     if(fetcher.process()==0){
				    	
				     }
				     else
				    	 return 0;
				     fsw.monitor.worked(1);
			     }
				uds = ContextUtil.getUaService().selectUserNeedContent(fsw.job.getId());
			}
			
			// Re-reading the job means the update starts from the stored row rather than from the
			// object loaded when the run began.
			Uajob localuajob = ContextUtil.getUaService().selectUajob(fsw.job.getId());
			localuajob.setGetsubcontentstatus(1);
			ContextUtil.getUaService().updateUajob(localuajob);
			JobStatusControl.finish(fsw.job.getId(), JobStatusControl.JT_UA_SW);
			return 1;
		}catch(Exception ex){
			ex.printStackTrace();
			return 2;
		}finally{
			try{
			   // driver is still null if getWebDriver threw; the inner catch absorbs that failure
			   // too, so the attempt still returns 2.
			   driver.quit();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	public FetchSubWeiboTask(FetchSubWeiboInstance fsw) throws ParseException {
		this.fsw=fsw;
	}




}
