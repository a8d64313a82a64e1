/*
 * Drives a browser through a keyword search on the Weibo search site for one job instance and
 * stores each result row. execute starts a browser and calls WeiboUtil.login; unless that returns
 * above 0, it then calls fetchListURL. fetchListURL loops over the instance's time windows until
 * isfinished reports true. For each window, gotosearchpage fills the advanced-search form from the
 * job's parameters, and the result pages are then walked with checkNext and gotoNext, each page
 * going to getList. The driver and pageStart are shared by these methods, and
 * JobStatusControl.needstop is polled before each window and each page.
 */
package com.elrovik.weibofetch.tasks.weibosearch;

import com.elrovik.weibofetch.tasks.util.WeiboUtil;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.io.TemporaryFilesystem;
import org.openqa.selenium.support.ui.Select;

public class WeiboSearchTask {
	private WeiboSearchJobInstance ji;
	private WebDriver driver;
	public WebDriver getDriver() {
		return driver;
	}

	/**
	 * Time the last results page was requested; it starts at construction, so even the first page
	 * waits until 30 seconds after the task was created.
	 */
	private Date pageStart = new Date();

	public static Logger log = Logger.getLogger(WeiboSearchTask.class);

	/**
	 * Entry page only; the search term in it is replaced by the keyword typed into the
	 * advanced-search form in setSearchCondition.
	 */
	private static String searchUrl = "http://s.weibo.com/weibo/hello&Refer=index";
	public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");

