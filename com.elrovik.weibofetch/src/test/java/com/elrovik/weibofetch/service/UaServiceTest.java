/*
 * Runs UaService against MariaDB through the same Spring context the program uses. Before each
 * test, a fresh job is inserted together with user 100 as main user and user 200 as sub user;
 * after each test, the job is deleted. The helpers user() and weibo() store rows through the
 * service, so the counters the service keeps rise just as in a real run. The step tests mark
 * statuses with update calls and then check which users and posts each selection returns.
 */
package com.elrovik.weibofetch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarcomment;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarforward;
import com.elrovik.weibofetch.datastore.mybatis.model.Uarlike;
import com.elrovik.weibofetch.datastore.mybatis.model.Uauserdetail;
import com.elrovik.weibofetch.datastore.mybatis.model.Uaweibocontent;
import com.elrovik.weibofetch.util.ContextUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * User-analysis jobs stored in MariaDB (bin/setup-db.sh) through the service the program uses.
 * Each test works on a job of its own, deleted afterwards.
 */
public class UaServiceTest {
	private UaService service = ContextUtil.getUaService();

	private Uajob job;

	private Uauserdetail mainUser;

	private Uauserdetail subUser;

	@Before
	public void newJob() {
		job = new Uajob();
		job.setJobname("test-" + System.nanoTime());
		job.setWeibouid("100");
		// The insert assigns the id that the user, post and relation rows all refer to.
		service.insertUajob(job);
		mainUser = user("100", 1);
		subUser = user("200", 0);
	}

	@After
	public void deleteJob() {
		// Also runs after the test that deletes the job itself, so deleting an already deleted job
		// must not fail.
		service.deleteUajob(job.getId());
	}

	private Uauserdetail user(String uid, int ismainuser) {
		Uauserdetail user = new Uauserdetail();
		user.setJobid(job.getId());
		user.setUid(uid);
		user.setIsmainuser(ismainuser);
		service.insertUauserdetail(user);
		return user;
	}

	private Uaweibocontent weibo(String mid, Uauserdetail user) {
		Uaweibocontent weibo = new Uaweibocontent();
		weibo.setJobid(job.getId());
		weibo.setMid(mid);
		weibo.setUid(user.getUid());
		weibo.setIsmainuser(user.getIsmainuser());
		weibo.setRetweeted(false);
		weibo.setText("text of " + mid);
		// Passing the user lets the service raise that user's post count along with the job's
		// counters.
		service.insertUaweibocontent(weibo, user);
		return weibo;
	}

	@Test
	public void storingUsersAndWeibosRaisesTheCounters() {
		weibo("m1", mainUser);
		weibo("m2", mainUser);
		weibo("s1", subUser);
		Uajob stored = service.selectUajob(job.getId());
		// User 100 is the main user, so only 200 counts as a sub user. Posts m1 and m2 give
		// mainweibocount 2, and s1 gives subweibocount 1.
		assertEquals(Integer.valueOf(1), stored.getSubusercount());
		assertEquals(Integer.valueOf(2), stored.getMainweibocount());
		assertEquals(Integer.valueOf(1), stored.getSubweibocount());
		assertEquals(Integer.valueOf(2), service.selectUauserdetail(job.getId(), "100").getWeibocount());
		assertEquals(Integer.valueOf(1), service.selectUauserdetail(job.getId(), "200").getWeibocount());
	}

	@Test
	public void latestPageNumberIsTheHighestStoredOrZero() {
		// Before any rows exist, each of the three lookups returns 0 rather than null.
		assertEquals(Integer.valueOf(0), service.getCommentLatestPageNumber(job.getId(), "m1"));
		assertEquals(Integer.valueOf(0), service.getForwardLatestPageNumber(job.getId(), "m1"));
		assertEquals(Integer.valueOf(0), service.getLikeLatestPageNumber(job.getId(), "m1"));
		// Offsets give comments pages 1 to 3, forwards pages 2 to 4 and likes pages 3 to 5. The
		// maximums are therefore 3, 4 and 5, which shows that each lookup reads only its own
		// table.
		for (int page = 1; page <= 3; page++) {
			Uarcomment comment = new Uarcomment();
			comment.setJobid(job.getId());
			comment.setMid("c" + page);
			comment.setRetweetmid("m1");
			comment.setPagenumber(page);
			service.insertUarcomment(comment);
			Uarforward forward = new Uarforward();
			forward.setJobid(job.getId());
			forward.setMid("f" + page);
			forward.setRetweetmid("m1");
			forward.setPagenumber(page + 1);
			service.insertUarforward(forward);
			Uarlike like = new Uarlike();
			like.setJobid(job.getId());
			like.setUid("u" + page);
			like.setRetweetmid("m1");
			like.setPagenumber(page + 2);
			service.insertUarlike(like);
		}
		assertEquals(Integer.valueOf(3), service.getCommentLatestPageNumber(job.getId(), "m1"));
		assertEquals(Integer.valueOf(4), service.getForwardLatestPageNumber(job.getId(), "m1"));
		assertEquals(Integer.valueOf(5), service.getLikeLatestPageNumber(job.getId(), "m1"));
		// m2 has no rows at all, so its answer is 0, unaffected by m1's pages.
		assertEquals(Integer.valueOf(0), service.getCommentLatestPageNumber(job.getId(), "m2"));
	}

