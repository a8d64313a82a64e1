/*
 * Creates the browser for a session, loads pages and clicks under a page load limit, and builds
 * the paths of exported JSON files. getWebDriver picks one of three factory methods by the value
 * of defaultWebDriver. The binary paths, browser choice and export folder are public static fields
 * shared by the whole process, so any change to them applies to the next browser or path built.
 * getUrl and clickWithoutTimeOut both set the page load limit to 15 seconds on the driver, and
 * later calls on the same driver keep that limit.
 */
package com.elrovik.weibofetch.util;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxBinary;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.phantomjs.PhantomJSDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Creates browsers from fixed local binary paths and builds export file paths.
 */
public class BrowserUtil {
	public static Logger log = Logger.getLogger(BrowserUtil.class);
	/**
	 * Each of these four paths is read only when its browser is created, so changing one affects
	 * the next browser and not one already running.
	 */
	public static String FirefoxBin = "C:\\Program Files (x86)\\Mozilla Firefox\\firefox.exe";
	public static String ChromeBin = "C:\\Users\\user\\AppData\\Local\\Google\\Chrome\\Application\\chrome.exe";
	public static String ChromeDriverBin = "C:\\Users\\user\\AppData\\Local\\Google\\Chrome\\Application\\chromedriver.exe";
	public static String PhantomjsBin = "E:\\RCP\\ws\\com.elrovik.weibofetch.tool\\phantomjs-1.9.7-windows\\phantomjs.exe";
	/**
	 * Compared in getWebDriver without regard to case; "Firefox", "Chrome" and "Phantomjs" are the
	 * accepted names.
	 */
	public static String defaultWebDriver = "Chrome";
	public static String weibousername = "weibo.user@mail.example";
	public static String weibouserpassword = "PASSWORD_PLACEHOLDER";
	/**
	 * While this is empty, every export path starts with the separator, so on a '/' system it
	 * begins with "/keywordsearch_" or "/useranalyze_".
	 */
	public static String fileexportpath = "";
	static {
		// Runs once, when the class is loaded, so it applies to every Firefox browser created
		// afterwards.
		System.setProperty("webdriver.firefox.logfile", "/dev/stdout");
	}

	/**
	 * Returns null when defaultWebDriver names none of the three browsers.
	 */
	public static WebDriver getWebDriver() {
		WebDriver o = null;
		if (defaultWebDriver.equalsIgnoreCase("Firefox"))
			o = getFireFoxDriver();
		else if (defaultWebDriver.equalsIgnoreCase("Chrome"))
			o = getChromeDriver();
		else if (defaultWebDriver.equalsIgnoreCase("Phantomjs"))
			o = getPhantomjsDriver();
		return o;
	}

	public static FirefoxDriver getFireFoxDriver() {
		FirefoxProfile firefoxProfile = new FirefoxProfile();
		System.setProperty("webdriver.firefox.bin", FirefoxBin);
		firefoxProfile.setPreference("permissions.default.image", 0);
		firefoxProfile.setPreference("plugin.state.flash", 0);
		firefoxProfile.setPreference("browser.cache.disk.enable", true);
		firefoxProfile.setPreference("browser.cache.memory.enable", true);
		firefoxProfile.setPreference("browser.cache.offline.enable", true);
		firefoxProfile.setEnableNativeEvents(false);
		firefoxProfile.setAlwaysLoadNoFocusLib(true);
		// The no-argument FirefoxBinary looks up the webdriver.firefox.bin property, so that
		// property has to be set before this line.
		FirefoxBinary bin = new FirefoxBinary();
		return new FirefoxDriver(bin, firefoxProfile);

	}

	public static ChromeDriver getChromeDriver() {
		System.setProperty("webdriver.chrome.bin", ChromeBin);
		// createDefaultService below finds the driver executable through this property, so both
		// properties have to be set before that call.
		System.setProperty("webdriver.chrome.driver", ChromeDriverBin);
		HashMap<String, Object> prefs = new HashMap<String, Object>();
		// A value of 2 blocks images, which makes result pages load faster.
		prefs.put("profile.managed_default_content_settings.images", 2);
		prefs.put("profile.default_content_settings.popups", 0);
		ChromeOptions co = new ChromeOptions();
		co.setExperimentalOption("prefs", prefs);
		// Opens the window maximized.
		co.addArguments("start-maximized");
		return new ChromeDriver(ChromeDriverService.createDefaultService(), co);
	}

