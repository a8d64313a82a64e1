/*
 * Logs a browser session into Weibo through the normal username and password form, then holds the
 * caller until no verification-code image is left on the page. Any failure while filling the form
 * is only logged, so the method always goes on to the polling loop. It returns 2 as soon as
 * JobStatusControl asks to stop, and 0 once a check finds no verification image.
 */
package com.elrovik.weibofetch.tasks.util;

import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class WeiboUtil {
	public static Logger log = Logger.getLogger(WeiboUtil.class);
	public static String loginUrl = "http://weibo.com/login.php";

	public static Integer login(WebDriver driver) throws Exception {
		try {
			BrowserUtil.getUrl(driver, "http://www.home-site.example");
			BrowserUtil.getUrl(driver,loginUrl);
			
			// Clicking this tab first brings up the normal form, which the username, password and
			// submit selectors below are scoped to.
			WebElement switchTab = driver.findElement(By.cssSelector("a[action-type='switchTab'][node-type='normal_tab']"));
			BrowserUtil.clickWithoutTimeOut(switchTab, driver, 15);
			log.info("find username");

			Thread.sleep(5000);
			WebElement username = driver.findElement(By.cssSelector("div.W_login_form[node-type='normal_form'] input[name='username']"));
			username.clear();
			username.sendKeys(BrowserUtil.weibousername);
			Thread.sleep(5000);

			log.info("find password");
			WebElement password = driver.findElement(By.cssSelector("div.W_login_form[node-type='normal_form'] input[name='password']"));
			password.clear();
			password.sendKeys(BrowserUtil.weibouserpassword);
			Thread.sleep(5000);

			log.info("Click login");
			WebElement loginBtn = driver.findElement(By.cssSelector("div.W_login_form[node-type='normal_form'] .info_list.login_btn a[node-type='submitBtn']"));
			BrowserUtil.clickWithoutTimeOut(loginBtn, driver, 15);

			Thread.sleep(15000);
		} catch (Exception e) {
			log.info("could not find login button ");
		}

		// Keep waiting while a verify code is shown, so it can be entered by hand
		WebElement verifycodeimage;
		// Each pass checks for a stop request, waits 15 seconds, then looks for the image.
		// findElement throws when the image is absent; that becomes null and ends the loop.
		do{
			if (JobStatusControl.needstop()){
				return 2;
			}
			log.info("after 15 seconds, will check verify code");
			Thread.sleep(15000);
			try{
				log.info("checking verify code");
				verifycodeimage = driver.findElement(By.cssSelector(".info_list.verify a img"));
			}catch(Exception e){
				verifycodeimage = null;
				log.info("verify code not exist");
			} 
			if (verifycodeimage != null) {
				log.info("still in login page, maybe has the verify code , please input usename/password/pincode, then click 'login' manully ");
				log.info("after 60 seconds, will click login button, ");
				// Allows 60 seconds to type the code by hand, then presses the submit button again
				// and rechecks.
				Thread.sleep(60000);
				log.info("start click login button ");				
				try {
					WebElement loginBtn = driver.findElement(By.cssSelector("div.W_login_form[node-type='normal_form'] .info_list.login_btn a[node-type='submitBtn']"));
					BrowserUtil.clickWithoutTimeOut(loginBtn, driver, 15);
				} catch (Exception e) {
					log.info("could not find login button ");
				}
			}
		}while (verifycodeimage != null);
		log.info("login Finished");
		return 0;	
	}
}
