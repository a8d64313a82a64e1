/*
 * Turns one search-result feed element into a Weibosearchresult row and stores it. The constructor
 * stamps the row with its page and row position, the job's current time window, the page URL and
 * the job id. fetchValue then reads the post's author, text, titles, emoticons, pictures, time,
 * source and counts, and calls fetchForwardValue for reposts. insertToDB hands the row to the
 * search service. Only fetchValue fills the row, so it must run before insertToDB, and list-like
 * fields are joined with ";".
 */
package com.elrovik.weibofetch.tasks.weibosearch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;
import com.elrovik.weibofetch.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class WeiboSearchFetcher {
	private Weibosearchresult ws = new Weibosearchresult();
	public static Logger log = Logger.getLogger(WeiboSearchFetcher.class);
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private WebElement rootwe;

	public WeiboSearchFetcher(WebElement we, WeiboSearchJobInstance ji,	String url, int pageNumber, int rowNumber) {
		ws.setPagenumber(pageNumber);
		ws.setRownumber(rowNumber);
		// The window is read from ji at construction, so ji must already point at the window this
		// page belongs to.
		ws.setStateStarttime(ji.getCurrentStartDate().getTime());
		ws.setStateEndtime(ji.getCurrentEndDate().getTime());
		ws.setStateUrl(url);
		ws.setJobid(ji.getJobid());
		rootwe = we;		
	}
	
	public void fetchValue(){		
		ws.setMid(rootwe.getAttribute("mid"));
		
		ws.setProfileimageurl(rootwe.findElement(By.cssSelector(".face>a>img")).getAttribute("src"));
		ws.setUsercard(rootwe.findElement(By.cssSelector(".face>a>img")).getAttribute("usercard"));
		// The uid is the usercard value with every run of non-digits removed, so "id=123&type=1"
		// becomes "1231".
		ws.setUid(ws.getUsercard().replaceAll("\\D+",""));
		
		ws.setScreenname(rootwe.findElement(By.cssSelector(".face>a")).getAttribute("title"));
		ws.setUsermainpageurl(rootwe.findElement(By.cssSelector(".face>a")).getAttribute("href"));
		
		ws.setText(rootwe.findElement(By.cssSelector(".comment_txt")).getText());

		// The sibling selector takes only anchors that follow another anchor, so the first anchor
		// in the content block is never read.
		List<WebElement> wes = rootwe.findElements(By.cssSelector("div.feed_content.wbcon > a ~a"));
		for (WebElement we: wes){
			// The first non-null title starts the list and later ones are appended after ";". An
			// empty title is kept, so "A", "", "B" gives "A;;B".
			if (StringUtils.isBlank(ws.getTitles())){				
				if (we.getAttribute("title") != null){
					ws.setTitles(we.getAttribute("title"));
				}
			}
			else{
				if (we.getAttribute("title") != null){
					ws.setTitles(ws.getTitles()+";"+we.getAttribute("title"));
				}
			}
		}
		
		List<WebElement> wes1 = rootwe.findElements(By.cssSelector(".comment_txt img"));
		for (WebElement we: wes1){
			// Unlike the title loop, this one skips blank titles, so "A", "", "B" gives "A;B".
			if (StringUtils.isBlank(ws.getMoodlist())){				
				if (StringUtils.isNotBlank(we.getAttribute("title"))){
					ws.setMoodlist(we.getAttribute("title"));
				}
			}
			else{
				if (StringUtils.isNotBlank(we.getAttribute("title"))){
					ws.setMoodlist(ws.getMoodlist()+";"+we.getAttribute("title"));
				}
			}
		}
		
		List<WebElement> wes2 = rootwe.findElements(By.cssSelector("div[node-type='fl_pic_list'] li img"));
		for (WebElement we: wes2){
			// Hidden images are ignored; only displayed ones with a non-blank src are listed.
			if (we.isDisplayed()){
				if (StringUtils.isBlank(ws.getPicurls())){
					if (StringUtils.isNotBlank(we.getAttribute("src"))){
						ws.setPicurls(we.getAttribute("src"));
					}
				}
				else
				{
					if (StringUtils.isNotBlank(we.getAttribute("src"))){
						ws.setPicurls(ws.getPicurls()+";"+we.getAttribute("src"));		
					}
				}
			}
		}
				
		// The same date link supplies title, href, text and the date attribute, which is parsed
		// below as epoch milliseconds.
		ws.setCreatedattitle(rootwe.findElement(By.cssSelector(".feed_from a[date]")).getAttribute("title"));
		ws.setCreatedaturl(rootwe.findElement(By.cssSelector(".feed_from a[date]")).getAttribute("href"));	
		ws.setCreatedatstring(rootwe.findElement(By.cssSelector(".feed_from a[date]")).getText());
		// A missing or non-numeric date leaves createdat unset, and the fetch goes on.
		try {
			ws.setCreatedat(new Date(Long.parseLong(rootwe.findElement(By.cssSelector(".feed_from a[date]")).getAttribute("date"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// The title attribute is preferred over the link text. With no source link, the fixed
		// placeholder label is stored instead.
		try {
			WebElement agent = rootwe.findElement(By.cssSelector(".feed_from a[rel='nofollow']"));
			if (StringUtils.isNotBlank(agent.getAttribute("title")))
				ws.setSource(agent.getAttribute("title"));
			else
				ws.setSource(agent.getText());
		} catch (Exception e) {
			ws.setSource("未通过审核应用 ");
			e.printStackTrace();
		}
		
		// Counts are kept as the raw link text. A missing action link throws out of fetchValue,
		// and nothing after it is fetched.
		ws.setAttitudescount(rootwe.findElement(By.cssSelector(".feed_action_info  a[action-type='feed_list_like']")).getText());
		ws.setRepostscount(rootwe.findElement(By.cssSelector(".feed_action_info a[action-type='feed_list_forward']")).getText());
		ws.setCommentscount(rootwe.findElement(By.cssSelector(".feed_action_info a[action-type='feed_list_comment']")).getText());
		// An isforward of "1", in any case, marks a repost, and omid is kept as the reposted
		// post's mid.
		if ("1".equalsIgnoreCase(rootwe.getAttribute("isforward"))) {
			ws.setRetweeted(true);
			ws.setRetweetmid(rootwe.getAttribute("omid"));
			// A deleted original has no forwarded block; the repost is stored without it.
			List<WebElement> subwes = rootwe.findElements(By.cssSelector("div[node-type='feed_list_forwardContent'] dl"));
			// Only the first dl of the forwarded block is read.
			if (!subwes.isEmpty())
				fetchForwardValue(subwes.get(0));
		} else {
			ws.setRetweeted(false);
		}
	}
	
	public void fetchForwardValue(WebElement subelement){
		// Any failure in this block abandons its remaining steps and stores the whole dt text as
		// the retweet text instead.
		try {
			ws.setRetweetusercard(subelement.findElement(By.cssSelector("dt>a[usercard]")).getAttribute("usercard"));
			ws.setRetweetuid(ws.getRetweetusercard().replaceAll("\\D+",""));
			ws.setRetweetscreenname(subelement.findElement(By.cssSelector("dt>a[usercard]")).getText());
			ws.setRetweetusermainpageurl(subelement.findElement(By.cssSelector("dt>a[usercard]")).getAttribute("href"));
			ws.setRetweettext(subelement.findElement(By.cssSelector("dt>em")).getText());

			List<WebElement> wes = subelement.findElements(By.cssSelector("dt>a>img"));
			for (WebElement we: wes){
				if (StringUtils.isBlank(ws.getRetweettitles())){				
					if (we.getAttribute("title") != null){
						ws.setRetweettitles(we.getAttribute("title"));
					}
				}
				else{
					if (we.getAttribute("title") != null){
						ws.setRetweettitles(ws.getRetweettitles()+";"+we.getAttribute("title"));		
					}
				}
			}

			// Adds a second source for the same titles field: for each em inside a link, the title
			// is taken from its parent link via "..".
			List<WebElement> wes1 = subelement.findElements(By.cssSelector("dt>a>em"));
			for (WebElement wec: wes1){
				WebElement we = wec.findElement(By.xpath(".."));
				if (StringUtils.isBlank(ws.getRetweettitles())){				
					if (we.getAttribute("title") != null){
						ws.setRetweettitles(we.getAttribute("title"));
					}
				}
				else{
					if (we.getAttribute("title") != null){
						ws.setRetweettitles(ws.getRetweettitles()+";"+we.getAttribute("title"));		
					}
				}
			}

			List<WebElement> wes2 = subelement.findElements(By.cssSelector("dt>em img"));
			for (WebElement we: wes2){
				if (StringUtils.isBlank(ws.getRetweetmoodlist())){				
					if (we.getAttribute("title") != null){
						ws.setRetweetmoodlist(we.getAttribute("title"));
					}
				}
				else{
					if (we.getAttribute("title") != null){
						ws.setRetweetmoodlist(ws.getRetweetmoodlist()+";"+we.getAttribute("title"));		
					}
				}
			}			
			

			List<WebElement> wes3 = subelement.findElements(By.cssSelector("dd>ul.piclist img"));
			for (WebElement we: wes3){
				if (we.isDisplayed()){
					if (StringUtils.isBlank(ws.getRetweetpicurls()))
						ws.setRetweetpicurls(we.getAttribute("src"));
					else
					{
						if (we.getAttribute("src") != null){
							ws.setRetweetpicurls(ws.getRetweetpicurls()+";"+we.getAttribute("src"));		
						}
					}
				}
			}
		} catch (Exception e) {
			ws.setRetweettext(subelement.findElement(By.cssSelector("dt")).getText());
		}

		// This stores the date attribute, not a title, and the next step parses it as epoch
		// milliseconds. These lookups sit outside the try, so a block with no date link throws to
		// the caller.
		ws.setRetweetcreatedattitle(subelement.findElement(By.cssSelector("dd>a.date")).getAttribute("date"));
		ws.setRetweetcreatedaturl(subelement.findElement(By.cssSelector("dd>a.date")).getAttribute("href"));	
		ws.setRetweetcreatedatstring(subelement.findElement(By.cssSelector("dd>a.date")).getText());
		try {
			ws.setRetweetcreatedat(new Date(Long.parseLong(ws.getRetweetcreatedattitle())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The source is the first link that follows the date link, preferring its title.
			WebElement agent = subelement.findElement(By.cssSelector("dd>a.date~a"));
			if (StringUtils.isNotBlank(agent.getAttribute("title")))
				ws.setRetweetsource(agent.getAttribute("title"));
			else
				ws.setRetweetsource(agent.getText());
		} catch (Exception e) {
			ws.setRetweetsource("未通过审核应用 ");
			e.printStackTrace();
		}

		// Each link's text is checked against two fixed markers and stored whole as the repost or
		// comment count. A later match overwrites an earlier one.
		List<WebElement> wes = subelement.findElements(By.cssSelector("dd>span>a"));
		for (WebElement we: wes){
			if (we.getText().contains("转发"))
				ws.setRetweetrepostscount(we.getText());
			if (we.getText().contains("评论"))
				ws.setRetweetcommentscount(we.getText());
		}			
	}
	
	/**
	 * Writes ws as filled so far; any field that fetchValue did not reach stays unset.
	 */
	public void insertToDB(){
		ContextUtil.getWeiboSearchService().insertWeibosearchresult(ws);
	}
}
