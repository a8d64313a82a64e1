/*
 * Implements UaService as a Spring service by handing each call to one of six MyBatis mappers, and
 * the class-level @Transactional runs every public method in a transaction. The insert methods
 * keep the job's counters in step: a user detail with ismainuser 0 raises the sub-user count, and
 * each post raises either the main or the sub post count plus that user's own count. The export
 * methods later use those counters as the monitor's total work. Each export opens a Jackson
 * generator on the target file and writes the start of a named array. The mapper then streams rows
 * into a result handler, and the method closes the array and the object.
 */
package com.elrovik.weibofetch.service;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.UajobMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.UarcommentMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.UarforwardMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.UarlikeMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.UauserdetailMapper;
import com.elrovik.weibofetch.datastore.mybatis.mapper.UaweibocontentMapper;
import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarcomment;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarforward;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarlike;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportJsonHandler;
import com.elrovik.weibofetch.datastore.mybatis.resulthandler.ExportMWeiboJsonHandler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("UaService")
@Qualifier("UaService") 
@Transactional
public class UaServiceImpl implements UaService {
	
	/**
	 * Every mapper is injected with required=true, so Spring fails to build this bean if any
	 * mapper bean is absent.
	 */
	@Autowired(required=true)
	UajobMapper uajobMapper;
	@Autowired(required=true)
	UauserdetailMapper uauserdetailMapper;
	@Autowired(required=true)
	UaweibocontentMapper uaweibocontentMapper;
	@Autowired(required=true)
	UarcommentMapper uarcommentMapper;
	@Autowired(required=true)
	UarforwardMapper uarforwardMapper;
	@Autowired(required=true)
	UarlikeMapper uarlikeMapper;
	
	@Override
	public void insertUajob(Uajob uajob) {
		uajobMapper.insertUajob(uajob);
	}

	@Override
	public void updateUajob(Uajob uajob) {
		uajobMapper.updateUajobSelective(uajob);
	}

	@Override
	public int countUajob() {
		return uajobMapper.countUajob();
	}	
	
