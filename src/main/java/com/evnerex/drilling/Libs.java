/*
 * Static helpers shared by the activity. They build URLs for bundled HTML pages, run show/hide
 * slide animations and read or write one private SharedPreferences file through typed getters and
 * setters. They also show toasts, wipe cookies and the cache directory, turn clipboard items into
 * text and serialize a Cursor to JSON. Two WebView configurers attach a JsObject bridge under the
 * name "thisnative". Each preference method re-fetches the store into the static pref field before
 * using it, so no setup call is needed first.
 */
package com.evnerex.drilling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Libs {

	/**
	 * Only a holder for the last fetched preferences handle; every get/set/reset method overwrites
	 * it before use.
	 */
	static SharedPreferences pref;

	private static int currentApiVersion = Build.VERSION.SDK_INT;
	
	/**
	 * Name of the preferences file used by every get/set/reset method; changing it leaves
	 * previously stored values unread.
	 */
	private static String prefKey(){return "iFREF";}
	public static String asset(String file){ return "file:///android_asset/" + "www" + "/" + file + ".html";}
	public static String asset(String file, String hash){ return "file:///android_asset/" + "www" + "/" + file + ".html?123#" + hash;}
	
	/**
	 * true shows the view with the to_down animation over 50 ms; false hides it with to_up over
	 * 350 ms. Visibility is switched right after the animation is attached, not when it ends.
	 */
	public static void slideVertical(Context context, boolean status, View view){
		if(status){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.to_down);
			animation.setDuration(50);
			animation.start();
			view.setAnimation(animation);
			view.setVisibility(View.VISIBLE);
		}else{
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.to_up);
			animation.setDuration(350);
			animation.start();
			view.setAnimation(animation);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * true shows the view with to_right over 110 ms; false hides it with to_left over 100 ms, with
	 * visibility changed immediately as in slideVertical.
	 */
	public static void slideHorizontal(Context context, boolean status, View view){
		if(status){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.to_right);
			animation.setDuration(110);
			animation.start();
			view.setAnimation(animation);
			view.setVisibility(View.VISIBLE);
		}else{
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.to_left);
			animation.setDuration(100);
			animation.start();
			view.setAnimation(animation);
			view.setVisibility(View.GONE);
		}
		
	}

	/**
	 * apply() writes to disk asynchronously, but later reads through the same preferences see the
	 * new value at once.
	 */
	public static void setPref_string(Context context, String name, String content) {
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		pref.edit().putString(name, content).apply();
	}

	/**
	 * content is unboxed by putInt, so a null Integer throws NullPointerException.
	 */
	public static void setPref_int(Context context, String name, Integer content) {
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		pref.edit().putInt(name, content).apply();
	}

	public static void setPref_bool(Context context, String name, boolean content) {
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		pref.edit().putBoolean(name, content).apply();
	}

	/**
	 * placeholder is returned only when no value is stored under name.
	 */
	public static String getPref_string(Context context, String name, String placeholder) {
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		return pref.getString(name, placeholder);
	}

	/**
	 * placeholder is unboxed as the default, so it must not be null.
	 */
	public static int getPref_int(Context context, String name, Integer placeholder) {
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		return pref.getInt(name, placeholder);
	}

	public static boolean getPref_bool(Context context, String name, boolean placeholder) {
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		return pref.getBoolean(name, placeholder);
	}
	
	/**
	 * Removes every key in this preferences file, including all values written by the setPref_*
	 * methods.
	 */
	public static void resetPref(Context context){
		pref = context.getSharedPreferences(prefKey(), Context.MODE_PRIVATE);
		pref.edit().clear().apply();
	}
	
	/**
	 * longLength picks LENGTH_LONG, otherwise LENGTH_SHORT is used.
	 */
	public static void Toast(Context context, String mtxt, boolean longLength){
		int length = Toast.LENGTH_SHORT;
		if(longLength){ length = Toast.LENGTH_LONG;}

		Toast.makeText(context, mtxt, length).show();
	}

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public static void deleteCookies() {

			CookieManager cookieManager = CookieManager.getInstance();
			// On API 21 and above, the asynchronous removeAllCookies is used with no completion
			// callback; older levels use the deprecated synchronous call.
			if (currentApiVersion > Build.VERSION_CODES.KITKAT_WATCH) cookieManager.removeAllCookies(null);
			else cookieManager.removeAllCookie();

	}

	/**
	 * Any exception during deletion is swallowed, so a partial cleanup never reaches the caller.
	 */
	public static void deleteCache(Context context) {
			try {
					File dir = context.getCacheDir();
					if (dir != null && dir.isDirectory()) {
							deleteDir(dir);
					}
			} catch (Exception e) {}
	}
	/**
	 * Depth-first recursive delete: it stops at the first child that fails and returns false, and
	 * on success removes the directory passed in as well.
	 */
	private static boolean deleteDir(File dir) {
			if (dir != null && dir.isDirectory()) {
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++) {
							boolean success = deleteDir(new File(dir, children[i]));
							if (!success) {
									return false;
							}
					}
			}
			return dir.delete();
	}
	
	/**
	 * Result lies in [min, max), e.g. salt(1, 5) returns 1 to 4. max must exceed min because
	 * nextInt needs a positive bound. A new Random is created on every call.
	 */
	public static int salt(int min, int max){
		Random r = new Random();
		return r.nextInt(max-min) + min;
	}

	/**
	 * Tries sources in order: plain text, then the URI's content read as text, then the intent as
	 * a URI string. It returns "" when the item has none of these.
	 */
	public static CharSequence coerceToText(Context context, ClipData.Item item) {

		CharSequence text = item.getText();
		if (text != null) return text;

		Uri uri = item.getUri();
		if (uri != null) {
			FileInputStream stream = null;
			try {
				AssetFileDescriptor descr = context.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
				stream = descr.createInputStream();
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				StringBuilder builder = new StringBuilder(128);
				char[] buffer = new char[8192];
				int len;
				while ((len = reader.read(buffer)) > 0) {
					builder.append(buffer, 0, len);
				}
				return builder.toString();
			} catch (FileNotFoundException e) {
				// fall back to the URI itself
			} catch (IOException e) {
				return e.toString();
			} finally {
				// Runs on every path, including the early returns, so the stream is always closed
				// once opened.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {}
				}
			}
			return uri.toString();
		}
		Intent intent = item.getIntent();
		if (intent != null) return intent.toUri(Intent.URI_INTENT_SCHEME);
		return "";
	}

	/**
	 * Each row becomes a JSON object keyed by column name with string values, and null values
	 * become "". An empty cursor gives "[]". The cursor is closed before returning, so callers
	 * must not reuse it.
	 */
	public static String cursorToJson(Cursor cursor) {
		JSONArray resultSet = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int totalColumn = cursor.getColumnCount();
			JSONObject rowObject = new JSONObject();
			for (int i = 0; i < totalColumn; i++) {
				if (cursor.getColumnName(i) != null) {
					try {
						// An exception while reading a column is printed, and that column is left
						// out while the row is still added.
						if (cursor.getString(i) != null) {
							rowObject.put(cursor.getColumnName(i), cursor.getString(i));
						} else {
							rowObject.put(cursor.getColumnName(i), "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			resultSet.put(rowObject);
			cursor.moveToNext();
		}
		cursor.close();
		return resultSet.toString();
	}
	
	
	/**
	 * Header pane setup: cache-first loading, JavaScript on, no overscroll glow or scrollbars, and
	 * a fixed green background. Default clients keep navigation inside the WebView, and JsObject
	 * is exposed to page scripts as "thisnative".
	 */
	public static WebView setting_header(Activity activity, Context context, View view){
		
		    WebView wv = (WebView)view;
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
			wv.setHorizontalScrollBarEnabled(false);
			wv.setVerticalScrollBarEnabled(false);
			wv.setBackgroundColor(0xFF85C226);
			wv.setWebChromeClient(new WebChromeClient());
			wv.setWebViewClient(new WebViewClient());
			wv.addJavascriptInterface(new JsObject(context, activity), "thisnative");
		return wv;
	}
	
	
	/**
	 * Main pane setup: like setting_header but adds database and DOM storage, disables the app
	 * cache, shows a vertical scrollbar and uses a black background.
	 */
	public static WebView setting_main(Activity activity, Context context, View view){
		    WebView wv = (WebView)view;
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setDatabaseEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.getSettings().setAppCacheEnabled(false);
			wv.setHorizontalScrollBarEnabled(false);
			wv.setVerticalScrollBarEnabled(true);
			wv.setBackgroundColor(Color.BLACK);
			wv.setWebChromeClient(new WebChromeClient());
			wv.setWebViewClient(new WebViewClient());
			wv.addJavascriptInterface(new JsObject(context, activity), "thisnative");
				// Below API 23 the scrollbar is drawn over the content instead of taking layout
				// space.
				if(currentApiVersion < Build.VERSION_CODES.M) wv.setVerticalScrollbarOverlay(true);
		return wv;
	}

	
}