	@Test
	public void exportsWriteTheirRowsUnderTheirOwnNames() throws Exception {
		weibo("m1", mainUser);
		weibo("s1", subUser);
		// Each name is both the temp file prefix and the single key expected in the written JSON
		// object.
		assertEquals("100", export("brandinfo", 0).get("uid").asText());
		assertEquals("200", export("fansinfo", 1).get("uid").asText());
		assertEquals("m1", export("brandweibo", 2).get("mid").asText());
		assertEquals("s1", export("fansweibo", 3).get("mid").asText());
	}

	/**
	 * Runs one of the four exports and returns the only row of its array.
	 */
	private JsonNode export(String name, int which) throws Exception {
		// The file is deleted in the finally block, so a failed assertion still leaves nothing
		// behind.
		File file = File.createTempFile(name, ".json");
		try {
			NullProgressMonitor monitor = new NullProgressMonitor();
			switch (which) {
			case 0: service.exportMUserInfo(job.getId(), monitor, file.getPath()); break;
			case 1: service.exportSUserInfo(job.getId(), monitor, file.getPath()); break;
			case 2: service.exportMWeiboContent(job.getId(), monitor, file.getPath()); break;
			default: service.exportSWeiboContent(job.getId(), monitor, file.getPath());
			}
			JsonNode root = new ObjectMapper().readTree(file);
			assertEquals(1, root.size());
			// One row is expected per export: one main user, one sub user with posts, one main
			// post and one sub post.
			assertEquals(1, root.get(name).size());
			return root.get(name).get(0);
		} finally {
			file.delete();
		}
	}

	/**
	 * What the steps pick up: details for users without them (sub and main), posts for users with
	 * details but no posts, relations for main posts with any of the three lists not fetched.
	 */
	@Test
	public void stepsPickTheUsersAndPostsStillToDo() {
		// Setup: 100 has details, 300 has details and content, and 200 has neither. Only 200 needs
		// details, and the count of users with details is expected to be 1.
		mainUser.setGetuserdetailstatus(1);
		service.updateUauserdetail(mainUser);
		Uauserdetail done = user("300", 0);
		done.setGetuserdetailstatus(1);
		done.setGetweibocontentatus(1);
		service.updateUauserdetail(done);
		assertEquals("200", service.selectUserNeedDetail(job.getId()).get(0).getUid());
		assertEquals(1, service.selectUserNeedDetail(job.getId()).size());
		assertEquals(Integer.valueOf(1), service.countUserHasDetail(job.getId()));
		subUser.setGetuserdetailstatus(1);
		service.updateUauserdetail(subUser);
		List<String> needContent = new ArrayList<String>();
		for (Uauserdetail user : service.selectUserNeedContent(job.getId()))
			needContent.add(user.getUid());
		// Sorted first because the service's order is not what is checked; 100 and 200 need
		// content, while 300 already has it.
		Collections.sort(needContent);
		assertEquals(Arrays.asList("100", "200"), needContent);
		assertEquals(Integer.valueOf(1), service.countUserHasContent(job.getId()));

		Uaweibocontent fetched = weibo("m1", mainUser);
		fetched.setGetcommentstatus(1);
		fetched.setGetforwardstatus(1);
		fetched.setGetlikerelationstatus(1);
		service.updateweibocontent(fetched);
		Uaweibocontent half = weibo("m2", mainUser);
		half.setGetcommentstatus(1);
		service.updateweibocontent(half);
		// m1 has all three lists fetched and s1 belongs to a sub user. Only m2, with forwards and
		// likes still to fetch, is picked, and m1 is the one post counted as finished.
		weibo("s1", subUser);
		assertEquals(1, service.selectWeiboNeedGetFW(job.getId()).size());
		assertEquals("m2", service.selectWeiboNeedGetFW(job.getId()).get(0).getMid());
		assertEquals(1, service.countFinishWeiboForGetFollower(job.getId()));
	}

	@Test
	public void deleteUajobRemovesTheJobAndItsRows() {
		weibo("m1", mainUser);
		Uarcomment comment = new Uarcomment();
		comment.setJobid(job.getId());
		comment.setMid("c1");
		comment.setRetweetmid("m1");
		comment.setPagenumber(1);
		service.insertUarcomment(comment);
		Uarlike like = new Uarlike();
		like.setJobid(job.getId());
		like.setUid("200");
		like.setRetweetmid("m1");
		like.setPagenumber(1);
		service.insertUarlike(like);
		service.deleteUajob(job.getId());
		assertNull(service.selectUajob(job.getId()));
		assertNull(service.selectUauserdetail(job.getId(), "100"));
		assertNull(service.selectweibocontent(job.getId(), "m1"));
		// The relation rows are gone too: the comment page lookup falls back to 0 and the like
		// list is empty.
		assertEquals(Integer.valueOf(0), service.getCommentLatestPageNumber(job.getId(), "m1"));
		assertTrue(service.selectLikeUid(job.getId(), "m1").isEmpty());
	}

	@Test
	public void newJobHashesBeforeItHasAnIdAndNamesEachStatusChange() {
		Uajob fresh = new Uajob();
		// A new job has no id yet, yet it still hashes and is found again in a HashSet.
		assertTrue(new HashSet<Uajob>(Collections.singleton(fresh)).contains(fresh));
		List<String> changed = new ArrayList<String>();
		// Each setter call fires one change event named after its field; here one call gives
		// exactly one name.
		fresh.addPropertyChangeListener(e -> changed.add(e.getPropertyName()));
		fresh.setGetsubcontentstatus(1);
		assertEquals(Collections.singletonList("getsubcontentstatus"), changed);
	}
}
