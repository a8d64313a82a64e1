/*
 * Builds the comment, repost and like list addresses for a stored weibo, and reads page links and
 * counts from the page the WebDriver currently shows. The task opens a list page and asks for its
 * page count. It then calls the matching page-data method for each page number. getpagedata clicks
 * a shown link, or rewrites the first link through JavaScript when that number is not shown. The
 * constructor starts the shared progress monitor with the job's main weibo count and advances it
 * by the count already finished.
 */
package com.elrovik.weibofetch.tasks.useranalyze.fetchfollower;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.tasks.JobInstance;
import com.elrovik.weibofetch.util.ContextUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class FetchFollowInstance extends JobInstance{
	public static Logger log = Logger.getLogger(FetchFollowInstance.class);
	
	public Uajob job;
	
	/**
	 * The monitor must be non-null, since methods are called on it at once. Its total is the job's
	 * main weibo count, and the finished count from the service is reported immediately, so a
	 * resumed job starts partway, for example at 3 of 10.
	 */
	public FetchFollowInstance(Uajob uajob,IProgressMonitor monitor ) {
		super(monitor);
		this.job=uajob;
		
		//monitor为new时，设置总的任务数，和初始化已完成的任务数
		monitor.beginTask("Start Fetch Fans", job.getMainweibocount());
		monitor.worked(ContextUtil.getUaService().countFinishWeiboForGetFollower(job.getId()));
	}
	
	/**
	 * Keeps the created-at URL up to the first '?' and appends type=comment, so 'u?a=1' becomes
	 * 'u?type=comment'. A URL without '?' is kept whole. The repost and like builders differ only
	 * in the type value.
	 */
	public String getcommentpage(Uaweibocontent wb){
		log.info("getcommentpage ");
		String commentpage = wb.getCreatedaturl().split("\\?")[0]+"?type=comment";
		return commentpage;
	}
	public String getforwardpage(Uaweibocontent wb){
		log.info("getforwardpage ");
		String forwardpage = wb.getCreatedaturl().split("\\?")[0]+"?type=repost";
		return forwardpage;
	}
	public String getlikepage(Uaweibocontent wb){
		log.info("getforwardpage ");
		String likepage = wb.getCreatedaturl().split("\\?")[0]+"?type=like";
		return likepage;
	}
	
	
	
	
	
	

public void getcommentpagedata(WebDriver driver ,Integer pagenumber){
	log.info("go to comment page "+pagenumber);
	String commentpageSelector= "div[node-type='comment_detail'] .W_pages a.page[action-type='feed_list_page']";				
	getpagedata(driver,commentpageSelector,pagenumber);
		
	
}
	

	
	
	
	
public void getforwardpagedata(WebDriver driver ,Integer pagenumber){
	log.info("go to forward page "+pagenumber);
		String forwardpageSelector= "div[node-type='forward_detail'] .W_pages a.page[action-type='feed_list_page']";				
		getpagedata(driver, forwardpageSelector,pagenumber);
		
		

	
}


public void getlikepagedata(WebDriver driver ,Integer pagenumber){
	log.info("go to like page "+pagenumber);
	String likepageSelector= "div[node-type='like_detail'] .W_pages a.page[action-type='feed_list_page']";				
	getpagedata(driver, likepageSelector,pagenumber);
	
	

}

	
/**
 * At least one link must match the selector, because the fallback reads the first one. Each link's
 * text is reduced to its digits and parsed, so a link with no digits throws NumberFormatException.
 */
public void getpagedata(WebDriver driver,String pagenumberSelector,Integer pagenumber){
	
	List<WebElement> wes = null;
	log.info("try to click page number link  ");
	wes=driver.findElements(By.cssSelector(pagenumberSelector));
	
	//第一步，页面上已有该页码的链接时直接点击
	for(WebElement we:wes){
		if(Integer.parseInt(we.getText().trim().replaceAll("\\D+", ""))==pagenumber.intValue()){
			we.click();
		
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
			return;
		}
		
		
		
	}
	
	//第二步，没有该页码的链接时，根据 action-data 构造翻页的链接
		log.info("create page number link  ");
		// Rewrites every &-separated part that contains 'page=' to the wanted page, so
		// 'id=1&page=2' with page 7 becomes 'id=1&page=7'. Other parts keep their order.
		String [] actionstrings=StringUtils.split(wes.get(0).getAttribute("action-data"), "&");
		for(int i=0;i<actionstrings.length;i++){
			if(actionstrings[i].contains("page=")){
				actionstrings[i]="page="+pagenumber;
			}
		}
		
		String actiondata=StringUtils.join(actionstrings, "&");
		
		
	//使用JS 修改元素， 构造获取下一页的链接
	StringBuilder sb = new StringBuilder();
	JavascriptExecutor js = (JavascriptExecutor) driver;
	// querySelector changes only the first matching link, setting its action-data and its text to
	// the page number so the second search can find it by text. Both values are pasted into
	// JavaScript string literals, which the shown selectors allow since they use only single
	// quotes.
	sb.append("var usedele = document.querySelector(\""+pagenumberSelector+"\");");
	sb.append("usedele.setAttribute('action-data','"+actiondata+"');");
	sb.append("usedele.innerHTML='"+pagenumber+"';");
	js.executeScript(sb.toString());	 
	log.info("click page number link  ");
	wes=driver.findElements(By.cssSelector(pagenumberSelector));
	
	//第三步，点击构造出的页码链接
	for(WebElement we:wes){
		if(Integer.parseInt(we.getText().trim().replaceAll("\\D+", ""))==pagenumber.intValue()){
		
			we.click();
			break;
		}
	}

}
	
/**
 * Comment pages count only links inside .W_pages, while the forward and like versions count every
 * page link in their detail block.
 */
public Integer getcommentpagecounts(WebDriver driver){
	log.info("getcommentpagecounts ");
	String pagenumberDivSelector= "div[node-type='comment_detail'] .W_pages a.page[action-type='feed_list_page']";				
	List<WebElement> wes = driver.findElements(By.cssSelector(pagenumberDivSelector));	
	return  getMaxValue(wes);	
}




public Integer getforwardpagecounts(WebDriver driver){
	log.info("getforwardpagecounts ");
	String pagenumberDivSelector= "div[node-type='forward_detail'] a[action-type='feed_list_page']";				
	List<WebElement> wes = driver.findElements(By.cssSelector(pagenumberDivSelector));	
	return  getMaxValue(wes);	
}

public Integer getlikepagecounts(WebDriver driver){
	log.info("getlikepagecounts ");
	String pagenumberDivSelector= "div[node-type='like_detail'] a[action-type='feed_list_page']";				
	List<WebElement> wes = driver.findElements(By.cssSelector(pagenumberDivSelector));	
	return  getMaxValue(wes);	
}

/**
 * Starts at 1, so no links means one page. Each link's digits are parsed and the largest is kept,
 * so links '2', '3', '4' give 4.
 */
public Integer getMaxValue(List<WebElement> wes){
	Integer maxvalue=1;
	for(WebElement we:wes){
		if(Integer.parseInt(we.getText().trim().replaceAll("\\D+", ""))>maxvalue.intValue()){
			maxvalue=Integer.parseInt(we.getText().trim().replaceAll("\\D+", ""));
		}
	}
	log.info("page Count is "+ maxvalue );
	return maxvalue;
}

public int getcommentcounts(WebDriver driver){
	
	WebElement we = driver.findElement(By.cssSelector(".WB_feed_handle a[action-type='fl_comment']"));
	log.info("getcommentcounts");
	return getcounts(we);	
}
public int getforwardcounts(WebDriver driver){
	WebElement we = driver.findElement(By.cssSelector(".WB_feed_handle a[action-type='fl_forward']"));
	log.info("getforwardcounts");
	return getcounts(we);
}



public int getlikecounts(WebDriver driver){
	WebElement we = driver.findElement(By.cssSelector(".WB_feed_handle a[action-type='fl_like']"));
	log.info("getlikecounts");
	return getcounts(we);
}

/**
 * Strips everything but digits from the link text, so 'Comment 35' gives 35. Text without digits
 * gives 0.
 */
public int getcounts(WebElement we){
	String counts= we.getText().replaceAll("\\D+", "");
	if(StringUtils.isBlank(counts)){
		log.info(" counts not exist");
		return 0;
	}else{
		float totalcount =Float.valueOf(we.getText().replaceAll("\\D+", ""));
		log.info(" counts :"+totalcount);
		return (int)totalcount;
	}
}




	
}
