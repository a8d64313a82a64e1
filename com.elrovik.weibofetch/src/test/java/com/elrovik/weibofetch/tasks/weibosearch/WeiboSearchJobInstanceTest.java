/*
 * Checks how WeiboSearchJobInstance derives its search window and progress from a Weibosearchjob.
 * A window starts at the job's stored current start time, or at the job start when none is stored,
 * and ends between-time minus one hour later, capped at the job end. Progress is counted in whole
 * hours. The second test also needs the database service and the shared JobStatusControl state: it
 * stores a job, marks it running, advances it with increase(), then checks that isfinished()
 * stores the finished flag and releases the running job.
 */
package com.elrovik.weibofetch.tasks.weibosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.service.WeiboSearchService;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The time windows and progress a keyword search run moves through.
 */
public class WeiboSearchJobInstanceTest {
	private WeiboSearchService service = ContextUtil.getWeiboSearchService();
	/**
	 * One format serves both the job fields and the expected values, so both sides are parsed in
	 * the same default time zone and compare equal.
	 */
	private SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** Records the total and the units worked. */
	static class Monitor extends NullProgressMonitor {
		/**
		 * worked is a running sum: it holds what the constructor reports for hours already done,
		 * plus what each later increase() adds.
		 */
		int total, worked;

		@Override
		public void beginTask(String name, int totalWork) {
			total = totalWork;
		}

		@Override
		public void worked(int work) {
			worked += work;
		}
	}

	/**
	 * Builds a job without storing it; between is the step, in hours, from one window's start to
	 * the next.
	 */
	private Weibosearchjob job(String start, String end, int between) throws Exception {
		Weibosearchjob job = new Weibosearchjob();
		job.setJobname("instance-" + System.nanoTime());
		job.setParamKeyword("k");
		job.setParamBetweentime(between);
		job.setParamStarttime(time.parse(start));
		job.setParamEndtime(time.parse(end));
		return job;
	}

	@Test
	public void windowsStartAtTheStoredWindowAndEndBetweentimeMinusOneHourLaterCappedAtTheJobEnd() throws Exception {
		// Window end 10:00 + (3 - 1) h = 12:00, well before the 13:30 job end.
		Weibosearchjob job = job("2014-05-01 10:00", "2014-05-01 13:30", 3);
		WeiboSearchJobInstance ji = new WeiboSearchJobInstance(job, new Monitor());
		// a new job starts at its start time
		assertEquals(time.parse("2014-05-01 10:00"), ji.getCurrentStartDate().getTime());
		assertEquals(time.parse("2014-05-01 12:00"), ji.getCurrentEndDate().getTime());
		// the last window ends at the job end
		job.setStateCurrentstarttime(time.parse("2014-05-01 13:00"));
		assertEquals(time.parse("2014-05-01 13:30"), ji.getCurrentEndDate().getTime());
	}

	@Test
	public void progressCountsWholeHoursAndIncreaseStoresEachNextWindowUntilTheJobIsFinished() throws Exception {
		// The end is 3 h 59 min after the start, and between 2 moves each window's start two hours
		// on.
		Weibosearchjob job = job("2014-05-01 10:00", "2014-05-01 13:59", 2);
		job.setStateCurrentstarttime(time.parse("2014-05-01 12:00"));
		// The job is stored because increase() and isfinished() write their state back, and the
		// asserts read it through the service.
		service.insertWeibosearchjob(job);
		try {
			// Marks this job running so that isfinished() can be seen releasing it; the finally
			// block clears it if an assert fails first.
			JobStatusControl.start(job.getId(), "WS");
			Monitor monitor = new Monitor();
			WeiboSearchJobInstance ji = new WeiboSearchJobInstance(service.selectWeibosearchjob(job.getId()), monitor);
			// 3 h 59 min count as 3 hours; a job resumed at 12:00 has 2 of them done
			assertEquals(3, monitor.total);
			assertEquals(2, monitor.worked);
			assertFalse(ji.isfinished());

			// 12:00 + 2 h = 14:00, already past 13:59, yet the stored flag stays 0 until
			// isfinished() is called.
			ji.increase();
			assertEquals(4, monitor.worked);
			Weibosearchjob stored = service.selectWeibosearchjob(job.getId());
			assertEquals(time.parse("2014-05-01 14:00"), stored.getStateCurrentstarttime());
			assertEquals(Integer.valueOf(0), stored.getStateFinished());
			assertTrue(JobStatusControl.isjobrunning(job.getId(), "WS"));

			// past the end: stored as finished and the running job is released
			assertTrue(ji.isfinished());
			assertEquals(Integer.valueOf(1), service.selectWeibosearchjob(job.getId()).getStateFinished());
			assertFalse(JobStatusControl.hasjobrunning());
		} finally {
			JobStatusControl.finish(job.getId(), "WS");
			service.deleteWeibosearchjob(job.getId());
		}
	}
}
