/*
 * Scrapes a user's profile pages into a Uauserdetail and saves it. process opens the main page and
 * reads the follow, fan and post counters. It then follows the profile-info link, waits, reads the
 * level and calls fetch with a short implicit wait. fetch reads the photo and verification badges,
 * then picks fetchOInfo for organization-verified accounts or fetchPInfo otherwise. Both readers
 * fill fields from labelled page items and join repeated badge, level, VIP, privilege and trust
 * entries with ';'. After saving, process adds one to the job's detail-updated counter when the
 * user is not the main user.
 */
package com.elrovik.weibofetch.tasks.useranalyze.utils;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class UserInfoFetcher {

	public static Logger log=Logger.getLogger(UserInfoFetcher.class);
	/**
	 * Info-page address built from the user's pid.
	 */
	public static String getuserinfourl(Uauserdetail ud)
	{
		return "http://weibo.com/p/"+ud.getPid()+"/info";
	}
	public static String getmainpageurl(Uauserdetail ud)
	{
		return ud.getMainpageurl();
	}
	
	public static void fetch(Uauserdetail ud, WebDriver wd){
		
		// findElement throws if the photo is missing, so a page without it aborts fetch and,
		// through it, process.
		ud.setProfileimageurl(wd.findElement(By.cssSelector(".pf_photo .photo")).getAttribute("src"));
		 List<WebElement> wes = wd.findElements(By.cssSelector(".pf_photo .icon_bed em"));
		 // Each badge icon marks the user verified. A class containing icon_pf_approve_co means
		 // organization verification and any other class means personal verification; with several
		 // icons the last one decides.
		 for(WebElement we: wes)
		 {
			 if(we.getAttribute("class").contains("icon_pf_approve_co"))
			 {
				 ud.setVerified(true);
				 ud.setVerifiedtype("微博机构认证");
				 ud.setVerifiedinfo(we.getText());
			 }
			 else
			 {
				 ud.setVerified(true);
				 ud.setVerifiedtype("微博个人认证");	 
				 ud.setVerifiedinfo(we.getText());
			 }
		 }
		 
		log.info(ud.getVerifiedtype());
		// The branch keys on the type just set. If no badge was found, the type stays whatever ud
		// already held, and anything but the organization label takes the personal path.
		if("微博机构认证".equals(ud.getVerifiedtype()))
		   fetchOInfo(ud, wd);
		else
		   fetchPInfo(ud, wd);
	}
	
	public static void fetchOInfo(Uauserdetail ud, WebDriver wd)
	{
		 // Unlike the description below, a missing username element throws out of fetch.
		 ud.setScreenname(wd.findElement(By.cssSelector(".pf_username .username")).getText());
		 try{
		   WebElement description=wd.findElement(By.cssSelector("div[node-type='moreInfo']"));
		   ud.setDescription(description.getText());
		 }catch(Exception e)
		 {
			 log.info("没有发现描述");
		 }
		 List<WebElement> wes = wd.findElements(By.cssSelector(".ul_detail .item_text"));
		 for(WebElement we: wes)
		 {
			 // Every .item_text must hold a span or findElement throws. The industry-category
			 // label is stripped from the row text to leave the value, keeping any space or line
			 // break that followed the label.
			 if(we.findElement(By.cssSelector("span")).getText().contains("行业类别"))
				   ud.setCategory(we.getText().replace("行业类别", ""));
		 }
		 
		 wes = wd.findElements(By.cssSelector(".bagde_list li a"));
		 for(WebElement we: wes)
		 {
			 // Values are appended to what ud already holds. isBlank treats null and whitespace as
			 // empty, so titles A then B give 'A;B'. Running fetch twice on the same object
			 // repeats the entries.
			 if(StringUtils.isBlank(ud.getBagdelist()))
			  ud.setBagdelist(we.getAttribute("title"));
			 else
			  ud.setBagdelist(ud.getBagdelist()+";"+we.getAttribute("title"));
		 }
		 wes = wd.findElements(By.cssSelector(".level_info>.info"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getLevelinfolist()))
			  ud.setLevelinfolist(we.getText());
			 else
			  ud.setLevelinfolist(ud.getLevelinfolist()+";"+we.getText());
		 }
		 wes = wd.findElements(By.cssSelector(".vip_info>.info"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getVipinfo()))
			  ud.setVipinfo(we.getText());
			 else
			  ud.setVipinfo(ud.getVipinfo()+";"+we.getText());
		}
		 
		 wes = wd.findElements(By.cssSelector(".privilege_list li a"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getPrivilegelist()))
			  ud.setPrivilegelist(we.getAttribute("title"));
			 else
			  ud.setPrivilegelist(ud.getPrivilegelist()+";"+we.getAttribute("title"));
		 }	   
		 wes = wd.findElements(By.cssSelector(".trust_info .info"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getTrustinfo()))
			  ud.setTrustinfo(we.getText());
			 else
			  ud.setTrustinfo(ud.getTrustinfo()+";"+we.getText());
		 }
	}
	
	public static void fetchPInfo(Uauserdetail ud, WebDriver wd){
		
		 // Each .li_1 row pairs a .pt_title label with a .pt_detail value. Every row must contain
		 // .pt_title or findElement throws. Labels are matched by prefix, and each row is checked
		 // against every label.
		 List<WebElement> wes = wd.findElements(By.cssSelector(".WB_innerwrap .li_1"));
		 for(WebElement we: wes)
		 {
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("昵称"))
				 ud.setScreenname(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("所在地"))
			     ud.setLocation(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("简介"))
			     ud.setDescription(we.findElement(By.cssSelector(".pt_detail")).getText());
			 // The blog row stores the link's text, not the .pt_detail text.
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("博客"))
			     ud.setBlogurl(we.findElement(By.cssSelector("a")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("个性域名"))
			     ud.setDomainurl(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("性别"))
			     ud.setGender(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("注册时间"))
			     ud.setCreatedat(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("生日"))
			 {
				 // A birthday value containing any digit is stored as the date of birth, and one
				 // with none goes to starsign. For example, '1990年1月1日' leaves the digits '199011'
				 // after the non-digits are removed, so it is stored as dob.
				 String locals="";
				 if(we.findElement(By.cssSelector(".pt_detail")).getText()!=null)
		        	 locals = we.findElement(By.cssSelector(".pt_detail")).getText().replaceAll("\\D+","");
				 if(StringUtils.isBlank(locals))
			         ud.setStarsign(we.findElement(By.cssSelector(".pt_detail")).getText());
				 else
			         ud.setDob(we.findElement(By.cssSelector(".pt_detail")).getText());
			 }
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("性取向"))
			     ud.setSexualorientation(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("感情状况"))
			     ud.setMaritalstatus(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("血型"))
			     ud.setBloodtype(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("QQ"))
			     ud.setContactqq(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("邮箱"))
			     ud.setContactemail(we.findElement(By.cssSelector(".pt_detail")).getText());  
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("MSN"))
			     ud.setContactmsn(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("大学"))
			     ud.setEducollege(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("高中"))
			     ud.setEduhighschool(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("中专技校"))
			     ud.setEdustechschool(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("初中"))
			     ud.setEdumiddleschool(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("小学"))
			     ud.setEdujuniorschool(we.findElement(By.cssSelector(".pt_detail")).getText());
			 if(we.findElement(By.cssSelector(".pt_title")).getText().trim().startsWith("标签"))
			 {
				 // Tags come from each link in the row and are joined with ';' onto any tags ud
				 // already holds.
				 List<WebElement> labelwes = we.findElements(By.cssSelector("a"));
				 for(WebElement labelwe: labelwes)
	    	     {
					 if(StringUtils.isBlank(ud.getTags()))
						 ud.setTags(labelwe.getText());
					 else
						 ud.setTags(ud.getTags()+";"+labelwe.getText());
	    	     }
			 }
		 }
		 
		 // These badge, level, VIP, privilege and trust blocks repeat the ones in fetchOInfo, so
		 // both account types fill these fields the same way.
		 wes = wd.findElements(By.cssSelector(".bagde_list li a"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getBagdelist()))
			  ud.setBagdelist(we.getAttribute("title"));
			 else
			  ud.setBagdelist(ud.getBagdelist()+";"+we.getAttribute("title"));
		 }
		 wes = wd.findElements(By.cssSelector(".level_info>.info"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getLevelinfolist()))
			  ud.setLevelinfolist(we.getText());
			 else
			  ud.setLevelinfolist(ud.getLevelinfolist()+";"+we.getText());
		 }
		 wes = wd.findElements(By.cssSelector(".vip_info>.info"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getVipinfo()))
			  ud.setVipinfo(we.getText());
			 else
			  ud.setVipinfo(ud.getVipinfo()+";"+we.getText());
		}
		 
		 wes = wd.findElements(By.cssSelector(".privilege_list li a"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getPrivilegelist()))
			  ud.setPrivilegelist(we.getAttribute("title"));
			 else
			  ud.setPrivilegelist(ud.getPrivilegelist()+";"+we.getAttribute("title"));
		 }	   
		 wes = wd.findElements(By.cssSelector(".trust_info .info"));
		 for(WebElement we: wes)
		 {
			 if(StringUtils.isBlank(ud.getTrustinfo()))
			  ud.setTrustinfo(we.getText());
			 else
			  ud.setTrustinfo(ud.getTrustinfo()+";"+we.getText());
		 }	
	
	}

	/**
	 * Returns 0 whenever it returns normally. A failure while reading the counters or the profile
	 * link is logged and skipped. Exceptions from opening the profile link, from fetch or from the
	 * saves reach the caller.
	 */
	public static int process(Uauserdetail ud, WebDriver driver) {
		
		try
		{
			log.error("main url:"+UserInfoFetcher.getmainpageurl(ud));
	    	BrowserUtil.getUrl(driver, UserInfoFetcher.getmainpageurl(ud));
	    	
	    	// Each counter cell must hold a span and a strong. If one is missing, the exception
	    	// ends the whole counter read and leaves the later counters unset.
	    	List<WebElement>	wes = driver.findElements(By.cssSelector(".PCD_counter .S_line1"));
		    for(WebElement we: wes)
	   	    {
	       	  // 关注 (the users this one follows) is the friends count, 粉丝 (its fans) the
	       	  // followers count.
	       	  if(we.findElement(By.cssSelector("span")).getText().equals("关注"))
	       		  ud.setFriendscount(we.findElement(By.cssSelector("strong")).getText());
	       	  if(we.findElement(By.cssSelector("span")).getText().equals("粉丝"))
	       		  ud.setFollowerscount(we.findElement(By.cssSelector("strong")).getText());
	       	  if(we.findElement(By.cssSelector("span")).getText().equals("微博"))
	       		  ud.setStatusescount(we.findElement(By.cssSelector("strong")).getText());

	   	    }	   
		}catch(Exception e)
		{
			log.error(e);
		}
		// href stays empty if the info link is missing, and getUrl is still called with it.
		String href="";
	    try{
	    	href=driver.findElement(By.cssSelector(".PCD_person_info > a")).getAttribute("href");
	    }catch(Exception e){e.printStackTrace();}

		BrowserUtil.getUrl(driver, href);
		try {
			// A fixed five-second pause before the info page is read, on top of the implicit wait.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		List<WebElement> wes = driver.findElements(By.cssSelector(".W_icon_level"));
		
		for(WebElement we: wes)
		{
			// The level is the icon's title with the 微博等级 text removed; with several icons the
			// last one wins.
			ud.setLevel(we.getAttribute("title").replace("微博等级", ""));
		}
		
		// A 500 ms implicit wait keeps the many lookups in fetch quick when elements are absent.
		// The 10 s wait is restored afterwards, but only when fetch returns normally.
		driver.manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
		UserInfoFetcher.fetch(ud,driver);
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		// The detail status is set before the save so the stored row records this user as done.
		ud.setGetuserdetailstatus(1);
		ContextUtil.getUaService().updateUauserdetail(ud);
		// Only non-main users count toward the job's detail progress. The job is re-read so the
		// increment starts from the stored counter.
		if(ud.getIsmainuser()!=1)
		{
			Uajob localuajob = ContextUtil.getUaService().selectUajob(ud.getJobid());
			localuajob.setSubusercountdetailupdated(localuajob.getSubusercountdetailupdated()+1);
			ContextUtil.getUaService().updateUajob(localuajob);
		}
		return 0;
		
	}

}
