/*
 * Scrapes a user's weibo feed page by page in a browser and stores each parsed post through the
 * user-analysis service. process() first gets the page count from getTotalPageNumber, which loads
 * page 1 and uses gotothebottom to scroll until the pager link appears. It then calls
 * fetchpageweibo for each page from the stored resume point. fetchpageweibo calls fetch on every
 * feed item, and fetch calls fetchForwardValue for reposts. The driver, user detail and resume
 * page set in the constructor drive every step, and JobStatusControl.needstop() is checked between
 * pages, so a stopped job returns 1 with the earlier pages already inserted.
 */
package com.elrovik.weibofetch.tasks.useranalyze.utils;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class WeiboContentFetcher {
	public static Logger log = Logger.getLogger(WeiboContentFetcher.class);
	Uauserdetail ud;
	WebDriver driver;
	Date latestweibodate;
	IProgressMonitor monitor;
	Integer latestpagenumber;

	public WeiboContentFetcher(Uauserdetail ud, final WebDriver driver, IProgressMonitor monitor) {
		this.ud = ud;
		this.driver = driver;
		this.monitor = monitor;
		latestweibodate = ContextUtil.getUaService().selectLatestFetchedWeiboTime(ud.getJobid(), ud.getUid());
		// The resume point is the latest fetched page number the service reports for this job and
		// user. With no stored rows it is null and falls back to 1. Because the loop in process
		// starts at this number, the page of the last stored row is fetched again on resume.
		latestpagenumber = ContextUtil.getUaService().selectLatestFetchedWeiboPagenumber(ud.getJobid(), ud.getUid());
		if(latestpagenumber==null){
			latestpagenumber=1;
		}
		
	}

	/**
	 * Reads one weibo from a feed list item.
	 * 
	 * @param rootwe the feed list item element
	 * @return the parsed weibo content
	 */
	public Uaweibocontent fetch(WebElement rootwe) {
		// Multi-valued fields (mood titles, picture URLs) are built as ';'-joined strings. The
		// first non-blank value sets the field, each later one is appended, and blank ones are
		// skipped, so images titled a, blank and b give "a;b".
		Uaweibocontent uwc = new Uaweibocontent();
		uwc.setMid(rootwe.getAttribute("mid"));
		uwc.setText(rootwe.findElement(By.cssSelector("div[node-type='feed_list_content']")).getText());
		List<WebElement> wes = rootwe.findElements(By.cssSelector("div[node-type='feed_list_content'] img"));
		for (WebElement we : wes) {
			if (StringUtils.isBlank(uwc.getMoodlist())) {
				if (StringUtils.isNotBlank(we.getAttribute("title")))
					uwc.setMoodlist(we.getAttribute("title"));
			} else {
				if (StringUtils.isNotBlank(we.getAttribute("title")))
					uwc.setMoodlist(uwc.getMoodlist() + ";" + we.getAttribute("title"));
			}
		}
		List<WebElement> wes1 = rootwe.findElements(By.cssSelector(".WB_detail>.WB_media_wrap img"));
		for (WebElement we : wes1) {
			// Only displayed images count, so hidden media in the wrap is left out of picurls.
			if (we.isDisplayed()) {
				if (StringUtils.isBlank(uwc.getPicurls())) {
					if (StringUtils.isNotBlank(we.getAttribute("src")))
						uwc.setPicurls(we.getAttribute("src"));
				} else {
					if (StringUtils.isNotBlank(we.getAttribute("src")))
						uwc.setPicurls(uwc.getPicurls() + ";" + we.getAttribute("src"));
				}
			}
		}
		// The date link is looked up again for each attribute, and a missing link throws out of
		// fetch, unlike the optional client link and forwarded block below.
		uwc.setCreatedattitle(rootwe.findElement(By.cssSelector(".WB_detail>.WB_from>a[date]")).getAttribute("title"));
		uwc.setCreatedaturl(rootwe.findElement(By.cssSelector(".WB_detail>.WB_from>a[date]")).getAttribute("href"));
		uwc.setCreatedatstring(rootwe.findElement(By.cssSelector(".WB_detail>.WB_from>a[date]")).getText());
		// The link's date attribute is read as epoch milliseconds; a missing or non-numeric value
		// leaves createdat unset and only prints the trace.
		try {
			uwc.setCreatedat(
					new Date(Long.parseLong(rootwe.findElement(By.cssSelector(".WB_detail>.WB_from>a[date]")).getAttribute("date"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The client link is the sibling after the date link. Its title is preferred over its
			// text, and when no such link is found a fixed placeholder source string is stored
			// instead.
			WebElement agent = rootwe.findElement(By.cssSelector(".WB_detail>.WB_from>a[date]~a"));
			if (StringUtils.isNotBlank(agent.getAttribute("title"))) {
				uwc.setSource(agent.getAttribute("title"));
			} else {
				uwc.setSource(agent.getText());
			}
		} catch (Exception e) {
			uwc.setSource("未通过审核应用 ");
		}

		// Counts are stored as the raw link text and are not parsed to numbers.
		uwc.setAttitudescount(rootwe.findElement(By.cssSelector(".WB_feed_handle>.WB_handle a[action-type='fl_like']")).getText());
		uwc.setRepostscount(rootwe.findElement(By.cssSelector(".WB_feed_handle>.WB_handle a[action-type='fl_forward']")).getText());
		uwc.setCommentscount(rootwe.findElement(By.cssSelector(".WB_feed_handle>.WB_handle a[action-type='fl_comment']")).getText());

		// Items with isforward="1" are reposts, and omid holds the original's mid. The parent of
		// the forwarded block is handed to fetchForwardValue; without that block a fixed
		// placeholder retweet text is stored.
		if ("1".equalsIgnoreCase(rootwe.getAttribute("isforward"))) {
			uwc.setRetweeted(true);
			uwc.setRetweetmid(rootwe.getAttribute("omid"));
			WebElement subwe = null;
			try {
				subwe = rootwe.findElement(By.cssSelector("div[node-type='feed_list_forwardContent']")).findElement(By.xpath(".."));

			} catch (Exception e) {
				uwc.setRetweettext("此微博已被删除或屏蔽");
			}
			if (subwe != null) {
				fetchForwardValue(uwc, subwe);
			}
		} else {
			uwc.setRetweeted(false);
		}
		return uwc;

	}

	/**
	 * Fills the retweet fields from the parent of the forwarded block. Any failure while reading
	 * author, text, titles, moods or pictures replaces the retweet text with the fixed placeholder
	 * and returns early, which leaves date, source and counts unset. Failures in the later steps
	 * are caught here only for the date and the source.
	 */
	public void fetchForwardValue(Uaweibocontent uwc, WebElement subelement) {
		try {
			uwc.setRetweetusercard(subelement.findElement(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_info>a[usercard]"))
					.getAttribute("usercard"));
			uwc.setRetweetscreenname(subelement
					.findElement(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_info>a[usercard]")).getAttribute("nick-name"));
			uwc.setRetweetusermainpageurl(subelement
					.findElement(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_info>a[usercard]")).getAttribute("href"));
			uwc.setRetweettext(subelement.findElement(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_text")).getText());
			List<WebElement> wes = subelement.findElements(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_info>a>i"));
			for (WebElement we : wes) {

				if (StringUtils.isBlank(uwc.getRetweettitles())) {
					if (StringUtils.isNotBlank(we.getAttribute("title")))
						uwc.setRetweettitles(we.getAttribute("title"));
				} else {
					if (StringUtils.isNotBlank(we.getAttribute("title")))
						uwc.setRetweettitles(uwc.getRetweettitles() + ";" + we.getAttribute("title"));
				}
			}
			// Links after the author link add their title only when their own text is blank. These
			// titles go into the same ';'-joined retweettitles as the icon titles above.
			List<WebElement> wes1 = subelement.findElements(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_info>a[usercard]~a"));
			for (WebElement we : wes1) {

				if (StringUtils.isBlank(we.getText())) {
					if (StringUtils.isBlank(uwc.getRetweettitles())) {
						if (StringUtils.isNotBlank(we.getAttribute("title")))
							uwc.setRetweettitles(we.getAttribute("title"));
						continue;
					} else {
						if (StringUtils.isNotBlank(we.getAttribute("title")))
							uwc.setRetweettitles(uwc.getRetweettitles() + ";" + we.getAttribute("title"));
					}
				}
			}
			List<WebElement> wes2 = subelement.findElements(By.cssSelector("div[node-type='feed_list_forwardContent']>.WB_text img"));
			for (WebElement we : wes2) {
				if (StringUtils.isBlank(uwc.getRetweetmoodlist())) {
					if (StringUtils.isNotBlank(we.getAttribute("title")))
						uwc.setRetweetmoodlist(we.getAttribute("title"));
				} else {
					if (StringUtils.isNotBlank(we.getAttribute("title")))
						uwc.setRetweetmoodlist(uwc.getRetweetmoodlist() + ";" + we.getAttribute("title"));
				}
			}
			// Picture previews follow the same rule as fetch: displayed images only, with
			// non-blank src values joined by ';'.
			List<WebElement> wes3 = subelement.findElements(By.cssSelector("div[node-type='feed_list_media_prev'] ul li img"));
			for (WebElement we : wes3) {
				if (we.isDisplayed()) {
					if (StringUtils.isBlank(uwc.getRetweetpicurls())) {
						if (StringUtils.isNotBlank(we.getAttribute("src")))
							uwc.setRetweetpicurls(we.getAttribute("src"));
					} else {
						if (StringUtils.isNotBlank(we.getAttribute("src")))
							uwc.setRetweetpicurls(uwc.getRetweetpicurls() + ";" + we.getAttribute("src"));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			uwc.setRetweettext("此微博已被删除或屏蔽");
			return;
		}
		uwc.setRetweetcreatedattitle(subelement.findElement(By.cssSelector(".WB_func>.WB_from>a[date]")).getAttribute("title"));
		uwc.setRetweetcreatedaturl(subelement.findElement(By.cssSelector(".WB_func>.WB_from>a[date]")).getAttribute("href"));
		uwc.setRetweetcreatedatstring(subelement.findElement(By.cssSelector(".WB_func>.WB_from>a[date]")).getText());
		try {
			uwc.setRetweetcreatedat(
					new Date(Long.parseLong(subelement.findElement(By.cssSelector(".WB_func>.WB_from>a[date]")).getAttribute("date"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			WebElement agent = subelement.findElement(By.cssSelector(".WB_func>.WB_from>a[date]~a"));
			if (StringUtils.isNotBlank(agent.getAttribute("title"))) {
				uwc.setRetweetsource(agent.getAttribute("title"));
			} else {
				uwc.setRetweetsource(agent.getText());
			}
		} catch (Exception e) {
			uwc.setRetweetsource("未通过审核应用 ");
			e.printStackTrace();
		}

		// Counts are taken by position: the first handle link is reposts, the second comments, the
		// third likes.
		List<WebElement> wes = subelement.findElements(By.cssSelector(".WB_func>.WB_handle a"));
		uwc.setRetweetrepostscount(wes.get(0).getText());
		uwc.setRetweetcommentscount(wes.get(1).getText());
		uwc.setRetweetattitudescount(wes.get(2).getText());
	}

	public Integer process() {
		// when resuming past page 1, a single-page result means the pager was not found; retry,
		// up to MAX_TRIES loads in all, then take the feed as having that single page
		Integer totalnumber = getTotalPageNumber();
		int tries = 1;
		while (totalnumber == 1 && latestpagenumber > 1 && tries++ < JobStatusControl.MAX_TRIES) {
			if (JobStatusControl.needstop()) {
				return 1;
			}
			totalnumber = getTotalPageNumber();
		}
		// Progress is sized to the whole feed and pre-credited with the pages before the resume
		// point, so a total of 10 with resume page 4 begins at 3 of 10.
		if (monitor != null) {
			monitor.beginTask("Start get Brand Weibo", totalnumber);
			monitor.worked(latestpagenumber - 1);
		}

		// Pages run from the resume point up to total inclusive. A stop request between pages
		// returns 1 and leaves the user unmarked, so a new fetcher resumes from the stored rows.
		for (int i = latestpagenumber; i <= totalnumber; i++) {
			if (JobStatusControl.needstop()) {
				return 1;
			}
			fetchpageweibo(i, totalnumber);
			if (monitor != null)
				monitor.worked(1);
		}
		if (monitor != null)
			monitor.done();

		// Reached only after every page is processed. The user is marked as having its weibo
		// content fetched, and for a non-main user the job, re-read from the service, gets its
		// count of updated sub-users raised by one.
		ud.setGetweibocontentatus(1);
		ContextUtil.getUaService().updateUauserdetail(ud);
		if(ud.getIsmainuser().intValue()!=1){
			Uajob uajob=ContextUtil.getUaService().selectUajob(ud.getJobid());
			uajob.setSubusercountweiboupdated(uajob.getSubusercountweiboupdated()+1);
			ContextUtil.getUaService().updateUajob(uajob);
		}
			
		return 0;

	}

	public Integer fetchpageweibo(Integer pagenumber, Integer total) {
		// Loop page numbers count from the oldest end of the feed, because the site page requested
		// is total - pagenumber + 1. With 10 pages, loop page 1 loads site page 10 and loop page
		// 10 loads site page 1, and the stored pagenumber is the loop number.
		BrowserUtil.getUrl(driver, getweibocontentiniturl(total - pagenumber + 1));
		gotothebottom(driver);
		// The implicit wait is cut to 500 ms while parsing, so lookups that fetch expects may fail
		// (client link, forwarded block) give up quickly. It is set back to 10 seconds after the
		// page.
		driver.manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
		List<WebElement> feedlist = driver.findElements(By.cssSelector(".WB_feed_type[action-type='feed_list_item']"));
		for (WebElement feed : feedlist) {
			// One timestamp serves as both the create time and the last-edit time of the row.
			Date date = new Date();
			Uaweibocontent uaweibocontent = fetch(feed);
			uaweibocontent.setJobid(ud.getJobid());
			uaweibocontent.setUid(ud.getUid());
			uaweibocontent.setPagenumber(pagenumber);
			uaweibocontent.setScreenname(ud.getScreenname());
			uaweibocontent.setProfileimageurl(ud.getProfileimageurl());
			uaweibocontent.setUsermainpageurl(ud.getMainpageurl());
			uaweibocontent.setTitles(ud.getOthertitles());
			uaweibocontent.setIsmainuser(ud.getIsmainuser());
			uaweibocontent.setCreatetime(new Date(date.getTime()));
			uaweibocontent.setLastedittime(new Date(date.getTime()));

			ContextUtil.getUaService().insertUaweibocontent(uaweibocontent, ud);
		}
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		return 0;
	}

	private Integer getTotalPageNumber() {
		// Loads site page 1, opens the page drop-down and takes its first entry as the highest
		// page. Only the digits of that entry are parsed, so text like "Page 37" gives 37. When
		// gotothebottom never finds the pager link, the feed counts as a single page.
		BrowserUtil.getUrl(driver, getweibocontentiniturl(1));
		if (gotothebottom(driver) != 0) {
			return 1;
		}
		WebElement list = driver.findElement(By.cssSelector("a[action-type='feed_list_page_more'] "));
		list.click();
		List<WebElement> pages = driver.findElements(By.cssSelector("div[action-type='feed_list_page_morelist'] a"));
		log.info(pages.get(0).getText());
		log.info(pages.get(0).getText().replaceAll("\\D+", ""));
		return Integer.valueOf(pages.get(0).getText().replaceAll("\\D+", ""));
	}

	/**
	 * Scrolls down until the page list link shows up.
	 * 
	 * @return 0 if the page list link was found, 1 otherwise
	 */
	private static Integer gotothebottom(WebDriver driver) {

		log.info("gotothebottom");
		int count = 0;
		int maxcount = 6;
		WebElement pagination = null;
		// Each of up to 6 rounds looks for the pager link and, if it is absent, scrolls 30 steps
		// of 500 px with 100 ms pauses, about 3 seconds per round. y keeps growing across rounds,
		// so round one scrolls from 1000 to 15500 and round two continues from there.
		int y = 500;
		while (count < maxcount) {
			count++;
			try {
				pagination = driver.findElement(By.cssSelector("a[action-type='feed_list_page_more']"));
			} catch (Exception e) {
				pagination = null;
			}

			if (pagination != null) {
				break;
			}
			JavascriptExecutor js = (JavascriptExecutor) driver;
			for (int i = 0; i < 30; i++) {
				y = y + 500;
				js.executeScript("window.scrollTo(0," + y + ");");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}

		}

		if (pagination == null) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * Builds the feed URL for one site page. The fixed query is joined with "&" when the main page
	 * URL already has a query and with "?" otherwise, so a URL ending in "?from=x" becomes
	 * "...?from=x&is_search=0...&page=3#feedtop" for page 3.
	 */
	public String getweibocontentiniturl(int pagenumber) {
		log.info("getweibocontentiniturl " + pagenumber);
		if (ud.getMainpageurl().contains("?"))
			return ud.getMainpageurl() + "&is_search=0&visible=0&is_all=1&is_tag=0&profile_ftype=1&page=" + pagenumber + "#feedtop";
		else
			return ud.getMainpageurl() + "?is_search=0&visible=0&is_all=1&is_tag=0&profile_ftype=1&page=" + pagenumber + "#feedtop";
	}

	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
}
