/*
 * Carries one row of like data. The plain fields hold the liking user's name, picture and page
 * link. The retweet* fields describe the liked post, and the last fields hold the fetch position
 * and the row times. The key, UarlikeKey, pairs jobid with retweetmid and uid, so one user liking
 * one post within one job maps to one key. Unlike Uarforward, there is no text, no counts and no
 * fetch status for the liker. All members are plain fields behind getters and setters that do no
 * checks, so unset fields read null.
 */
package com.elrovik.weibofetch.datastore.mybatis.model;

import java.util.Date;

/**
 * A like of a main user's post, built on UarlikeKey: the liking user and the liked post (retweet* fields).
 */
public class Uarlike extends UarlikeKey {
    /**
     * The liker's uid lives in UarlikeKey, so changing these three fields never changes which row
     * is meant.
     */
    private String screenname;

    private String profileimageurl;

    private String usermainpageurl;

    /**
     * The liked post's author, kept with the like. The liked post's own mid sits in the key as
     * retweetmid, not here.
     */
    private String retweetuid;

    private String retweetusercard;

    private String retweettitles;

    private String retweettext;

    private String retweetscreenname;

    private String retweetprofileimageurl;

    private String retweetusermainpageurl;

    /**
     * The Date and its text form in retweetcreatedatstring are separate fields; setting one does
     * not update the other.
     */
    private Date retweetcreatedat;

    private String retweetcreatedatstring;

    private String retweetcreatedattitle;

    private String retweetcreatedaturl;

    private String retweetsource;

    /**
     * Counts are held as text. Comparing or summing them needs a parse, and ordering them as
     * Strings puts "9" after "10".
     */
    private String retweetrepostscount;

    private String retweetcommentscount;

    private String retweetattitudescount;

    private String retweetmoodlist;

    private String retweetpicurls;

    /**
     * getLikeLatestPageNumber returns the highest pagenumber stored for a job and retweetmid, or 0
     * when there is none. In UaServiceTest, likes on pages 3, 4 and 5 under m1 give 5.
     */
    private Integer pagenumber;

    private Integer rownumber;

    /**
     * Boxed Dates returned by reference: a caller that mutates the result of getCreatetime or
     * getLastedittime changes this object too.
     */
    private Date createtime;

    private Date lastedittime;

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

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getLastedittime() {
        return lastedittime;
    }

    public void setLastedittime(Date lastedittime) {
        this.lastedittime = lastedittime;
    }
}
