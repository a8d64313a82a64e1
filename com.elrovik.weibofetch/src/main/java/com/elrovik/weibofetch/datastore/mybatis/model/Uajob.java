/*
 * Holds one job's settings, five step statuses and per-job counters as a bean whose identity is
 * its id alone. Changes to the id, name, description, the three weibo fields and the five statuses
 * are announced to registered PropertyChangeListeners through one shared PropertyChangeSupport.
 * The timestamps and the counters change silently. Each status getter has a Txt twin that turns
 * the number into translated text, treating 1 as complete and anything else, null included, as
 * not.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import com.elrovik.weibofetch.base.addons.TranslateUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Objects;

public class Uajob {		  	

		/**
		 * Built with this object as the event source, so every event names this job as its source;
		 * equals and hashCode ignore the listeners held here.
		 */
		private PropertyChangeSupport changes = new PropertyChangeSupport(this);
	    /**
	     * The two updated-counter accessors fire no change event, unlike the status setters, so
	     * listeners never see counter progress.
	     */
	    public Integer getSubusercountweiboupdated() {
			return subusercountweiboupdated;
		}


		public void setSubusercountweiboupdated(Integer subusercountweiboupdated) {
			this.subusercountweiboupdated = subusercountweiboupdated;
		}


		public Integer getSubusercountdetailupdated() {
			return subusercountdetailupdated;
		}


		public void setSubusercountdetailupdated(Integer subusercountdetailupdated) {
			this.subusercountdetailupdated = subusercountdetailupdated;
		}


	    /**
	     * Sole input to equals and hashCode; it stays null until setId is called.
	     */
	    protected Integer id;

	    protected String jobname;

	    protected String jobdescription;

	    protected Date createtime;

	    protected Date lastedittime;

	    protected String weibomainpageurl;

	    protected String weibouid;

	    protected String weibousername;

	    /**
	     * Step statuses start at 0, so a new job reads as uncomplete; 1 is the value getStatusTxt
	     * treats as complete.
	     */
	    protected Integer getfollowerstatus = 0;

	    protected Integer getmainuserdetailstatus = 0;

	    protected Integer getsubuserdetailstatus = 0;

	    protected Integer getmaincontentstatus = 0;

	    protected Integer getsubcontentstatus = 0;

	    /**
	     * Counters also start at 0 rather than null, so arithmetic on a fresh job does not hit an
	     * unboxing error.
	     */
	    protected Integer subusercount = 0;
	    
	    public Integer getSubusercount() {
			return subusercount;
		}


		public void setSubusercount(Integer subusercount) {
			this.subusercount = subusercount;
		}


		protected Integer subusercountweiboupdated = 0;
	    
	    
	    protected Integer subusercountdetailupdated = 0;

	    protected Integer subweibocount = 0;

	    protected Integer mainweibocount = 0;

	    /**
	     * Registers a listener for the events fired by the notifying setters; the same listener
	     * added twice is called twice per change.
	     */
	    public void addPropertyChangeListener(PropertyChangeListener listener) {
	        this.changes.addPropertyChangeListener(listener);
	    }

	    /**
	     * Derived from id only, as 31 * 1 + hash of id: id 5 gives 36, and a null id gives 31.
	     * Changing the id while the job sits in a hash-based set or map leaves it in the wrong
	     * bucket.
	     */
	    @Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Objects.hashCode(id);
			return result;
		}


		/**
		 * Two jobs are equal when they share exactly the same runtime class and have equal ids. A
		 * subclass instance therefore never equals a plain Uajob, and two unsaved jobs with null
		 * ids compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Uajob other = (Uajob) obj;
			if (!Objects.equals(id, other.getId()))
				return false;
			return true;
		}


	    public Date getCreatetime() {
	        return createtime;
	    }

	    public Integer getGetfollowerstatus() {
	        return getfollowerstatus;
	    }

	    public Integer getGetmaincontentstatus() {
	        return getmaincontentstatus;
	    }

	    public Integer getGetmainuserdetailstatus() {
	        return getmainuserdetailstatus;
	    }

	    public Integer getGetsubcontentstatus() {
	        return getsubcontentstatus;
	    }

	    public Integer getGetsubuserdetailstatus() {
	        return getsubuserdetailstatus;
	    }
	    /**
	     * Each Txt getter delegates to getStatusTxt with its matching status field.
	     */
	    public String getGetfollowerstatusTxt() {
	    	return getStatusTxt(getfollowerstatus);
	    }
	    public String getGetmaincontentstatusTxt() {
	    	return getStatusTxt(getmaincontentstatus);
	    }
	    public String getGetmainuserdetailstatusTxt() {
	    	return getStatusTxt(getmainuserdetailstatus);
	    }
	    public String getGetsubcontentstatusTxt() {
	    	return getStatusTxt(getsubcontentstatus);
	    }
	    public String getGetsubuserdetailstatusTxt() {
	    	return getStatusTxt(getsubuserdetailstatus);
	    }
	    // Status 1 means the step has finished
	    private String getStatusTxt(Integer status) {
	    	// The null check must come first, since comparing a null Integer with 1 would unbox it
	    	// and throw. Any value other than 1, such as 0 or 2, falls through to the uncomplete
	    	// text.
	    	if(status!=null&&status==1) {
	    		return TranslateUtil.ts("complete");
	    	} else {
	    		return TranslateUtil.ts("uncomplete");
	    	}
	    }

	    public Integer getId() {
	        return id;
	    }

	    public String getJobdescription() {
	        return jobdescription;
	    }

	    public String getJobname() {
	        return jobname;
	    }

	    public Date getLastedittime() {
	        return lastedittime;
	    }

	    public Integer getMainweibocount() {
	        return mainweibocount;
	    }

	    public Integer getSubweibocount() {
	        return subweibocount;
	    }

	    public String getWeibomainpageurl() {
	        return weibomainpageurl;
	    }

	    public String getWeibouid() {
	        return weibouid;
	    }

	    public String getWeibousername() {
	        return weibousername;
	    }

	    /**
	     * Removes one registration of the listener; removing a listener that was never added does
	     * nothing.
	     */
	    public void removePropertyChangeListener(PropertyChangeListener listener) {
	        this.changes.removePropertyChangeListener(listener);
	    }

	   

	    /**
	     * Timestamps, like the counters, are set without a change event.
	     */
	    public void setCreatetime(Date createtime) {
	        this.createtime = createtime;
	    }

	    /**
	     * Each notifying setter saves the old value before assigning, so the event carries both
	     * values. PropertyChangeSupport skips the event when old and new are equal and non-null,
	     * so setting status 1 twice notifies only once.
	     */
	    public void setGetfollowerstatus(Integer getfollowerstatus) {
	        Integer oldFollowerstatus = this.getfollowerstatus;
	        this.getfollowerstatus = getfollowerstatus;
	        this.changes.firePropertyChange("getfollowerstatus", oldFollowerstatus, getfollowerstatus);
	    }

	    public void setGetmaincontentstatus(Integer getmaincontentstatus) {
	        Integer oldMaincontentstatus = this.getmaincontentstatus;
	        this.getmaincontentstatus = getmaincontentstatus;
	        this.changes.firePropertyChange("getmaincontentstatus", oldMaincontentstatus, getmaincontentstatus);
	    }

	    public void setGetmainuserdetailstatus(Integer getmainuserdetailstatus) {
	        Integer oldMainuserdetailstatus = this.getmainuserdetailstatus;
	        this.getmainuserdetailstatus = getmainuserdetailstatus;
	        this.changes.firePropertyChange("getmainuserdetailstatus", oldMainuserdetailstatus, getmainuserdetailstatus);
	    }

	    public void setGetsubcontentstatus(Integer getsubcontentstatus) {
	        Integer oldSubcontentstatus = this.getsubcontentstatus;
	        this.getsubcontentstatus = getsubcontentstatus;
	        this.changes.firePropertyChange("getsubcontentstatus", oldSubcontentstatus, getsubcontentstatus);
	    }

	    public void setGetsubuserdetailstatus(Integer getsubuserdetailstatus) {
	        Integer oldSubuserdetailstatus = this.getsubuserdetailstatus;
	        this.getsubuserdetailstatus = getsubuserdetailstatus;
	        this.changes.firePropertyChange("getsubuserdetailstatus", oldSubuserdetailstatus, getsubuserdetailstatus);
	    }


	    /**
	     * Besides firing an id event, this changes what equals and hashCode return, so calling it
	     * on a job already stored in a hash-based collection breaks lookups of that job.
	     */
	    public void setId(Integer id) {
	        Integer oldId = this.id;
	        this.id = id;
	        this.changes.firePropertyChange("id", oldId, id);
	    }

	    public void setJobdescription(String jobdescription) {
	        String oldJobdescription = this.jobdescription;
	        this.jobdescription = jobdescription;
	        this.changes.firePropertyChange("jobdescription", oldJobdescription, jobdescription);
	    }

	    public void setJobname(String jobname) {
	        String oldJobname = this.jobname;
	        this.jobname = jobname;
	        this.changes.firePropertyChange("jobname", oldJobname, jobname);
	    }

	    public void setLastedittime(Date lastedittime) {
	        this.lastedittime = lastedittime;
	    }

	    /**
	     * mainweibocount and subweibocount change silently as well.
	     */
	    public void setMainweibocount(Integer mainweibocount) {
	        this.mainweibocount = mainweibocount;
	    }

	    public void setSubweibocount(Integer subweibocount) {
	        this.subweibocount = subweibocount;
	    }

	    /**
	     * The three weibo fields notify under their own field names, and listeners filter on those
	     * names.
	     */
	    public void setWeibomainpageurl(String weibomainpageurl) {
	        String oldWeibomainpageurl = this.weibomainpageurl;
	        this.weibomainpageurl = weibomainpageurl;
	        this.changes.firePropertyChange("weibomainpageurl", oldWeibomainpageurl, weibomainpageurl);
	    }

	    public void setWeibouid(String weibouid) {
	        String oldWeibouid = this.weibouid;
	        this.weibouid = weibouid;
	        this.changes.firePropertyChange("weibouid", oldWeibouid, weibouid);
	    }

	    public void setWeibousername(String weibousername) {
	        String oldWeibousername = this.weibousername;
	        this.weibousername = weibousername;
	        this.changes.firePropertyChange("weibousername", oldWeibousername, weibousername);
	    }
}
