package com.elrovik.weibofetch.tasks.useranalyze;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Test helper: a browser without pages for the crawler's paging rules. It records the URLs loaded,
 * the links clicked and the scripts run; every lookup finds one element, except findElements, which
 * finds the links given for a selector that contains linkSelector and nothing otherwise. A script
 * that sets a link's innerHTML (as FetchFollowInstance.getpagedata does) renames the first link.
 */
public class FakeBrowser implements InvocationHandler {
	public final List<String> loaded = new ArrayList<String>();

	public final List<String> clicked = new ArrayList<String>();

	public final List<String> scripts = new ArrayList<String>();

	private final String linkSelector;

	private final List<String> links;

	private final List<String> actionData;

	public FakeBrowser(String linkSelector, List<String> links, List<String> actionData) {
		this.linkSelector = linkSelector;
		this.links = new ArrayList<String>(links);
		this.actionData = actionData;
	}

	public WebDriver driver() {
		return (WebDriver) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WebDriver.class, JavascriptExecutor.class }, this);
	}

	private Object fake(Class<?> type, InvocationHandler handler) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, handler);
	}

	private WebElement link(final int i) {
		return (WebElement) fake(WebElement.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("getText"))
					return links.get(i);
				if (m.getName().equals("getAttribute"))
					return actionData.get(i);
				if (m.getName().equals("click"))
					clicked.add(links.get(i));
				return null;
			}
		});
	}

	public Object invoke(Object proxy, Method m, Object[] args) {
		String name = m.getName();
		if (name.equals("to") || name.equals("get")) {
			loaded.add(String.valueOf(args[0]));
			return null;
		}
		if (name.equals("executeScript")) {
			scripts.add((String) args[0]);
			Matcher page = Pattern.compile("innerHTML='(\\d+)'").matcher((String) args[0]);
			if (page.find())
				links.set(0, page.group(1));
			return null;
		}
		if (name.equals("findElements")) {
			if (!args[0].toString().contains(linkSelector))
				return Collections.emptyList();
			List<WebElement> found = new ArrayList<WebElement>();
			for (int i = 0; i < links.size(); i++)
				found.add(link(i));
			return found;
		}
		if (name.equals("findElement"))
			return link(0);
		if (m.getReturnType().isInterface())
			return fake(m.getReturnType(), this);
		return null;
	}
}
