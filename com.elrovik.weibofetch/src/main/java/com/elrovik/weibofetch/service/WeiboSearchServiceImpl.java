/*
 * Implements WeiboSearchService as a Spring service over two MyBatis mappers, one for jobs and one
 * for their results, and the class-level @Transactional runs each public method in a transaction.
 * Adding a result also raises the job's count, and the export uses the job's getStateCount value
 * as the monitor's total. The export writes {"weibosearchcontent":[...]} by opening the array and
 * letting the result mapper stream each row into an ExportJsonHandler, then closes the array, the
 * object and the file.
 */
package com.elrovik.weibofetch.service;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.WeibosearchjobMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.WeibosearchresultMapper;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchresult;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportJsonHandler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("weiboSearchService")
@Qualifier("weiboSearchService") 
@Transactional
public class WeiboSearchServiceImpl implements WeiboSearchService {
	
	/**
	 * Both mappers are required, so Spring fails to build this bean if either is absent.
	 */
	@Autowired(required=true)
	WeibosearchresultMapper weibosearchresultMapper;
	@Autowired(required=true)
	WeibosearchjobMapper weibosearchjobMapper;

	@Override
	public void insertWeibosearchresult(Weibosearchresult weibosearchresult) {
		// The insert and the count update share one transaction; a runtime exception from either
		// rolls back both, so the count never gains without its row.
		weibosearchresultMapper.insertWeibosearchresult(weibosearchresult);
		weibosearchjobMapper.updateWeibosearchcount(weibosearchresult.getJobid());
	}

	@Override
	public void exportWeibosearchresult(Integer id, IProgressMonitor monitor, String filepath) {
		Weibosearchjob weibosearchjob = weibosearchjobMapper.selectWeibosearchjob(id);
		// The job id must exist, or a NullPointerException is thrown before the file is opened;
		// each row then adds one unit toward the getStateCount total.
		monitor.beginTask("Export Data for Job "+weibosearchjob.getId()+"_"+weibosearchjob.getJobname(), weibosearchjob.getStateCount());
		try {
			JsonFactory jfactory = new JsonFactory();
			jfactory.setCodec(new ObjectMapper());			
			JsonGenerator jGenerator = jfactory.createGenerator(new File(filepath),
					JsonEncoding.UTF8);
			jGenerator.writeStartObject();
			jGenerator.writeFieldName("weibosearchcontent");
			jGenerator.writeStartArray();
			// An UncheckedIOException from the handler passes through the IOException clause and
			// leaves the method, so the closing writes are skipped.
			weibosearchresultMapper.exportWeibosearchresult(id,
					new ExportJsonHandler(jGenerator,monitor));
			jGenerator.writeEndArray();
			jGenerator.writeEndObject();
			jGenerator.close();
		} catch (IOException e) {
			// The caller learns that the file is missing or incomplete.
			throw new UncheckedIOException(e);
		}		
	}

	@Override
	public void insertWeibosearchjob(Weibosearchjob weibosearchjob) {
		weibosearchjobMapper.insertWeibosearchjob(weibosearchjob);
	}

	@Override
	public void updateWeibosearchjob(Weibosearchjob weibosearchjob) {
		weibosearchjobMapper.updateWeibosearchjobSelective(weibosearchjob);
	}

	@Override
	public Weibosearchjob selectWeibosearchjob(Integer id) {
		return weibosearchjobMapper.selectWeibosearchjob(id);
	}

	@Override
	public List<Weibosearchjob> selectWeibosearchjobs(Integer start, Integer recordnumber) {
		return weibosearchjobMapper.selectWeibosearchjobs(start, recordnumber);
	}

	@Override
	public int countWeibosearchjob() {
		return weibosearchjobMapper.countWeibosearchjob();
	}

	@Override
	public void deleteWeibosearchjob(Integer jobid) {
		// Deleting the job and its results in one transaction keeps results from outliving their
		// job when either delete throws a runtime exception.
		weibosearchjobMapper.deleteWeibosearchjob(jobid);
		weibosearchresultMapper.deleteWeibosearchresult(jobid);
	}

}
