/*
 * Holds one user profile record as a flat bean of mostly string fields plus crawl bookkeeping
 * fields, and controls how Jackson writes it out as JSON. Setters store values exactly as given.
 * The follower, friend and status count getters pass the stored text through getNumberFromString,
 * so reading them yields a string of digits only. Bookkeeping fields such as the crawl status
 * counters, the main-user flag and the timestamps have @JsonIgnore getters and stay out of JSON.
 * Several list-like string fields are renamed and handed to CustomListSerializer, and the key
 * fields are inherited from UauserdetailKey.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrovik.weibofetch.util.CustomListSerializer;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * NON_EMPTY drops null and empty-string values, so an unset field produces no key at all rather
 * than a null. The list fixes the order of the named keys; Jackson writes properties not named
 * here, such as blogurl, level and favouritescount, after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonPropertyOrder({ "uid", "screenname", "profileimageurl", 
	"followerscount",	"friendscount",	"statusescount",
	"verified",	"verifiedtype", "verifiedinfo",	"othertitles",
	"location","description",	"domainurl", "weihao", "gender",	"sexualorientation",
	"dob",	"bloodtype", "maritalstatus",	"starsign",
	"college", "highschool", "secondarytecschool", "middleschool", "juniorschool",
	"createdat",
	"tag", "contactemail", "contactqq",	"contacttel", "contactmsn", "contactwechat", "contactblog",	
	"bagdes", "levels", "vips", "privileges", "trusts",
	"category"})
public class Uauserdetail extends UauserdetailKey {
	// Starting at 0 means a new object reads as "not main user" until a caller sets 1; the getter
	// is @JsonIgnore, so the flag never reaches JSON.
	private Integer ismainuser = 0;//0:不是，1:是
	
	private String pid;
	private String mainpageurl;
	private String screenname;
	private String location;
	private String description;
	private String blogurl;
  private String profileimageurl;
  private String pagelink;
  private String domainurl;
  private String weihao;
  private String gender;
  private String starsign;
  // followerscount, friendscount and statusescount keep the count text exactly as set, separators
  // and other non-digits included; only their getters normalise it.
  private String followerscount;
  private String friendscount;
  private String statusescount;
  // Unlike the three counts above, its getter returns the stored text without digit filtering.
  private String favouritescount;
  private String createdat;
  // A Boolean rather than a boolean, so it can stay null and then be left out of the output by
  // NON_EMPTY.
  private Boolean verified;
  private String verifiedtype;
  private String verifiedinfo;
  private String othertitles;
  private String level;
  private String tags;

	private String sexualorientation;
	private String dob;
	private String bloodtype;
	private String maritalstatus;
	// The edu fields are written under shorter keys such as college and highschool by the
	// @JsonProperty on their getters at the end of the class.
	private String educollege;
	private String eduhighschool;
	private String edustechschool;
	private String edumiddleschool;	
	private String edujuniorschool;		
  
  private String contactemail;
  private String contactqq;
  private String contacttel;
  private String contactmsn;
  private String contactwechat;
  private String contactblog;
  
  // These five hold list-like data as single strings; their getters rename them to bagdes, levels,
  // vips, privileges and trusts and serialize them through CustomListSerializer.
  private String bagdelist;
  private String levelinfolist;
  private String vipinfo;
  private String privilegelist;
  private String trustinfo;
  
  private String category;
  
  /*抓取相关*/
  private Integer getuserdetailstatus = 0;
  private Integer getweibocontentatus = 0;
  private Integer weibocount = 0;
  private Date getlastweibotime;
  
  private Date lastupdatetime;
  
	// Keeps only the digits of s; "0" when none are left
	@JsonIgnore
	private String getNumberFromString(String s){
		// Starting from an empty string lets a null input fall through to the blank check and come
		// back as "0" instead of throwing.
		String locals = "";
		if(s != null){
			// \D+ removes every run of non-digits anywhere in the text and joins the digits that
			// remain, so "12,345 fans" becomes "12345" and "-7" becomes "7".
			locals = s.replaceAll("\\D+","");
		}
		// After replaceAll the string holds only digits or nothing, so this branch is taken
		// exactly when no digit was present: null, "" and "n/a" all give "0".
		if(StringUtils.isBlank(locals)){
			return "0";
		}
		else{
			return locals;
		}
	}

  
  // Written under the key bagdes through CustomListSerializer instead of as the raw stored string.
  @JsonProperty("bagdes")
  @JsonSerialize(using=CustomListSerializer.class)
	public String getBagdelist() {
		return bagdelist;
	}
	public String getBlogurl() {
		return blogurl;
	}

	public String getBloodtype() {
		return bloodtype;
	}
	public String getContactblog() {
		return contactblog;
	}

	public String getContactemail() {
		return contactemail;
	}

	public String getContactmsn() {
		return contactmsn;
	}

	public String getContactqq() {
		return contactqq;
	}
	public String getContacttel() {
		return contacttel;
	}

	public String getContactwechat() {
		return contactwechat;
	}


	public String getCreatedat() {
		return createdat;
	}


	public String getDescription() {
		return description;
	}

	public String getDob() {
		return dob;
	}

	public String getDomainurl() {
		return domainurl;
	}


	public String getFavouritescount() {
		return favouritescount;
	}


	// Because the helper never returns null or an empty string, this key always appears in the
	// JSON despite NON_EMPTY, as "0" when the stored text had no digits.
	public String getFollowerscount() {
		return getNumberFromString(followerscount);
	}


	// Same filtering as getFollowerscount: a stored "1,002" reads back as "1002".
	public String getFriendscount() {
		return getNumberFromString(friendscount);
	}


	public String getGender() {
		return gender;
	}


	// @JsonIgnore on a getter hides the whole property from Jackson, so its setter is also skipped
	// when JSON is read into this class; the same holds for the other ignored getters.
	@JsonIgnore
	public Date getGetlastweibotime() {
		return getlastweibotime;
	}

	@JsonIgnore
	public Integer getGetuserdetailstatus() {
		return getuserdetailstatus;
	}

	@JsonIgnore
	public Integer getGetweibocontentatus() {
		return getweibocontentatus;
	}


	@JsonIgnore
	public Integer getIsmainuser() {
		return ismainuser;
	}

	@JsonIgnore
	public Date getLastupdatetime() {
		return lastupdatetime;
	}

	public String getLevel() {
		return level;
	}

	@JsonProperty("levels")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getLevelinfolist() {
		return levelinfolist;
	}

	public String getLocation() {
		return location;
	}

	// mainpageurl, pagelink and pid are kept on the object but never written to JSON.
	@JsonIgnore
	public String getMainpageurl() {
		return mainpageurl;
	}

	public String getMaritalstatus() {
		return maritalstatus;
	}

	// The key stays othertitles, but the value goes through CustomListSerializer.
	@JsonSerialize(using=CustomListSerializer.class)
	public String getOthertitles() {
		return othertitles;
	}

	@JsonIgnore
	public String getPagelink() {
		return pagelink;
	}

	@JsonIgnore
	public String getPid() {
		return pid;
	}
	
	@JsonProperty("privileges")
  @JsonSerialize(using=CustomListSerializer.class)
	public String getPrivilegelist() {
		return privilegelist;
	}


	public String getProfileimageurl() {
		return profileimageurl;
	}



	public String getScreenname() {
		return screenname;
	}


	public String getSexualorientation() {
		return sexualorientation;
	}


	public String getStarsign() {
		return starsign;
	}


	// Digit-filtered like the follower and friend counts, so an unset value is emitted as "0".
	public String getStatusescount() {
		return getNumberFromString(statusescount);
	}

	// Written under the key tags through CustomListSerializer.
	@JsonSerialize(using=CustomListSerializer.class)
	public String getTags() {
		return tags;
	}

	@JsonProperty("trusts")
	@JsonSerialize(using=CustomListSerializer.class)
	public String getTrustinfo() {
		return trustinfo;
	}

	
	public String getCategory() {
		return category;
	}

	public Boolean getVerified() {
		return verified;
	}

	public String getVerifiedinfo() {
		return verifiedinfo;
	}

	public String getVerifiedtype() {
		return verifiedtype;
	}

	@JsonProperty("vips")
  @JsonSerialize(using=CustomListSerializer.class)
	public String getVipinfo() {
		return vipinfo;
	}

	@JsonIgnore
	public Integer getWeibocount() {
		return weibocount;
	}

	public String getWeihao() {
		return weihao;
	}

	public void setBagdelist(String bagdelist) {
		this.bagdelist = bagdelist;
	}

	public void setBlogurl(String blogurl) {
		this.blogurl = blogurl;
	}

	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}

	public void setContactblog(String contactblog) {
		this.contactblog = contactblog;
	}

	public void setContactemail(String contactemail) {
		this.contactemail = contactemail;
	}

	public void setContactmsn(String contactmsn) {
		this.contactmsn = contactmsn;
	}

	public void setContactqq(String contactqq) {
		this.contactqq = contactqq;
	}

	public void setContacttel(String contacttel) {
		this.contacttel = contacttel;
	}

	public void setContactwechat(String contactwechat) {
		this.contactwechat = contactwechat;
	}

	public void setCreatedat(String createdat) {
		this.createdat = createdat;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setDomainurl(String domainurl) {
		this.domainurl = domainurl;
	}

	public void setFavouritescount(String favouritescount) {
		this.favouritescount = favouritescount;
	}

	// Stores the text unchanged; a value copied from getFollowerscount has already lost its
	// non-digits, so a getter-to-setter round trip normalises it.
	public void setFollowerscount(String followerscount) {
		this.followerscount = followerscount;
	}

	public void setFriendscount(String friendscount) {
		this.friendscount = friendscount;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGetlastweibotime(Date getlastweibotime) {
		this.getlastweibotime = getlastweibotime;
	}

	public void setGetuserdetailstatus(Integer getuserdetailstatus) {
		this.getuserdetailstatus = getuserdetailstatus;
	}

	public void setGetweibocontentatus(Integer getweibocontentatus) {
		this.getweibocontentatus = getweibocontentatus;
	}

	public void setIsmainuser(Integer ismainuser) {
		this.ismainuser = ismainuser;
	}

	public void setLastupdatetime(Date lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevelinfolist(String levelinfolist) {
		this.levelinfolist = levelinfolist;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMainpageurl(String mainpageurl) {
		this.mainpageurl = mainpageurl;
	}

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	public void setOthertitles(String othertitles) {
		this.othertitles = othertitles;
	}

	public void setPagelink(String pagelink) {
		this.pagelink = pagelink;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPrivilegelist(String privilegelist) {
		this.privilegelist = privilegelist;
	}

	public void setProfileimageurl(String profileimageurl) {
		this.profileimageurl = profileimageurl;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public void setSexualorientation(String sexualorientation) {
		this.sexualorientation = sexualorientation;
	}

	public void setStarsign(String starsign) {
		this.starsign = starsign;
	}

	public void setStatusescount(String statusescount) {
		this.statusescount = statusescount;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTrustinfo(String trustinfo) {
		this.trustinfo = trustinfo;
	}

	
	public void setCategory(String category) {
		this.category = category;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public void setVerifiedinfo(String verifiedinfo) {
		this.verifiedinfo = verifiedinfo;
	}

	public void setVerifiedtype(String verifiedtype) {
		this.verifiedtype = verifiedtype;
	}


	public void setVipinfo(String vipinfo) {
		this.vipinfo = vipinfo;
	}


	public void setWeibocount(Integer weibocount) {
		this.weibocount = weibocount;
	}

	public void setWeihao(String weihao) {
		this.weihao = weihao;
	}

	// Renamed to college to match the class-level property order, so the edu prefix never appears
	// in JSON; the four school getters below follow the same pattern.
	@JsonProperty("college")
	public String getEducollege() {
		return educollege;
	}

	public void setEducollege(String educollege) {
		this.educollege = educollege;
	}

	@JsonProperty("highschool")
	public String getEduhighschool() {
		return eduhighschool;
	}

	public void setEduhighschool(String eduhighschool) {
		this.eduhighschool = eduhighschool;
	}

	@JsonProperty("secondarytecschool")
	public String getEdustechschool() {
		return edustechschool;
	}

	public void setEdustechschool(String edustechschool) {
		this.edustechschool = edustechschool;
	}

	@JsonProperty("middleschool")
	public String getEdumiddleschool() {
		return edumiddleschool;
	}

	public void setEdumiddleschool(String edumiddleschool) {
		this.edumiddleschool = edumiddleschool;
	}

	@JsonProperty("juniorschool")
	public String getEdujuniorschool() {
		return edujuniorschool;
	}

	public void setEdujuniorschool(String edujuniorschool) {
		this.edujuniorschool = edujuniorschool;
	}
  
}
