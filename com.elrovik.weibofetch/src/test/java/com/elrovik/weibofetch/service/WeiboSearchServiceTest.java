/*
 * Exercises the search-job service against the live database through three independent tests. The
 * first creates two jobs, then reads them back, pages, counts and deletes them. The other two add
 * results under a job, check that the job's state count rises, and read back the JSON export. Each
 * test names its jobs uniquely and deletes them at the end, so counts are measured against
 * whatever rows were already there.
 */
package com.elrovik.weibofetch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;
import com.elrovik.weibofetch.util.ContextUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * Search jobs and their results stored in MariaDB (bin/setup-db.sh) through the service the
 * program uses.
 */
public class WeiboSearchServiceTest {
	/**
	 * JUnit builds a new instance for each test method, so this lookup runs once per test.
	 */
	private WeiboSearchService service = ContextUtil.getWeiboSearchService();

	/**
	 * Inserts a job and returns it. The System.nanoTime() suffix keeps names distinct across runs,
	 * and the tests read the id that the insert leaves on the object.
	 */
	private Weibosearchjob newJob(String keyword) {
		Weibosearchjob job = new Weibosearchjob();
		job.setJobname("test-" + System.nanoTime());
		job.setParamKeyword(keyword);
		job.setParamBetweentime(24);
		job.setParamStarttime(new Date(1388534400000L));
		job.setParamEndtime(new Date(1391212800000L));
		service.insertWeibosearchjob(job);
		return job;
	}

	@Test
	public void jobsAreInsertedSelectedPagedCountedAndDeleted() {
		// Baseline taken first because other jobs may already be stored; every later count is
		// relative to it.
		int count = service.countWeibosearchjob();
		Weibosearchjob first = newJob("first");
		Weibosearchjob second = newJob("second");
		assertEquals(count + 2, service.countWeibosearchjob());

		Weibosearchjob stored = service.selectWeibosearchjob(first.getId());
		assertEquals(first.getJobname(), stored.getJobname());
		assertEquals("first", stored.getParamKeyword());
		assertEquals(first.getParamStarttime(), stored.getParamStarttime());
		assertEquals(first.getParamEndtime(), stored.getParamEndtime());
		assertEquals(Integer.valueOf(24), stored.getParamBetweentime());
		// A job with no results reads a state count of 0, not null.
		assertEquals(Integer.valueOf(0), stored.getStateCount());

		// newest first; offset,count paging; both 0 gives every job
		List<Weibosearchjob> page = service.selectWeibosearchjobs(0, 1);
		assertEquals(1, page.size());
		// second was inserted last, so with newest-first ordering it sits at offset 0 and first at
		// offset 1, as long as no other job is inserted meanwhile.
		assertEquals(second.getId(), page.get(0).getId());
		assertEquals(first.getId(), service.selectWeibosearchjobs(1, 1).get(0).getId());
		assertEquals(count + 2, service.selectWeibosearchjobs(0, 0).size());

		service.deleteWeibosearchjob(first.getId());
		service.deleteWeibosearchjob(second.getId());
		// Looking up a deleted id returns null rather than throwing.
		assertNull(service.selectWeibosearchjob(first.getId()));
		assertEquals(count, service.countWeibosearchjob());
	}

	@Test
	public void resultsRaiseTheJobCountAndExportAsJson() throws Exception {
		Weibosearchjob job = newJob("export");
		for (String mid : new String[] { "m1", "m2" }) {
			Weibosearchresult result = new Weibosearchresult();
			result.setJobid(job.getId());
			result.setMid(mid);
			result.setText("text of " + mid);
			result.setRetweeted(false);
			result.setMoodlist("a;b");
			// Stored with spaces and a thousands comma, so the export's number cleanup has
			// something to remove.
			result.setAttitudescount(" 1,024 ");
			result.setCreatedat(new Date(1388577600000L));
			service.insertWeibosearchresult(result);
		}
		// Two results inserted under this job raise its state count to 2.
		assertEquals(Integer.valueOf(2), service.selectWeibosearchjob(job.getId()).getStateCount());

		File file = File.createTempFile("weibosearch", ".json");
		try {
			service.exportWeibosearchresult(job.getId(), new NullProgressMonitor(), file.getPath());
			// The file is one JSON object whose weibosearchcontent array holds one row per result.
			JsonNode rows = new ObjectMapper().readTree(file).get("weibosearchcontent");
			assertEquals(2, rows.size());
			// The test does not fix row order, so the m1 row is picked by its mid.
			JsonNode row = rows.get(0).get("mid").asText().equals("m1") ? rows.get(0) : rows.get(1);
			assertEquals("text of m1", row.get("text").asText());
			// attitudescount " 1,024 " is exported under the name likescount as 1024, with the
			// spaces and comma gone.
			assertEquals("1024", row.get("likescount").asText());
			// moodlist "a;b" is split on ';' into the moods array, so element 1 is b.
			assertEquals("b", row.get("moods").get(1).asText());
			assertEquals("2014-01-01,20:00", row.get("createdat").asText());
			assertNotNull(rows.get(1).get("mid"));
		} finally {
			// Runs even when an assertion fails, so neither the temp file nor the job is left
			// behind.
			file.delete();
			service.deleteWeibosearchjob(job.getId());
		}
	}

	@Test
	public void rowWithoutRetweetFlagIsExportedAndAnUnwritableFileFails() throws Exception {
		// Only the job id and mid are set, so retweeted and the other fields stay null; the export
		// must still write the row.
		Weibosearchjob job = newJob("flagless");
		Weibosearchresult result = new Weibosearchresult();
		result.setJobid(job.getId());
		result.setMid("m1");
		service.insertWeibosearchresult(result);
		File file = File.createTempFile("weibosearch", ".json");
		try {
			service.exportWeibosearchresult(job.getId(), new NullProgressMonitor(), file.getPath());
			JsonNode rows = new ObjectMapper().readTree(file).get("weibosearchcontent");
			assertEquals("m1", rows.get(0).get("mid").asText());
			try {
				// This path puts a folder step under a regular file, so the write cannot succeed;
				// the export must throw a RuntimeException rather than return normally.
				service.exportWeibosearchresult(job.getId(), new NullProgressMonitor(), new File(file, "no.json").getPath());
				fail("an export into a missing folder reported success");
			} catch (RuntimeException expected) {
			}
		} finally {
			file.delete();
			service.deleteWeibosearchjob(job.getId());
		}
	}
}
