package com.elrovik.weibofetch.datastore.mybatis.resulthandler;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Writes each streamed row as one JSON element into an array the caller already opened. An
 * IOException ends the export with an UncheckedIOException.
 */
public class ExportJsonHandler implements ResultHandler {
	public static Logger log = Logger.getLogger(ExportJsonHandler.class);
	
	private JsonGenerator jGenerator;

	private IProgressMonitor monitor;
	
	public ExportJsonHandler(JsonGenerator jGenerator,IProgressMonitor monitor) {
		this.jGenerator = jGenerator;
		this.monitor = monitor;
	}
	@Override
	public void handleResult(ResultContext context) {
		try {
			jGenerator.writeObject(context.getResultObject());
			monitor.worked(1);
		} catch (IOException e) {
			// The caller learns that the file is missing or incomplete.
			throw new UncheckedIOException(e);
		}		
	}

}
