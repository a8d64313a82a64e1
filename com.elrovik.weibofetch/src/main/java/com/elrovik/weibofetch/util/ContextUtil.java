/*
 * Builds one Spring context from two XML files on the classpath when the class is first used, and
 * hands out the services and the data source from it. The static block also opens and closes one
 * connection and runs a job query, so a database that cannot be reached is reported when the class
 * loads. Only SQLException is caught there, so a failure of any other kind stops the class from
 * loading.
 */
package com.elrovik.weibofetch.util;

import com.elrovik.weibofetch.service.UaService;
import com.elrovik.weibofetch.service.WeiboSearchService;

import java.sql.SQLException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class ContextUtil {
	public static ApplicationContext context;
	static {
		String[] springConfig = {
				"com/elrovik/weibofetch/config/database.xml",
				"com/elrovik/weibofetch/config/context.xml" };
		context = new ClassPathXmlApplicationContext(springConfig);
		DriverManagerDataSource ds = (DriverManagerDataSource) context
				.getBean("dataSource");
		try {
			ds.getConnection().close();
			System.out.print(ds.getUrl());
			WeiboSearchService ws = context.getBean(WeiboSearchService.class);
			// The result is not kept; the call only runs the query once.
			ws.selectWeibosearchjobs(0, 2);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public static WeiboSearchService getWeiboSearchService() {
		return context.getBean(WeiboSearchService.class);
	}

	public static UaService getUaService() {
		return context.getBean(UaService.class);
	}

	public static DriverManagerDataSource getDataSource() {
		return (DriverManagerDataSource) context.getBean("dataSource");
	}
}
