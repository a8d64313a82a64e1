package com.elrovik.weibofetch.tasks.useranalyze.utils;

import com.elrovik.weibofetch.datastore.mybatis.model.Uarlike;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Parses one entry from a like list into a Uarlike.
 */
public class WeiboLikeFetcher {

	/**
	 * Reads one user who liked a weibo.
	 * 
	 * @param rootwe the like list item element
	 * @return the parsed like
	 */
	public static Uarlike fetch(WebElement rootwe) {
		Uarlike uwc = new Uarlike();
	
		uwc.setUid(rootwe.getAttribute("uid"));
		// Uses the first img and the first a in the item. The screen name comes from the image
		// title.
		uwc.setProfileimageurl(rootwe.findElement(By.cssSelector("img")).getAttribute("src"));
		uwc.setUsermainpageurl(rootwe.findElement(By.cssSelector("a")).getAttribute("href"));
		uwc.setScreenname(rootwe.findElement(By.cssSelector("img")).getAttribute("title"));
	
		return uwc;

	}
}
