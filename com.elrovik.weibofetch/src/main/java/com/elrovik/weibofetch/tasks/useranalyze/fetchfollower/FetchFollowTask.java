/*
 * Collects the comment, repost and like lists of each stored weibo of a job through one browser
 * session per call, and saves every entry together with a user detail row. execute clears the
 * WebDriver temporary files, opens a browser, checks for a stop request and logs in. It then
 * repeatedly asks the service for weibos that still need this work and handles each in turn. For
 * each kind whose status is 0, it opens the list, resumes from the stored latest page number and
 * pages with FetchFollowInstance, then sets that status to 1. When the service returns no more
 * weibos, the job's follower status is set to 1 and the job is finished.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchfollower;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarcomment;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarforward;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarlike;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.tasks.useranalyze.utils.WeiboCommentFetcher;
import com.elrovik.weibofetch.tasks.useranalyze.utils.WeiboForwardFetcher;
import com.elrovik.weibofetch.tasks.useranalyze.utils.WeiboLikeFetcher;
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
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.io.TemporaryFilesystem;

public class FetchFollowTask{

	public static Logger log = Logger.getLogger(WeiboSearchTask.class);
	private FetchFollowInstance ffu;//任务实体
	private WebDriver driver;

	/**
	 * Returns the browser of the latest execute call, which has already been quit once execute
	 * returns.
	 */
	public WebDriver getDriver() {
		return driver;
	}

	public static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HHmm");

	/**
	 * Every return path, including the early returns of 0 and the return from the catch block,
	 * passes through finally. finally quits the browser and swallows any error from quit, so the
	 * chosen return value stands.
	 */
	public int execute() {

		try {
			TemporaryFilesystem.getDefaultTmpFS().deleteTemporaryFiles();
			driver = BrowserUtil.getWebDriver();
			
			// The 10 second implicit wait applies to every findElement and findElements call. The
			// page loops lower it to 500 ms while reading rows and set it back afterwards.
			driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
			driver.manage().timeouts().pageLoadTimeout(10, TimeUnit.SECONDS);
			

			if(JobStatusControl.needstop()){
				return 0;
			}
			// A login result above 0 ends the call with 0, not 2, so the caller does not repeat
			// it.
			if (WeiboUtil.login(driver)>0) {
				return 0;
			}
			
			
			
			
			List<Uaweibocontent> needgetff = ContextUtil.getUaService().selectWeiboNeedGetFW(ffu.job.getId());
			// The outer loop ends only when the service returns null or an empty list. Every weibo
			// handled below gets all three statuses set to 1 before the list is queried again.
			while(needgetff!=null&&needgetff.size()>0){
				for (Uaweibocontent wb : needgetff) {
					
					if (JobStatusControl.needstop()) {
						return 0;
					}
					
					BrowserUtil.getUrl(driver, wb.getCreatedaturl());
					Thread.sleep(5000);
					//如果评论没有抓 则现抓取评论详情页面，获取其列表
					if(wb.getGetcommentstatus()==0){
						log.info("start get comments");
						BrowserUtil.getUrl(driver, ffu.getcommentpage(wb));
						Integer currentpagecount = ContextUtil.getUaService().getCommentLatestPageNumber(wb.getJobid(), wb.getMid());		
						Integer totalpagecount = ffu.getcommentpagecounts(driver);	
						
						//解决中途案例打开页面,显示一页，经检查，已有多页
						// reloaded up to MAX_TRIES times in all; after that the list is taken as one page
						int tries = 1;
						while(totalpagecount==1&&currentpagecount>1&&tries++<JobStatusControl.MAX_TRIES){
							if(JobStatusControl.needstop()){
								return 0;
							}
							BrowserUtil.getUrl(driver, ffu.getcommentpage(wb));
							totalpagecount=ffu.getcommentpagecounts(driver);
						}
							
						
						//从当前页面抓到最后一页
						if(totalpagecount>0){
							// Walks the pages backwards: page totalpagecount-i is opened for i
							// from the stored page number up. With a total of 5 and a stored 0,
							// pages 5, 4, 3, 2, 1 are opened; with a stored 2, pages 3, 2, 1 are
							// opened.
							for(int i=currentpagecount;i<totalpagecount;i++){
								
								if(JobStatusControl.needstop()){
									return 0;
								}
								
								
								//第一页不用点击
								if(totalpagecount>1){
									ffu.getcommentpagedata(driver, totalpagecount-i);
								}
								Thread.sleep(5000);
								
								List<WebElement> wblist = driver.findElements(By.cssSelector("div[node-type='comment_detail'] div[node-type='comment_list'] .list_li"));
								// Lookups made while reading rows wait at most 500 ms. The 10
								// second wait is restored after each page.
								driver.manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
								for(WebElement we :wblist){
									Uarcomment uarcomment = WeiboCommentFetcher.fetch(we);
									uarcomment.setJobid(wb.getJobid());
									uarcomment.setRetweetmid(wb.getMid());
									// Saves the loop index i rather than the opened page
									// totalpagecount-i, so the stored number counts pages done
									// from the end.
									uarcomment.setPagenumber(i);
								
									
									// Each comment also yields a user detail row for its author,
									// holding the job id, uid, screen name and main page address.
									ContextUtil.getUaService().insertUarcomment(uarcomment);
									//同时保存其用户信息
									Uauserdetail userdetail = new Uauserdetail();
									userdetail.setJobid(uarcomment.getJobid());
									userdetail.setMainpageurl(uarcomment.getUsermainpageurl());
									userdetail.setUid(uarcomment.getUid());
									userdetail.setScreenname(uarcomment.getScreenname());
									
									ContextUtil.getUaService().insertUauserdetail(userdetail);

								}	
								driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
							} 
							
						}
						
					}
					
					// Runs whether or not comments were fetched. The row is re-read from the
					// store, updateCommentuid is called for the job and mid, and the comment
					// status is saved as 1, so the next list query sees it as done.
					Uaweibocontent localwb = ContextUtil.getUaService().selectweibocontent(ffu.job.getId(), wb.getMid());
					ContextUtil.getUaService().updateCommentuid(ffu.job.getId(), wb.getMid());
					localwb.setGetcommentstatus(1);
					ContextUtil.getUaService().updateweibocontent(localwb);
					
					
					//如果转发没有抓 则现抓取转发详情页面，获取其列表
					if(wb.getGetforwardstatus()==0){
						log.info("start get reporst");
						BrowserUtil.getUrl(driver, ffu.getforwardpage(wb));
						Integer totalpagecount = ffu.getforwardpagecounts(driver);
						Integer currentpagecount = ContextUtil.getUaService().getForwardLatestPageNumber(wb.getJobid(), wb.getMid());
						//解决打开页面显示一页，经检查已有多页
						// reloaded up to MAX_TRIES times in all; after that the list is taken as one page
						int tries = 1;
						// Same reload guard and backward paging as for comments, using the forward
						// list page and its stored latest page number.
						while(totalpagecount==1&&currentpagecount>1&&tries++<JobStatusControl.MAX_TRIES){
							if(JobStatusControl.needstop()){
								return 0;
							}
							BrowserUtil.getUrl(driver, ffu.getforwardpage(wb));
							totalpagecount=ffu.getforwardpagecounts(driver);
						}
				
						if(totalpagecount>0){
							for(int i=currentpagecount;i<totalpagecount;i++){
								
								if(JobStatusControl.needstop()){
									return 0;
								}
								if(totalpagecount>1){
									ffu.getforwardpagedata(driver, totalpagecount-i);
								}
								
								Thread.sleep(5000);
								
								List<WebElement> wblist = driver.findElements(By.cssSelector("div[node-type='forward_detail'] div[node-type='feed_list'] .list_li"));
								driver.manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
								for(WebElement we :wblist){
									Uarforward uarforward= WeiboForwardFetcher.fetch(we);
									uarforward.setJobid(wb.getJobid());
									uarforward.setRetweetmid(wb.getMid());
									uarforward.setPagenumber(i);
									ContextUtil.getUaService().insertUarforward(uarforward);
									//同时保存其用户信息
									Uauserdetail userdetail = new Uauserdetail();
									userdetail.setJobid(uarforward.getJobid());
									userdetail.setUid(uarforward.getUid());
									userdetail.setScreenname(uarforward.getScreenname());
									userdetail.setMainpageurl(uarforward.getUsermainpageurl());
									ContextUtil.getUaService().insertUauserdetail(userdetail);
								}
								
								driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
							}
							
						}

					}
					// Same closing steps as for comments, using updateForwardMid and the forward
					// status.
					localwb = ContextUtil.getUaService().selectweibocontent(ffu.job.getId(), wb.getMid());
					ContextUtil.getUaService().updateForwardMid(ffu.job.getId(), wb.getMid());
					localwb.setGetforwardstatus(1);
					ContextUtil.getUaService().updateweibocontent(localwb);	
					
					//如果赞没有抓 则现抓取赞详情页面，获取其列表
					if(wb.getGetlikerelationstatus()==0){
						BrowserUtil.getUrl(driver, ffu.getlikepage(wb));
						Integer totalpagecount = ffu.getlikepagecounts(driver);
						Integer currentpagecount = ContextUtil.getUaService().getLikeLatestPageNumber(wb.getJobid(), wb.getMid());
						//解决打开页面显示一页，经检查已有多页
						// reloaded up to MAX_TRIES times in all; after that the list is taken as one page
						int tries = 1;
						while(totalpagecount==1&&currentpagecount>1&&tries++<JobStatusControl.MAX_TRIES){
							if(JobStatusControl.needstop()){
								return 0;
							}
							BrowserUtil.getUrl(driver, ffu.getlikepage(wb));
							totalpagecount=ffu.getlikepagecounts(driver);
						}
						
						
						
							
						if(totalpagecount>0){
							for(int i=currentpagecount;i<totalpagecount;i++){
								
								if(JobStatusControl.needstop()){
									return 0;
								}
								
								if(totalpagecount>1){
									ffu.getlikepagedata(driver, totalpagecount-i);
								}
								Thread.sleep(5000);
								// Like entries are the li items under .WB_emotion rather than
								// .list_li rows.
								List<WebElement> wblist = driver.findElements(By.cssSelector("div[node-type='like_detail'] .WB_emotion li"));
								driver.manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
								for(WebElement we :wblist){
									Uarlike uarlike= WeiboLikeFetcher.fetch(we);
									uarlike.setJobid(wb.getJobid());
									uarlike.setRetweetmid(wb.getMid());
									uarlike.setPagenumber(i);
									ContextUtil.getUaService().insertUarlike(uarlike);
									Uauserdetail userdetail = new Uauserdetail();
									userdetail.setJobid(uarlike.getJobid());
									userdetail.setUid(uarlike.getUid());
									userdetail.setScreenname(uarlike.getScreenname());
									userdetail.setMainpageurl(uarlike.getUsermainpageurl());
									ContextUtil.getUaService().insertUauserdetail(userdetail);
								}
								
								driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
							}
							
						}
						
				}
					
					// Same closing steps, using updateLikeUid and the like relation status.
					localwb = ContextUtil.getUaService().selectweibocontent(ffu.job.getId(), wb.getMid());
					ContextUtil.getUaService().updateLikeUid(ffu.job.getId(), wb.getMid());
					localwb.setGetlikerelationstatus(1);
					ContextUtil.getUaService().updateweibocontent(localwb);					
									
			}


		// Re-queried after each full pass, so pending weibos keep being handled until the query
		// returns none.
		needgetff=ContextUtil.getUaService().selectWeiboNeedGetFW(ffu.job.getId());	
			
		}
		
		
		//全部抓取完成后，设置任务的获取状态为已获取 1
		Uajob uajob =ContextUtil.getUaService().selectUajob(ffu.job.getId());
		
		// Reached only after the outer loop ends. The job is re-read before its follower status is
		// set to 1 and saved.
		uajob.setGetfollowerstatus(1);
		
		
		ContextUtil.getUaService().updateUajob(uajob);
		
		JobStatusControl.finish(uajob.getId(),JobStatusControl.JT_UA_FL);
		
			

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including an InterruptedException from the 5 second sleeps, ends the
			// call with 2.
			return 2;
		}finally {
			try {
				driver.quit();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		return 1;
	}

	public FetchFollowTask(FetchFollowInstance ji) throws ParseException {
		ffu = ji;
	}
	
	
	
	
	
	/**
	 * Replaces the instance used by later execute calls.
	 */
	public void setInstance(FetchFollowInstance ji) throws ParseException {
		ffu = ji;
	}
	

}
