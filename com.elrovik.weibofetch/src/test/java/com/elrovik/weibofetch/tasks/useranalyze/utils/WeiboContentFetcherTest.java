package com.elrovik.weibofetch.tasks.useranalyze.utils;

import static org.junit.Assert.assertEquals;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.service.UaService;
import com.elrovik.weibofetch.tasks.useranalyze.FakeBrowser;
import com.elrovik.weibofetch.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * How a user's feed is walked: the page count from the first link of the page list, then the site's
 * pages from the last back to the first, resuming at the highest page stored for the user.
 */
public class WeiboContentFetcherTest {
	private UaService service = ContextUtil.getUaService();

	private Uajob job;

	@After
	public void deleteJob() {
		service.deleteUajob(job.getId());
	}

	private List<String> pagesLoaded(Uauserdetail ud, String... pageList) {
		FakeBrowser browser = new FakeBrowser("feed_list_page_morelist", Arrays.asList(pageList),
				Arrays.asList(new String[pageList.length]));
		new WeiboContentFetcher(ud, browser.driver(), null).process();
		List<String> pages = new ArrayList<String>();
		for (String url : browser.loaded)
			pages.add(url.substring(url.lastIndexOf("page=") + 5));
		assertEquals("http://weibo.com/u/200?refer=comment&is_search=0&visible=0&is_all=1&is_tag=0&profile_ftype=1&page=1#feedtop",
				browser.loaded.get(0));
		return pages;
	}

	private Uauserdetail newUser() {
		job = new Uajob();
		job.setJobname("test-" + System.nanoTime());
		service.insertUajob(job);
		Uauserdetail ud = new Uauserdetail();
		ud.setJobid(job.getId());
		ud.setUid("200");
		ud.setMainpageurl("http://weibo.com/u/200?refer=comment");
		ud.setGetuserdetailstatus(1);
		service.insertUauserdetail(ud);
		return ud;
	}

	private void storePage2(Uauserdetail ud) {
		Uaweibocontent post = new Uaweibocontent();
		post.setJobid(job.getId());
		post.setMid("m1");
		post.setUid("200");
		post.setPagenumber(2);
		service.insertUaweibocontent(post, ud);
	}

	@Test
	public void feedIsWalkedFromItsLastPageAndResumedAtTheLastStoredPage() {
		Uauserdetail ud = newUser();
		// the count page, then site pages 3, 2, 1 (stored as pages 1, 2, 3)
		assertEquals(Arrays.asList("1#feedtop", "3#feedtop", "2#feedtop", "1#feedtop"), pagesLoaded(ud, "第3页", "第2页", "第1页"));
		Uauserdetail stored = service.selectUauserdetail(job.getId(), "200");
		assertEquals(Integer.valueOf(1), stored.getGetweibocontentatus());
		assertEquals(Integer.valueOf(1), service.selectUajob(job.getId()).getSubusercountweiboupdated());

		// a run stopped after stored page 2 starts again with that page (site page 2)
		storePage2(ud);
		assertEquals(Arrays.asList("1#feedtop", "2#feedtop", "1#feedtop"), pagesLoaded(ud, "第3页", "第2页", "第1页"));
		// marking the user done keeps the post count stored while the user was read
		assertEquals(Integer.valueOf(1), service.selectUauserdetail(job.getId(), "200").getWeibocount());
	}

	@Test(timeout = 60000)
	public void resumedFeedThatNowShowsOnePageIsCountedAFewTimesThenDone() {
		Uauserdetail ud = newUser();
		storePage2(ud);
		assertEquals(Arrays.asList("1#feedtop", "1#feedtop", "1#feedtop"), pagesLoaded(ud, "第1页"));
		assertEquals(Integer.valueOf(1), service.selectUauserdetail(job.getId(), "200").getGetweibocontentatus());
	}
}
