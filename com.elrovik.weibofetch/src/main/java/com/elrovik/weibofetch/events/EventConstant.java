/*
 * String topics posted on the event broker when a weibo search job or a user analyze job is
 * created, deleted or finished.
 */
package com.elrovik.weibofetch.events;

public class EventConstant {
	
	/**
	 * Event Broker Topic For event
	 */
	public static final String CREATE_WS_JOB = "createweibosearchjob";
	public static final String DELETE_WS_JOB = "deleteweibosearchjob";
	public static final String FINISH_WS_JOB = "finishweibosearchjob";
	
	public static final String CREATE_UA_JOB = "createuseranalyzejob";
	public static final String DELETE_UA_JOB = "deleteUseranalyzejob";
	public static final String FINISH_UA_JOB = "finishUseranalyzejob";
}
