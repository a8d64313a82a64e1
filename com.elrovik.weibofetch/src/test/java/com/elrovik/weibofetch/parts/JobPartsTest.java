/*
 * Builds the job parts and the preference page inside a throwaway SWT shell and checks their
 * widgets directly. Before each test, the static TranslateUtil.TRANSLATIONS is replaced and a
 * shell is opened on the default display; afterwards the shell is disposed. Widgets are found by
 * the depth-first all() walk, so every index used depends on the order in which the parts create
 * their controls. Parts that bind data run inside Realm.runWithDefault with the display's realm.
 */
package com.elrovik.weibofetch.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.preference.WeiboFetchPreference;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The parts and the preference page in a shell, as the workbench builds them (texts are their
 * keys); needs a display (xvfb-run where there is none) and, for the job list, MariaDB.
 */
public class JobPartsTest {
	private Display display;

	private Shell shell;

	@Before
	public void openShell() {
		// Returns each key minus its first character, which is why the next button's text is
		// checked as next.page. The field is static, so the replacement outlives the test.
		TranslateUtil.TRANSLATIONS = new TranslationService() {
			@Override
			public String translate(String key, String contributorURI) {
				return key.substring(1);
			}
		};
		// getDefault creates the display on the first call from this thread, so every widget in
		// these tests belongs to that thread.
		display = Display.getDefault();
		shell = new Shell(display);
	}

	@After
	public void closeShell() {
		// Disposing the shell disposes every part control created under it, so each test starts
		// from an empty shell.
		shell.dispose();
	}

	/**
	 * Walks children in creation order, parents before their descendants, collecting each control
	 * of the given type. The indexes the tests use rely on this order.
	 */
	private <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(all((Composite) c, type));
		}
		return found;
	}

	private Weibosearchjob searchJob(String name) {
		Weibosearchjob job = new Weibosearchjob();
		job.setJobname(name);
		return job;
	}

	private Uajob uaJob(String name) {
		Uajob job = new Uajob();
		job.setJobname(name);
		return job;
	}

	@Test
	public void selectedJobIsShownEditableAndRebindingLeavesNoListenerBehind() {
		// Data binding needs a default realm; without one, the parts' bindings cannot be created.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			WeiboSearchDetailPart search = new WeiboSearchDetailPart();
			search.createControls(new Composite(shell, SWT.NONE));
			search.setWeibosearchjob(searchJob("first"));
			Text name = all(shell, Text.class).get(0);
			assertEquals("first", name.getText());
			assertTrue(name.isEnabled());
			// The Dispose listener count is taken after the first binding. An equal count after
			// rebinding shows that binding a second job releases the first binding's listeners.
			int listeners = name.getListeners(SWT.Dispose).length;
			search.setWeibosearchjob(searchJob("second"));
			assertEquals("second", name.getText());
			assertTrue(name.isEnabled());
			assertEquals(listeners, name.getListeners(SWT.Dispose).length);

			Composite uaParent = new Composite(shell, SWT.NONE);
			UajobDetailPart ua = new UajobDetailPart();
			ua.createControls(uaParent);
			// Walking only uaParent makes index 0 the UA part's first Text rather than the search
			// part's.
			Text uaName = all(uaParent, Text.class).get(0);
			// With no job set, the UA part's fields start disabled. Setting a job enables them.
			assertFalse(uaName.isEnabled());
			ua.setUajob(uaJob("brand"));
			assertEquals("brand", uaName.getText());
			assertTrue(uaName.isEnabled());
			listeners = uaName.getListeners(SWT.Dispose).length;
			ua.setUajob(uaJob("other"));
			assertEquals("other", uaName.getText());
			assertEquals(listeners, uaName.getListeners(SWT.Dispose).length);
		});
	}

	@Test
	public void pageButtonsStayOffUntilTheLoadedPageIsShown() {
		final List<Object> posted = new ArrayList<Object>();
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			WeiboSearchJobOverviewPart part = new WeiboSearchJobOverviewPart();
			part.broker = (IEventBroker) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IEventBroker.class }, (proxy, m, args) -> {
						if (m.getName().equals("post"))
							synchronized (posted) {
								posted.add(args[1]);
							}
						return Boolean.TRUE;
					});
			EMenuService menus = (EMenuService) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { EMenuService.class }, (proxy, m, args) -> Boolean.TRUE);
			part.createControls(shell, null, menus);
			List<Button> buttons = all(shell, Button.class);
			// Index 0 is a different button; previous and next come second and third in creation
			// order.
			Button previous = buttons.get(1), next = buttons.get(2);
			assertEquals("next.page", next.getText());
			next.notifyListeners(SWT.Selection, new Event());
			// a second quick click finds both buttons off
			assertFalse(next.isEnabled());
			assertFalse(previous.isEnabled());
			try {
				// Polls every 100 ms, for up to 300 × 100 ms = 30 s, until two posts have arrived.
				for (int i = 0; i < 300 && posted.size() < 2; i++)
					Thread.sleep(100);
				Method shown = WeiboSearchJobOverviewPart.class.getDeclaredMethod("getLocalNotified", List.class);
				shown.setAccessible(true);
				// Hands the second posted payload to the private getLocalNotified, as the event
				// would. If fewer than two posts arrived, get(1) throws, and the catch reports it
				// as an assertion failure.
				shown.invoke(part, posted.get(1));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// page 1 is shown: there is a previous page again
			assertTrue(previous.isEnabled());
		});
	}

	@Test
	public void passwordIsTypedAsStars() {
		WeiboFetchPreference page = new WeiboFetchPreference();
		page.setPreferenceStore(new PreferenceStore());
		page.createControl(shell);
		List<Text> texts = all(shell, Text.class);
		// Firefox, Chrome, ChromeDriver, account, password, export folder
		assertEquals(0, texts.get(3).getEchoChar());
		assertEquals('*', texts.get(4).getEchoChar());
	}
}
