/*
 * Exercises the static, shared state of JobStatusControl. One running job is recorded by id and
 * type and is matched by id and by type prefix. It is cleared only by finish with the same id and
 * type, and a stop flag reads true once. The @After method finishes job 7 and reads the stop flag,
 * so each test starts with no job running and no stop pending.
 */
package com.elrovik.weibofetch.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The one-job-at-a-time rule every start, stop and finish handler rests on.
 */
public class JobStatusControlTest {
	@After
	public void clear() {
		JobStatusControl.finish(7, JobStatusControl.JT_UA_MU);
		JobStatusControl.needstop();
	}

	@Test
	public void runningJobIsFoundByIdAndTypePrefixUntilFinished() {
		assertFalse(JobStatusControl.hasjobrunning());
		JobStatusControl.start(7, JobStatusControl.JT_UA_MU);
		assertTrue(JobStatusControl.hasjobrunning());
		assertTrue(JobStatusControl.isjobrunning(7, JobStatusControl.JT_UA));
		assertFalse(JobStatusControl.isjobrunning(8, JobStatusControl.JT_UA));
		assertFalse(JobStatusControl.isjobrunning(7, JobStatusControl.JT_WS));
		// an older job of another type cannot clear the running one
		JobStatusControl.finish(7, JobStatusControl.JT_WS);
		assertTrue(JobStatusControl.hasjobrunning());
		JobStatusControl.finish(7, JobStatusControl.JT_UA_MU);
		assertFalse(JobStatusControl.hasjobrunning());
	}

	@Test
	public void stopIsSeenOnceAndEndsTheRunningJob() {
		JobStatusControl.start(7, JobStatusControl.JT_UA_MU);
		assertFalse(JobStatusControl.needstop());
		JobStatusControl.stop();
		assertTrue(JobStatusControl.needstop());
		assertFalse(JobStatusControl.needstop());
		assertFalse(JobStatusControl.hasjobrunning());
	}
}
