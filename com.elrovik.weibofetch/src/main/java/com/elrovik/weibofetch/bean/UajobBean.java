/*
 * Adds JavaBeans change notification to the Uajob model so listeners can follow edits to a job.
 * Each setter shown here saves the old value, writes the inherited field directly, and then fires
 * an event named after the property through one shared PropertyChangeSupport. Listeners are added
 * and removed through the two methods below. Equality depends only on the exact runtime class and
 * the id.
 */
package com.elrovik.weibofetch.bean;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

public class UajobBean extends Uajob {
	/**
	 * The support object uses this bean as the event source. Setting a property to an equal
	 * non-null value fires nothing, so setId(5) on an id of 5 is silent. Changing null to null
	 * still fires an event.
	 */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	
	public void addPropertyChangeListener(PropertyChangeListener l){
		changes.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l){
		changes.removePropertyChangeListener(l);
	}
	
	/**
	 * Two beans with the same id are equal even if every other field differs, and two beans whose
	 * ids are both null are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the exact classes must match, a plain Uajob is never equal to a UajobBean, even
		// when their ids match.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here, because the class check above already passed.
		Uajob other = (Uajob) obj;
		if (!Objects.equals(this.id, other.getId()))
			return false;		
		return true;
	}
	@Override
	public void setGetfollowerstatus(Integer getfollowerstatus) {
        // The old value must be read before the assignment so the event carries both values;
        // reversing the order would report the new value twice.
        Integer oldGetfollowerstatus = this.getfollowerstatus;
        this.getfollowerstatus = getfollowerstatus;
        changes.firePropertyChange("getfollowerstatus", oldGetfollowerstatus,
                getfollowerstatus);
	}
	@Override
	public void setGetmaincontentstatus(Integer getmaincontentstatus) {
        Integer oldGetmaincontentstatus = this.getmaincontentstatus;
        this.getmaincontentstatus = getmaincontentstatus;
        changes.firePropertyChange("getmaincontentstatus", oldGetmaincontentstatus,
        		getmaincontentstatus);
	}
	@Override
	public void setGetmainuserdetailstatus(Integer getmainuserdetailstatus) {
        Integer oldGetmainuserdetailstatus = this.getmainuserdetailstatus;
        this.getmainuserdetailstatus = getmainuserdetailstatus;
        changes.firePropertyChange("getmainuserdetailstatus", oldGetmainuserdetailstatus,
        		getmainuserdetailstatus);
	}

	/**
	 * This setter follows the same capture, assign and fire order as the others, using the
	 * property name "getsubcontentstatus".
	 */
	public void setGetsubcontentstatus(Integer getsubcontentstatus) {
        Integer oldGetsubcontentstatus = this.getsubcontentstatus;
        this.getsubcontentstatus = getsubcontentstatus;
        changes.firePropertyChange("getsubcontentstatus", oldGetsubcontentstatus,
        		getsubcontentstatus);
	}
	@Override
	public void setGetsubuserdetailstatus(Integer getsubuserdetailstatus) {
        Integer oldGetsubuserdetailstatus = this.getsubuserdetailstatus;
        this.getsubuserdetailstatus = getsubuserdetailstatus;
        changes.firePropertyChange("getsubuserdetailstatus", oldGetsubuserdetailstatus,
        		getsubuserdetailstatus);
	}
	/**
	 * Listeners see id changes too, and id is the only field that equals compares.
	 */
	@Override
	public void setId(Integer id) {
        Integer oldId = this.id;
        this.id = id;
        changes.firePropertyChange("id", oldId,
        		id);
	}
	@Override
	public void setJobdescription(String jobdescription) {
        String oldJobdescription = this.jobdescription;
        this.jobdescription = jobdescription;
        changes.firePropertyChange("jobdescription", oldJobdescription,
        		jobdescription);
	}
	@Override
	public void setJobname(String jobname) {
        String oldJobname = this.jobname;
        this.jobname = jobname;
        changes.firePropertyChange("jobname", oldJobname,
        		jobname);
	}
	@Override
	public void setWeibomainpageurl(String weibomainpageurl) {
        String oldWeibomainpageurl = this.weibomainpageurl;
        this.weibomainpageurl = weibomainpageurl;
        changes.firePropertyChange("weibomainpageurl", oldWeibomainpageurl,
        		weibomainpageurl);
	}
	@Override
	public void setWeibouid(String weibouid) {
        String oldWeibouid = this.weibouid;
        this.weibouid = weibouid;
        changes.firePropertyChange("weibouid", oldWeibouid,
        		weibouid);
	}
	/**
	 * The event name must match the property name exactly, or listeners bound to "weibousername"
	 * will never hear about the change.
	 */
	@Override
	public void setWeibousername(String weibousername) {
        String oldWeibousername = this.weibousername;
        this.weibousername = weibousername;
        changes.firePropertyChange("weibousername", oldWeibousername,
        		weibousername);
	}
	
}
