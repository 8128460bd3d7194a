/*
 * Drives MainActivity through the JsObject bridge its WebViews expose as "thisnative", checking
 * which layouts are shown and which URL each WebView was last told to load. Before each test a
 * fresh activity is set up, the main looper is advanced past the 1500 ms splash delay, and the
 * bridge is taken from appMain. Bridge calls that start JsObject threads are followed by settle,
 * so the UI work those threads post has run before any assert. Closed panels are recognised by
 * their WebViews reloading the bare content.html or header file.
 */
package com.evnerex.drilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of ../shared/jobs.md on the native side, through MainActivity as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Prefix of every asset URL the tests compare; page names, "?123#" and fragments are appended
	 * to it.
	 */
	private static final String WWW = "file:///android_asset/www/";
	/**
	 * All fifteen WebViews, each checked in the first test for its settings and bridge.
	 */
	private static final int[] WEB_VIEWS = { R.id.appHeader, R.id.appMain, R.id.popHeader, R.id.popMain,
			R.id.wellHeader, R.id.wellMain, R.id.pageHeader, R.id.pageMain, R.id.subHeader, R.id.subSearch,
			R.id.subMain, R.id.detailHeader, R.id.detailMain, R.id.subdetailHeader, R.id.subdetailMain };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private JsObject bridge;

	@Before
	public void start() {
		// setup() runs create, start, resume and visible in order.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Bridge methods are then called directly, as the pages' JavaScript would call them.
		bridge = (JsObject) shadowOf(web(R.id.appMain)).getJavascriptInterface("thisnative");
	}

	private WebView web(int id) { return (WebView) activity.findViewById(id); }

	/**
	 * The last URL passed to loadUrl, not the current history entry, and null when nothing was
	 * loaded.
	 */
	private String url(int id) { return shadowOf(web(id)).getLastLoadedUrl(); }

	/**
	 * isShown is false if this view or any ancestor is not visible, so a hidden parent layout
	 * counts as hidden.
	 */
	private boolean shown(int id) { return activity.findViewById(id).isShown(); }

	/** Waits for the threads the bridge started, then runs what they posted to the main looper. */
	private void settle() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Joins each live thread whose class is nested in JsObject (name "JsObject$...");
			// threads of other classes are not waited for.
			if (thread.getClass().getName().startsWith(JsObject.class.getName() + "$")) thread.join();
		}
		// Runs the tasks those threads posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		// The back key must be consumed, that is onKeyDown returns true.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private void choose(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Test
	public void startShowsTheSplashThenLoadsTheHomePagesAfterTheDelay() {
		long before = SystemClock.uptimeMillis();
		// Timestamps taken around create bracket the moment the splash delay starts counting.
		controller = Robolectric.buildActivity(MainActivity.class).create();
		long created = SystemClock.uptimeMillis();
		controller.start().resume().visible();
		activity = controller.get();
		assertTrue(shown(R.id.splashLayout));
		// Idles to 1 ms short of 1500 ms after before; with before 1000 and now 1010 this idles
		// 489 ms, and no header page may be loaded yet.
		ShadowLooper.idleMainLooper(before + 1499 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(url(R.id.appHeader));
		// Idling on to created + 1500 ms must have run the delayed load.
		ShadowLooper.idleMainLooper(created + 1500 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertEquals(WWW + "header.html?123#home", url(R.id.appHeader));
		assertEquals(WWW + "content.html?123#home|true", url(R.id.appMain));
		assertEquals(WWW + "header.html", url(R.id.subHeader));
		assertEquals(WWW + "headers.html", url(R.id.subSearch));
		assertEquals(WWW + "headers.html", url(R.id.popHeader));
		assertEquals(WWW + "content.html", url(R.id.popMain));
		assertEquals(WWW + "header.html?123#page", url(R.id.pageHeader));
		assertEquals(WWW + "header.html?123#page", url(R.id.wellHeader));
		for (int id : WEB_VIEWS) {
			assertTrue(web(id).getSettings().getJavaScriptEnabled());
			assertFalse(web(id).getSettings().getAllowUniversalAccessFromFileURLs());
			assertTrue(shadowOf(web(id)).getJavascriptInterface("thisnative") instanceof JsObject);
		}
	}

	@Test
	public void backHidesTheKeyboardFirstThenEachPanelFromTheTop() throws Exception {
		// Stacks every panel and then the keypad, so each back press below has a layer to close.
		bridge.WellControllPage("Well control", "well"); settle();
		bridge.popup("Help", "help"); settle();
		bridge.page("about"); settle();
		bridge.predetail("Tubular", "list|Tubular"); settle();
		bridge.detail("Stuck pipe", "stuck|1"); settle();
		bridge.subdetail("7\" casing", "calc|Tubular|2"); settle();
		bridge.open_keyboard(); settle();

		// The first back press closes only the keypad; the top panel stays.
		back();
		assertFalse(shown(R.id.keyboardview));
		assertTrue(shown(R.id.subdetailLayout));
		// layout, main page, header page (0: none reloaded), the header's blank file
		Object[][] order = { { R.id.subdetailLayout, R.id.subdetailMain, R.id.subdetailHeader, "header.html" },
				{ R.id.detailLayout, R.id.detailMain, R.id.detailHeader, "header.html" },
				{ R.id.subLayout, R.id.subMain, R.id.subHeader, "header.html" },
				{ R.id.pageLayout, R.id.pageMain, 0, null },
				{ R.id.popLayout, R.id.popMain, R.id.popHeader, "headers.html" },
				{ R.id.wellLayout, R.id.wellMain, 0, null } };
		for (int i = 0; i < order.length; i++) {
			// Each press hides the top layout, resets its main page and, where listed, its header,
			// while the layout below stays shown.
			back();
			assertFalse(shown((Integer) order[i][0]));
			assertEquals(WWW + "content.html", url((Integer) order[i][1]));
			if ((Integer) order[i][2] != 0) assertEquals(WWW + order[i][3], url((Integer) order[i][2]));
			if (i + 1 < order.length) assertTrue(shown((Integer) order[i + 1][0]));
		}
	}

	@Test
	public void aTapBesideThePopupClosesIt() throws Exception {
		bridge.popup("Help", "help"); settle();
		// A click on the popup's backdrop layout closes it like a second popup call.
		activity.findViewById(R.id.popLayout).performClick();
		assertFalse(shown(R.id.popLayout));
		assertEquals(WWW + "headers.html", url(R.id.popHeader));
		assertEquals(WWW + "content.html", url(R.id.popMain));
	}

	@Test
	public void leavingEmptiesTheCacheRemovesCookiesAndClosesTheDatabase() throws Exception {
		File cached = new File(activity.getCacheDir(), "page/old.html");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		CookieManager.getInstance().setCookie("https://localhost/", "crew=a");
		// Reads the private sqliteDB field so the same SqliteManager can be queried after the
		// activity is destroyed.
		Field field = MainActivity.class.getDeclaredField("sqliteDB");
		field.setAccessible(true);
		SqliteManager database = (SqliteManager) field.get(activity);

		// A full teardown has to empty the cache folder, drop the cookie and close the database.
		controller.pause().stop().destroy();

		assertFalse(cached.exists());
		assertNull(CookieManager.getInstance().getCookie("https://localhost/"));
		try {
			// A query on the closed database must throw IllegalStateException; reaching fail means
			// it ran.
			database.dbQuery("SELECT 1");
			fail("the database is still open");
		} catch (IllegalStateException closed) {
		}
	}

	@Test
	public void splashTogglesOnEachCall() throws Exception {
		// Each call flips the splash layout, so the two asserts cover both directions.
		bridge.splash(); settle();
		assertFalse(shown(R.id.splashLayout));
		bridge.splash(); settle();
		assertTrue(shown(R.id.splashLayout));
	}

	/** Opens a panel with the call, checks what it loads, then closes it with the same call. */
	private void togglesPanel(Runnable call, int layout, int main, String content) throws Exception {
		call.run(); settle();
		assertTrue(shown(layout));
		// An open panel loads content.html with "?123#" and its fragment; closing resets it to the
		// bare file.
		assertEquals(WWW + "content.html?123#" + content, url(main));
		call.run(); settle();
		assertFalse(shown(layout));
		assertEquals(WWW + "content.html", url(main));
	}

	@Test
	public void popupOpensWithItsTitleAndClosesOnASecondCall() throws Exception {
		togglesPanel(() -> bridge.popup("Help", "help"), R.id.popLayout, R.id.popMain, "help");
		assertEquals(WWW + "headers.html", url(R.id.popHeader));
		// Reopening sends the title to the header as "popup|Help".
		bridge.popup("Help", "help"); settle();
		assertEquals(WWW + "headers.html?123#popup|Help", url(R.id.popHeader));
	}

	@Test
	public void pageOpensAndClosesOnASecondCall() throws Exception {
		togglesPanel(() -> bridge.page("about"), R.id.pageLayout, R.id.pageMain, "about");
	}

	@Test
	public void wellControlOpensAndClosesOnASecondCall() throws Exception {
		togglesPanel(() -> bridge.WellControllPage("Well control", "well"), R.id.wellLayout, R.id.wellMain, "well");
	}

	@Test
	public void listOpensWithSearchThatReachesThePageEscapedAndAMenu() throws Exception {
		bridge.predetail("Tubular", "list|Tubular"); settle();
		assertTrue(shown(R.id.subLayout));
		assertEquals(WWW + "header.html?123#predetail|Tubular", url(R.id.subHeader));
		assertEquals(WWW + "headers.html?123#search", url(R.id.subSearch));
		assertEquals(WWW + "content.html?123#list|Tubular", url(R.id.subMain));
		// The single quote is escaped and the backslash doubled, the double quote left as is: 9
		// 5/8" o'clock \ reaches the page as do_search('9 5/8" o\'clock \\').
		bridge.search("9 5/8\" o'clock \\"); settle();
		assertEquals("javascript:do_search('9 5/8\" o\\'clock \\\\')", url(R.id.subMain));
		bridge.menuSubDetail(); settle();
		// menuSubDetail runs showMenu() on the list page.
		assertEquals("javascript:showMenu();", url(R.id.subMain));
	}

	@Test
	public void detailOpensAndStepsBackThroughItsOwnHistory() throws Exception {
		bridge.detail("Stuck pipe", "stuck|1"); settle();
		assertTrue(shown(R.id.detailLayout));
		assertEquals(WWW + "header.html?123#detail|Stuck pipe", url(R.id.detailHeader));
		assertEquals(WWW + "content.html?123#stuck|1", url(R.id.detailMain));
		// Two history entries give goBack somewhere to go; onBackPressed must step detailMain back
		// to stuck|1, read with getUrl since it follows history.
		shadowOf(web(R.id.detailMain)).pushEntryToHistory(WWW + "content.html?123#stuck|1");
		shadowOf(web(R.id.detailMain)).pushEntryToHistory(WWW + "content.html?123#stuck|2");
		bridge.onBackPressed(); settle();
		assertEquals(WWW + "content.html?123#stuck|1", web(R.id.detailMain).getUrl());
	}

	@Test
	public void subdetailOpensOverTheList() throws Exception {
		bridge.predetail("Tubular", "list|Tubular"); settle();
		bridge.subdetail("7\" casing", "calc|Tubular|2"); settle();
		assertTrue(shown(R.id.subdetailLayout));
		// The list stays shown under the subdetail panel.
		assertTrue(shown(R.id.subLayout));
		assertEquals(WWW + "header.html?123#subdetail|7\" casing", url(R.id.subdetailHeader));
		assertEquals(WWW + "content.html?123#calc|Tubular|2", url(R.id.subdetailMain));
	}

	@Test
	public void keysReachTheOpenFormAndDoneHidesTheKeypad() throws Exception {
		bridge.detail("Stuck pipe", "stuck|1"); settle();
		bridge.open_keyboard(); settle();
		KeyboardView keyboardView = (KeyboardView) activity.findViewById(R.id.keyboardview);
		assertTrue(keyboardView.isShown());
		// The listener getter is not public, so reflection fetches the listener set by
		// CustomKeyboard.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboardView);

		// The char '7' is sent as to_input('7') to both detailMain and wellMain.
		keys.onKey('7', null);
		assertEquals("javascript:to_input('7')", url(R.id.detailMain));
		assertEquals("javascript:to_input('7')", url(R.id.wellMain));

		bridge.subdetail("7\" casing", "calc|Tubular|2"); settle();
		// With subdetail open, "del" goes to subdetailMain and detailMain keeps its last input.
		keys.onKey(Keyboard.KEYCODE_DELETE, null);
		assertEquals("javascript:to_input('del')", url(R.id.subdetailMain));
		assertEquals("javascript:to_input('7')", url(R.id.detailMain));
		// "done" reaches the form and also hides the keypad.
		keys.onKey(Keyboard.KEYCODE_DONE, null);
		assertEquals("javascript:to_input('done')", url(R.id.subdetailMain));
		assertFalse(keyboardView.isShown());

		bridge.open_keyboard(); settle();
		// close_keyboard hides the keypad opened by open_keyboard.
		bridge.close_keyboard(); settle();
		assertFalse(keyboardView.isShown());
	}

	@Test
	public void pasteReturnsTheClipAsText() throws Exception {
		// copy and paste run without settle, so they act on the calling thread.
		bridge.copy2clipboard("4.276");
		assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());
		assertEquals("4.276", bridge.paste2clipboard());

		Uri unreadable = Uri.parse("content://com.evnerex.drilling.none/1");
		clipboard().setPrimaryClip(ClipData.newRawUri("uri", unreadable));
		// A URI clip whose content cannot be read comes back as the URI's string.
		assertEquals(unreadable.toString(), bridge.paste2clipboard());

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
		clipboard().setPrimaryClip(ClipData.newIntent("intent", intent));
		// An intent clip comes back in intent-scheme URI form.
		assertEquals(intent.toUri(Intent.URI_INTENT_SCHEME), bridge.paste2clipboard());

		clipboard().clearPrimaryClip();
		// An empty clipboard gives "" rather than null.
		assertEquals("", bridge.paste2clipboard());
	}

	@Test
	public void dialogsRunTheirChoiceOnTheOpenForm() throws Exception {
		bridge.dialog_copy("Copy the result?", "0.0178 bbl/ft");
		// Row 0 of the copy dialog puts the given text on the clipboard.
		choose(0);
		assertEquals("0.0178 bbl/ft", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

		bridge.detail("Stuck pipe", "stuck|1"); settle();
		bridge.dialog_reset("Reset the form?", "reset_form()");
		// Row 0 of the reset dialog runs the given script on detailMain and wellMain.
		choose(0); settle();
		assertEquals("javascript:reset_form()", url(R.id.detailMain));
		assertEquals("javascript:reset_form()", url(R.id.wellMain));

		bridge.subdetail("7\" casing", "calc|Tubular|2"); settle();
		bridge.pastedialog();
		// In the paste dialog row 0 runs field_paste() and row 1 field_clear() on the top form,
		// here subdetailMain.
		choose(0); settle();
		assertEquals("javascript:field_paste()", url(R.id.subdetailMain));
		bridge.pastedialog();
		choose(1); settle();
		assertEquals("javascript:field_clear()", url(R.id.subdetailMain));

		bridge.alertdialog("Fill in every field", "OK");
		// The alert's button label is shown as list row 0.
		assertEquals("OK", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
		bridge.moveToNextScreen();
		// moveToNextScreen leaves the alert showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void savedValuesFillTheFormOrAreCleared() throws Exception {
		bridge.db_set("well", "{\"mw\":\"10\"}");
		// db_pref returns the exact string db_set stored under the key.
		assertEquals("{\"mw\":\"10\"}", bridge.db_pref("well"));
		bridge.detail("Stuck pipe", "stuck|1"); settle();
		bridge.autodialog("well");
		// Row 0 fills the open form by passing the stored JSON to autodialog().
		choose(0); settle();
		assertEquals("javascript:autodialog('{\"mw\":\"10\"}')", url(R.id.detailMain));
		bridge.autodialog("well");
		// Row 2 clears the stored value, so db_pref then returns "".
		choose(2);
		assertEquals("", bridge.db_pref("well"));
	}

	@Test
	public void toastIsShortOrLong() {
		bridge.Toast("Kill mud weight 10.6 ppg", true);
		assertEquals("Kill mud weight 10.6 ppg", ShadowToast.getTextOfLatestToast());
		// true gives a long toast, false a short one.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		bridge.Toast("Copied", false);
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void queriesComeBackAsJsonStrings() throws Exception {
		// Each query returns its rows as a JSON array string; row 1 lists "2,3,4" in Next and row
		// 2 has an empty Next.
		JSONArray stuck = new JSONArray(bridge.db_stuck_pipe("1"));
		assertEquals(1, stuck.length());
		assertEquals("Stuck pipe", stuck.getJSONObject(0).getString("Title"));
		assertEquals("2,3,4", stuck.getJSONObject(0).getString("Next"));
		assertEquals("", new JSONArray(bridge.db_stuck_pipe("2")).getJSONObject(0).get("Next"));
		// An id with no row gives "[]".
		assertEquals("[]", bridge.db_stuck_pipe(""));

		JSONArray tubular = new JSONArray(bridge.db_tubular("SELECT * FROM Tubular ORDER BY ID"));
		// The Tubular script rows come back as strings even for numbers, so ID reads "1" and Inner
		// "6.276".
		assertEquals(4, tubular.length());
		assertEquals("6.276", tubular.getJSONObject(1).get("Inner"));
		assertEquals("1", tubular.getJSONObject(0).get("ID"));
		// A query matching nothing also gives "[]".
		assertEquals("[]", bridge.db_cementing("SELECT * FROM Cementing WHERE Class = 'Z'"));
	}
}
