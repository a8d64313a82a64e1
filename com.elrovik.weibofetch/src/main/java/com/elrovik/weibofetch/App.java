/*
 * Builds one keyword search job with fixed name, keyword, interval and a one-year date window, and
 * saves it through the search service from ContextUtil. A date parse failure only prints a stack
 * trace, and nothing is saved.
 */
package com.elrovik.weibofetch;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.util.ContextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class App 
{
	/**
	 * The pattern has no colon, so "0001" parses as 00:01.
	 */
	private static SimpleDateFormat   formatter = new SimpleDateFormat("yyyy-MM-dd HHmm"); 
    public static void main( String[] args )
    {
        run();
    }
    public static void run(){
		Weibosearchjob wsj =new Weibosearchjob();
		try {
			wsj.setParamBetweentime(240);
			wsj.setJobname("hello");
			wsj.setParamKeyword("Skyscanner");
			wsj.setParamStarttime(formatter.parse("2013-01-01 0001"));
			wsj.setParamEndtime(formatter.parse("2014-01-01 0001"));
			
			ContextUtil.getWeiboSearchService().insertWeibosearchjob(wsj);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    }
}
