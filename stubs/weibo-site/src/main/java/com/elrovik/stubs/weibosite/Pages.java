/*
 * STAND-IN for the microblog website (which can't be reached here): builds the HTML of each page
 * from the data set and the request, in the markup the crawler reads.
 */
package com.elrovik.stubs.weibosite;

import com.elrovik.stubs.weibosite.SiteData.Rec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pages {
	/** Rows per page in the search results, feeds and the comment, repost and like lists. */
	public static final int PAGE_SIZE = 2;
	static final String SITE = "http://weibo.com";
	private static final Pattern EMOTICON = Pattern.compile("\\[([^\\[\\]]*)\\]");

	private final SiteData data;

	public Pages(SiteData data) {
		this.data = data;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
				+ "<style>body{font:14px sans-serif;margin:20px}div{margin:2px 0}</style></head><body>\n" + body
				+ "\n</body></html>";
	}

	/**
	 * Page counts here come from PAGE_SIZE, two rows a page, where the real site lists far more
	 * rows on each page of its results, feeds and comment, repost and like lists.
	 */
	static int pages(int rows) {
		return Math.max(1, (rows + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	static <T> List<T> slice(List<T> rows, int page) {
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	static String home(String uid) {
		return SITE + "/u/" + uid;
	}

	static String face(String uid, int size) {
		return "<img src=\"" + SITE + "/img/face/" + uid + "_" + size + ".jpg\" width=\"" + size + "\" height=\"" + size + "\"";
	}

	String name(String uid) {
		return data.users.containsKey(uid) ? data.users.get(uid).get("name") : uid;
	}

	/** Post text with its emoticons as images: "[x]" titled "[x]", "[]" untitled. */
	static String text(String s) {
		Matcher m = EMOTICON.matcher(esc(s));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String title = m.group(1).isEmpty() ? "" : "[" + m.group(1) + "]";
			m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + SITE + "/img/e/" + m.start()
					+ ".gif\" title=\"" + title + "\" width=\"16\" height=\"16\">"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	static String pics(Rec post) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (String pic : post.list("pics")) {
			boolean hidden = pic.startsWith("!");
			sb.append("<li><img src=\"" + SITE + "/img/p/" + (hidden ? pic.substring(1) : pic)
					+ "\" width=\"80\" height=\"80\"" + (hidden ? " style=\"display:none\"" : "") + "></li>");
		}
		return sb.append("</ul>").toString();
	}

	/** The icons beside a user's name; the first carries an i, the others are bare links. */
	String icons(String uid, boolean wrap) {
		StringBuilder sb = new StringBuilder();
		Rec u = data.users.get(uid);
		List<String> titles = u == null ? List.of() : u.list("icons");
		for (int i = 0; i < titles.size(); i++) {
			String t = esc(titles.get(i));
			if (i == 0)
				sb.append("<a href=\"" + SITE + "/verified\" title=\"" + t + "\"><i class=\"W_icon\" title=\"" + t + "\"></i></a>");
			else
				sb.append((wrap ? "<span class=\"icon_icon\">" : "") + "<a href=\"" + SITE + "/medal/" + i + "\" title=\"" + t
						+ "\"></a>" + (wrap ? "</span>" : ""));
		}
		return sb.toString();
	}

	static String count(String label, int n) {
		return n > 0 ? label + " " + n : label;
	}

	static String dateLink(Rec post) {
		Date d = new Date(post.time());
		return "<a href=\"" + SITE + "/" + post.get("uid") + "/" + post.get("mid") + "\" title=\""
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d) + "\" date=\"" + d.getTime() + "\">"
				+ new SimpleDateFormat("MM-dd HH:mm").format(d) + "</a>";
	}

	static String source(Rec post) {
		if (!post.containsKey("source"))
			return "";
		String[] s = post.get("source").split(":", 2);
		return " <a href=\"" + SITE + "/app\" rel=\"nofollow\" title=\"" + esc(s[0]) + "\">" + esc(s[1]) + "</a>";
	}

	/** The place of a user as [province, city], from the info row 所在地. */
	String[] place(String uid) {
		String[] p = data.info(uid, "所在地").split(" ");
		return new String[] { p[0], p.length > 1 ? p[1] : "" };
	}

	// ---------------------------------------------------------------- login

	public String home() {
		return page("home", "<p>home</p><a href=\"" + SITE + "/login.php\">weibo</a>");
	}

	public String login() {
		return page("登录", "<a href=\"javascript:void(0)\" action-type=\"switchTab\" node-type=\"normal_tab\">帐号登录</a>\n"
				+ "<form method=\"post\" action=\"" + SITE + "/login.php\"><div class=\"W_login_form\" node-type=\"normal_form\">\n"
				+ "<div class=\"info_list\"><input type=\"text\" name=\"username\"></div>\n"
				+ "<div class=\"info_list\"><input type=\"password\" name=\"password\"></div>\n"
				+ "<div class=\"info_list login_btn\"><a href=\"javascript:void(0)\" node-type=\"submitBtn\""
				+ " onclick=\"this.closest('form').submit()\">登录</a></div>\n</div></form>");
	}

	public String landing() {
		return page("我的首页", "<p>登录成功</p><a href=\"http://s.weibo.com/weibo/hello&amp;Refer=index\">搜索</a>");
	}

	// ---------------------------------------------------------------- search

	private static final String SEARCH_SCRIPT = "<script>\n"
			+ "var sxT=null;function q(s){return document.querySelector(s);}\n"
			+ "function sxOpen(i){sxT=i;q('#sx-picker').style.display='block';}\n"
			+ "function p2(n){return (n<10?'0':'')+n;}\n"
			+ "function sxPick(a){sxT.value=q('.year').value+'-'+p2(parseInt(q('.month').value,10)+1)+'-'+p2(parseInt(a.getAttribute('day'),10));"
			+ "q('#sx-picker').style.display='none';}\n"
			+ "function sxSubmit(){var p=[];p.push('xsort='+(q(\"input[type='radio'][value='hot']\").checked?'hot':'time'));\n"
			+ "['ori','atten','vip','haspic','hasvideo','hasmusic','haslink'].forEach(function(s){if(q(\"dd.conbox input[value='\"+s+\"']\").checked)p.push(s+'=1');});\n"
			+ "p.push('stime='+q(\"input[name='stime']\").value,'sh='+q(\"select[name='startHour']\").value,"
			+ "'etime='+q(\"input[name='etime']\").value,'eh='+q(\"select[name='endHour']\").value);\n"
			+ "var us=q(\"dd.conbox input[name='userscope']\").value;if(us)p.push('userscope='+encodeURIComponent(us));\n"
			+ "var pr=q(\"select[name='prov']\"),ci=q(\"select[name='city']\");\n"
			+ "if(pr.selectedIndex>0)p.push('prov='+encodeURIComponent(pr.options[pr.selectedIndex].text));\n"
			+ "if(ci.selectedIndex>0)p.push('city='+encodeURIComponent(ci.options[ci.selectedIndex].text));\n"
			+ "location.href='/weibo/'+encodeURIComponent(q(\"dd.conbox input[name='keyword']\").value)+'&'+p.join('&')+'&Refer=sx';}\n"
			+ "</script>";

	String searchForm(String keyword) {
		StringBuilder hours = new StringBuilder();
		for (int h = 0; h < 24; h++)
			hours.append("<option value=\"" + h + "\">" + h + "</option>");
		StringBuilder months = new StringBuilder(), years = new StringBuilder(), days = new StringBuilder();
		for (int m = 0; m < 12; m++)
			months.append("<option value=\"" + m + "\">" + (m + 1) + "</option>");
		for (int y = 2009; y <= 2030; y++)
			years.append("<option value=\"" + y + "\">" + y + "</option>");
		for (int d = 1; d <= 31; d++)
			days.append("<a href=\"javascript:void(0)\" day=\"" + d + "\" onclick=\"sxPick(this)\">" + d + "</a> ");
		Set<String> provs = new LinkedHashSet<>(), cities = new LinkedHashSet<>();
		for (String uid : data.infos.keySet()) {
			String[] p = place(uid);
			if (!p[0].isEmpty())
				provs.add("<option>" + esc(p[0]) + "</option>");
			if (!p[1].isEmpty())
				cities.add("<option>" + esc(p[1]) + "</option>");
		}
		String[] scopes = { "ori", "原创", "atten", "关注人", "vip", "认证用户", "haspic", "含图片", "hasvideo", "含视频",
				"hasmusic", "含音乐", "haslink", "含短链" };
		StringBuilder scope = new StringBuilder();
		for (int i = 0; i < scopes.length; i += 2)
			scope.append((i == 6 ? "</dd><dd class=\"conbox\">" : "") + "<label><input type=\"checkbox\" value=\"" + scopes[i]
					+ "\">" + scopes[i + 1] + "</label> ");
		return "<a href=\"javascript:void(0)\" class=\"adv_settiong\" node-type=\"advsearch\">高级搜索</a>\n<div id=\"sx-adv\"><dl>\n"
				+ "<dd class=\"conbox\">关键词 <input type=\"text\" name=\"keyword\" value=\"" + esc(keyword) + "\"></dd>\n"
				+ "<dd class=\"conbox\"><label><input type=\"radio\" name=\"sx-sort\" value=\"time\" checked>实时</label>"
				+ " <label><input type=\"radio\" name=\"sx-sort\" value=\"hot\">热门</label></dd>\n"
				+ "<dd class=\"conbox\">" + scope + "</dd>\n"
				+ "<dd class=\"conbox\">用户 <input type=\"text\" name=\"userscope\"></dd>\n"
				+ "<dd class=\"conbox\"><input type=\"text\" name=\"stime\" readonly onclick=\"sxOpen(this)\">"
				+ " <select name=\"startHour\">" + hours + "</select> 至 <input type=\"text\" name=\"etime\" readonly onclick=\"sxOpen(this)\">"
				+ " <select name=\"endHour\">" + hours + "</select></dd>\n"
				+ "<dd class=\"conbox\"><select name=\"prov\" node-type=\"prov\"><option value=\"\">省/直辖市</option>" + String.join("", provs)
				+ "</select> <select name=\"city\" node-type=\"city\"><option value=\"\">城市</option>" + String.join("", cities)
				+ "</select></dd>\n</dl>\n<div id=\"sx-picker\" style=\"display:none\"><select class=\"month\">" + months
				+ "</select> <select class=\"year\">" + years + "</select><br>" + days + "</div>\n"
				+ "<a href=\"javascript:void(0)\" class=\"W_btn_cb\" onclick=\"sxSubmit()\">搜索</a>\n</div>\n" + SEARCH_SCRIPT;
	}

	/** The block of a forwarded post inside a search result; none for a post missing from the data. */
	String searchForwarded(Rec p) {
		Rec o = data.posts.get(p.get("fwd"));
		if (o == null)
			return "";
		String uid = o.get("uid"), mid = o.get("mid");
		Rec u = data.users.get(uid);
		StringBuilder dt = new StringBuilder();
		if (u != null) {
			dt.append("<a href=\"" + home(uid) + "\" usercard=\"id=" + uid + "\">" + esc(name(uid)) + "</a>");
			for (String t : u.list("icons"))
				dt.append("<a href=\"" + SITE + "/verified\" title=\"" + esc(t) + "\"><img src=\"" + SITE + "/img/icon.gif\" title=\"" + esc(t)
						+ "\" width=\"16\" height=\"16\"></a>");
		}
		return "<div node-type=\"feed_list_forwardContent\"><dl>\n<dt>" + dt + "<em>" + text(o.get("text")) + "</em></dt>\n<dd>"
				+ (o.containsKey("pics") ? pics(o).replaceFirst("<ul>", "<ul class=\"piclist\">") : "")
				+ dateLink(o).replaceFirst("<a ", "<a class=\"date\" ") + source(o) + " <span><a href=\"javascript:void(0)\">"
				+ count("转发", data.repostsOf(mid).size()) + "</a> <a href=\"javascript:void(0)\">" + count("评论", data.commentsOf(mid).size())
				+ "</a></span></dd>\n</dl></div>\n";
	}

	String searchRow(Rec p) {
		String uid = p.get("uid"), name = esc(name(uid));
		boolean fwd = p.containsKey("fwd");
		return "<div action-type=\"feed_list_item\" mid=\"" + p.get("mid") + "\""
				+ (fwd ? " isforward=\"1\" omid=\"" + p.get("fwd") + "\"" : "") + ">\n"
				+ "<div class=\"face\"><a href=\"" + home(uid) + "\" title=\"" + name + "\">" + face(uid, 50) + " usercard=\"id=" + uid + "\"></a></div>\n"
				+ "<div class=\"feed_content wbcon\"><a class=\"W_texta\" href=\"" + home(uid) + "\" title=\"" + name + "\">" + name + "</a>"
				+ icons(uid, false) + "\n<p class=\"comment_txt\">" + text(p.get("text")) + "</p>\n"
				+ (p.containsKey("pics") ? "<div node-type=\"fl_pic_list\">" + pics(p) + "</div>" : "") + (fwd ? searchForwarded(p) : "") + "</div>\n"
				+ "<div class=\"feed_from\">" + dateLink(p) + source(p) + "</div>\n"
				+ "<div class=\"feed_action_info\"><a href=\"javascript:void(0)\" action-type=\"feed_list_forward\">"
				+ count("转发", data.repostsOf(p.get("mid")).size()) + "</a> <a href=\"javascript:void(0)\" action-type=\"feed_list_comment\">"
				+ count("评论", data.commentsOf(p.get("mid")).size()) + "</a> <a href=\"javascript:void(0)\" action-type=\"feed_list_like\">"
				+ count("赞", data.likesOf(p.get("mid")).size()) + "</a></div>\n</div>\n";
	}

	/** A results page; rows are the page's rows, next the href of 下一页 or null on the last page. */
	public String search(String keyword, List<Rec> rows, String next) {
		StringBuilder sb = new StringBuilder(searchForm(keyword)).append("\n<div id=\"plc_main\">\n");
		if (rows.isEmpty())
			sb.append("<p class=\"sx-noresult\">抱歉，未找到“" + esc(keyword) + "”相关结果。</p>\n");
		for (Rec p : rows)
			sb.append(searchRow(p));
		if (next != null)
			sb.append("<div class=\"W_pages\"><a href=\"" + esc(next) + "\">下一页</a></div>\n");
		return page(keyword + " - 搜索", sb.append("</div>").toString());
	}

	// ---------------------------------------------------------------- user pages

	String handle(Rec p, boolean main) {
		String mid = p.get("mid");
		String[] labels = { count("转发", data.repostsOf(mid).size()), count("评论", data.commentsOf(mid).size()),
				count("赞", data.likesOf(mid).size()) };
		String[] types = { "fl_forward", "fl_comment", "fl_like" };
		StringBuilder sb = new StringBuilder("<div class=\"WB_handle\">");
		for (int i = 0; i < 3; i++)
			sb.append("<a href=\"javascript:void(0)\"" + (main ? " action-type=\"" + types[i] + "\"" : "") + ">" + labels[i] + "</a> ");
		return sb.append("</div>").toString();
	}

	/** The block of a forwarded post inside a feed item. */
	String forwarded(Rec p) {
		Rec o = data.posts.get(p.get("fwd"));
		if (o == null)
			return "<div class=\"WB_expand\">抱歉，此微博已被作者删除。</div>";
		String uid = o.get("uid");
		return "<div class=\"WB_expand\"><div node-type=\"feed_list_forwardContent\">\n<div class=\"WB_info\">"
				+ (data.users.containsKey(uid) ? "<a href=\"" + home(uid) + "\" usercard=\"id=" + uid + "\" nick-name=\""
						+ esc(name(uid)) + "\">@" + esc(name(uid)) + "</a>" + icons(uid, false) : "")
				+ "</div>\n<div class=\"WB_text\">" + text(o.get("text")) + "</div></div>\n"
				+ (o.containsKey("pics") ? "<div node-type=\"feed_list_media_prev\">" + pics(o) + "</div>\n" : "")
				+ "<div class=\"WB_func\">" + handle(o, false) + "<div class=\"WB_from\">" + dateLink(o) + source(o) + "</div></div></div>\n";
	}

	String feedItem(Rec p) {
		boolean fwd = p.containsKey("fwd");
		return "<div class=\"WB_feed_type\" action-type=\"feed_list_item\" mid=\"" + p.get("mid") + "\""
				+ (fwd ? " isforward=\"1\" omid=\"" + p.get("fwd") + "\"" : "") + ">\n<div class=\"WB_detail\">\n"
				+ "<div class=\"WB_text\" node-type=\"feed_list_content\">" + text(p.get("text")) + "</div>\n"
				+ (p.containsKey("pics") ? "<div class=\"WB_media_wrap\">" + pics(p) + "</div>\n" : "")
				+ (fwd ? forwarded(p) : "")
				+ "<div class=\"WB_from\">" + dateLink(p) + source(p) + "</div>\n</div>\n"
				+ "<div class=\"WB_feed_handle\">" + handle(p, true) + "</div>\n</div>\n";
	}

	/** A user's main page with feed page n (1 = newest); null for an unknown user. */
	public String user(String uid, int n) {
		Rec u = data.users.get(uid);
		if (u == null)
			return null;
		List<Rec> posts = data.postsOf(uid);
		int total = pages(posts.size());
		StringBuilder sb = new StringBuilder("<div class=\"pf_username\"><h1 class=\"username\">" + esc(u.get("name")) + "</h1></div>\n");
		sb.append("<div class=\"PCD_counter\"><table><tr><td class=\"S_line1\"><strong>" + esc(u.get("follow"))
				+ "</strong><span>关注</span></td><td class=\"S_line1\"><strong>" + esc(u.get("fans"))
				+ "</strong><span>粉丝</span></td><td class=\"S_line1\"><strong>" + posts.size() + "</strong><span>微博</span></td></tr></table></div>\n");
		sb.append("<div class=\"PCD_person_info\"><a href=\"" + SITE + "/p/" + uid + "/info\">查看更多</a></div>\n<div class=\"WB_feed\">\n");
		for (Rec p : slice(posts, n))
			sb.append(feedItem(p));
		sb.append("</div>\n<div class=\"W_pages\"><a href=\"javascript:void(0)\" action-type=\"feed_list_page_more\""
				+ " onclick=\"document.getElementById('sx-more').style.display='block'\">第" + n + "页</a>\n"
				+ "<div id=\"sx-more\" action-type=\"feed_list_page_morelist\" style=\"display:none\">");
		for (int i = total; i >= 1; i--)
			sb.append("<a href=\"/u/" + uid + "?page=" + i + "\">第" + i + "页</a> ");
		return page(u.get("name") + "的微博", sb.append("</div></div>").toString());
	}

	static String listItems(String cls, List<String> items, boolean titles) {
		StringBuilder sb = new StringBuilder("<ul class=\"" + cls + "\">");
		for (String s : items)
			sb.append(titles ? "<li><a href=\"javascript:void(0)\" title=\"" + esc(s) + "\"></a></li>" : "<li class=\"info\">" + esc(s) + "</li>");
		return sb.append("</ul>\n").toString();
	}

	/** A user's info page, organisation or personal layout; null for an unknown user. */
	public String info(String uid) {
		Rec u = data.users.get(uid);
		if (u == null)
			return null;
		String[] verify = u.get("verify").split(":", 2);
		StringBuilder sb = new StringBuilder("<div class=\"pf_photo\"><img class=\"photo\" src=\"" + SITE + "/img/face/" + uid
				+ "_180.jpg\" width=\"100\" height=\"100\">");
		if (verify.length == 2)
			sb.append("<div class=\"icon_bed\"><a href=\"" + SITE + "/verified\"><em class=\"W_icon "
					+ (verify[0].equals("co") ? "icon_pf_approve_co" : "icon_pf_approve") + "\">" + esc(verify[1]) + "</em></a></div>");
		sb.append("</div>\n");
		if (u.containsKey("level"))
			sb.append("<a class=\"W_icon_level\" href=\"" + SITE + "/level\" title=\"微博等级" + u.get("level") + "\">Lv" + u.get("level") + "</a>\n");
		if (verify[0].equals("co")) {
			sb.append("<div class=\"pf_username\"><h1 class=\"username\">" + esc(u.get("name")) + "</h1></div>\n");
			if (u.containsKey("desc"))
				sb.append("<div node-type=\"moreInfo\">" + esc(u.get("desc")) + "</div>\n");
			if (u.containsKey("category"))
				sb.append("<ul class=\"ul_detail\"><li><span class=\"item_text\"><span>行业类别</span> " + esc(u.get("category")) + "</span></li></ul>\n");
		} else {
			sb.append("<div class=\"WB_innerwrap\"><ul>\n");
			for (String[] row : data.infos.getOrDefault(uid, List.of())) {
				String v;
				if (row[0].equals("博客"))
					v = "<a href=\"" + esc(row[1]) + "\">" + esc(row[1]) + "</a>";
				else if (row[0].equals("标签")) {
					StringBuilder tags = new StringBuilder();
					for (String t : row[1].split(";"))
						tags.append("<a href=\"" + SITE + "/tag/" + esc(t) + "\">" + esc(t) + "</a> ");
					v = "<span class=\"pt_detail\">" + tags + "</span>";
				} else
					v = "<span class=\"pt_detail\">" + esc(row[1]) + "</span>";
				sb.append("<li class=\"li_1\"><span class=\"pt_title\">" + esc(row[0]) + "：</span>" + v + "</li>\n");
			}
			sb.append("</ul></div>\n");
		}
		sb.append(listItems("bagde_list", u.list("badges"), true));
		sb.append("<div class=\"level_info\">");
		for (String s : u.list("levelinfo"))
			sb.append("<p class=\"info\">" + esc(s) + "</p>");
		sb.append("</div>\n<div class=\"vip_info\">");
		for (String s : u.list("vip"))
			sb.append("<p class=\"info\">" + esc(s) + "</p>");
		sb.append("</div>\n").append(listItems("privilege_list", u.list("privileges"), true));
		sb.append("<div class=\"trust_info\">");
		for (String s : u.list("trust"))
			sb.append("<span class=\"info\">" + esc(s) + "</span>");
		return page(u.get("name") + "的资料", sb.append("</div>").toString());
	}

	// ---------------------------------------------------------------- post page and its lists

	static String pager(String mid, int total) {
		StringBuilder sb = new StringBuilder("<div class=\"W_pages\">");
		for (int i = 1; i <= total; i++)
			sb.append("<a class=\"page\" action-type=\"feed_list_page\" action-data=\"mid=" + mid + "&amp;page=" + i
					+ "\" href=\"javascript:void(0)\">" + i + "</a> ");
		return sb.append("</div>\n").toString();
	}

	String commentList(String mid, int n) {
		List<Rec> all = data.commentsOf(mid);
		StringBuilder sb = new StringBuilder("<div node-type=\"comment_detail\"><div node-type=\"comment_list\">\n");
		for (Rec c : slice(all, n)) {
			String uid = c.get("uid"), name = esc(name(uid));
			sb.append("<div class=\"list_li\" comment_id=\"" + c.get("cid") + "\"><div class=\"WB_face\"><a href=\"" + home(uid)
					+ "?refer=comment\">" + face(uid, 30) + " usercard=\"id=" + uid + "\" alt=\"" + name + "\"></a></div>"
					+ "<div class=\"list_con\"><div class=\"WB_text\"><a href=\"" + home(uid) + "\">" + name + "</a>：" + text(c.get("text"))
					+ "</div><div class=\"WB_func\"><div class=\"WB_handle\"><span node-type=\"like_status\">"
					+ count("赞", Integer.parseInt(c.get("likes"))) + "</span></div><div class=\"WB_from\">"
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.time())) + "</div></div></div></div>\n");
		}
		return sb.append("</div>\n" + pager(mid, pages(all.size())) + "</div>").toString();
	}

	String repostList(String mid, int n) {
		List<Rec> all = data.repostsOf(mid);
		StringBuilder sb = new StringBuilder("<div node-type=\"forward_detail\"><div node-type=\"feed_list\">\n");
		for (Rec p : slice(all, n)) {
			String uid = p.get("uid"), name = esc(name(uid)), rmid = p.get("mid");
			sb.append("<div class=\"list_li\" mid=\"" + rmid + "\"><div class=\"WB_face\"><a href=\"" + home(uid) + "\">" + face(uid, 30)
					+ " usercard=\"id=" + uid + "\" alt=\"" + name + "\"></a></div><div class=\"list_con\"><div class=\"WB_text\">"
					+ "<a node-type=\"name\" href=\"" + home(uid) + "\">" + name + "</a>" + icons(uid, true) + "：<span node-type=\"text\">"
					+ text(p.get("text")) + "</span></div><div class=\"WB_func\"><div class=\"WB_handle\">"
					+ "<a href=\"javascript:void(0)\" title=\"\">" + count("转发", data.repostsOf(rmid).size()) + "</a> "
					+ "<a href=\"javascript:void(0)\" title=\"赞\">" + data.likesOf(rmid).size() + "</a></div>"
					+ "<div class=\"WB_from\">" + dateLink(p) + "</div></div></div></div>\n");
		}
		return sb.append("</div>\n" + pager(mid, pages(all.size())) + "</div>").toString();
	}

	String likeList(String mid, int n) {
		List<Rec> all = data.likesOf(mid);
		StringBuilder sb = new StringBuilder("<div node-type=\"like_detail\"><ul class=\"WB_emotion\">\n");
		for (Rec k : slice(all, n)) {
			String uid = k.get("uid");
			sb.append("<li uid=\"" + uid + "\"><a href=\"" + home(uid) + "\">" + face(uid, 50) + " title=\"" + esc(name(uid)) + "\"></a></li>\n");
		}
		return sb.append("</ul>\n" + pager(mid, pages(all.size())) + "</div>").toString();
	}

	/** A post with page n of its comment, repost or like list; null for an unknown post. */
	public String post(String uid, String mid, String type, int n) {
		Rec p = data.posts.get(mid);
		if (p == null || !p.get("uid").equals(uid))
			return null;
		String list = type.equals("repost") ? repostList(mid, n) : type.equals("like") ? likeList(mid, n) : commentList(mid, n);
		return page(name(uid) + "的微博", "<div class=\"WB_feed\">" + feedItem(p) + "</div>\n" + list
				+ "\n<script>document.addEventListener('click',function(e){var a=e.target.closest(\"a[action-type='feed_list_page']\");"
				+ "if(!a)return;e.preventDefault();var m=/(?:^|&)page=(\\d+)/.exec(a.getAttribute('action-data')||'');"
				+ "if(m)location.href=location.pathname+'?type=" + (type.isEmpty() ? "comment" : type) + "&page='+m[1];});</script>");
	}
}
