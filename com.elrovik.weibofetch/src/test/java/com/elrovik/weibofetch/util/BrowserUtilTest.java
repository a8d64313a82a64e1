package com.elrovik.weibofetch.util;

import static org.junit.Assert.assertEquals;

import com.elrovik.weibofetch.tasks.useranalyze.FakeBrowser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The address a crawl step loads: one without a scheme is read as http, one with its own scheme
 * is loaded as it is.
 */
public class BrowserUtilTest {
	@Test
	public void addressWithoutSchemeGetsHttpAndOneWithASchemeKeepsIt() {
		FakeBrowser browser = new FakeBrowser("none", Collections.<String>emptyList(), Collections.<String>emptyList());
		BrowserUtil.getUrl(browser.driver(), "weibo.com/u/1");
		BrowserUtil.getUrl(browser.driver(), "https://weibo.com/u/2");
		BrowserUtil.getUrl(browser.driver(), "http://weibo.com/u/3");
		assertEquals(Arrays.asList("http://weibo.com/u/1", "https://weibo.com/u/2", "http://weibo.com/u/3"), browser.loaded);
	}
}
