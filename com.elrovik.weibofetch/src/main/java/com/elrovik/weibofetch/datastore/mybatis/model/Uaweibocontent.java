/*
 * Holds one post record together with the fields of the post it forwards, if any, and shapes its
 * Jackson JSON output. Setters store raw values. The like, comment and repost count getters strip
 * the stored text to digits through the private getNumberFromString. The three retweet count
 * getters do so only when retweeted is Boolean.TRUE and otherwise return null, which NON_EMPTY
 * then drops. Crawl bookkeeping such as page and row numbers, relation-fetch status flags and
 * timestamps is hidden by @JsonIgnore, while list-like strings are renamed and passed to
 * CustomListSerializer.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrovik.weibofetch.util.CustomListSerializer;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Omitting null and empty values is what makes the null returned by the retweet count getters
 * vanish from the output of a post that is not a retweet. Keys not named in the order list follow
 * after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonPropertyOrder({ "mid", "uid", "screenname", "profileimageurl", "usermainpageurl", 
	"titles",	"text", "moods", "pics","createdat", "createdatstring", "createdaturl", "source",
	"likescount",	"repostscount",	"commentscount",
	"likeuids",	"forwardmids",	"commentuids",
	"retweetmid", "retweetuid", 
	"retweetscreenname", "retweetprofileimageurl", "retweetusermainpageurl", 
	"retweettitles", "retweettext", "retweetmoods", "retweetpics",
	"retweetcreatedat", "retweetcreatedatstring", "retweetcreatedaturl", 
	"retweetsource",
	"retweetlikescount", "retweetrepostscount",
	"retweeted",	"retweetcommentscount"
})
public class Uaweibocontent extends UaweibocontentKey{
	private String uid;
  private String usercard;
  private String screenname;
  private String profileimageurl;
  private String usermainpageurl;
  private String titles;
  private String text;
  // Kept as a Date, unlike the string counts, so the JsonFormat on its getter decides how it is
  // printed.
  private Date createdat; 
  private String createdatstring;
  private String createdattitle;
  private String createdaturl;
  private String source;
	private String repostscount;
	private String commentscount;
	// Stored as raw text; the getter filters it to digits before it is emitted.
	private String attitudescount; //likescount
	private String picurls;
	private String moodlist;
	// Gates the three retweet count getters. Only Boolean.TRUE enables them, so null and false
	// behave the same; the other retweet fields are returned as stored regardless.
	private Boolean retweeted;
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
	// Paging position and crawl status fields are bookkeeping only: their getters carry
	// @JsonIgnore, and the three status flags and ismainuser start at 0 rather than null.
	private Integer pagenumber;
	private Integer rownumber;
	private Integer ismainuser = 0;//0:不是，1:是
	private Integer getlikerelationstatus = 0;
	private Integer getforwardstatus = 0;
	private Integer getcommentstatus = 0;
	private Date createtime;
	private Date lastedittime;
	// Related-id lists kept as single strings; likeuids is passed to CustomListSerializer by its
	// getter.
	private String likeuids;
	private String forwardmids;
	private String commentuids;
  
	// Renamed to likescount. It always emits a digit string, "0" when the stored text has none, so
	// NON_EMPTY never drops it.
	@JsonProperty("likescount")
	public String getAttitudescount() {
		return getNumberFromString(attitudescount);
	}
	public String getCommentscount() {
		return getNumberFromString(commentscount);
	}

	// Printed as a string in the pattern yyyy-MM-dd,HH:mm with the clock fixed at GMT+8,
	// independent of the JVM zone: an instant at 16:30 UTC prints with the following day's date
	// and 00:30.
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd,HH:mm", timezone="GMT+8")
	public Date getCreatedat() {
		return createdat;
	}

	// The raw creation text and its title never reach JSON; output carries only the formatted Date
	// from getCreatedat and the URL.
	@JsonIgnore
	public String getCreatedatstring() {
		return createdatstring;
	}
	@JsonIgnore
	public String getCreatedattitle() {
		return createdattitle;
	}
	public String getCreatedaturl() {
		return createdaturl;
	}

	@JsonIgnore
	public Date getCreatetime() {
		return createtime;
	}

	@JsonIgnore
	public Integer getGetcommentstatus() {
		return getcommentstatus;
	}

	@JsonIgnore
	public Integer getGetforwardstatus() {
		return getforwardstatus;
	}

	@JsonIgnore
	public Integer getGetlikerelationstatus() {
		return getlikerelationstatus;
	}

	@JsonIgnore
	public Integer getIsmainuser() {
		return ismainuser;
	}

	@JsonIgnore
	public Date getLastedittime() {
		return lastedittime;
	}

	@JsonProperty("moods")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getMoodlist() {
		return moodlist;
	}

	@JsonIgnore
	public Integer getPagenumber() {
		return pagenumber;
	}

	@JsonProperty("pics")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getPicurls() {
		return picurls;
	}

	public String getProfileimageurl() {
		return profileimageurl;
	}

	public String getRepostscount() {
		return getNumberFromString(repostscount);
	}

	@JsonIgnore
	public Integer getRownumber() {
		return rownumber;
	}


	public String getScreenname() {
		return screenname;
	}

	public String getSource() {
		return source;
	}

	public String getText() {
		return text;
	}

	@JsonProperty("titles")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getTitles() {
		return titles;
	}


	public String getUid() {
		return uid;
	}


	@JsonIgnore
	public String getUsercard() {
		return usercard;
	}

	public String getUsermainpageurl() {
		return usermainpageurl;
	}
	
	@JsonProperty("retweetlikescount")
	public String getRetweetattitudescount() {
		// Boolean.TRUE.equals avoids an unboxing NullPointerException when retweeted was never
		// set. For null or false it returns null, so a plain post shows no retweet counts, while
		// its own counts always appear.
		if(Boolean.TRUE.equals(retweeted)){
			return getNumberFromString(retweetattitudescount);
		}else{
			return null;
		}

	}
	// Same gate: with retweeted TRUE and a stored "1,024" this returns "1024"; with retweeted
	// FALSE it returns null whatever is stored.
	public String getRetweetcommentscount() {
		if(Boolean.TRUE.equals(retweeted)){
			return getNumberFromString(retweetcommentscount);
		}else{
			return null;
		}

	}
	// Same pattern and zone as getCreatedat. It is not gated on retweeted, so a value set on a
	// plain post still appears.
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd,HH:mm", timezone="GMT+8")
	public Date getRetweetcreatedat() {
		return retweetcreatedat;
	}
	// Unlike createdatstring, this raw string form is serialized.
	public String getRetweetcreatedatstring() {
		return retweetcreatedatstring;
	}
	@JsonIgnore
	public String getRetweetcreatedattitle() {
		return retweetcreatedattitle;
	}
	public String getRetweetcreatedaturl() {
		return retweetcreatedaturl;
	}

	public Boolean getRetweeted() {
		return retweeted;
	}

	public String getRetweetmid() {
		return retweetmid;
	}

	@JsonProperty("retweetmoods")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getRetweetmoodlist() {
		return retweetmoodlist;
	}

	@JsonProperty("retweetpics")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getRetweetpicurls() {
		return retweetpicurls;
	}

	public String getRetweetprofileimageurl() {
		return retweetprofileimageurl;
	}

	// Gated like the other two retweet counts; an ungated retweeted flag of null gives null here
	// too.
	public String getRetweetrepostscount() {
		if(Boolean.TRUE.equals(retweeted)){
			return getNumberFromString(retweetrepostscount);
		}else{
			return null;
		}
	}

	public String getRetweetscreenname() {
		return retweetscreenname;
	}

	public String getRetweetsource() {
		return retweetsource;
	}

	public String getRetweettext() {
		return retweettext;
	}

	@JsonProperty("retweettitles")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getRetweettitles() {
		return retweettitles;
	}


	public String getRetweetuid() {
		return retweetuid;
	}

	@JsonIgnore
	public String getRetweetusercard() {
		return retweetusercard;
	}

	public String getRetweetusermainpageurl() {
		return retweetusermainpageurl;
	}

	public void setAttitudescount(String attitudescount) {
		this.attitudescount = attitudescount;
	}

	public void setCommentscount(String commentscount) {
		this.commentscount = commentscount;
	}

	public void setCreatedat(Date createdat) {
		this.createdat = createdat;
	}

	public void setCreatedatstring(String createdatstring) {
		this.createdatstring = createdatstring;
	}

	public void setCreatedattitle(String createdattitle) {
		this.createdattitle = createdattitle;
	}

	public void setCreatedaturl(String createdaturl) {
		this.createdaturl = createdaturl;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setGetcommentstatus(Integer getcommentstatus) {
		this.getcommentstatus = getcommentstatus;
	}

	public void setGetforwardstatus(Integer getforwardstatus) {
		this.getforwardstatus = getforwardstatus;
	}

	public void setGetlikerelationstatus(Integer getlikerelationstatus) {
		this.getlikerelationstatus = getlikerelationstatus;
	}

	public void setIsmainuser(Integer ismainuser) {
		this.ismainuser = ismainuser;
	}

	public void setLastedittime(Date lastedittime) {
		this.lastedittime = lastedittime;
	}

	public void setMoodlist(String moodlist) {
		this.moodlist = moodlist;
	}

	public void setPagenumber(Integer pagenumber) {
		this.pagenumber = pagenumber;
	}

	public void setPicurls(String picurls) {
		this.picurls = picurls;
	}

	public void setProfileimageurl(String profileimageurl) {
		this.profileimageurl = profileimageurl;
	}

	public void setRepostscount(String repostscount) {
		this.repostscount = repostscount;
	}

	public void setRetweetattitudescount(String retweetattitudescount) {
		this.retweetattitudescount = retweetattitudescount;
	}

	public void setRetweetcommentscount(String retweetcommentscount) {
		this.retweetcommentscount = retweetcommentscount;
	}

	public void setRetweetcreatedat(Date retweetcreatedat) {
		this.retweetcreatedat = retweetcreatedat;
	}

	public void setRetweetcreatedatstring(String retweetcreatedatstring) {
		this.retweetcreatedatstring = retweetcreatedatstring;
	}

	public void setRetweetcreatedattitle(String retweetcreatedattitle) {
		this.retweetcreatedattitle = retweetcreatedattitle;
	}

	public void setRetweetcreatedaturl(String retweetcreatedaturl) {
		this.retweetcreatedaturl = retweetcreatedaturl;
	}

	public void setRetweeted(Boolean retweeted) {
		this.retweeted = retweeted;
	}

	public void setRetweetmid(String retweetmid) {
		this.retweetmid = retweetmid;
	}

	public void setRetweetmoodlist(String retweetmoodlist) {
		this.retweetmoodlist = retweetmoodlist;
	}

	public void setRetweetpicurls(String retweetpicurls) {
		this.retweetpicurls = retweetpicurls;
	}

	public void setRetweetprofileimageurl(String retweetprofileimageurl) {
		this.retweetprofileimageurl = retweetprofileimageurl;
	}

	public void setRetweetrepostscount(String retweetrepostscount) {
		this.retweetrepostscount = retweetrepostscount;
	}

	public void setRetweetscreenname(String retweetscreenname) {
		this.retweetscreenname = retweetscreenname;
	}

	public void setRetweetsource(String retweetsource) {
		this.retweetsource = retweetsource;
	}

	public void setRetweettext(String retweettext) {
		this.retweettext = retweettext;
	}

	public void setRetweettitles(String retweettitles) {
		this.retweettitles = retweettitles;
	}

	public void setRetweetuid(String retweetuid) {
		this.retweetuid = retweetuid;
	}

	public void setRetweetusercard(String retweetusercard) {
		this.retweetusercard = retweetusercard;
	}

	public void setRetweetusermainpageurl(String retweetusermainpageurl) {
		this.retweetusermainpageurl = retweetusermainpageurl;
	}

	public void setRownumber(Integer rownumber) {
		this.rownumber = rownumber;
	}
	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTitles(String titles) {
		this.titles = titles;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsercard(String usercard) {
		this.usercard = usercard;
	}
	
	public void setUsermainpageurl(String usermainpageurl) {
		this.usermainpageurl = usermainpageurl;
	}
	// Keeps only the digits of s; "0" when none are left
	@JsonIgnore
	private String getNumberFromString(String s){
		// Each model keeps its own private copy of this helper, so a change to the digit rule must
		// be made here and in Uauserdetail to keep counts consistent.
		String locals = "";
		if(s != null){
			locals = s.replaceAll("\\D+","");
		}
		if(StringUtils.isBlank(locals)){
			return "0";
		}
		else{
			return locals;
		}
	}
	
	// Serialized through CustomListSerializer rather than as one plain string.
	@JsonSerialize(using=CustomListSerializer.class)
	public String getLikeuids() {
		return likeuids;
	}
	public void setLikeuids(String likeuids) {
		this.likeuids = likeuids;
	}
	public String getForwardmids() {
		return forwardmids;
	}
	@JsonSerialize(using=CustomListSerializer.class)
	public void setForwardmids(String forwardmids) {
		this.forwardmids = forwardmids;
	}
	public String getCommentuids() {
		return commentuids;
	}
	@JsonSerialize(using=CustomListSerializer.class)
	public void setCommentuids(String commentuids) {
		this.commentuids = commentuids;
	}
	
}
