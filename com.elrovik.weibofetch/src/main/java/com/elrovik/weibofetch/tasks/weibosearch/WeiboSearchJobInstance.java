/*
 * Walks a stored Weibosearchjob's time range in windows of getParamBetweentime hours and reports
 * progress, in hours, to an Eclipse progress monitor. The current window start lives in the job's
 * state field: increase moves it forward and saves it, and isfinished marks the job finished once
 * it reaches the end time. The constructor starts the monitor with the total hours and credits the
 * hours already covered, so a resumed job starts part-way.
 */
package com.elrovik.weibofetch.tasks.weibosearch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.core.runtime.IProgressMonitor;

public class WeiboSearchJobInstance {

	private Weibosearchjob job;
	private IProgressMonitor monitor;

	/**
	 * For a 48-hour range whose current start is 12 hours in, the task begins at 48 and is
	 * credited 12.
	 */
	public WeiboSearchJobInstance(Weibosearchjob job, IProgressMonitor monitor) {
		this.job = job;
		this.monitor = monitor;
		try {
			this.monitor.beginTask("Start Keyword Search Job ", gettotalvolume());
			this.monitor.worked(initworked());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");

	public Integer getJobid() {
		return job.getId();
	}
	
	public Weibosearchjob getJob() {
		return job;
	}

	public Calendar getStartDate() throws ParseException {
		Calendar startTime = Calendar.getInstance();
		startTime.setTime(job.getParamStarttime());
		return startTime;
	}

	public Calendar getEndDate() throws ParseException {
		Calendar endTime = Calendar.getInstance();
		endTime.setTime(job.getParamEndtime());
		return endTime;
	}

	public String getKeyWord() {
		return job.getParamKeyword();
	}

	public Integer getBetweenhours() {
		return job.getParamBetweentime();
	}

	/**
	 * A null current start is set to the range start on the in-memory job only; it is not saved.
	 */
	public Calendar getCurrentStartDate() {
		Calendar startTime = Calendar.getInstance();
		if (job.getStateCurrentstarttime() == null)
			job.setStateCurrentstarttime(job.getParamStarttime());
		startTime.setTime(job.getStateCurrentstarttime());
		return startTime;
	}

	public void setCurrentStartDate(Calendar startDate) {
		job.setStateCurrentstarttime(startDate.getTime());
	}

	/**
	 * Expects the current start to be set already, as getCurrentStartDate does. Only the current
	 * start is copied onto a freshly selected row before the update, and it is then mirrored into
	 * the in-memory job.
	 */
	public void increase() throws ParseException {
		Calendar startTime = Calendar.getInstance();
		startTime.setTime(job.getStateCurrentstarttime());
		startTime.add(Calendar.HOUR, job.getParamBetweentime());
		Weibosearchjob localjob = ContextUtil.getWeiboSearchService()
				.selectWeibosearchjob(job.getId());
		localjob.setStateCurrentstarttime(startTime.getTime());
		ContextUtil.getWeiboSearchService().updateWeibosearchjob(localjob);
		job.setStateCurrentstarttime(startTime.getTime());
		monitor.worked(job.getParamBetweentime());
	}

	/**
	 * A window ends betweentime minus one hours after its start, capped at the range end. A 10:00
	 * start with 6 hours gives 15:00, or 13:00 if the range ends then.
	 */
	public Calendar getCurrentEndDate(){		
		Calendar currentendDate = getCurrentStartDate();
		currentendDate.add(Calendar.HOUR, job.getParamBetweentime()-1);		
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(job.getParamEndtime());
		if ((currentendDate.getTime().getTime() - endDate.getTime().getTime())>0){
			return endDate;
		}			
		else
			return currentendDate;		
	}
	
	/**
	 * The job counts as finished once the current start has reached or passed the range end; the
	 * row is then flagged and JobStatusControl is told.
	 */
	public boolean isfinished() throws ParseException {
		if (getCurrentStartDate().getTime().getTime()
				- job.getParamEndtime().getTime() >= 0) {
			Weibosearchjob localjob = ContextUtil.getWeiboSearchService()
					.selectWeibosearchjob(job.getId());
			localjob.setStateFinished(1);
			JobStatusControl.finish(localjob.getId(), JobStatusControl.JT_WS);
			ContextUtil.getWeiboSearchService().updateWeibosearchjob(localjob);
			return true;
		} else
			return false;
	}

	/**
	 * Counts whole hours by integer division, so a 90-minute range counts as 1.
	 */
	public Integer gettotalvolume() throws ParseException {
		return (int) ((job.getParamEndtime().getTime() - job.getParamStarttime().getTime())/(1000*60*60));
	}

	public Integer initworked() throws ParseException {
		return (int) ((getCurrentStartDate().getTime().getTime() - job.getParamStarttime().getTime())/(1000*60*60));
	}
}