	public static PhantomJSDriver getPhantomjsDriver() {
		DesiredCapabilities dCaps = new DesiredCapabilities();
		dCaps.setJavascriptEnabled(true);
		dCaps.setCapability("phantomjs.binary.path", PhantomjsBin);
		// Passed as a string value of 5000 in the capabilities.
		dCaps.setCapability("resourceTimeout", "5000");
		return new PhantomJSDriver(dCaps);
	}

	/**
	 * Page loads are capped at 15 seconds whatever timeout is passed; the timeout only appears in
	 * the log lines. A load error or timeout is only logged, and the caller goes on with whatever
	 * has loaded.
	 */
	public static void getUrl(WebDriver driver, String url, Integer timeout) {
		try {
			String urls = url;
			if (urls.startsWith("http://") == false && urls.startsWith("https://") == false)
				urls = "http://" + urls;
			// The log lines show the URL as given, without the added scheme.
			log.info("Start get url " + url + " in " + timeout);
			driver.manage().timeouts().pageLoadTimeout(15, TimeUnit.SECONDS);
			driver.navigate().to(urls);
			log.info("Finish get url " + url + " in " + timeout);
		} catch (Exception e) {
			// Any exception from the steps above is logged as a timeout, even when the cause is
			// something else.
			log.warn("get url " + url + " timeout in " + timeout + " seconds");
		}

	}

	public static void getUrl(WebDriver driver, String url) {
		getUrl(driver, url, 15);
	}

	public static void clickWithoutTimeOut(WebElement we, WebDriver driver) {
		// Uses the same 15 second limit that the three-argument version restores afterwards.
		clickWithoutTimeOut(we, driver, 15);
	}

	/**
	 * Applies the given page load limit to the click, ignores any exception from it, then resets
	 * the limit to 15 seconds.
	 */
	public static void clickWithoutTimeOut(WebElement we, WebDriver driver, Integer timeout) {
		try {
			driver.manage().timeouts().pageLoadTimeout(timeout, TimeUnit.SECONDS);
			we.click();
		} catch (Exception e) {
		}
		driver.manage().timeouts().pageLoadTimeout(15, TimeUnit.SECONDS);

	}

	/**
	 * The job name is used as is, so with fileexportpath "out" on a '/' system, job 7 named
	 * "daily" gives "out/keywordsearch_7_daily.json".
	 */
	public static String getWSexportfilefullpath(Weibosearchjob weibosearchjob) {
		return fileexportpath + File.separatorChar + "keywordsearch_" + weibosearchjob.getId() + "_"
				+ weibosearchjob.getJobname() + ".json";
	}

	/**
	 * The four user analysis paths use the same layout as the keyword search path and differ only
	 * in their prefix.
	 */
	public static String getUAexportMUInfofilefullpath(Uajob uajob) {
		return fileexportpath + File.separatorChar + "useranalyze_mainuserinfo_" + uajob.getId() + "_"
				+ uajob.getJobname() + ".json";
	}
	public static String getUAexportSUInfofilefullpath(Uajob uajob) {
		return fileexportpath + File.separatorChar + "useranalyze_subuserinfo_" + uajob.getId() + "_"
				+ uajob.getJobname() + ".json";
	}
	public static String getUAexportMWeibofilefullpath(Uajob uajob) {
		return fileexportpath + File.separatorChar + "useranalyze_mainweibocontent_" + uajob.getId() + "_"
				+ uajob.getJobname() + ".json";
	}
	public static String getUAexportSWeibofilefullpath(Uajob uajob) {
		return fileexportpath + File.separatorChar + "useranalyze_subweibocontent_" + uajob.getId() + "_"
				+ uajob.getJobname() + ".json";
	}
}
