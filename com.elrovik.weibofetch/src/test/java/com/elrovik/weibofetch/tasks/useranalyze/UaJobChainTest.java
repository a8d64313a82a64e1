package com.elrovik.weibofetch.tasks.useranalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.datastore.mybatis.mapper.UarcommentMapper;
import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.UarcommentKey;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.service.UaService;
import com.elrovik.weibofetch.tasks.StandInSite;
import com.elrovik.weibofetch.tasks.useranalyze.fetchfollower.FetchFollowRunner;
import com.elrovik.weibofetch.tasks.useranalyze.fetchmainuser.FetchMainUserRunner;
import com.elrovik.weibofetch.tasks.useranalyze.fetchmainweibo.FetchMainWeiboRunner;
import com.elrovik.weibofetch.tasks.useranalyze.fetchsubuser.FetchSubUserRunner;
import com.elrovik.weibofetch.tasks.useranalyze.fetchsubweibo.FetchSubWeiboRunner;
import com.elrovik.weibofetch.util.BrowserUtil;
import com.elrovik.weibofetch.util.ContextUtil;
import com.elrovik.weibofetch.util.JobStatusControl;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One user-analysis job as the user runs it: created as NewUaJobHandler does, then the five steps in
 * order as the StartGet* handlers run them (JobStatusControl.start, then the runner), against the
 * stand-in website with headless Chromium; then the four exports as the Export* handlers call them
 * and the delete as DeleteUAJob calls it. The steps share the job, so they run in name order; each
 * step logs in (about a minute).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UaJobChainTest {
	private static final String MAIN = "1000000001", YI = "2000000002", BING = "2000000003", DING = "2000000004",
			WU = "2000000005";

	private static UaService service;

	/**
	 * Static because JUnit makes a new instance for each test method. Set in step0, so every later
	 * step depends on step0 having run.
	 */
	private static Uajob job;

	/**
	 * Created in startSite; step6 points the export path here and expects exactly four files to
	 * land in it.
	 */
	private static File exportDir;

	@BeforeClass
	public static void startSite() throws Exception {
		// Starts the site only on the first call in a run, and selects the Chrome driver and
		// binaries that the runners use.
		StandInSite.start();
		service = ContextUtil.getUaService();
		exportDir = Files.createTempDirectory("ua-export").toFile();
	}

	@AfterClass
	public static void cleanUp() {
		// a step that failed may have left its job registered as running
		JobStatusControl.stop();
		JobStatusControl.needstop();
		// job is null when step0 never ran, so there is nothing to delete.
		if (job != null)
			service.deleteUajob(job.getId());
		// The files are removed first because File.delete does not remove a folder that still
		// holds files.
		for (File f : exportDir.listFiles())
			f.delete();
		exportDir.delete();
	}

	private static Uajob stored() {
		return service.selectUajob(job.getId());
	}

	private static Uauserdetail user(String uid) {
		return service.selectUauserdetail(job.getId(), uid);
	}

	private static Uaweibocontent weibo(String mid) {
		return service.selectweibocontent(job.getId(), mid);
	}

	private static TreeSet<String> set(Collection<String> items) {
		return new TreeSet<String>(items);
	}

	private static TreeSet<String> set(String... items) {
		return set(Arrays.asList(items));
	}

	/** The items of a GROUP_CONCAT(x, ';') column: "a;,b;" holds a and b. */
	private static List<String> concat(String column) {
		// Splits on both ';' and ',' and drops empty pieces, so "a;,b;" gives [a, b]. Duplicates
		// are kept, which lets step3 count YI twice.
		List<String> items = new ArrayList<String>();
		for (String s : column.split("[;,]"))
			if (!s.isEmpty())
				items.add(s);
		return items;
	}

	private static List<String> sorted(List<String> items) {
		List<String> l = new ArrayList<String>(items);
		Collections.sort(l);
		return l;
	}

	/** The job's step ran to its end: the runner returned and the step no longer counts as running. */
	private static void assertFinished() {
		assertFalse(JobStatusControl.hasjobrunning());
	}

	@Test(timeout = 60000)
	public void step0CreateStoresTheJobAndItsMainUser() {
		// NewUaJobHandler with the dialog's fields filled in
		job = new Uajob();
		job.setJobname("ua-chain-" + System.nanoTime());
		job.setJobdescription("brand analysis");
		job.setWeibouid(MAIN);
		job.setWeibousername("品牌甲");
		job.setWeibomainpageurl("http://weibo.com/u/" + MAIN);
		// The insert leaves the generated id on job; the detail row and every later lookup use it.
		service.insertUajob(job);
		Uauserdetail uauserdetail = new Uauserdetail();
		uauserdetail.setIsmainuser(1);
		uauserdetail.setJobid(job.getId());
		uauserdetail.setMainpageurl(job.getWeibomainpageurl());
		uauserdetail.setUid(job.getWeibouid());
		service.insertUauserdetail(uauserdetail);

		// the overview part lists it, the detail part shows its fields and zero counters
		assertTrue(service.selectUajobs(0, 0).contains(job));
		Uajob stored = stored();
		assertEquals("品牌甲", stored.getWeibousername());
		assertEquals("http://weibo.com/u/" + MAIN, stored.getWeibomainpageurl());
		// A new job's status flags and counters read 0, not null.
		assertEquals(Integer.valueOf(0), stored.getGetmainuserdetailstatus());
		assertEquals(Integer.valueOf(0), stored.getSubusercount());
		Uauserdetail main = user(MAIN);
		assertEquals(Integer.valueOf(1), main.getIsmainuser());
		assertEquals("http://weibo.com/u/" + MAIN, main.getMainpageurl());
	}

	@Test(timeout = 300000)
	public void step1MainUserInfoFromTheOrganisationPages() throws Exception {
		// Registers the job as running this step type before the runner is called, in the order
		// the start handlers use. assertFinished then checks that the runner cleared that
		// registration before returning.
		JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_MU);
		FetchMainUserRunner.execute(job.getId(), new NullProgressMonitor());
		assertFinished();

		Uauserdetail main = user(MAIN);
		assertEquals(Integer.valueOf(1), main.getGetuserdetailstatus());
		// 关注 120 is the friends count, 粉丝 3,456 the followers count
		assertEquals("3456", main.getFollowerscount());
		assertEquals("120", main.getFriendscount());
		assertEquals("3", main.getStatusescount());
		assertEquals("12", main.getLevel());
		assertEquals("http://weibo.com/img/face/" + MAIN + "_180.jpg", main.getProfileimageurl());
		assertEquals(Boolean.TRUE, main.getVerified());
		assertEquals("微博机构认证", main.getVerifiedtype());
		assertEquals("品牌甲官方", main.getVerifiedinfo());
		assertEquals("品牌甲", main.getScreenname());
		assertEquals("品牌甲简介", main.getDescription());
		// Trimmed because the stored category keeps surrounding whitespace that the test does not
		// pin down.
		assertEquals("IT互联网", main.getCategory().trim());
		// List fields from the page are joined with ';' in page order.
		assertEquals("勋章A;勋章B", main.getBagdelist());
		assertEquals("等级 12;活跃 365 天", main.getLevelinfolist());
		assertEquals("VIP3", main.getVipinfo());
		assertEquals("特权A;特权B", main.getPrivilegelist());
		assertEquals("信用极好", main.getTrustinfo());
		// The job-level flag follows the main user's detail status once the step ends.
		assertEquals(Integer.valueOf(1), stored().getGetmainuserdetailstatus());
	}

	@Test(timeout = 300000)
	public void step2MainPostsFromEveryFeedPageWalkedBackwards() throws Exception {
		JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_MW);
		FetchMainWeiboRunner.execute(job.getId(), new NullProgressMonitor());
		assertFinished();

		// feed pages [M102, M101] [M103]: the last site page is stored as page 1
		assertEquals(Integer.valueOf(3), service.countweibocontentforuser(job.getId(), MAIN));
		assertEquals(Integer.valueOf(1), weibo("M103").getPagenumber());
		assertEquals(Integer.valueOf(2), weibo("M102").getPagenumber());
		assertEquals(Integer.valueOf(2), weibo("M101").getPagenumber());

		Uaweibocontent m101 = weibo("M101");
		assertEquals(Integer.valueOf(1), m101.getIsmainuser());
		assertEquals("品牌甲", m101.getScreenname());
		assertEquals("http://weibo.com/" + MAIN + "/M101", m101.getCreatedaturl());
		// Compared as raw milliseconds, so the parsed time must match to the millisecond.
		assertEquals(1398909900000L, m101.getCreatedat().getTime());
		assertEquals("网页版", m101.getSource());
		assertEquals("[微笑]", m101.getMoodlist());
		assertEquals("http://weibo.com/img/p/M101_1.jpg;http://weibo.com/img/p/M101_2.jpg", m101.getPicurls());
		assertEquals("3", m101.getCommentscount());
		assertEquals(Boolean.FALSE, m101.getRetweeted());

		Uaweibocontent m102 = weibo("M102");
		// A forward stores the original post's mid, author, card, source and time in the retweet
		// columns.
		assertEquals(Boolean.TRUE, m102.getRetweeted());
		assertEquals("M201", m102.getRetweetmid());
		assertEquals("用户乙", m102.getRetweetscreenname());
		assertEquals("id=" + YI, m102.getRetweetusercard());
		assertEquals("iPhone", m102.getRetweetsource());
		assertEquals(1398819600000L, m102.getRetweetcreatedat().getTime());
		// M103's forwarded post is gone, so only the fallback text is stored.
		assertEquals("此微博已被删除或屏蔽", weibo("M103").getRetweettext());

		Uajob stored = stored();
		// The job counter and the main user's weibocount both equal the three stored posts.
		assertEquals(Integer.valueOf(3), stored.getMainweibocount());
		assertEquals(Integer.valueOf(1), stored.getGetmaincontentstatus());
		assertEquals(Integer.valueOf(3), user(MAIN).getWeibocount());
	}

	@Test(timeout = 600000)
	public void step3RelatedUsersFromCommentsRepostsAndLikes() throws Exception {
		JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_FL);
		FetchFollowRunner.execute(job.getId(), new NullProgressMonitor());
		assertFinished();

		Integer id = job.getId();
		// The set hides YI's second comment; the size check below shows that selectcommentuid
		// returns one uid per comment row, three for M101.
		assertEquals(set(YI, BING, YI), set(service.selectcommentuid(id, "M101")));
		assertEquals(3, service.selectcommentuid(id, "M101").size());
		// Forwards are recorded by the forwarding post's mid, not by the forwarder's uid.
		assertEquals(set("R202", "R302", "R501"), set(service.selectForwardMid(id, "M101")));
		assertEquals(set(YI, BING, DING), set(service.selectLikeUid(id, "M101")));
		assertEquals(set(WU), set(service.selectcommentuid(id, "M102")));
		assertEquals(set("R303"), set(service.selectForwardMid(id, "M102")));
		assertEquals(set(DING), set(service.selectLikeUid(id, "M102")));
		// With no comments the result is an empty list, not null.
		assertTrue(service.selectcommentuid(id, "M103").isEmpty());

		// two list pages read from the last one back: site page 2 is stored as 0, page 1 as 1
		UarcommentMapper comments = ContextUtil.context.getBean(UarcommentMapper.class);
		UarcommentKey key = new UarcommentKey();
		key.setJobid(id);
		key.setMid("C1011");
		assertEquals(Integer.valueOf(0), comments.selectUarcomment(key).getPagenumber());
		assertEquals("M101", comments.selectUarcomment(key).getRetweetmid());
		key.setMid("C1013");
		assertEquals(Integer.valueOf(1), comments.selectUarcomment(key).getPagenumber());
		// The latest page is the highest stored number. M101's two pages are stored as 0 and 1,
		// giving 1; M102's single comment page is stored as 0.
		assertEquals(Integer.valueOf(1), service.getCommentLatestPageNumber(id, "M101"));
		assertEquals(Integer.valueOf(1), service.getForwardLatestPageNumber(id, "M101"));
		assertEquals(Integer.valueOf(1), service.getLikeLatestPageNumber(id, "M101"));
		assertEquals(Integer.valueOf(0), service.getCommentLatestPageNumber(id, "M102"));

		Uaweibocontent m101 = weibo("M101");
		assertEquals(Integer.valueOf(1), m101.getGetcommentstatus());
		assertEquals(Integer.valueOf(1), m101.getGetforwardstatus());
		assertEquals(Integer.valueOf(1), m101.getGetlikerelationstatus());
		// Sorting keeps duplicates, so YI appears twice in M101's comment uids.
		assertEquals(Arrays.asList(YI, YI, BING), sorted(concat(m101.getCommentuids())));
		assertEquals(set("R202", "R302", "R501"), set(concat(m101.getForwardmids())));
		assertEquals(set(YI, BING, DING), set(concat(m101.getLikeuids())));
		assertEquals(set(WU), set(concat(weibo("M102").getCommentuids())));
		// With no comment rows, the concatenated column stays null.
		assertNull(weibo("M103").getCommentuids());
		// All three main posts count as finished for this step, including M103, which had nothing
		// to read.
		assertEquals(3, service.countFinishWeiboForGetFollower(id));

		// the four users behind those rows are the job's sub users, from their profile links
		for (String uid : new String[] { YI, BING, DING, WU }) {
			Uauserdetail sub = user(uid);
			// Sub users are stored with ismainuser 0 and detail status 0, waiting for step4.
			assertEquals(Integer.valueOf(0), sub.getIsmainuser());
			assertEquals(Integer.valueOf(0), sub.getGetuserdetailstatus());
			// startsWith because the stored URL may carry a query string, as YI's does below.
			assertTrue(sub.getMainpageurl(), sub.getMainpageurl().startsWith("http://weibo.com/u/" + uid));
		}
		// 乙's first row read is C1011 on comment page 2, with the profile link carrying a query
		assertEquals("http://weibo.com/u/" + YI + "?refer=comment", user(YI).getMainpageurl());
		Uajob stored = stored();
		// Four distinct users: YI is counted once even though YI appears among the comments,
		// forwards and likes.
		assertEquals(Integer.valueOf(4), stored.getSubusercount());
		assertEquals(Integer.valueOf(1), stored.getGetfollowerstatus());
	}

	@Test(timeout = 600000)
	public void step4SubUsersInfoInBothLayouts() throws Exception {
		// a step stopped before it got going ends there: it is not run a second time
		JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_SU);
		JobStatusControl.stop();
		FetchSubUserRunner.execute(job.getId(), new NullProgressMonitor());
		assertFinished();
		// The stopped run left YI's detail status untouched.
		assertEquals(Integer.valueOf(0), user(YI).getGetuserdetailstatus());

		// After a fresh start, the same runner fetches all four sub users.
		JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_SU);
		FetchSubUserRunner.execute(job.getId(), new NullProgressMonitor());
		assertFinished();

		Uauserdetail yi = user(YI);
		assertEquals("用户乙", yi.getScreenname());
		assertEquals("微博个人认证", yi.getVerifiedtype());
		assertEquals("摄影师", yi.getVerifiedinfo());
		assertEquals("1024", yi.getFollowerscount());
		assertEquals("北京 海淀区", yi.getLocation());
		assertEquals("女", yi.getGender());
		assertEquals("1990年5月1日", yi.getDob());
		// Fields a profile lacks stay null: YI has a birth date but no star sign, and BING the
		// reverse.
		assertNull(yi.getStarsign());
		assertEquals("http://blog.example/yi", yi.getBlogurl());
		assertEquals("yi@mail.example", yi.getContactemail());
		assertEquals("戊小学", yi.getEdujuniorschool());
		// Tags are joined with ';' in page order.
		assertEquals("摄影;旅行", yi.getTags());
		Uauserdetail bing = user(BING);
		assertEquals("天秤座", bing.getStarsign());
		assertNull(bing.getDob());
		assertNull(bing.getVerified());
		assertEquals("美食", bing.getTags());
		assertEquals("用户丁", user(DING).getScreenname());
		Uauserdetail wu = user(WU);
		assertEquals("微博机构认证", wu.getVerifiedtype());
		assertEquals("机构戊", wu.getScreenname());
		assertEquals("媒体", wu.getCategory().trim());
		assertEquals("勋章D", wu.getBagdelist());
		for (String uid : new String[] { YI, BING, DING, WU })
			assertEquals(uid, Integer.valueOf(1), user(uid).getGetuserdetailstatus());

		Uajob stored = stored();
		// Both the updated-detail counter and countUserHasDetail equal the four sub users.
		assertEquals(Integer.valueOf(4), stored.getSubusercountdetailupdated());
		assertEquals(Integer.valueOf(1), stored.getGetsubuserdetailstatus());
		assertEquals(Integer.valueOf(4), service.countUserHasDetail(job.getId()));
	}

	@Test(timeout = 600000)
	public void step5SubUsersPosts() throws Exception {
		JobStatusControl.start(job.getId(), JobStatusControl.JT_UA_SW);
		FetchSubWeiboRunner.execute(job.getId(), new NullProgressMonitor());
		assertFinished();

		Integer id = job.getId();
		assertEquals(Integer.valueOf(2), service.countweibocontentforuser(id, YI));
		assertEquals(Integer.valueOf(3), service.countweibocontentforuser(id, BING));
		// A user with no posts counts 0, not null.
		assertEquals(Integer.valueOf(0), service.countweibocontentforuser(id, DING));
		assertEquals(Integer.valueOf(2), service.countweibocontentforuser(id, WU));
		assertEquals(Integer.valueOf(3), user(BING).getWeibocount());
		// 丙's feed [R303, R302] [M301], walked from its last page
		assertEquals(Integer.valueOf(1), weibo("M301").getPagenumber());
		assertEquals(Integer.valueOf(2), weibo("R303").getPagenumber());
		// R202 is YI's forward of M101. As a sub user's post it has ismainuser 0, and its retweet
		// columns name the main account.
		Uaweibocontent r202 = weibo("R202");
		assertEquals(Integer.valueOf(0), r202.getIsmainuser());
		assertEquals(YI, r202.getUid());
		assertEquals("用户乙", r202.getScreenname());
		assertEquals("M101", r202.getRetweetmid());
		assertEquals("品牌甲", r202.getRetweetscreenname());
		// a forward whose author block is empty keeps only the fallback text
		assertEquals("此微博已被删除或屏蔽", weibo("M502").getRetweettext());
		// No author block means no retweet time is parsed, so the time stays null.
		assertNull(weibo("M502").getRetweetcreatedat());

		Uajob stored = stored();
		// 7 is the sum 2 + 3 + 0 + 2 of the sub users' posts; the main post count from step2 is
		// still 3.
		assertEquals(Integer.valueOf(7), stored.getSubweibocount());
		assertEquals(Integer.valueOf(4), stored.getSubusercountweiboupdated());
		assertEquals(Integer.valueOf(1), stored.getGetsubcontentstatus());
		assertEquals(Integer.valueOf(3), stored.getMainweibocount());
		// The count is 4 although DING stored no posts, so DING is counted with the others.
		assertEquals(Integer.valueOf(4), service.countUserHasContent(id));
	}

	/**
	 * Checks that the file landed in exportDir with a single top-level key, and returns the array
	 * under that key.
	 */
	private static JsonNode exported(String path, String name) throws Exception {
		File file = new File(path);
		assertEquals(exportDir, file.getParentFile());
		JsonNode root = new ObjectMapper().readTree(file);
		assertEquals(1, root.size());
		return root.get(name);
	}

	/**
	 * Gathers one field from every row into a sorted set, so row order does not matter.
	 */
	private static TreeSet<String> values(JsonNode rows, String field) {
		TreeSet<String> s = new TreeSet<String>();
		for (JsonNode row : rows)
			s.add(row.get(field).asText());
		return s;
	}

	@Test(timeout = 60000)
	public void step6ExportsWriteTheirFiles() throws Exception {
		// Export paths are built from this static folder, so it is set before any path is
		// computed.
		BrowserUtil.fileexportpath = exportDir.getPath();
		Uajob selected = stored();
		NullProgressMonitor monitor = new NullProgressMonitor();

		String path = BrowserUtil.getUAexportMUInfofilefullpath(selected);
		service.exportMUserInfo(selected.getId(), monitor, path);
		// The file name joins a fixed prefix, the job id and the job name.
		assertTrue(path.endsWith("useranalyze_mainuserinfo_" + job.getId() + "_" + job.getJobname() + ".json"));
		JsonNode brand = exported(path, "brandinfo");
		assertEquals(1, brand.size());
		assertEquals(MAIN, brand.get(0).get("uid").asText());
		assertEquals("3456", brand.get(0).get("followerscount").asText());
		// The ';'-joined badge list becomes a JSON array, so element 1 is the second badge.
		assertEquals("勋章B", brand.get(0).get("bagdes").get(1).asText());

		path = BrowserUtil.getUAexportSUInfofilefullpath(selected);
		service.exportSUserInfo(selected.getId(), monitor, path);
		JsonNode fans = exported(path, "fansinfo");
		assertEquals(set(YI, BING, DING, WU), values(fans, "uid"));

		path = BrowserUtil.getUAexportMWeibofilefullpath(selected);
		service.exportMWeiboContent(selected.getId(), monitor, path);
		JsonNode brandweibo = exported(path, "brandweibo");
		assertEquals(set("M101", "M102", "M103"), values(brandweibo, "mid"));
		for (JsonNode row : brandweibo)
			if (row.get("mid").asText().equals("M101")) {
				// Dates are written as a day, a comma, then hours and minutes.
				assertEquals("2014-05-01,10:05", row.get("createdat").asText());
				assertEquals(2, row.get("pics").size());
			}

		path = BrowserUtil.getUAexportSWeibofilefullpath(selected);
		service.exportSWeiboContent(selected.getId(), monitor, path);
		// Seven mids, matching the subweibocount checked in step5.
		assertEquals(set("R202", "M201", "R303", "R302", "M301", "R501", "M502"), values(exported(path, "fansweibo"), "mid"));
		// Exactly four files, one for each export.
		assertEquals(4, exportDir.list().length);
	}

	@Test(timeout = 60000)
	public void step7DeleteRemovesTheJobAndItsRows() {
		// DeleteUAJob's background job
		service.deleteUajob(job.getId());
		Integer id = job.getId();
		assertNull(service.selectUajob(id));
		assertFalse(service.selectUajobs(0, 0).contains(job));
		// Deleting the job also removes its user details, its posts, and its comment, forward and
		// like rows, for main and sub users alike.
		assertNull(user(MAIN));
		assertNull(user(YI));
		assertNull(weibo("M101"));
		assertNull(weibo("R202"));
		assertTrue(service.selectcommentuid(id, "M101").isEmpty());
		assertTrue(service.selectForwardMid(id, "M101").isEmpty());
		assertTrue(service.selectLikeUid(id, "M101").isEmpty());
	}
}
