/*
 * Wraps the Weibosearchjob model as a bound JavaBean so listeners can follow edits to a search
 * job's name, description and search parameters. Each setter shown here saves the old value,
 * writes the inherited field directly, and then fires a property change through one shared
 * PropertyChangeSupport. Listeners are added and removed through the two methods below. Equality
 * depends only on the exact runtime class and the id.
 */
package com.elrovik.weibofetch.bean;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Objects;

public class WeibosearchjobBean extends Weibosearchjob {
	
	/**
	 * This bean is the source of every event. No event fires when the old and new values are equal
	 * and non-null, while a change from null to null still fires.
	 */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	
	public void addPropertyChangeListener(PropertyChangeListener l){
		changes.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l){
		changes.removePropertyChangeListener(l);
	}
	
	/**
	 * A bean equals another only if both are exactly this class with equal ids. Two beans with id
	 * 7 are equal even if their keywords differ, and two beans with null ids are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// This cast is reached only after the class check, so it cannot throw.
		Weibosearchjob other = (Weibosearchjob) obj;
		if (!Objects.equals(this.id, other.getId()))
			return false;		
		return true;
	}
	@Override
	public void setJobdescription(String jobdescription) {
        // The old value is read before the assignment so listeners receive both the previous and
        // the new text.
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
	
	/**
	 * Changing paramBetweentime from 3 to 3 fires nothing, because the Integers compare equal.
	 * Changing it from null to 3 fires an event.
	 */
	public void setParamBetweentime(Integer paramBetweentime) {
        Integer oldParamBetweentime =this.paramBetweentime;
        this.paramBetweentime = paramBetweentime;
        changes.firePropertyChange("paramBetweentime", oldParamBetweentime,
        		paramBetweentime);
	}
	public void setParamCity(String paramCity) {
        String oldParamCity = this.paramCity;
        this.paramCity = paramCity;
        changes.firePropertyChange("paramCity", oldParamCity,
        		paramCity);
	}
	@Override
	public void setParamEndtime(Date paramEndtime) {
        // Date values are compared with equals, so a different Date object holding the same
        // instant fires no event. The bean keeps the caller's Date reference, so later changes to
        // that object bypass this setter and its notification.
        Date oldParamEndtime = this.paramEndtime;
        this.paramEndtime = paramEndtime;
        changes.firePropertyChange("paramEndtime", oldParamEndtime,
        		paramEndtime);
	}
	public void setParamKeyword(String paramKeyword) {
        String oldParamKeyword = this.paramKeyword;
        this.paramKeyword = paramKeyword;
        changes.firePropertyChange("paramKeyword", oldParamKeyword,
        		paramKeyword);
	}
	public void setParamProv(String paramProv) {
        String oldParamProv = this.paramProv;
        this.paramProv = paramProv;
        changes.firePropertyChange("paramProv", oldParamProv,
        		paramProv);
	}
	/**
	 * The Boolean scope flags follow the same rule: false to false is silent, null to false fires,
	 * and true to false fires.
	 */
	public void setParamScopeAtten(Boolean paramScopeAtten) {
        Boolean oldParamScopeAtten = this.paramScopeAtten;
        this.paramScopeAtten = paramScopeAtten;
        changes.firePropertyChange("paramScopeAtten", oldParamScopeAtten,
        		paramScopeAtten);
	}
	public void setParamScopeHaslink(Boolean paramScopeHaslink) {
        Boolean oldParamScopeHaslink = this.paramScopeHaslink;
        this.paramScopeHaslink = paramScopeHaslink;
        changes.firePropertyChange("paramScopeHaslink", oldParamScopeHaslink,
        		paramScopeHaslink);
	}
	public void setParamScopeHasmusic(Boolean paramScopeHasmusic) {
        Boolean oldParamScopeHasmusic = this.paramScopeHasmusic;
        this.paramScopeHasmusic = paramScopeHasmusic;
        changes.firePropertyChange("paramScopeHasmusic", oldParamScopeHasmusic,
        		paramScopeHasmusic);
	}
	public void setParamScopeHaspic(Boolean paramScopeHaspic) {
        Boolean oldParamScopeHaspic = this.paramScopeHaspic;
        this.paramScopeHaspic = paramScopeHaspic;
        changes.firePropertyChange("paramScopeHaspic", oldParamScopeHaspic,
        		paramScopeHaspic);
	}
	public void setParamScopeHasvideo(Boolean paramScopeHasvideo) {
        Boolean oldParamScopeHasvideo = this.paramScopeHasvideo;
        this.paramScopeHasvideo = paramScopeHasvideo;
        changes.firePropertyChange("paramScopeHasvideo", oldParamScopeHasvideo,
        		paramScopeHasvideo);
	}
	public void setParamScopeOri(Boolean paramScopeOri) {
        Boolean oldParamScopeOri = this.paramScopeOri;
        this.paramScopeOri = paramScopeOri;
        changes.firePropertyChange("paramScopeOri", oldParamScopeOri,
        		paramScopeOri);
	}
	public void setParamScopeVip(Boolean paramScopeVip) {
        Boolean oldParamScopeVip = this.paramScopeVip;
        this.paramScopeVip = paramScopeVip;
        changes.firePropertyChange("paramScopeVip", oldParamScopeVip,
        		paramScopeVip);
	}
	/**
	 * The start time is stored by reference just like the end time, and the same equals-based
	 * check decides whether listeners are told.
	 */
	public void setParamStarttime(Date paramStarttime) {
        Date oldParamStarttime = this.paramStarttime;
        this.paramStarttime = paramStarttime;
        changes.firePropertyChange("paramStarttime", oldParamStarttime,
        		paramStarttime);
	}
	/**
	 * For String parameters, events are suppressed only for equal text. Changing "" to "" is
	 * silent, while null to "" fires.
	 */
	public void setParamUserscope(String paramUserscope) {
        String oldParamUserscope = this.paramUserscope;
        this.paramUserscope = paramUserscope;
        changes.firePropertyChange("paramUserscope", oldParamUserscope,
        		paramUserscope);
	}
	/**
	 * The property name passed here must stay "paramXsort" so that listeners filtering by this
	 * name keep receiving the change.
	 */
	public void setParamXsort(String paramXsort) {
        String oldParamXsort = this.paramXsort;
        this.paramXsort = paramXsort;
        changes.firePropertyChange("paramXsort", oldParamXsort,
        		paramXsort);
	}
	
}
