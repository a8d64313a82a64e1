/*
 * Fetches the details of a job's main Weibo user in one browser session. execute clears temporary
 * files, opens a driver with 10-second waits, checks for a stop request and logs in, then passes
 * the job's stored user detail to UserInfoFetcher. On success it marks the job's main-user detail
 * status and finishes the UA_MU job type. The finally block quits the driver on every exit from
 * execute.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchmainuser;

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
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.io.TemporaryFilesystem;

public class FetchMainUserTask {


    public static Logger log = Logger.getLogger(WeiboSearchTask.class);
    private FetchMainUserInstance fmu;

    /**
     * Set again on each execute call; once execute returns, getDriver gives a driver that has
     * already been quit.
     */
    private WebDriver driver;
    
    public WebDriver getDriver(){
        return this.driver;
    }

    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");
    
    /**
     * Returns quietly on a stop request, a positive login result or any exception. Only a full run
     * sets getmainuserdetailstatus to 1 and finishes UA_MU.
     */
    public void execute() {
        try{
            // Removes files left in the default temporary filesystem by earlier sessions before a
            // new driver is created.
            TemporaryFilesystem.getDefaultTmpFS().deleteTemporaryFiles();
            driver = BrowserUtil.getWebDriver();
            // Element lookups retry for up to 10 seconds, then throw; that exception lands in the
            // catch below.
            driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
            driver.manage().timeouts().setScriptTimeout(10, TimeUnit.SECONDS);
            
            // Checked only after the browser is open; returning here still runs the finally block,
            // which quits it.
            if (JobStatusControl.needstop()) {
                return;
            }
            
            if (WeiboUtil.login(driver) > 0){
                return;
            }
            
            // Looked up by both the job id and the job's Weibo uid.
            Uauserdetail ud = ContextUtil.getUaService().selectUauserdetail(fmu.uajob.getId(), fmu.uajob.getWeibouid());
            UserInfoFetcher.process(ud, driver);
            
            // The job is read again here, so the update starts from the stored row rather than the
            // copy loaded by the runner.
            Uajob uajob = ContextUtil.getUaService().selectUajob(fmu.uajob.getId());
            uajob.setGetmainuserdetailstatus(1);
            ContextUtil.getUaService().updateUajob(uajob);
            
            JobStatusControl.finish(fmu.uajob.getId(), JobStatusControl.JT_UA_MU);
            
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            try{
                // A failing quit is only printed, so it cannot replace an earlier exception or the
                // normal return.
                driver.quit();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        
    }

    public FetchMainUserTask(FetchMainUserInstance fmu) throws ParseException {
        this.fmu = fmu;
    }
}
