/*
 * Turns one rendered repost list item into a Uarforward by reading the poster's avatar, card,
 * name, text, icon titles, emoticons, date and counts with CSS selectors. It does no navigation
 * and keeps no state.
 */
package com.elrovik.weibofetch.tasks.useranalyze.utils;

import com.elrovik.weibofetch.datastore.mybatis.model.Uarforward;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class WeiboForwardFetcher {

	/**
	 * Reads one forward entry.
	 * 
	 * @param rootwe the forward list item element
	 * @return the parsed forward
	 */
	public static Uarforward fetch(WebElement rootwe) {
		Uarforward uwc = new Uarforward();

		uwc.setMid(rootwe.getAttribute("mid"));
		uwc.setProfileimageurl(rootwe.findElement(By.cssSelector(".WB_face img")).getAttribute("src"));
		uwc.setUsercard(rootwe.findElement(By.cssSelector(".WB_face img")).getAttribute("usercard"));
		// The uid is the usercard attribute with every non-digit removed, so "id=123" becomes
		// "123".
		uwc.setUid(uwc.getUsercard().replaceAll("\\D+", ""));
		uwc.setScreenname(rootwe.findElement(By.cssSelector(".WB_face img")).getAttribute("alt"));
		uwc.setUsermainpageurl(rootwe.findElement(By.cssSelector(".WB_text a[node-type='name']")).getAttribute("href"));
		
		uwc.setText(rootwe.findElement(By.cssSelector(".WB_text span[node-type='text']")).getText());
		// Badge and link titles are joined with ';' in document order. Unlike WeiboContentFetcher,
		// this step has no blank check, so the selector only requires the title attribute to be
		// present.
		List<WebElement> wes = rootwe.findElements(By.cssSelector(".WB_text>a>i[title],.WB_text>a[title],.WB_text>.icon_icon>a[title]"));
		for (WebElement we : wes) {
			if (StringUtils.isBlank(uwc.getTitles())) {
				uwc.setTitles(we.getAttribute("title"));
			} else {
				uwc.setTitles(uwc.getTitles() + ";" + we.getAttribute("title"));
			}
		}
		List<WebElement> wes1 = rootwe.findElements(By.cssSelector(".WB_text span[node-type='text'] img[title]"));
		for (WebElement we : wes1) {
			if (StringUtils.isBlank(uwc.getMoodlist())) {
				uwc.setMoodlist(we.getAttribute("title"));
			} else {
				uwc.setMoodlist(uwc.getMoodlist() + ";" + we.getAttribute("title"));
			}
		}
		uwc.setCreatedattitle(rootwe.findElement(By.cssSelector(".WB_func .WB_from a[date]")).getAttribute("title"));
		uwc.setCreatedaturl(rootwe.findElement(By.cssSelector(".WB_func .WB_from a[date]")).getAttribute("href"));
		uwc.setCreatedatstring(rootwe.findElement(By.cssSelector(".WB_func .WB_from a[date]")).getText());
		// The date attribute is read as epoch milliseconds; a missing or non-numeric value leaves
		// createdat unset and only prints the trace.
		try {
			uwc.setCreatedat(
					new Date(Long.parseLong(rootwe.findElement(By.cssSelector(".WB_func .WB_from a[date]")).getAttribute("date"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// Counts are picked by label rather than position. The link whose text contains the repost
		// word gives repostscount, the link whose title contains the like word gives
		// attitudescount, and links matching neither are ignored.
		List<WebElement> wes2 = rootwe.findElements(By.cssSelector(".WB_func .WB_handle a"));
		for (WebElement we : wes2) {
			if (we.getText().contains("转发") ) {
				uwc.setRepostscount(we.getText());
			}
			if (we.getAttribute("title").contains("赞") ) {
				uwc.setAttitudescount(we.getText());
			}
		}
		return uwc;

	}
}
