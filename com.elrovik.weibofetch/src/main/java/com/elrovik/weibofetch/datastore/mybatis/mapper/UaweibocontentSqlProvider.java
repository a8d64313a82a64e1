/*
 * Builds the SQL for uaweibocontent that the post mapper takes through its provider annotations.
 * The insert names every stored column, each bound to a same-named property of the post model. It
 * includes the retweet copy, the page and row position, and the three relation statuses. The
 * selects append filters to a select * base, so the mapper's result map decides how columns reach
 * the model.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

import static org.apache.ibatis.jdbc.SqlBuilder.*;

public class UaweibocontentSqlProvider {

    /**
     * Selects all columns, so a column added to the table flows through to whatever the result map
     * maps.
     */
    public static final String query = "select * "
            + " from uaweibocontent";

    public static final String timeurl = "select timeurl " + " from uaweibocontent";

    /**
     * Thread-local SqlBuilder sequence, restarted by BEGIN. Column names and placeholders must
     * match pairwise, or values land in the wrong column.
     */
    public String insertUaweibocontent() {
        BEGIN();
        INSERT_INTO("uaweibocontent");
        VALUES("jobid", "#{jobid}");
        VALUES("mid", "#{mid}");
        VALUES("uid", "#{uid}");
        VALUES("usercard", "#{usercard}");
        VALUES("screenname", "#{screenname}");
        VALUES("profileimageurl", "#{profileimageurl}");
        VALUES("usermainpageurl", "#{usermainpageurl}");
        VALUES("titles", "#{titles}");
        VALUES("text", "#{text}");

        VALUES("createdat", "#{createdat}");
        VALUES("createdatstring", "#{createdatstring}");
        VALUES("createdattitle", "#{createdattitle}");
        VALUES("createdaturl", "#{createdaturl}");
        VALUES("source", "#{source}");
        VALUES("repostscount", "#{repostscount}");
        VALUES("commentscount", "#{commentscount}");
        VALUES("attitudescount", "#{attitudescount}");
        VALUES("picurls", "#{picurls}");
        VALUES("moodlist", "#{moodlist}");
        VALUES("likeuids", "#{likeuids}");
        VALUES("forwardmids", "#{forwardmids}");
        VALUES("commentuids", "#{commentuids}");

        VALUES("retweeted", "#{retweeted}");
        VALUES("retweetmid", "#{retweetmid}");
        VALUES("retweetuid", "#{retweetuid}");
        VALUES("retweetusercard", "#{retweetusercard}");
        VALUES("retweettitles", "#{retweettitles}");
        VALUES("retweettext", "#{retweettext}");
        VALUES("retweetscreenname", "#{retweetscreenname}");
        VALUES("retweetprofileimageurl", "#{retweetprofileimageurl}");
        VALUES("retweetusermainpageurl", "#{retweetusermainpageurl}");
        VALUES("retweetcreatedat", "#{retweetcreatedat}");
        VALUES("retweetcreatedatstring", "#{retweetcreatedatstring}");
        VALUES("retweetcreatedattitle", "#{retweetcreatedattitle}");
        VALUES("retweetcreatedaturl", "#{retweetcreatedaturl}");
        VALUES("retweetsource", "#{retweetsource}");
        VALUES("retweetrepostscount", "#{retweetrepostscount}");
        VALUES("retweetcommentscount", "#{retweetcommentscount}");
        VALUES("retweetattitudescount", "#{retweetattitudescount}");
        // pagenumber is what selectLatestFetchedWeiboPagenumber takes the maximum of, to find
        // where a user's fetch reached.
        VALUES("pagenumber", "#{pagenumber}");
        VALUES("retweetpicurls", "#{retweetpicurls}");
        VALUES("retweetmoodlist", "#{retweetmoodlist}");
        VALUES("rownumber", "#{rownumber}");
        VALUES("ismainuser", "#{ismainuser}");
        VALUES("getlikerelationstatus", "#{getlikerelationstatus}");
        VALUES("getforwardstatus", "#{getforwardstatus}");
        VALUES("getcommentstatus", "#{getcommentstatus}");

        return SQL();
    }

    public String exportMainUaweibocontent(Integer jobid) {
        return query + " where jobid = #{jobid} and ismainuser=1";
    }

    public String exportSubUaweibocontent(Integer jobid) {
        return query + " where jobid = #{jobid} and ismainuser=0";
    }

    /**
     * A row is returned when any status holds a non-NULL value other than 1. For example, statuses
     * (1,0,1) qualify and (1,1,1) do not. A status that is NULL compares as unknown, so it alone
     * does not qualify a row. The limit of 100 keeps each batch bounded.
     */
    public String selectWeiboNeedGetFW(Integer jobid) {
        return query + " where jobid = #{jobid} and ismainuser=1"
                + " and (    getlikerelationstatus != 1  or getforwardstatus != 1 or "
                + "getcommentstatus != 1) limit 100";
    }


}
