/*
 * Runs WeiboSearchRunner end to end against the site started by StandInSite. It checks the rows
 * stored in the database, the job's final state and the JSON written by exportWeibosearchresult.
 * Each test stores a job with newJob, marks it running in JobStatusControl, runs the job to its
 * end on the calling thread, then in finally releases the job and deletes it. A failed assertion
 * therefore leaves no running job and no stored job behind for later tests.
 */
package com.elrovik.weibofetch.tasks.weibosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.datastore.mybatis.mapper.WeibosearchresultMapper;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;
import com.elrovik.weibofetch.datastore.mybatis.model.WeibosearchresultKey;
import com.elrovik.weibofetch.service.WeiboSearchService;
import com.elrovik.weibofetch.tasks.StandInSite;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * A keyword search job of two one-hour windows run as StartWeiboSearchJob runs it, through the
 * stand-in website with headless Chromium, then exported as ExportWeiboContent exports it.
 * Expected rows (stubs/weibo-site weibo-site-data.txt): the posts whose text holds 测试 in
 * 2014-05-01 10:00-10:59 are R202 (10:40), M102 (10:20) and M101 (10:05), newest first, two a
 * page; the 11:00 window has none (R302 at 11:30 lacks the keyword).
 */
public class WeiboSearchRunnerTest {
	private WeiboSearchService service = ContextUtil.getWeiboSearchService();
	private SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Reads one stored result by job id and post mid through the mapper bean; it gives null when
	 * no row exists, as the scope test relies on.
	 */
	private Weibosearchresult row(Integer jobid, String mid) {
		WeibosearchresultKey key = new WeibosearchresultKey();
		key.setJobid(jobid);
		key.setMid(mid);
		return ContextUtil.context.getBean(WeibosearchresultMapper.class).selectWeibosearchresult(key);
	}

	/** A stored job for 测试 in one-hour windows from 2014-05-01 10:00 to end. */
	private Weibosearchjob newJob(String name, String end, String userscope) throws Exception {
		// The site must be up before the runner loads its first search page.
		StandInSite.start();
		Weibosearchjob job = new Weibosearchjob();
		job.setJobname(name + System.nanoTime());
		job.setParamKeyword("测试");
		// One-hour windows: an end of 11:59 gives the windows 10:00 and 11:00, and 10:59 gives
		// only 10:00.
		job.setParamBetweentime(1);
		job.setParamStarttime(time.parse("2014-05-01 10:00"));
		job.setParamEndtime(time.parse(end));
		// null means no user scope; a name keeps only that author's posts.
		job.setParamUserscope(userscope);
		service.insertWeibosearchjob(job);
		return job;
	}

