/*
 * STAND-IN for the microblog website (which can't be reached here): the data set the stand-in
 * builds its pages from, read from weibo-site-data.txt on the classpath.
 */
package com.elrovik.stubs.weibosite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SiteData {
	/** One record of the data file: its key=value pairs. */
	public static class Rec extends HashMap<String, String> {
		private static final long serialVersionUID = 1L;

		public String get(String key) {
			String v = super.get(key);
			return v == null ? "" : v;
		}

		/** The ';'-separated items of a value; none when the key is absent. */
		public List<String> list(String key) {
			return containsKey(key) ? Arrays.asList(get(key).split(";", -1)) : Collections.emptyList();
		}

		/** The record's time in epoch ms; data times are GMT+8. */
		public long time() {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
				return f.parse(get("time") + "+0800").getTime();
			} catch (ParseException e) {
				throw new IllegalStateException("bad time in " + this, e);
			}
		}
	}

	public final Map<String, Rec> users = new LinkedHashMap<>();
	public final Map<String, List<String[]>> infos = new HashMap<>();
	public final Map<String, Rec> posts = new LinkedHashMap<>();
	public final List<Rec> comments = new ArrayList<>();
	public final List<Rec> likes = new ArrayList<>();

	public static SiteData load() throws IOException {
		SiteData d = new SiteData();
		try (InputStream in = SiteData.class.getResourceAsStream("/weibo-site-data.txt")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] parts = line.split("\\|", -1);
				if (parts[0].equals("info")) {
					d.infos.computeIfAbsent(parts[1], k -> new ArrayList<>()).add(new String[] { parts[2], parts[3] });
					continue;
				}
				Rec rec = new Rec();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				switch (parts[0]) {
				case "user": d.users.put(rec.get("uid"), rec); break;
				case "post": d.posts.put(rec.get("mid"), rec); break;
				case "comment": d.comments.add(rec); break;
				case "like": d.likes.add(rec); break;
				default: throw new IOException("unknown record: " + line);
				}
			}
		}
		return d;
	}

	public static final Comparator<Rec> NEWEST_FIRST = Comparator.comparingLong(Rec::time).reversed();

	/** The user's posts, newest first. */
	public List<Rec> postsOf(String uid) {
		List<Rec> l = new ArrayList<>();
		for (Rec p : posts.values())
			if (p.get("uid").equals(uid))
				l.add(p);
		l.sort(NEWEST_FIRST);
		return l;
	}

	/** The posts that forward the given one, newest first. */
	public List<Rec> repostsOf(String mid) {
		List<Rec> l = new ArrayList<>();
		for (Rec p : posts.values())
			if (p.get("fwd").equals(mid))
				l.add(p);
		l.sort(NEWEST_FIRST);
		return l;
	}

	/** The comments on the given post, newest first. */
	public List<Rec> commentsOf(String mid) {
		List<Rec> l = new ArrayList<>();
		for (Rec c : comments)
			if (c.get("mid").equals(mid))
				l.add(c);
		l.sort(NEWEST_FIRST);
		return l;
	}

	public List<Rec> likesOf(String mid) {
		List<Rec> l = new ArrayList<>();
		for (Rec k : likes)
			if (k.get("mid").equals(mid))
				l.add(k);
		return l;
	}

	/** The value of a personal info row of the user, "" when there is none. */
	public String info(String uid, String label) {
		for (String[] row : infos.getOrDefault(uid, Collections.emptyList()))
			if (row[0].equals(label))
				return row[1];
		return "";
	}
}
