package com.elrovik.weibofetch.tasks;

import com.elrovik.stubs.weibosite.WeiboSite;
import com.elrovik.weibofetch.util.BrowserUtil;

import java.io.IOException;

/**
 * Test helper: starts the stand-in website once per test run on the port Chromium uses as its
 * proxy (site.port and CHROME_EXTRA_FLAGS in the surefire settings), and points BrowserUtil at
 * Debian's Chromium, as the preferences do in the started program.
 */
public class StandInSite {
	private static boolean started;

	public static synchronized void start() throws IOException {
		if (!started) {
			WeiboSite.start(Integer.getInteger("site.port", 18080));
			started = true;
		}
		BrowserUtil.defaultWebDriver = "Chrome";
		BrowserUtil.ChromeDriverBin = "/usr/bin/chromedriver";
		BrowserUtil.ChromeBin = "/usr/bin/chromium";
	}
}
