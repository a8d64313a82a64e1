/*
 * Holds the progress monitor that a job run reports its progress through.
 */
package com.elrovik.weibofetch.tasks;

import org.eclipse.core.runtime.IProgressMonitor;

public class JobInstance {
	
	

	
	public JobInstance(IProgressMonitor monitor) {
		this.monitor = monitor;
		
	}
	public IProgressMonitor monitor;
}
