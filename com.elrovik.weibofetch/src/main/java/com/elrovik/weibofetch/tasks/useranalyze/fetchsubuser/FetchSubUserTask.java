/*
 * Fetches details for a job's sub-users in a fresh browser session and marks the job done once
 * none still need them. FetchSubUserRunner may call execute repeatedly; each call logs in again
 * and returns 0 when stopped or on a positive login result, 1 when finished, 2 on an exception.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchsubuser;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.tasks.useranalyze.utils.UserInfoFetcher;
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

public class FetchSubUserTask {

    public static Logger log = Logger.getLogger(WeiboSearchTask.class);
    private FetchSubUserInstance fsu;

    private WebDriver driver;
    
    public WebDriver getDriver(){
        return this.driver;
    }

    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");
    
    public Integer execute() {
        try{
            // Clears Selenium's temporary files before a new driver is made.
            TemporaryFilesystem.getDefaultTmpFS().deleteTemporaryFiles();
            driver = BrowserUtil.getWebDriver();
            driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
            driver.manage().timeouts().pageLoadTimeout(10, TimeUnit.SECONDS);
            
            if (JobStatusControl.needstop()) {
                return 0;
            }
            
            if (WeiboUtil.login(driver) > 0){
                return 0;
            }
            
            List<Uauserdetail> uds = ContextUtil.getUaService().selectUserNeedDetail(fsu.job.getId());
            
            // The query is rerun after each batch, and the loop ends only when a fresh query
            // returns no users.
            while (uds.size() > 0){
                for (Uauserdetail ud : uds){
                    // Checked per user so a stop request takes effect between users; the finally
                    // block still closes the browser.
                    if (JobStatusControl.needstop()) {
                        return 0;
                    }
                    UserInfoFetcher.process(ud, driver);
                    fsu.monitor.worked(1);
                }
                uds = ContextUtil.getUaService().selectUserNeedDetail(fsu.job.getId());
            }
            
            
            // Reloads the job so the status update starts from its current stored row, not the
            // copy held since construction.
            Uajob uajob = ContextUtil.getUaService().selectUajob(fsu.job.getId());
            uajob.setGetsubuserdetailstatus(1);
            ContextUtil.getUaService().updateUajob(uajob);
            JobStatusControl.finish(uajob.getId(), JobStatusControl.JT_UA_SU);
            return 1;
        }catch(Exception e){
            e.printStackTrace();
            return 2;
        }
        finally{
            try{
                // Failures while quitting are printed and swallowed so they don't replace the
                // returned result.
                driver.quit();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public FetchSubUserTask(FetchSubUserInstance ji) throws ParseException {
        this.fsu = ji;
    }
}