	/**
	 * Each pass starts a new browser. Any exception or a zero result from login or fetch leads to
	 * another pass. The method returns when one of them returns a value above 0, or after
	 * MAX_TRIES passes.
	 */
	public void execute() {
		// a fresh browser is started for each attempt; failed fetches and exceptions retry
		int tries = 0;
		while (tries++ < JobStatusControl.MAX_TRIES) {
			try {
				// Clears Selenium's temporary files from earlier browser sessions before a new
				// browser is started.
				TemporaryFilesystem.getDefaultTmpFS().deleteTemporaryFiles();
				driver = BrowserUtil.getWebDriver();
				driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
				driver.manage().timeouts().pageLoadTimeout(10, TimeUnit.SECONDS);
				// Checked once the browser exists, so a stop still passes through the finally
				// block that quits it.
				if (JobStatusControl.needstop()) {
					return;
				}
				if (WeiboUtil.login(driver) > 0) {
					return;
				}
				if (this.fetchListURL() > 0) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A failing quit is only printed, so the next attempt still runs.
				try {
					driver.quit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public WeiboSearchTask(WeiboSearchJobInstance ji) throws ParseException {
		this.ji = ji;
	}

	/**
	 * Returns 2 on a stop request and 1 once every time window is done; execute treats both as
	 * success. Each outer pass searches the window ji currently holds, and the loop ends only when
	 * ji.increase makes isfinished true.
	 */
	public Integer fetchListURL() throws Exception {
		while (ji.isfinished() == false) {
			if (JobStatusControl.needstop()) {
				return 2;
			}
			int pagenumber = 0;
			log.info("fetchListURL start");
			gotosearchpage();
			// Looked up on the first results page; when it is null the do body still runs once, so
			// a single page is still read.
			WebElement next = checkNext();
			do {
				if (JobStatusControl.needstop()) {
					return 2;
				}
				pagenumber++;
				// Spaces page requests 30 seconds apart: if the last page was requested 12 seconds
				// ago, pageTimeDif is 12000 and the thread sleeps 18000 ms; at 30 seconds or more
				// there is no wait.
				long pageTimeDif = new Date().getTime() - pageStart.getTime();
				if (pageTimeDif < 30000)
					Thread.sleep(30000 - pageTimeDif);
				pageStart = new Date();
				// Page 1 is already shown by gotosearchpage; later pages are reached by rewriting
				// the URL, and the next link is only used as a signal that more pages exist.
				if (pagenumber != 1) {
					gotoNext(next);
				}
				checkError();
				// The no-results message embeds the keyword; when it matches, no rows are read,
				// and the next link is looked up again to decide whether to go on.
				if (driver.findElement(By.id("plc_main")).getText()
						.contains("抱歉，未找到“" + ji.getKeyWord() + "”相关结果")) {
					next = checkNext();
					continue;
				} else {
					getList(pagenumber);
					next = checkNext();
					continue;
				}
			} while (next != null);
			ji.increase();
		}
		return 1;
	}

	/**
	 * Loads the entry page, then fills and submits the search form, with fixed 5-second pauses
	 * before and after the form step.
	 */
	public void gotosearchpage() throws Exception {
		log.info("gotosearchUrl start");
		BrowserUtil.getUrl(driver, searchUrl, 15);
		log.info("gotosearchUrl Finished");
		Thread.sleep(5000);
		setSearchCondition();
		Thread.sleep(5000);
	}

	public void setSearchCondition() throws Exception {
		log.info("setSearchCondition Start");
		Calendar startdate = ji.getCurrentStartDate();
		String sYear = startdate.get(Calendar.YEAR) + "";
		// Calendar.MONTH is zero-based, so for a March window sMonth is "2"; day and hour are
		// unpadded, so 9 o'clock gives "9".
		String sMonth = startdate.get(Calendar.MONTH) + "";
		String sDay = startdate.get(Calendar.DAY_OF_MONTH) + "";
		String sHour = startdate.get(Calendar.HOUR_OF_DAY) + "";
		log.info("Search Condition- Start Time:" + startdate.getTime());
		Calendar enddate = ji.getCurrentEndDate();
		String eYear = enddate.get(Calendar.YEAR) + "";
		String eMonth = enddate.get(Calendar.MONTH) + "";
		String eDay = enddate.get(Calendar.DAY_OF_MONTH) + "";
		String eHour = enddate.get(Calendar.HOUR_OF_DAY) + "";
		log.info("Search Condition- end Time:" + enddate.getTime());

		WebElement setLink = driver.findElement(By
				.cssSelector(".adv_settiong[node-type='advsearch']"));
		log.info("find setLink done");
		setLink.click();
		log.info("setLink click done");
		WebElement key = driver.findElement(By
				.xpath("//dd[@class='conbox']//input[@name='keyword']"));
		log.info("find keyword done");
		key.clear();
		log.info("keyword clear done");
		key.sendKeys(ji.getKeyWord());
		log.info("keyword set done");
		if (ji.getJob().getParamXsort().equalsIgnoreCase("hot")) {
			WebElement hot = driver
					.findElement(By.cssSelector("input[type='radio'][value='hot']"));
			hot.click();
		}
		if (ji.getJob().getParamScopeOri()) {
			WebElement scope = driver
					.findElement(By.cssSelector("dd.conbox input[value='ori']"));
			scope.click();
		}
		if (ji.getJob().getParamScopeAtten()
				&& ji.getJob().getParamXsort().equalsIgnoreCase("hot") == false) {
			WebElement scope = driver
					.findElement(By.cssSelector("dd.conbox input[value='atten']"));
			scope.click();
		}
		if (ji.getJob().getParamScopeVip()) {
			WebElement scope = driver.findElement(By.cssSelector("dd.conbox input[value='vip']"));
			scope.click();
		}
		if (ji.getJob().getParamScopeHaspic()) {
			WebElement scope = driver.findElement(By
					.cssSelector("dd.conbox input[value='haspic']"));
			scope.click();
		}
		if (ji.getJob().getParamScopeHasvideo()) {
			WebElement scope = driver.findElement(By
					.cssSelector("dd.conbox input[value='hasvideo']"));
			scope.click();
		}
		if (ji.getJob().getParamScopeHasmusic()) {
			WebElement scope = driver.findElement(By
					.cssSelector("dd.conbox input[value='hasmusic']"));
			scope.click();
		}
		if (ji.getJob().getParamScopeHaslink()) {
			WebElement scope = driver.findElement(By
					.cssSelector("dd.conbox input[value='haslink']"));
			scope.click();
		}
		if (StringUtils.isNotBlank(ji.getJob().getParamUserscope())) {
			WebElement userscope = driver.findElement(By
					.cssSelector("dd.conbox input[name='userscope']"));
			userscope.clear();
			userscope.sendKeys(ji.getJob().getParamUserscope().trim());
		}
		log.info("set Start time");
		WebElement startDate = driver.findElement(By
				.name("stime"));
		// Clicking the start field opens a date picker whose .month, .year and day links are used
		// next; the same locators are reused for the end date after etime is clicked.
		startDate.click();
		WebElement startMonth = driver.findElement(By
				.cssSelector(".month"));
		Select startMonthSelect = new Select(startMonth);
		startMonthSelect.selectByValue(sMonth);
		WebElement startYear = driver.findElement(By
				.cssSelector(".year"));
		Select startYearSelect = new Select(startYear);
		startYearSelect.selectByValue(sYear);
		// The day link is matched by its day attribute, for the 7th as a[@day='7'].
		WebElement startDay = driver.findElement(By.xpath("//a[@day='" + sDay
				+ "']"));
		startDay.click();
		WebElement startTime = driver.findElement(By
				.name("startHour"));
		Select startTimeSelect = new Select(startTime);
		startTimeSelect.selectByValue(sHour);

		log.info("set End time");
		WebElement endDate = driver.findElement(By.name("etime"));
		endDate.click();
		WebElement endMonth = driver.findElement(By
				.cssSelector(".month"));
		Select endMonthSelect = new Select(endMonth);
		endMonthSelect.selectByValue(eMonth);
		WebElement endYear = driver.findElement(By.cssSelector(".year"));
		Select endYearSelect = new Select(endYear);
		endYearSelect.selectByValue(eYear);
		WebElement endDay = driver.findElement(By.xpath("//a[@day='" + eDay
				+ "']"));
		endDay.click();
		WebElement endTime = driver.findElement(By.name("endHour"));
		Select endTimeSelect = new Select(endTime);
		endTimeSelect.selectByValue(eHour);

		log.info("set Province");
		if (StringUtils.isNotBlank(ji.getJob().getParamProv())) {
			WebElement province = driver.findElement(By
					.cssSelector("select[name='prov'][node-type='prov']"));
			Select provinceSelect = new Select(province);
			provinceSelect.selectByVisibleText(ji.getJob().getParamProv().trim());
			// Gives the city list time to follow the chosen province before a city is picked from
			// it.
			Thread.sleep(3000);
			if (StringUtils.isNotBlank(ji.getJob().getParamCity())) {
				WebElement city = driver.findElement(By
						.cssSelector("select[name='city'][node-type='city']"));
				Select citySelect = new Select(city);
				citySelect.selectByVisibleText(ji.getJob().getParamCity().trim());
			}
		}
		WebElement searchBtn = driver.findElement(By
				.cssSelector(".W_btn_cb"));
		searchBtn.click();

	}

	/**
	 * Refreshes until the advanced-search link is present, taking it as a sign the page loaded;
	 * each try waits up to the implicit timeout and there is no limit on the number of refreshes.
	 */
	private void checkError() throws Exception {
		boolean error = true;
		while (error == true)
			try {
				driver.findElement(By.cssSelector(".adv_settiong"));
				error = false;
				System.out.println("checkError complete");
			} catch (Exception e) {
				driver.navigate().refresh();
			}
	}

	/**
	 * Returns null when findElement throws because no next-page link appears within the implicit
	 * wait.
	 */
	private WebElement checkNext() throws Exception {
		WebElement next = null;
		try {
			next = driver.findElement(By.linkText("下一页"));
		} catch (Exception e) {
			System.out.println("no next");
		}
		return next;
	}

	/**
	 * Builds the next URL from the current one: a URL ending in &page=3 gives &page=4, and a URL
	 * without &page= is cut at &Refer= and gets &page=2. Anything after the page number, such as
	 * further parameters, makes parsing fail and also yields &page=2.
	 */
	private void gotoNext(WebElement next) throws Exception {
		String url = driver.getCurrentUrl();
		int urlindex = url.indexOf("&page=");
		int pgi = 1;
		if (urlindex != -1) {
			String pg = url.substring(urlindex + 6, url.length());
			System.out.println(pg);
			try {
				pgi = Integer.parseInt(pg);
			} catch (Exception e) {
				pgi = 1;
			}
			url = url.substring(0, urlindex);
			url += "&page=" + (pgi + 1);
		} else {
			url = url.substring(0, url.indexOf("&Refer="));
			url += "&page=" + (pgi + 1);
		}
		BrowserUtil.getUrl(driver, url);
	}

	/**
	 * After a 10-second pause, the implicit wait is cut to 500 ms so element lookups made while
	 * reading rows give up quickly, then set back to 10 seconds.
	 */
	public void getList(int pagenumber) throws Exception {
		System.out.println("sleep");
		Thread.sleep(10000);
		System.out.println("sleep done");
		driver.manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
		List<WebElement> elements = driver.findElements(By
				.cssSelector("div[action-type='feed_list_item']"));
		int rowNumber = 0;
		// rowNumber counts from 1 within the page and goes to each fetcher with the page number
		// and current URL; a row that throws is printed and skipped.
		for (WebElement we : elements) {
			try {
				rowNumber++;
				WeiboSearchFetcher wsr = new WeiboSearchFetcher(we, ji,
						driver.getCurrentUrl(), pagenumber, rowNumber);
				wsr.fetchValue();
				wsr.insertToDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);

	}

}
