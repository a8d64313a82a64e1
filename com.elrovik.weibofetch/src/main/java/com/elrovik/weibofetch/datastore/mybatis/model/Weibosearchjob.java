/*
 * Holds one search job: its name and description, the query parameters (keyword, sort, province
 * and city, seven scope flags, start and end time, a between-time value and a user scope) and its
 * run state (current start time, a count and a finished flag). Each param setter, and the name and
 * description setters, reads the old value, assigns, then fires a change event through the one
 * PropertyChangeSupport all listeners share; the id, timestamp and state setters assign silently.
 * Equality and hashing depend on id alone, and getStatus turns the finished flag into a translated
 * label.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import com.elrovik.weibofetch.base.addons.TranslateUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Objects;

public class Weibosearchjob {
	
	// listeners registered here are notified when a property of this object changes
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * A listener added here hears only the setters that call firePropertyChange;
     * PropertyChangeSupport sends nothing when old and new values are equal and non-null, so
     * setting a field to its current value is silent.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) { 
        changes.addPropertyChangeListener(l); 
    } 
    

    /**
     * Removes one registration of the listener; if it was added twice, one copy stays and keeps
     * receiving events.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) { 
        changes.removePropertyChangeListener(l); 
    } 
    
    
    @Override
   	public int hashCode() {
   		// The hash uses only id, to match equals; a job whose id is still null hashes too.
   		final int prime = 31;
   		int result = 1;
   		result = prime * result + Objects.hashCode(id);
   		return result;
   	}

   	@Override
   	public boolean equals(Object obj) {
   		if (this == obj)
   			return true;
   		if (obj == null)
   			return false;
   		// Comparing exact classes means an instance of a subclass never equals a plain
   		// Weibosearchjob, even with the same id.
   		if (getClass() != obj.getClass())
   			return false;
   		Weibosearchjob other = (Weibosearchjob) obj;
   		// Objects.equals treats two null ids as equal, so two jobs that have not yet been given an
   		// id compare equal and a HashSet keeps only one of them.
   		if (!Objects.equals(id, other.getId()))
   			return false;
   		return true;
   	}
    

    protected Integer id ;
    protected String jobname ;
    protected Date createtime ;
    protected Date lastedittime ;
    protected String jobdescription ;
    
    protected String paramKeyword ;
    /**
     * A new job sorts by "Time" until setParamXsort is called; that default is also the old value
     * the first setParamXsort event reports.
     */
    protected String paramXsort = "Time" ;
    
    protected String paramProv ;
    protected String paramCity ;
    
    /**
     * The scope flags start false rather than null, but their setters accept null, so these
     * getters can still return null.
     */
    protected Boolean paramScopeHasvideo = false ;
    protected Boolean paramScopeAtten = false ;
    protected Boolean paramScopeVip = false ;
    protected Boolean paramScopeHasmusic = false ;
    protected Boolean paramScopeOri = false ;
    protected Boolean paramScopeHaslink = false ;
    protected Boolean paramScopeHaspic = false ;
    
    protected Date paramStarttime ;
    protected Date paramEndtime ;
    protected Integer paramBetweentime ;
    
    protected String paramUserscope ;
    
    protected Date stateCurrentstarttime ;
    /**
     * stateCount and stateFinished start at 0 and change without any event, so a listener is not
     * told when a run progresses or finishes.
     */
    protected Integer stateCount = 0;
    public Integer getStateCount() {
		return stateCount;
	}


	public void setStateCount(Integer stateCount) {
		this.stateCount = stateCount;
	}


	protected Integer stateFinished = 0;

	public Date getCreatetime() {
  		return createtime;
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
  	
   public Integer getParamBetweentime() {
  		return paramBetweentime;
  	}
  	
   public String getParamCity() {
  		return paramCity;
  	}
  	
   public Date getParamEndtime() {
  		return paramEndtime;
  	}
  	
   public String getParamKeyword() {
  		return paramKeyword;
  	}
  	
   public String getParamProv() {
  		return paramProv;
  	}
  	
   public Boolean getParamScopeAtten() {
  		return paramScopeAtten;
  	}
  	
   public Boolean getParamScopeHaslink() {
  		return paramScopeHaslink;
  	}
  	
   public Boolean getParamScopeHasmusic() {
  		return paramScopeHasmusic;
  	}
  	
   public Boolean getParamScopeHaspic() {
  		return paramScopeHaspic;
  	}
  	
   public Boolean getParamScopeHasvideo() {
  		return paramScopeHasvideo;
  	}
  	
   public Boolean getParamScopeOri() {
  		return paramScopeOri;
  	}
  	
   public Boolean getParamScopeVip() {
  		return paramScopeVip;
  	}
  	
   public Date getParamStarttime() {
  		return paramStarttime;
  	}
  	
   public String getParamUserscope() {
  		return paramUserscope;
  	}
  	
   public String getParamXsort() {
  		return paramXsort;
  	}
  	
   public Date getStateCurrentstarttime() {
  		return stateCurrentstarttime;
  	}
  	
   public Integer getStateFinished() {
  		return stateFinished;
  	}
    
    public String getStatus(){
    	// The null check comes first because comparing a null Integer with 1 would unbox it and
    	// throw; any value but 1, such as 0, 2 or null, yields the "uncomplete" key, and the
    	// chosen key is passed to TranslateUtil.ts for the text.
    	if(stateFinished != null && stateFinished == 1) {
    		return TranslateUtil.ts("complete");
    	}else {
    		return TranslateUtil.ts("uncomplete");
    	}
    }
    
   
    public void setCreatetime(Date createtime)
   	{
   		this.createtime=createtime;
   	}
   
    /**
     * The id is the only value equals and hashCode use, so changing it while the job sits in a
     * HashSet or is a HashMap key leaves it under the wrong hash.
     */
    public void setId(Integer id)
   	{
   		this.id=id;
   	}
   	
    public void setLastedittime(Date lastedittime)
   	{
    	this.lastedittime=lastedittime;
   	}
   
    public void setStateCurrentstarttime(Date stateCurrentstarttime)
   	{
   		this.stateCurrentstarttime = stateCurrentstarttime;
   	}
    
    public void setStateFinished(Integer stateFinished)
   	{
   		this.stateFinished = stateFinished;
   	}
    
    

    public void setJobdescription(String jobdescription)
	{
		// The old value is read before assigning so the event carries both; listeners run after
		// the field already holds the new value.
		String oldJobdescription = this.jobdescription;
		this.jobdescription=jobdescription;
		changes.firePropertyChange("jobdescription", oldJobdescription, jobdescription);
	}
    
    public void setJobname(String jobname)
	{
	   String oldJobname = this.jobname;
	   this.jobname=jobname;
	   changes.firePropertyChange("jobname", oldJobname, jobname);
	}

    
    public void setParamBetweentime(Integer paramBetweentime)
	{
	   // Example: changing paramBetweentime from null to 5 fires one event with old null and new
	   // 5; a second call with 5 fires none, as the values are equal.
	   Integer oldParamBetweentime = this.paramBetweentime;
	   this.paramBetweentime=paramBetweentime;
	   changes.firePropertyChange("paramBetweentime", oldParamBetweentime, paramBetweentime);
	}

    
    public void setParamCity(String paramCity)
	{
	   String oldParamCity = this.paramCity;
	   this.paramCity=paramCity;
	   changes.firePropertyChange("paramCity", oldParamCity, paramCity);
	}

    
    public void setParamEndtime(Date paramEndtime)
	{
	   // Dates are compared with equals, so a new Date holding the same instant as the old one
	   // fires no event.
	   Date oldParamEndtime=this.paramEndtime;
	   this.paramEndtime=paramEndtime;
	   changes.firePropertyChange("paramEndtime", oldParamEndtime, paramEndtime);
	}

    
    public void setParamKeyword(String paramKeyword)
	{
	   String oldParamKeyword = this.paramKeyword;
	   this.paramKeyword=paramKeyword;
	   changes.firePropertyChange("paramKeyword", oldParamKeyword, paramKeyword);
	}

   
    public void setParamProv(String paramProv)
	{
	   String oldParamProv = this.paramProv;
	   this.paramProv=paramProv;
	   changes.firePropertyChange("paramProv", oldParamProv, paramProv);
	}

    
    public void setParamScopeAtten(Boolean paramScopeAtten)
	{
	   // Setting the flag to false while it still holds its default false fires nothing; going to
	   // true fires with old false and new true.
	   Boolean oldParamScopeAtten=this.paramScopeAtten;
	   this.paramScopeAtten=paramScopeAtten;
	   changes.firePropertyChange("paramScopeAtten", oldParamScopeAtten, paramScopeAtten);
	}

    
    public void setParamScopeHaslink(Boolean paramScopeHaslink)
	{
	   Boolean oldParamScopeHaslink=this.paramScopeHaslink;
	   this.paramScopeHaslink=paramScopeHaslink;
	   changes.firePropertyChange("paramScopeHaslink", oldParamScopeHaslink, paramScopeHaslink);
	}

    
    public void setParamScopeHasmusic(Boolean paramScopeHasmusic)
	{
	   Boolean oldParamScopeHasmusic = this.paramScopeHasmusic ;
	   this.paramScopeHasmusic=paramScopeHasmusic;
	   changes.firePropertyChange("paramScopeHasmusic", oldParamScopeHasmusic, paramScopeHasmusic);
	}

    
    public void setParamScopeHaspic(Boolean paramScopeHaspic)
	{
	   Boolean oldParamScopeHaspic = this.paramScopeHaspic;
	   this.paramScopeHaspic=paramScopeHaspic;
	   changes.firePropertyChange("paramScopeHaspic", oldParamScopeHaspic, paramScopeHaspic);
	}

    
    public void setParamScopeHasvideo(Boolean paramScopeHasvideo)
	{
	   Boolean oldParamScopeHasvideo = this.paramScopeHasvideo;
	   this.paramScopeHasvideo=paramScopeHasvideo;
	   changes.firePropertyChange("paramScopeHasvideo", oldParamScopeHasvideo, paramScopeHasvideo);
	}

    
    public void setParamScopeOri(Boolean paramScopeOri)
	{
	   Boolean oldParamScopeOri = this.paramScopeOri;
	   this.paramScopeOri=paramScopeOri;
	   changes.firePropertyChange("paramScopeOri", oldParamScopeOri, paramScopeOri);
	}

    
    public void setParamScopeVip(Boolean paramScopeVip)
	{
	   Boolean oldParamScopeVip=this.paramScopeVip;
	   this.paramScopeVip=paramScopeVip;
	   changes.firePropertyChange("paramScopeVip", oldParamScopeVip, paramScopeVip);
	}

    
    public void setParamStarttime(Date paramStarttime)
	{
	   Date oldParamStarttime = this.paramStarttime ;
	   this.paramStarttime=paramStarttime;
	   changes.firePropertyChange("paramStarttime", oldParamStarttime, paramStarttime);
	}

    
    public void setParamUserscope(String paramUserscope)
	{
	   String oldParamUserscope = this.paramUserscope;
	   this.paramUserscope=paramUserscope;
	   changes.firePropertyChange("paramUserscope", oldParamUserscope, paramUserscope);
	}

    
    public void setParamXsort(String paramXsort)
	{
	   String oldParamXsort = this.paramXsort;
	   this.paramXsort=paramXsort;
	   changes.firePropertyChange("paramXsort", oldParamXsort, paramXsort);
	}


}
