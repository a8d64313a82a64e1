/*
 * Exercises the keyword-search job handlers against the database reached through ContextUtil's
 * WeiboSearchService. created() inserts a job the way the create dialog and its handler would, and
 * the creating test deletes it again in a finally block. The delete test swaps the handler's
 * private event broker for a proxy that records every call, then waits for the post. Which
 * handlers are enabled depends on JobStatusControl, keyed by job id and the kind "WS". start must
 * therefore run before any check that expects a running job.
 */
package com.elrovik.weibofetch.handlers.weibosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.datastore.mybatis.mapper.WeibosearchresultMapper;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;
import com.elrovik.weibofetch.service.WeiboSearchService;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.Test;

/**
 * Creating and deleting keyword search jobs as the search perspective's handlers do.
 */
public class WeiboSearchJobHandlersTest {
	private WeiboSearchService service = ContextUtil.getWeiboSearchService();
	/**
	 * Used both to build the expected dates and to parse stored ones, in the default time zone, so
	 * both sides of each comparison agree.
	 */
	private SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** A job as WeiboSearchCreateDialog fills it (days at 00:00) and NewWeibosearchJobHandler stores it (end day at 23:59). */
	private Weibosearchjob created() throws Exception {
		Weibosearchjob job = new Weibosearchjob();
		// nanoTime keeps names distinct across runs, so a leftover job from an earlier run cannot
		// match by name.
		job.setJobname("created-" + System.nanoTime());
		job.setParamKeyword("测试");
		job.setParamBetweentime(1);
		job.setParamStarttime(time.parse("2014-05-01 00:00"));
		job.setParamEndtime(time.parse("2014-05-01 23:59"));
		// The insert fills in the job's id, which the tests then use for lookups, results and
		// cleanup.
		service.insertWeibosearchjob(job);
		return job;
	}

	@Test
	public void createdJobIsListedFirstWithTheDefaultsTheRunNeedsAndCanBeStarted() throws Exception {
		Weibosearchjob job = created();
		try {
			// the first page WeiboSearchJobOverviewPart reloads on createweibosearchjob
			List<Weibosearchjob> page = service.selectWeibosearchjobs(0, 10);
			// indexOf matches by equals, so this needs the new job among the first ten listed. If
			// it is not there, the result is -1 and get throws IndexOutOfBoundsException.
			Weibosearchjob listed = page.get(page.indexOf(job));
			assertEquals(time.parse("2014-05-01 23:59"), listed.getParamEndtime());
			// created() sets neither xsort, the scope flags nor the state count, so the values
			// checked here come from the insert path.
			assertEquals("Time", listed.getParamXsort());
			for (Boolean scope : new Boolean[] { listed.getParamScopeOri(), listed.getParamScopeAtten(), listed.getParamScopeVip(),
					listed.getParamScopeHaspic(), listed.getParamScopeHasvideo(), listed.getParamScopeHasmusic(),
					listed.getParamScopeHaslink() })
				assertEquals(Boolean.FALSE, scope);
			assertNull(listed.getParamUserscope());
			assertNull(listed.getStateCurrentstarttime());
			assertEquals(Integer.valueOf(0), listed.getStateCount());
			assertTrue(new StartWeiboSearchJob().canExecute(listed));
		} finally {
			service.deleteWeibosearchjob(job.getId());
		}
	}

	@Test
	public void deleteRemovesTheJobAndItsResultsThenAnnouncesIt() throws Exception {
		Weibosearchjob job = created();
		Weibosearchresult result = new Weibosearchresult();
		result.setJobid(job.getId());
		result.setMid("M1");
		// Only the key fields and retweeted are set; that is enough for the row to exist and be
		// found by the mapper later.
		result.setRetweeted(false);
		service.insertWeibosearchresult(result);

		final BlockingQueue<Object[]> posted = new LinkedBlockingQueue<Object[]>();
		// Every call on the broker, whatever its method, has its arguments queued. It answers
		// TRUE, which suits both send and post.
		IEventBroker broker = (IEventBroker) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEventBroker.class }, (proxy, method, args) -> {
					posted.add(args);
					return Boolean.TRUE;
				});
		DeleteWeiboSearchJob handler = new DeleteWeiboSearchJob();
		// broker is a private injected field. Without a container, reflection is the only way to
		// set it.
		Field field = DeleteWeiboSearchJob.class.getDeclaredField("broker");
		field.setAccessible(true);
		field.set(handler, broker);

		JobStatusControl.start(job.getId(), "WS");
		// While "WS" marks this job as running, delete stays off. finish turns it back on.
		assertFalse(handler.canExecute(job));
		JobStatusControl.finish(job.getId(), "WS");
		assertTrue(handler.canExecute(job));

		handler.execute(null, null, null, null, null, null, job);
		// Waits up to 60 s for the post. If the queue stays empty, poll returns null and the next
		// line fails with NullPointerException.
		Object[] post = posted.poll(60, TimeUnit.SECONDS);
		assertEquals("deleteweibosearchjob", post[0]);
		// The event carries the handler's job argument itself, not a copy.
		assertSame(job, post[1]);
		assertNull(service.selectWeibosearchjob(job.getId()));
		assertNull(ContextUtil.context.getBean(WeibosearchresultMapper.class).selectWeibosearchresult(result));
	}

	@Test
	public void stopIsEnabledOnlyForTheRunningJobAndMakesItsNextCheckStop() {
		// Negative ids come from no stored row, so nothing in the database is touched.
		Weibosearchjob running = new Weibosearchjob(), other = new Weibosearchjob();
		running.setId(-20);
		other.setId(-21);
		StopWeiboSearchJob handler = new StopWeiboSearchJob();
		assertFalse(handler.canExecute(running));
		assertFalse(handler.canExecute(null));

		JobStatusControl.start(running.getId(), "WS");
		assertTrue(handler.canExecute(running));
		assertFalse(handler.canExecute(other));
		handler.execute(null, null, null, running);
		// Stopping only raises the flag that the running job checks next. Afterwards stop is off
		// even for the running job.
		assertTrue(JobStatusControl.needstop());
		assertFalse(handler.canExecute(running));
	}
}
