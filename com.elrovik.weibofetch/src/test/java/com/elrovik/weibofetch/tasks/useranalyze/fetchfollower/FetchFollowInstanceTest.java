package com.elrovik.weibofetch.tasks.useranalyze.fetchfollower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.service.UaService;
import com.elrovik.weibofetch.tasks.useranalyze.FakeBrowser;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * Page numbers of the comment, repost and like lists: the count is the highest page link (1 with
 * none), a page is reached by clicking its link, or, with no link for it, by rewriting the first
 * link's action-data and clicking that. A run of the step that fails on every attempt ends.
 */
public class FetchFollowInstanceTest {
	private FetchFollowInstance lists() {
		Uajob job = new Uajob();
		job.setId(-1);
		return new FetchFollowInstance(job, new NullProgressMonitor());
	}

	private FakeBrowser pager(String selector, String... pages) {
		return new FakeBrowser(selector, Arrays.asList(pages),
				Arrays.asList("mid=M1&page=1", "mid=M1&page=2", "mid=M1&page=3").subList(0, pages.length));
	}

	@Test
	public void pageCountIsTheHighestPageLinkOfEachList() {
		FetchFollowInstance lists = lists();
		assertEquals(Integer.valueOf(3), lists.getcommentpagecounts(pager("comment_detail", "1", "3", "2").driver()));
		assertEquals(Integer.valueOf(2), lists.getforwardpagecounts(pager("forward_detail", "1", "2").driver()));
		assertEquals(Integer.valueOf(1), lists.getlikepagecounts(pager("like_detail").driver()));
	}

	@Test
	public void pageIsReachedByItsLinkOrByRewritingTheFirstLink() {
		FetchFollowInstance lists = lists();
		FakeBrowser browser = pager("comment_detail", "1", "2");
		lists.getcommentpagedata(browser.driver(), 2);
		assertEquals(Collections.singletonList("2"), browser.clicked);
		assertTrue(browser.scripts.isEmpty());

		browser = pager("like_detail", "1", "2");
		lists.getlikepagedata(browser.driver(), 5);
		assertEquals(1, browser.scripts.size());
		assertTrue(browser.scripts.get(0), browser.scripts.get(0).contains("setAttribute('action-data','mid=M1&page=5')"));
		assertEquals(Collections.singletonList("5"), browser.clicked);
	}

	@Test(timeout = 60000)
	public void runThatFailsOnEveryAttemptEndsAndNoLongerCountsAsRunning() throws Exception {
		UaService service = ContextUtil.getUaService();
		Uajob job = new Uajob();
		job.setJobname("test-" + System.nanoTime());
		service.insertUajob(job);
		String driver = BrowserUtil.ChromeDriverBin;
		// no browser can be started, so every attempt fails
		BrowserUtil.ChromeDriverBin = "/nonexistent/chromedriver";
		try {
			JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_FL);
			FetchFollowRunner.execute(job.getId(), new NullProgressMonitor());
			assertFalse(JobStatusControl.hasjobrunning());
		} finally {
			BrowserUtil.ChromeDriverBin = driver;
			service.deleteUajob(job.getId());
		}
	}
}