	/**
	 * A long limit, since headless Chromium loads every search page of both windows.
	 */
	@Test(timeout = 600000)
	public void twoWindowsAreSearchedPageByPageStoredFinishedAndExported() throws Exception {
		Weibosearchjob job = newJob("run-", "2014-05-01 11:59", null);
		File folder = Files.createTempDirectory("wsexport").toFile();
		try {
			JobStatusControl.start(job.getId(), "WS");
			// Returns only when the job has been walked to its end, so everything below reads
			// final state.
			WeiboSearchRunner.execute(job.getId(), new NullProgressMonitor());

			Weibosearchjob done = service.selectWeibosearchjob(job.getId());
			assertEquals(Integer.valueOf(1), done.getStateFinished());
			// 3 = R202 and M102 on page 1, plus M101 on page 2, at two rows a page.
			assertEquals(Integer.valueOf(3), done.getStateCount());
			// the 11:00 window (no-result page, no 下一页) added no row and was passed
			assertEquals(time.parse("2014-05-01 12:00"), done.getStateCurrentstarttime());
			assertFalse(JobStatusControl.hasjobrunning());

			Weibosearchresult r202 = row(job.getId(), "R202"), m102 = row(job.getId(), "M102"), m101 = row(job.getId(), "M101");
			// Page and row numbers record where each post appeared, newest first: R202 is on page
			// 1 row 1, M102 on page 1 row 2 and M101 on page 2 row 1.
			assertEquals(Integer.valueOf(1), r202.getPagenumber());
			assertEquals(Integer.valueOf(1), r202.getRownumber());
			assertEquals(Integer.valueOf(2), m102.getRownumber());
			assertEquals(Integer.valueOf(2), m101.getPagenumber());
			assertEquals(Integer.valueOf(1), m101.getRownumber());
			// page 1 is the form's submit; page 2 is built by gotoNext from it
			assertTrue(r202.getStateUrl(), r202.getStateUrl().startsWith("http://s.weibo.com/weibo/%E6%B5%8B%E8%AF%95&"));
			// sh and eh are both 10 because a one-hour window starts and ends in the same hour;
			// both dates are the window's day.
			assertTrue(r202.getStateUrl(), r202.getStateUrl().contains("&stime=2014-05-01&sh=10&etime=2014-05-01&eh=10&Refer=sx"));
			assertEquals(r202.getStateUrl().substring(0, r202.getStateUrl().indexOf("&Refer=")) + "&page=2", m101.getStateUrl());
			// Both stored window times are 10:00: the end is the start of the window's last hour,
			// which matches eh=10 in the URL.
			assertEquals(time.parse("2014-05-01 10:00"), m101.getStateStarttime());
			assertEquals(time.parse("2014-05-01 10:00"), m101.getStateEndtime());

			assertEquals("1000000001", m101.getUid());
			assertEquals("id=1000000001", m101.getUsercard());
			assertEquals("品牌甲", m101.getScreenname());
			assertEquals("http://weibo.com/u/1000000001", m101.getUsermainpageurl());
			assertEquals("http://weibo.com/img/face/1000000001_50.jpg", m101.getProfileimageurl());
			assertEquals("测试 新品发布", m101.getText());
			// Three titles joined by ';' with an empty middle one; the export keeps that as an
			// empty second element of titles.
			assertEquals("机构认证;;会员", m101.getTitles());
			assertEquals("[微笑]", m101.getMoodlist());
			// Picture URLs are joined by ';' in the order the page shows them.
			assertEquals("http://weibo.com/img/p/M101_1.jpg;http://weibo.com/img/p/M101_2.jpg", m101.getPicurls());
			assertEquals(time.parse("2014-05-01 10:05"), m101.getCreatedat());
			assertEquals("2014-05-01 10:05", m101.getCreatedattitle());
			assertEquals("05-01 10:05", m101.getCreatedatstring());
			assertEquals("http://weibo.com/1000000001/M101", m101.getCreatedaturl());
			assertEquals("网页版", m101.getSource());
			// Counts are stored as strings, not numbers.
			assertEquals("3", m101.getRepostscount());
			assertEquals("3", m101.getCommentscount());
			assertEquals("3", m101.getAttitudescount());
			assertEquals(Boolean.FALSE, m101.getRetweeted());
			assertNull(m101.getRetweettext());
			// a repost is a row of its own; the untitled source link gives its text
			assertEquals("2000000002", r202.getUid());
			assertEquals("测试 转发一下", r202.getText());
			assertEquals("iPhone客户端", r202.getSource());
			assertEquals("0", r202.getRepostscount());
			// a repost carries its forwarded post, read from the row's forwarded block
			assertEquals(Boolean.TRUE, r202.getRetweeted());
			assertEquals("M101", r202.getRetweetmid());
			assertEquals("1000000001", r202.getRetweetuid());
			assertEquals("品牌甲", r202.getRetweetscreenname());
			assertEquals("测试 新品发布", r202.getRetweettext());
			assertEquals(time.parse("2014-05-01 10:05"), r202.getRetweetcreatedat());
			assertEquals("M201", m102.getRetweetmid());
			// no source link at all
			assertEquals("未通过审核应用 ", m102.getSource());
			assertEquals("1", m102.getCommentscount());

			// Sets the static folder that getWSexportfilefullpath builds on; the file is named
			// keywordsearch_<id>_<jobname>.json inside it.
			BrowserUtil.fileexportpath = folder.getPath();
			String filepath = BrowserUtil.getWSexportfilefullpath(done);
			service.exportWeibosearchresult(done.getId(), new NullProgressMonitor(), filepath);
			assertEquals(new File(folder, "keywordsearch_" + job.getId() + "_" + job.getJobname() + ".json"), new File(filepath));
			// Rows sit in the weibosearchcontent array; their order is not asserted, so each row
			// is checked by its mid.
			JsonNode rows = new ObjectMapper().readTree(new File(filepath)).get("weibosearchcontent");
			assertEquals(3, rows.size());
			for (JsonNode r : rows) {
				if (r.get("mid").asText().equals("M101")) {
					assertEquals("测试 新品发布", r.get("text").asText());
					// The export writes times as date and time joined by a comma, not as the
					// stored Date.
					assertEquals("2014-05-01,10:05", r.get("createdat").asText());
					assertEquals("3", r.get("likescount").asText());
					assertEquals(2, r.get("pics").size());
					assertEquals("", r.get("titles").get(1).asText());
				} else if (r.get("mid").asText().equals("R202")) {
					assertEquals("M101", r.get("retweetmid").asText());
					assertEquals("1000000001", r.get("retweetuid").asText());
					assertEquals("测试 新品发布", r.get("retweettext").asText());
					assertEquals("2014-05-01,10:05", r.get("retweetcreatedat").asText());
				} else {
					assertEquals("M102", r.get("mid").asText());
				}
			}
		} finally {
			JobStatusControl.finish(job.getId(), "WS");
			service.deleteWeibosearchjob(job.getId());
			for (File f : folder.listFiles())
				f.delete();
			folder.delete();
		}
	}

	@Test(timeout = 300000)
	public void userScopeKeepsOnlyThatAuthorsPosts() throws Exception {
		// End 10:59 gives only the 10:00 window, which holds R202, M102 and M101 before the scope
		// is applied.
		Weibosearchjob job = newJob("scope-", "2014-05-01 10:59", "品牌甲");
		try {
			JobStatusControl.start(job.getId(), "WS");
			WeiboSearchRunner.execute(job.getId(), new NullProgressMonitor());
			// of R202, M102 and M101 only 品牌甲's M102 and M101 are found
			Weibosearchjob done = service.selectWeibosearchjob(job.getId());
			assertEquals(Integer.valueOf(1), done.getStateFinished());
			// 2 because R202's author, uid 2000000002, is not 品牌甲, so no row is stored for it.
			assertEquals(Integer.valueOf(2), done.getStateCount());
			assertNull(row(job.getId(), "R202"));
		} finally {
			JobStatusControl.finish(job.getId(), "WS");
			service.deleteWeibosearchjob(job.getId());
		}
	}
}
