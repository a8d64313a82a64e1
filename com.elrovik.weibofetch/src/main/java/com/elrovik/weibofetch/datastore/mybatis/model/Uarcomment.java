/*
 * Carries one row of post data for a job. On top of the jobid and mid key inherited from
 * UarcommentKey, it holds the author's details, text, timestamps, counters, picture and mood
 * lists, and a parallel set of retweet fields for the reposted post. It also holds page and row
 * numbers, three step statuses and record timestamps. Every accessor reads or writes its field
 * directly, with no checks, conversion or events. It defines no equals or hashCode, so two
 * instances compare by identity even when their key fields match.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import java.util.Date;

/**
 * Extending the key class lets an instance be passed wherever a UarcommentKey is expected.
 */
public class Uarcomment extends UarcommentKey{
	/**
	 * Author fields are nullable strings with no format checks.
	 */
	private String uid;

    private String usercard;

    private String screenname;

    private String profileimageurl;

    private String usermainpageurl;

    private String titles;

    private String text;

    /**
     * createdat holds a Date, while createdatstring, createdattitle and createdaturl keep text and
     * link forms alongside it; nothing here keeps them consistent with each other.
     */
    private Date createdat;

    private String createdatstring;

    private String createdattitle;

    private String createdaturl;

    private String source;

    /**
     * Counts are kept as text, not numbers, so any caller that sums or sorts them must parse them
     * first.
     */
    private String repostscount;

    private String commentscount;

    private String attitudescount;

    /**
     * picurls is one string, so several picture URLs have to be packed into it by whatever writes
     * it; the same holds for moodlist.
     */
    private String picurls;

    private String moodlist;

    /**
     * A Byte rather than a Boolean: null, 0 and any other byte value are stored unchanged.
     */
    private Byte retweeted;

    /**
     * Retweet fields mirror the author, text, time and count fields above for the reposted post,
     * with the same types and the same lack of checks.
     */
    private String retweetmid;

    private String retweetuid;

    private String retweetusercard;

    private String retweettitles;

    private String retweettext;

    private String retweetscreenname;

    private String retweetprofileimageurl;

    private String retweetusermainpageurl;

    private Date retweetcreatedat;

    private String retweetcreatedatstring;

    private String retweetcreatedattitle;

    private String retweetcreatedaturl;

    private String retweetsource;

    private String retweetrepostscount;

    private String retweetcommentscount;

    private String retweetattitudescount;

    private String retweetmoodlist;

    private String retweetpicurls;

    /**
     * Both are Integers with no default, so unset values are null rather than 0.
     */
    private Integer pagenumber;

