/*
 * Fetches the main user's Weibo posts for a job in one browser session and returns a code that the
 * runner uses to decide whether to retry. execute opens a new driver with 10-second element and
 * page-load waits, checks for a stop request and logs in. It then runs WeiboContentFetcher over
 * the job's stored user detail, with the job's progress monitor. Only when the fetcher returns 0
 * does it set the content status and finish the UA_MW job type. The finally block quits the driver
 * whatever code is returned, so each retry starts a new browser.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchmainweibo;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.tasks.useranalyze.utils.WeiboContentFetcher;
import com.elrovik.weibofetch.tasks.util.WeiboUtil;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.io.TemporaryFilesystem;

public class FetchMainWeiboTask {

    public static Logger log = Logger.getLogger(FetchMainWeiboTask.class);
    private FetchMainWeiboInstance fmw;

    private WebDriver driver;
    
    public WebDriver getDriver(){
        return this.driver;
    }

    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");
    
    /**
     * Returns 1 on success and 2 on any exception, so the runner retries. Returns 0 on stop, a
     * positive login result or a nonzero fetcher result, leaving getmaincontentstatus unchanged.
     */
    public Integer execute() {
        try{
            TemporaryFilesystem.getDefaultTmpFS().deleteTemporaryFiles();
            driver = BrowserUtil.getWebDriver();
            driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
            // A page load taking longer than 10 seconds throws, and the catch turns that into 2,
            // which makes the runner try again.
            driver.manage().timeouts().pageLoadTimeout(10, TimeUnit.SECONDS);
            
            if (JobStatusControl.needstop()) {
                return 0;
            }
            
            if (WeiboUtil.login(driver) > 0){
                return 0;
            }
            
            Uauserdetail ud = ContextUtil.getUaService().selectUauserdetail(fmw.uajob.getId(), fmw.uajob.getWeibouid());
            // The fetcher reports progress to the monitor itself; this task adds no work units.
            WeiboContentFetcher fetcher = new WeiboContentFetcher(ud, driver, fmw.monitor);
            // A nonzero fetcher result gives 0, not 2, so the runner does not retry it.
            if (fetcher.process() != 0){
                return 0;
            }
            
            Uajob uajob = ContextUtil.getUaService().selectUajob(fmw.uajob.getId());
            uajob.setGetmaincontentstatus(1);
            ContextUtil.getUaService().updateUajob(uajob);
            JobStatusControl.finish(fmw.uajob.getId(), JobStatusControl.JT_UA_MW);
            // Returned only after both the update and finish succeed; an exception in either gives
            // 2, and the retry then fetches everything again.
            return 1;
        }catch(Exception e){
            e.printStackTrace();
            return 2;
        }
        finally{
            try{
                // A failing quit is only printed, so it never replaces the code already returned.
                driver.quit();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The instance is kept for the task's lifetime, so each retry reads the same uajob and
     * monitor.
     */
    public FetchMainWeiboTask(FetchMainWeiboInstance ji) throws ParseException {
        this.fmw = ji;
    }
}
