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

	private static final String WWW = "file:///android_asset/www/";
	private static final int[] WEB_VIEWS = { R.id.appHeader, R.id.appMain, R.id.popHeader, R.id.popMain,
			R.id.wellHeader, R.id.wellMain, R.id.pageHeader, R.id.pageMain, R.id.subHeader, R.id.subSearch,
			R.id.subMain, R.id.detailHeader, R.id.detailMain, R.id.subdetailHeader, R.id.subdetailMain };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private JsObject bridge;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		bridge = (JsObject) shadowOf(web(R.id.appMain)).getJavascriptInterface("thisnative");
	}

	private WebView web(int id) { return (WebView) activity.findViewById(id); }

	private String url(int id) { return shadowOf(web(id)).getLastLoadedUrl(); }

	private boolean shown(int id) { return activity.findViewById(id).isShown(); }

	/** Waits for the threads the bridge started, then runs what they posted to the main looper. */
	private void settle() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(JsObject.class.getName() + "$")) thread.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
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
		controller = Robolectric.buildActivity(MainActivity.class).create();
		long created = SystemClock.uptimeMillis();
		controller.start().resume().visible();
		activity = controller.get();
		assertTrue(shown(R.id.splashLayout));
		ShadowLooper.idleMainLooper(before + 1499 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(url(R.id.appHeader));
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
			assertTrue(shadowOf(web(id)).getJavascriptInterface("thisnative") instanceof JsObject);
		}
	}
}
