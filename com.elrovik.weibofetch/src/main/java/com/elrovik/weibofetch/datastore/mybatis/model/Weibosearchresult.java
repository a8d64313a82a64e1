/*
 * Carries one post found by a search job: author fields, text, moods, pictures, counts and post
 * time, plus a parallel set of retweet fields, on top of the jobid and mid it inherits. Setters
 * store values as given, while Jackson annotations shape the JSON: a fixed field order, renamed
 * properties, CustomListSerializer for the list-like strings, GMT+8 date text, and @JsonIgnore on
 * internal fields such as page and row numbers, state times and user cards. Count getters return
 * only digits, and the retweet counts are returned only when retweeted is true.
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
 * NON_EMPTY drops null and empty values from the JSON: a retweet count returned as null vanishes,
 * while the post's own counts always appear since their getters return at least "0".
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonPropertyOrder({
	"mid","uid","screenname","profileimageurl","usermainpageurl","titles", "text","moods","pics",
	"createdat","createdatstring","createdaturl","source",
	"likescount","repostscount","commentscount", 
	
	"retweetmid","retweetuid","retweetscreenname","retweetprofileimageurl","retweetusermainpageurl","retweettitles", "retweettext","retweetmoods","retweetpics",
	"retweetcreatedat","retweetcreatedatstring","retweetcreatedaturl","retweetsource",
	"retweetlikescount","retweetrepostscount","retweeted","retweetcommentscount"
	})
public class Weibosearchresult extends WeibosearchresultKey {
    // createdat is the post time serialized by its getter; createdatstring and createdattitle keep
    // other forms of the time that stay out of the JSON.
    private Date createdat ;
    private String profileimageurl ;
    private String titles ;
    private String text ;
    private String moodlist ;
    private String picurls ;
    private String source  ;
    private String createdaturl ;
    // Counts are kept as the raw text they were set with; the getters strip them to digits, so a
    // getter can return something different from what the setter received.
    private String attitudescount ;
    private String commentscount ;
    private String repostscount ;
    // The retweet fields mirror the post's own fields one for one and are serialized under the
    // same names with a "retweet" prefix.
    private String retweetprofileimageurl ;
    private String retweettitles ;
    private String retweettext ;
    private String retweetmoodlist ;
    private String retweetpicurls ;
    private String retweetsource  ;
    private String retweetcreatedaturl ;
    private String retweetattitudescount ;
    private String retweetcommentscount ;
    private String retweetrepostscount ;
    // Gates the three retweet count getters; through Boolean.TRUE.equals a null value counts as
    // not a retweet.
    private Boolean retweeted ;
    private String retweetmid ;
    private String retweetuid ;
    private String retweetscreenname ;
    private String retweetusercard ;
    private String uid ;
    private String screenname ;
    private String usercard ;
    private String retweetusermainpageurl ;
    private String usermainpageurl ;
    private Date retweetcreatedat ;
    private String retweetcreatedattitle ;
    private String retweetcreatedatstring ;
    private String createdattitle ;
    private Date stateStarttime ;
    private Date stateEndtime ;
    // pagenumber and rownumber, like the state times and URL, are left out of the JSON by
    // @JsonIgnore on their getters.
    private Integer pagenumber ;
    private Integer rownumber ;
    
    private String stateUrl ;
    private String createdatstring ;
    
    
    
	// Serialized as "likescount"; for example a stored "1,024" comes back as "1024" and a null
	// count as "0".
	@JsonProperty("likescount")
	public String getAttitudescount() {
		return 	getNumberFromString(attitudescount);
	}
	public String getCommentscount() {
		return 	getNumberFromString(commentscount);
	}
	
	// Rendered as text in the pattern year-month-day, a comma, then hour:minute, always in GMT+8
	// whatever the JVM zone; a Date at 00:30 UTC prints with 08:30.
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd,HH:mm", timezone = "GMT+8")
	public Date getCreatedat() {
		return createdat;
	}
	
	// Excluded from the JSON, unlike the retweet's createdatstring getter, which has no
	// @JsonIgnore.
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
	// The mood string is written under "moods" by CustomListSerializer; pics, titles and their
	// retweet forms use the same serializer.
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
		return 	getNumberFromString(repostscount);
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
	@JsonIgnore
	public Date getStateEndtime() {
		return stateEndtime;
	}
	@JsonIgnore
	public Date getStateStarttime() {
		return stateStarttime;
	}
	
	@JsonIgnore
	public String getStateUrl() {
		return stateUrl;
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
	// Only a retweet (retweeted true) has the count; when retweeted is false or was never set
	// the method returns null and the field is omitted from the JSON.
	@JsonProperty("retweetlikescount")
	public String getRetweetattitudescount() {
		if(Boolean.TRUE.equals(retweeted)) {
			return 	getNumberFromString(retweetattitudescount);
		}
		
		return null;
	}
	// Same rule as the likes count: anything but a retweet gives null.
	public String getRetweetcommentscount() {
		if(Boolean.TRUE.equals(retweeted)) {
			return 	getNumberFromString(retweetcommentscount);
		}
		return null;
	}
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd,HH:mm", timezone = "GMT+8")
	public Date getRetweetcreatedat() {
		return retweetcreatedat;
	}
	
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
	// Same rule as the likes count: anything but a retweet gives null.
	public String getRetweetrepostscount() {
		if(Boolean.TRUE.equals(retweeted)) {
			return 	getNumberFromString(retweetrepostscount);
		}
		return null;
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
	// Stores the count text unchanged; digit stripping happens only in getAttitudescount.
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
	// Must be true for the retweet counts to appear: while it is null or false those getters
	// return null even if the counts were set.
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
	public void setStateEndtime(Date stateEndtime) {
		this.stateEndtime = stateEndtime;
	}
	public void setStateStarttime(Date stateStarttime) {
		this.stateStarttime = stateStarttime;
	}
	public void setStateUrl(String stateUrl) {
		this.stateUrl = stateUrl;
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
	
	// keeps only the digits of a count text; "0" when there are none
	@JsonIgnore
	private String getNumberFromString(String data){
		// Starting from an empty string lets a null input fall through to the "0" default below.
		String tmp = "";
		if(data != null) {
			// Each run of non-digits is removed, e.g. "Comments 38" becomes "38".
			tmp = data.replaceAll("\\D+","");
		}
		
		
		// isBlank catches the empty result when the text had no digits at all, e.g. "Like" gives
		// "" and then "0".
		if(StringUtils.isBlank(tmp)) {
			tmp = "0";
		}
		
		return tmp;
	}
	
	
    
}