	@Override
	public void insertUauserdetail(Uauserdetail uauserdetail) {
		// Any exception from the insert or from the counter update is discarded without a log,
		// including a NullPointerException when ismainuser is null, so the caller cannot tell
		// whether the user was stored.
		try {
			uauserdetailMapper.insertUauserdetail(uauserdetail);
			// Only ismainuser 0 counts as a sub-user; 1 or any other value leaves subusercount
			// unchanged, and that count later sets the total for exportSUserInfo.
			if (uauserdetail.getIsmainuser().intValue() == 0) {
				uauserdetailMapper.increasesubusercount(uauserdetail.getJobid());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void deleteUajob(Integer jobid) {
		// The six deletes run in one transaction, so under Spring's default rule a runtime
		// exception from any of them rolls back the others.
		uajobMapper.deleteUajob(jobid);
		uauserdetailMapper.deleteUauserdetail(jobid);
		uaweibocontentMapper.deleteUaweibocontent(jobid);
		uarcommentMapper.deleteUarcomment(jobid);
		uarforwardMapper.deleteUarforward(jobid);
		uarlikeMapper.deleteUarlike(jobid);
	}

	@Override
	public Uajob selectUajob(Integer id) {
		return uajobMapper.selectUajob(id);
	}

	@Override
	public List<Uajob> selectUajobs(int start, int recordnumber) {
		return uajobMapper.selectUajobs(start, recordnumber);
	}

	@Override
	public void exportMUserInfo(Integer id, IProgressMonitor monitor, String filepath) {
		// The id must name an existing job; a null result throws NullPointerException on the next
		// line, before any file is opened.
		Uajob uajob = uajobMapper.selectUajob(id);
		// The total is 1 unit, but the handler reports one unit per exported row, so with three
		// main users the monitor receives 3 units against a total of 1.
		monitor.beginTask("Export Data for Job "+uajob.getId()+"_"+uajob.getJobname(), 1);
		try {
			JsonFactory jfactory = new JsonFactory();
			jfactory.setCodec(new ObjectMapper());			
			// Creating a generator on a File opens it for writing, which replaces any earlier
			// content at filepath.
			JsonGenerator jGenerator = jfactory.createGenerator(new File(filepath),
					JsonEncoding.UTF8);
			// Output shape is {"brandinfo":[row,row,...]}; rows are serialized by the ObjectMapper
			// set as codec above, and that codec is what lets the handler call writeObject.
			jGenerator.writeStartObject();
			jGenerator.writeFieldName("brandinfo");
			jGenerator.writeStartArray();
			// The mapper streams rows one at a time into the handler; an UncheckedIOException
			// thrown there is not caught by the IOException clause and leaves this method
			// unchanged.
			uauserdetailMapper.exportMainUserDetail(id,
					new ExportJsonHandler(jGenerator,monitor));
			jGenerator.writeEndArray();
			jGenerator.writeEndObject();
			// Closing flushes the buffered JSON to the file, and it is reached only when every
			// earlier write succeeded.
			jGenerator.close();
		} catch (IOException e) {
			// The caller learns that the file is missing or incomplete.
			throw new UncheckedIOException(e);
		}

	}

	@Override
	public void exportSUserInfo(Integer id, IProgressMonitor monitor, String filepath) {
		Uajob uajob = uajobMapper.selectUajob(id);
		// The total is subusercount, the counter that insertUauserdetail raises for ismainuser 0;
		// with a count of 3 and 3 exported rows, the monitor reaches its total exactly.
		monitor.beginTask("Export Data for Job "+uajob.getId()+"_"+uajob.getJobname(), uajob.getSubusercount());
		try {
			JsonFactory jfactory = new JsonFactory();
			jfactory.setCodec(new ObjectMapper());			
			JsonGenerator jGenerator = jfactory.createGenerator(new File(filepath),
					JsonEncoding.UTF8);
			jGenerator.writeStartObject();
			jGenerator.writeFieldName("fansinfo");
			jGenerator.writeStartArray();
			uauserdetailMapper.exportSubUserDetail(id,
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
	public void exportMWeiboContent(Integer id, IProgressMonitor monitor, String filepath) {
		Uajob uajob = uajobMapper.selectUajob(id);
		// The total is mainweibocount, which insertUaweibocontent raises once for each post with
		// ismainuser 1 whose insert succeeded.
		monitor.beginTask("Export Data for Job "+uajob.getId()+"_"+uajob.getJobname(), uajob.getMainweibocount());
		try {

			JsonFactory jfactory = new JsonFactory();
			jfactory.setCodec(new ObjectMapper());			
			JsonGenerator jGenerator = jfactory.createGenerator(new File(filepath),
					JsonEncoding.UTF8);
			jGenerator.writeStartObject();
			jGenerator.writeFieldName("brandweibo");
			jGenerator.writeStartArray();
			// Main-user posts go through ExportMWeiboJsonHandler, which is also handed this
			// service instance; sub-user posts below use the plain ExportJsonHandler.
			uaweibocontentMapper.exportMainUaweibocontent(id,
					new ExportMWeiboJsonHandler(jGenerator,monitor,this));
			jGenerator.writeEndArray();
			jGenerator.writeEndObject();
			jGenerator.close();
		} catch (IOException e) {
			// The caller learns that the file is missing or incomplete.
			throw new UncheckedIOException(e);
		}		
		
	}

	@Override
	public void exportSWeiboContent(Integer id, IProgressMonitor monitor, String filepath) {
		Uajob uajob = uajobMapper.selectUajob(id);
		// The total is subweibocount, raised for every inserted post whose ismainuser is not 1.
		monitor.beginTask("Export Data for Job "+uajob.getId()+"_"+uajob.getJobname(), uajob.getSubweibocount());
		try {

			JsonFactory jfactory = new JsonFactory();
			jfactory.setCodec(new ObjectMapper());			
			JsonGenerator jGenerator = jfactory.createGenerator(new File(filepath),
					JsonEncoding.UTF8);
			jGenerator.writeStartObject();
			jGenerator.writeFieldName("fansweibo");
			jGenerator.writeStartArray();
			uaweibocontentMapper.exportSubUaweibocontent(id,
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
	public Integer countweibocontentforuser(Integer jobid, String uid) {
		return uaweibocontentMapper.countweibocontentforuser(jobid,uid);
	}

	@Override
	public Date selectLatestFetchedWeiboTime(Integer jobid, String uid) {
		return uaweibocontentMapper.selectLatestFetchedWeiboTime(jobid, uid);
	}

	@Override
	public Integer selectLatestFetchedWeiboPagenumber(Integer jobid, String uid) {
		return uaweibocontentMapper.selectLatestFetchedWeiboPagenumber(jobid, uid);
	}

	@Override
	public int insertUaweibocontent(Uaweibocontent content,Uauserdetail detail) {
		// The steps run in order: insert the row, raise the main or sub post counter, then raise
		// the per-user count. An exception at any step skips the later ones and is printed, and
		// the method still returns 0.
		try {
			uaweibocontentMapper.insertUaweibocontent(content);
			// For example, ismainuser 1 raises mainweibocount while 0 or 2 raises subweibocount.
			// Either way the user's count for detail.getUid() is raised too, so a null detail ends
			// at that step.
			if (content.getIsmainuser().intValue() == 1) {
				uaweibocontentMapper.increasemainweibocount(content.getJobid());
			} else {
				uaweibocontentMapper.increasesubweibocount(content.getJobid());
			}
			uaweibocontentMapper.increaseWeibocountForUD(content.getJobid(), detail.getUid());
		} catch (Exception e) {//如果插入微博出现异常，需要检查一下问题。
			e.printStackTrace();
		}
		
		return 0;
	}

	@Override
	public Uauserdetail selectUauserdetail(Integer jobid, String uid) {
		return uauserdetailMapper.selectUauserdetail(jobid, uid);
	}

	@Override
	public int updateUauserdetail(Uauserdetail record) {
		return uauserdetailMapper.updateUauserdetailSelective(record);
	}

	@Override
	public List<Uaweibocontent> selectWeiboNeedGetFW(Integer jobid) {
		return uaweibocontentMapper.selectWeiboNeedGetFW(jobid);
	}

	@Override
	public int countFinishWeiboForGetFollower(Integer jobid) {
		return uaweibocontentMapper.countFinishWeiboForGetFollower(jobid);
	}

	@Override
	public Uaweibocontent selectweibocontent(Integer jobid, String mid) {
		return uaweibocontentMapper.selectweibocontent(jobid, mid);
	}

	@Override
	public void updateweibocontent(Uaweibocontent record) {
		uaweibocontentMapper.updateUaweibocontentSelective(record);
		
	}

	@Override
	public Integer getCommentLatestPageNumber(Integer jobid, String hostmid) {
		Integer pagenumber = uarcommentMapper.getLatestPageNumber(jobid, hostmid);
		// A null result and values of 0 or below all become 0, so callers never get null; for
		// example 5 stays 5 and -1 becomes 0.
		if (pagenumber != null && pagenumber > 0) {
			return pagenumber;
		} else {
			return 0;
		}
	}

	@Override
	public void insertUarcomment(Uarcomment record) {
		// The exception is printed to standard error and not rethrown, so a failed insert shows up
		// only there.
		try {
			uarcommentMapper.insertUarcomment(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Integer getForwardLatestPageNumber(Integer jobid, String hostmid) {
		// The same rule as for comments: null or a value below 1 gives 0.
		Integer pagenumber = uarforwardMapper.getLatestPageNumber(jobid, hostmid);
		if (pagenumber != null && pagenumber > 0) {
			return pagenumber;
		} else {
			return 0;
		}		
	}

	@Override
	public void insertUarforward(Uarforward record) {
		try {
			// A failure is printed and swallowed, as with comments.
			uarforwardMapper.insertUarforward(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Integer getLikeLatestPageNumber(Integer jobid, String hostmid) {
		// The same rule as for comments: null or a value below 1 gives 0.
		Integer pagenumber = uarlikeMapper.getLatestPageNumber(jobid, hostmid);
		if (pagenumber != null && pagenumber > 0) {
			return pagenumber;
		} else {
			return 0;
		}		
	}

	@Override
	public void insertUarlike(Uarlike record) {
		try {
			// A failure is printed and swallowed, as with comments.
			uarlikeMapper.insertUarlike(record);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public List<Uauserdetail> selectUserNeedDetail(Integer jobid) {
		return uauserdetailMapper.selectUserNeedDetail(jobid);
	}

	@Override
	public List<Uauserdetail> selectUserNeedContent(Integer jobid) {
		return uauserdetailMapper.selectUserNeedContent(jobid);
	}

	@Override
	public Integer countUserHasDetail(Integer jobid) {
		return uauserdetailMapper.countUserHasDetail(jobid);
	}

	@Override
	public Integer countUserHasContent(Integer jobid) {
		return uauserdetailMapper.countUserHasContent(jobid);
	}

	/**
	 * These three reads and the three updates below pass jobid and mid straight to the post
	 * mapper, whose queries decide what is selected or marked.
	 */
	@Override
	public List<String> selectLikeUid(Integer jobid,String mid) {
		return uaweibocontentMapper.selectLikeUid(jobid, mid);
	}

	@Override
	public List<String> selectForwardMid(Integer jobid, String mid) {
		return uaweibocontentMapper.selectForwardMid(jobid, mid);
	}

	@Override
	public List<String> selectcommentuid(Integer jobid, String mid) {
		return uaweibocontentMapper.selectcommentuid(jobid, mid);
	}

	@Override
	public void updateLikeUid(Integer jobid, String mid) {
		uaweibocontentMapper.updateLikeUid(jobid, mid);
	}

	@Override
	public void updateForwardMid(Integer jobid, String mid) {
		uaweibocontentMapper.updateForwardMid(jobid, mid);
	}

	@Override
	public void updateCommentuid(Integer jobid, String mid) {
		uaweibocontentMapper.updateCommentuid(jobid, mid);
	}

}