    private Integer rownumber;
    /**
     * These three statuses have no default here and stay null until set, unlike the
     * zero-initialised statuses in Uajob.
     */
    private Integer getlikerelationstatus;
    private Integer getforwardstatus;
    private Integer getcommentstatus;
    /**
     * Record timestamps are only ever set by callers; nothing in this class stamps them.
     */
    private Date createtime;
    private Date lastedittime;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsercard() {
		return usercard;
	}
	public void setUsercard(String usercard) {
		this.usercard = usercard;
	}
	public String getScreenname() {
		return screenname;
	}
	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}
	public String getProfileimageurl() {
		return profileimageurl;
	}
	public void setProfileimageurl(String profileimageurl) {
		this.profileimageurl = profileimageurl;
	}
	public String getUsermainpageurl() {
		return usermainpageurl;
	}
	public void setUsermainpageurl(String usermainpageurl) {
		this.usermainpageurl = usermainpageurl;
	}
	public String getTitles() {
		return titles;
	}
	public void setTitles(String titles) {
		this.titles = titles;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Date getCreatedat() {
		return createdat;
	}
	public void setCreatedat(Date createdat) {
		this.createdat = createdat;
	}
	public String getCreatedatstring() {
		return createdatstring;
	}
	public void setCreatedatstring(String createdatstring) {
		this.createdatstring = createdatstring;
	}
	public String getCreatedattitle() {
		return createdattitle;
	}
	public void setCreatedattitle(String createdattitle) {
		this.createdattitle = createdattitle;
	}
	public String getCreatedaturl() {
		return createdaturl;
	}
	public void setCreatedaturl(String createdaturl) {
		this.createdaturl = createdaturl;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getRepostscount() {
		return repostscount;
	}
	public void setRepostscount(String repostscount) {
		this.repostscount = repostscount;
	}
	public String getCommentscount() {
		return commentscount;
	}
	public void setCommentscount(String commentscount) {
		this.commentscount = commentscount;
	}
	public String getAttitudescount() {
		return attitudescount;
	}
	public void setAttitudescount(String attitudescount) {
		this.attitudescount = attitudescount;
	}
	public String getPicurls() {
		return picurls;
	}
	public void setPicurls(String picurls) {
		this.picurls = picurls;
	}
	public String getMoodlist() {
		return moodlist;
	}
	public void setMoodlist(String moodlist) {
		this.moodlist = moodlist;
	}
	/**
	 * Returns the Byte as stored, so a caller testing it in a condition must handle null before
	 * unboxing.
	 */
	public Byte getRetweeted() {
		return retweeted;
	}
	public void setRetweeted(Byte retweeted) {
		this.retweeted = retweeted;
	}
	public String getRetweetmid() {
		return retweetmid;
	}
	public void setRetweetmid(String retweetmid) {
		this.retweetmid = retweetmid;
	}
	public String getRetweetuid() {
		return retweetuid;
	}
	public void setRetweetuid(String retweetuid) {
		this.retweetuid = retweetuid;
	}
	public String getRetweetusercard() {
		return retweetusercard;
	}
	public void setRetweetusercard(String retweetusercard) {
		this.retweetusercard = retweetusercard;
	}
	public String getRetweettitles() {
		return retweettitles;
	}
	public void setRetweettitles(String retweettitles) {
		this.retweettitles = retweettitles;
	}
	public String getRetweettext() {
		return retweettext;
	}
	public void setRetweettext(String retweettext) {
		this.retweettext = retweettext;
	}
	public String getRetweetscreenname() {
		return retweetscreenname;
	}
	public void setRetweetscreenname(String retweetscreenname) {
		this.retweetscreenname = retweetscreenname;
	}
	public String getRetweetprofileimageurl() {
		return retweetprofileimageurl;
	}
	public void setRetweetprofileimageurl(String retweetprofileimageurl) {
		this.retweetprofileimageurl = retweetprofileimageurl;
	}
	public String getRetweetusermainpageurl() {
		return retweetusermainpageurl;
	}
	public void setRetweetusermainpageurl(String retweetusermainpageurl) {
		this.retweetusermainpageurl = retweetusermainpageurl;
	}
	public Date getRetweetcreatedat() {
		return retweetcreatedat;
	}
	public void setRetweetcreatedat(Date retweetcreatedat) {
		this.retweetcreatedat = retweetcreatedat;
	}
	public String getRetweetcreatedatstring() {
		return retweetcreatedatstring;
	}
	public void setRetweetcreatedatstring(String retweetcreatedatstring) {
		this.retweetcreatedatstring = retweetcreatedatstring;
	}
	public String getRetweetcreatedattitle() {
		return retweetcreatedattitle;
	}
	public void setRetweetcreatedattitle(String retweetcreatedattitle) {
		this.retweetcreatedattitle = retweetcreatedattitle;
	}
	public String getRetweetcreatedaturl() {
		return retweetcreatedaturl;
	}
	public void setRetweetcreatedaturl(String retweetcreatedaturl) {
		this.retweetcreatedaturl = retweetcreatedaturl;
	}
	public String getRetweetsource() {
		return retweetsource;
	}
	public void setRetweetsource(String retweetsource) {
		this.retweetsource = retweetsource;
	}
	public String getRetweetrepostscount() {
		return retweetrepostscount;
	}
	public void setRetweetrepostscount(String retweetrepostscount) {
		this.retweetrepostscount = retweetrepostscount;
	}
	public String getRetweetcommentscount() {
		return retweetcommentscount;
	}
	public void setRetweetcommentscount(String retweetcommentscount) {
		this.retweetcommentscount = retweetcommentscount;
	}
	public String getRetweetattitudescount() {
		return retweetattitudescount;
	}
	public void setRetweetattitudescount(String retweetattitudescount) {
		this.retweetattitudescount = retweetattitudescount;
	}
	public String getRetweetmoodlist() {
		return retweetmoodlist;
	}
	public void setRetweetmoodlist(String retweetmoodlist) {
		this.retweetmoodlist = retweetmoodlist;
	}
	public String getRetweetpicurls() {
		return retweetpicurls;
	}
	public void setRetweetpicurls(String retweetpicurls) {
		this.retweetpicurls = retweetpicurls;
	}
	public Integer getPagenumber() {
		return pagenumber;
	}
	public void setPagenumber(Integer pagenumber) {
		this.pagenumber = pagenumber;
	}
	public Integer getRownumber() {
		return rownumber;
	}
	public void setRownumber(Integer rownumber) {
		this.rownumber = rownumber;
	}
	/**
	 * Returns null until set, so a caller comparing it with an int must check for null first.
	 */
	public Integer getGetlikerelationstatus() {
		return getlikerelationstatus;
	}
	public void setGetlikerelationstatus(Integer getlikerelationstatus) {
		this.getlikerelationstatus = getlikerelationstatus;
	}
	public Integer getGetforwardstatus() {
		return getforwardstatus;
	}
	public void setGetforwardstatus(Integer getforwardstatus) {
		this.getforwardstatus = getforwardstatus;
	}
	public Integer getGetcommentstatus() {
		return getcommentstatus;
	}
	public void setGetcommentstatus(Integer getcommentstatus) {
		this.getcommentstatus = getcommentstatus;
	}
	public Date getCreatetime() {
		return createtime;
	}
	/**
	 * Stores the caller's Date object itself, not a copy, so later changes the caller makes to
	 * that Date show up here.
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public Date getLastedittime() {
		return lastedittime;
	}
	/**
	 * Same as setCreatetime: the passed Date object is kept as is.
	 */
	public void setLastedittime(Date lastedittime) {
		this.lastedittime = lastedittime;
	};
}
