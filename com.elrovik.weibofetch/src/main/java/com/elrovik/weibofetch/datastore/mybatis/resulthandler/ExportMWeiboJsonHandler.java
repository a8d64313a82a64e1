package com.elrovik.weibofetch.datastore.mybatis.resulthandler;

import com.fasterxml.jackson.core.JsonGenerator;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.service.UaService;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Same per-row export as ExportJsonHandler, but for weibo content rows. It also keeps the service
 * it was built with.
 */
public class ExportMWeiboJsonHandler implements ResultHandler {
	public static Logger log = Logger.getLogger(ExportMWeiboJsonHandler.class);
	
	private JsonGenerator jGenerator;

	private IProgressMonitor monitor;
	
	private UaService service;
	
	public ExportMWeiboJsonHandler(JsonGenerator jGenerator,IProgressMonitor monitor,UaService service) {
		this.jGenerator = jGenerator;
		this.monitor = monitor;
		this.service = service;
	}
	@Override
	public void handleResult(ResultContext context) {
		try {
			// A row that is not a Uaweibocontent throws ClassCastException here, like an
			// IOException it ends the export.
			Uaweibocontent uw = (Uaweibocontent)context.getResultObject();
			
			jGenerator.writeObject(context.getResultObject());
			monitor.worked(1);
		} catch (IOException e) {
			// The caller learns that the file is missing or incomplete.
			throw new UncheckedIOException(e);
		}		
	}

}
