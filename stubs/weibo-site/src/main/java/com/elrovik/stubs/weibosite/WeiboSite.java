/*
 * STAND-IN for the microblog website (which can't be reached here): a small HTTP server that
 * Chromium uses as its HTTP proxy (--proxy-server=http://127.0.0.1:PORT). It answers by Host
 * header and raw path, building every page from weibo-site-data.txt and the request. Hosts:
 * www.home-site.example, weibo.com (login, users, posts) and s.weibo.com (search). Any account
 * signs in. Times are read and written in the JVM default time zone (run it with
 * -Duser.timezone=Asia/Shanghai, as the data is GMT+8).
 */
package com.elrovik.stubs.weibosite;

import com.elrovik.stubs.weibosite.SiteData.Rec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class WeiboSite {
	private final SiteData data;
	private final Pages pages;

	WeiboSite(SiteData data) {
		this.data = data;
		this.pages = new Pages(data);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("weibo-site stand-in listening on port " + port);
	}

	/** Starts the stand-in on the port and returns the running server. */
	public static HttpServer start(int port) throws IOException {
		WeiboSite site = new WeiboSite(SiteData.load());
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", site::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 500;
		String host = "";
		URI uri = ex.getRequestURI();
		try {
			host = ex.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = uri.getHost() == null ? "" : uri.getHost();
			host = host.replaceFirst(":\\d+$", "").toLowerCase();
			ex.getRequestBody().readAllBytes();
			if (ex.getRequestMethod().equals("POST") && host.equals("weibo.com") && uri.getRawPath().equals("/login.php")) {
				// any account signs in
				ex.getResponseHeaders().set("Location", Pages.SITE + "/");
				ex.getResponseHeaders().set("Set-Cookie", "SUB=1; Path=/");
				ex.sendResponseHeaders(status = 302, -1);
				return;
			}
			String html = route(host, uri.getRawPath(), query(uri.getRawQuery()));
			status = html == null ? 404 : 200;
			byte[] body = (html == null ? Pages.page("404", "<p>页面不存在</p>") : html).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(status = 500, -1);
		} finally {
			ex.close();
			System.out.println("weibo-site " + status + " " + ex.getRequestMethod() + " " + host + " " + uri);
		}
	}

	static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/** The k=v pieces of a query string or of a search path, decoded. */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					m.put(kv.substring(0, eq), decode(kv.substring(eq + 1)));
			}
		return m;
	}

	static int pageParam(Map<String, String> q) {
		try {
			return Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The page for host and raw path, or null (404). */
	String route(String host, String path, Map<String, String> q) {
		String[] seg = path.split("/");
		switch (host) {
		case "www.home-site.example":
			return pages.home();
		case "s.weibo.com":
			return seg.length == 3 && seg[1].equals("weibo") ? search(seg[2]) : null;
		case "weibo.com":
			if (path.equals("/") || path.isEmpty())
				return pages.landing();
			if (path.equals("/login.php"))
				return pages.login();
			if (seg.length == 3 && seg[1].equals("u"))
				return pages.user(seg[2], pageParam(q));
			if (seg.length == 4 && seg[1].equals("p") && seg[3].equals("info"))
				return pages.info(seg[2]);
			if (seg.length == 3 && seg[1].matches("\\d+"))
				return pages.post(seg[1], seg[2], q.getOrDefault("type", ""), pageParam(q));
			return null;
		default:
			return null;
		}
	}

	/**
	 * Search results. rest = keyword&k=v&...: the keyword is percent-encoded; stime/sh and etime/eh
	 * give the window (days yyyy-MM-dd, hours inclusive), xsort=hot sorts by likes, ori, haspic and
	 * vip narrow the posts, userscope names the author, prov/city match the author's 所在地; page
	 * picks the page.
	 */
	String search(String rest) {
		int amp = rest.indexOf('&');
		String keyword = decode(amp < 0 ? rest : rest.substring(0, amp));
		Map<String, String> q = query(amp < 0 ? null : rest.substring(amp + 1));
		long from = time(q.get("stime"), q.get("sh"), 0), to = time(q.get("etime"), q.get("eh"), 3599999);
		List<Rec> rows = new ArrayList<>();
		for (Rec p : data.posts.values()) {
			Rec u = data.users.get(p.get("uid"));
			String[] place = pages.place(p.get("uid"));
			if (u == null || keyword.isEmpty() || !p.get("text").contains(keyword)
					|| (from >= 0 && p.time() < from) || (to >= 0 && p.time() > to)
					|| (q.containsKey("ori") && p.containsKey("fwd")) || (q.containsKey("haspic") && !p.containsKey("pics"))
					|| (q.containsKey("vip") && !u.containsKey("verify"))
					|| (q.containsKey("userscope") && !u.get("name").equals(q.get("userscope")))
					|| (q.containsKey("prov") && !place[0].equals(q.get("prov")))
					|| (q.containsKey("city") && !place[1].equals(q.get("city"))))
				continue;
			rows.add(p);
		}
		rows.sort(SiteData.NEWEST_FIRST);
		if ("hot".equals(q.get("xsort")))
			rows.sort(Comparator.comparingInt((Rec p) -> data.likesOf(p.get("mid")).size()).reversed());
		int page = pageParam(q), total = Pages.pages(rows.size());
		String next = null;
		if (page < total) {
			int cut = rest.indexOf("&page=");
			if (cut < 0)
				cut = rest.indexOf("&Refer=");
			next = "/weibo/" + (cut < 0 ? rest : rest.substring(0, cut)) + "&page=" + (page + 1);
		}
		return pages.search(keyword, Pages.slice(rows, page), next);
	}

	/** Epoch ms of day + hour in the JVM default time zone, plus extra ms; -1 when not given. */
	static long time(String day, String hour, long extra) {
		if (day == null || day.isEmpty())
			return -1;
		try {
			return new SimpleDateFormat("yyyy-MM-dd H").parse(day + " " + (hour == null ? "0" : hour)).getTime() + extra;
		} catch (ParseException e) {
			return -1;
		}
	}
}
