/*
 * Reads one comment element into a new Uarcomment: its id, the commenter's avatar, usercard, name
 * and profile link, the text, the time string and the like count. The uid keeps only the digits of
 * the usercard, so 'id=123&x' gives '123'. A missing sub-element makes findElement throw.
 */
package com.elrovik.weibofetch.tasks.useranalyze.utils;

import com.elrovik.weibofetch.datastore.mybatis.model.Uarcomment;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class WeiboCommentFetcher {


	public static Uarcomment fetch(WebElement rootwe){
		Uarcomment uwc=new Uarcomment();
		uwc.setMid(rootwe.getAttribute("comment_id"));
		uwc.setProfileimageurl(rootwe.findElement(By.cssSelector(".WB_face a img")).getAttribute("src"));
		uwc.setUsercard(rootwe.findElement(By.cssSelector(".WB_face a img")).getAttribute("usercard"));
		uwc.setUid((uwc.getUsercard()).replaceAll("\\D+",""));
		uwc.setScreenname(rootwe.findElement(By.cssSelector(".WB_face a img")).getAttribute("alt"));
		uwc.setUsermainpageurl(rootwe.findElement(By.cssSelector(".WB_face a")).getAttribute("href"));
		uwc.setText(rootwe.findElement(By.cssSelector(".WB_text")).getText());
		uwc.setCreatedatstring(rootwe.findElement(By.cssSelector(".WB_func .WB_from")).getText());
		WebElement we = rootwe.findElement(By.cssSelector(".WB_func .WB_handle span[node-type='like_status']"));
		uwc.setAttitudescount(we.getText());

		return uwc;
	}
	
}
