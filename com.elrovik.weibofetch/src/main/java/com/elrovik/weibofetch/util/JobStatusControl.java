package com.elrovik.weibofetch.util;

import java.util.Objects;

/**
 * Process-wide state for the single running job. Every method is synchronized on the class.
 */
public class JobStatusControl {
	private static boolean needstop = false;
	private static boolean hasjobrunning = false;
	private static Integer runningjobid = -1;
	private static String runningjobType = "";

	public static final String JT_UA = "UA";
	public static final String JT_UA_MU = "UA_MU";
	public static final String JT_UA_MW = "UA_MW";
	public static final String JT_UA_FL = "UA_FL";
	public static final String JT_UA_SU = "UA_SU";
	public static final String JT_UA_SW = "UA_SW";
	public static final String JT_WS = "WS";

	/**
	 * How many attempts a step makes at a run that keeps failing, and how often a list that shows
	 * fewer pages than were already stored is loaded again, before the step goes on or gives up.
	 */
	public static final int MAX_TRIES = 3;

	public synchronized static void stop() {
		needstop = true;

	}

	/**
	 * Clears the state only if the id and type match the running job, so an older job cannot reset
	 * a newer one.
	 */
	public synchronized static void finish(Integer jobid, String jobtype) {
		if (Objects.equals(jobid, runningjobid) && jobtype.equalsIgnoreCase(runningjobType)) {
			needstop = false;
			hasjobrunning = false;
			runningjobid = -1;
			runningjobType = "";
		}
	}

	/**
	 * Registers the job as running; a stop requested before it started is dropped.
	 */
	public synchronized static void start(Integer runningjobid, String runningjobType) {
		needstop = false;
		JobStatusControl.runningjobid = runningjobid;
		JobStatusControl.runningjobType = runningjobType;
		hasjobrunning = true;
	}

	/**
	 * Reading the flag also clears it and the job state, so only the first caller after stop()
	 * sees true.
	 */
	public synchronized static boolean needstop() {
		if (needstop) {
			needstop = false;
			hasjobrunning = false;
			runningjobid = -1;
			runningjobType = "";
			return true;
		} else {
			return false;
		}
	}

	public synchronized static boolean isjobrunning(Integer jobid, String jobtype) {
		// Compares by prefix, so asking for "UA" matches a running "UA_MU" job.
		if (Objects.equals(runningjobid, jobid) && runningjobType.startsWith(jobtype))
			return true;
		else
			return false;
	}

	public synchronized static boolean hasjobrunning() {
		// Checks the job id, not the hasjobrunning field.
		if (runningjobid != -1)
			return true;
		else
			return false;
	}
}
