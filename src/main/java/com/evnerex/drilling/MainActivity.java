/*
 * Hosts one screen built from stacked WebView panes (app, pop, well, page, sub, detail,
 * subdetail), each configured through Libs and loading bundled HTML pages. onCreate opens the
 * SQLite manager, sets up the custom keyboard, configures every WebView, shows the splash, and
 * after 1.5 s calls homePage to load the starting pages. The back key first closes the custom
 * keyboard, then the topmost visible overlay, resetting its WebViews to blank templates, and
 * finishes the activity only when no overlay is shown. onDestroy clears the cache and cookies and
 * closes the database.
 */
package com.evnerex.drilling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends Activity {

	/**
	 * Opened in onCreate and closed in onDestroy; the two calls must stay paired.
	 */
	private SqliteManager   sqliteDB;
	CustomKeyboard          mCustomKeyboard;
	private WebView         appHeader,        appMain;
	private WebView         popHeader,        popMain;
	private WebView         wellHeader,       wellMain;
	private WebView         pageHeader,       pageMain;
	private WebView         subHeader,        subSearch,        subMain;
	private WebView         detailHeader,     detailMain;
	private WebView         subdetailHeader,  subdetailMain;
	RelativeLayout          splashLayout;
	/**
	 * Overlay containers; whether each isShown() decides which one the back key closes.
	 */
	LinearLayout            popLayout, wellLayout, pageLayout, subLayout, detailLayout, subdetailLayout;
	int                     currentApiVersion = Build.VERSION.SDK_INT;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.main);

		sqliteDB        = new SqliteManager(this); sqliteDB.dbOpen();

		mCustomKeyboard     = new CustomKeyboard( this, getApplicationContext(), R.id.keyboardview, R.xml.hexkbd);
		splashLayout        = (RelativeLayout) findViewById(R.id.splashLayout);
		pageLayout          = (LinearLayout)   findViewById(R.id.pageLayout);
		subLayout           = (LinearLayout)   findViewById(R.id.subLayout);
		detailLayout        = (LinearLayout)   findViewById(R.id.detailLayout);
		subdetailLayout     = (LinearLayout)   findViewById(R.id.subdetailLayout);
		popLayout           = (LinearLayout)   findViewById(R.id.popLayout);
		wellLayout          = (LinearLayout)   findViewById(R.id.wellLayout);

                // Tapping the popup container hides it and reloads its panes with the blank
                // templates, matching the back-key path for popLayout.
                popLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Libs.slideVertical(getApplicationContext(), false, popLayout);
						// popHeader and popMain are assigned later in onCreate, which is fine
						// because the listener only runs on a click after onCreate has returned.
						popHeader.loadUrl(Libs.asset("headers"));
						popMain.loadUrl(Libs.asset("content"));
					}
				});

		appHeader       = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.appHeader));
		appMain         = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.appMain));

		popHeader       = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.popHeader));
		popMain         = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.popMain));

		subHeader       = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.subHeader));
		subSearch       = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.subSearch));
		subMain         = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.subMain));

		pageHeader      = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.pageHeader));
		pageMain        = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.pageMain));

		wellHeader      = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.wellHeader));
		wellMain        = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.wellMain));

		detailHeader    = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.detailHeader));
		detailMain      = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.detailMain));

		subdetailHeader = Libs.setting_header(this, getApplicationContext(), findViewById(R.id.subdetailHeader));
		subdetailMain   = Libs.setting_main(this, getApplicationContext(), findViewById(R.id.subdetailMain));

		if(currentApiVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

			appHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			appMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
			popHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			popMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
			pageHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			pageMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
			subHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			subSearch.getSettings().setAllowUniversalAccessFromFileURLs(false);
			subMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
			detailHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			detailMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
			subdetailHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			subdetailMain.getSettings().setAllowUniversalAccessFromFileURLs(false);
			wellHeader.getSettings().setAllowUniversalAccessFromFileURLs(false);
			wellMain.getSettings().setAllowUniversalAccessFromFileURLs(false);

		}

		Libs.slideVertical(getApplicationContext(), true, splashLayout);

		// The Handler is created on the main thread, so homePage runs on the UI thread 1500 ms
		// after the splash slides in.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				homePage(true);
			}
		}, 1500);
	}

	/**
	 * Back handling only; any other key goes to the default Activity behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCustomKeyboard.isCustomKeyboardVisible()) {
				mCustomKeyboard.hideCustomKeyboard();
			} else {
						// Checked in the order subdetail, detail, sub, page, pop, well; one press
						// closes only the first visible overlay.
						if(subdetailLayout.isShown()){
							Libs.slideHorizontal(getApplicationContext(), false, subdetailLayout);
							subdetailHeader.loadUrl(Libs.asset("header")); subdetailMain.loadUrl(Libs.asset("content"));
						} else if(detailLayout.isShown()){
							Libs.slideVertical(getApplicationContext(), false, detailLayout); detailHeader.loadUrl(Libs.asset("header")); detailMain.loadUrl(Libs.asset("content"));
						} else if(subLayout.isShown()){ Libs.slideHorizontal(getApplicationContext(), false, subLayout); subHeader.loadUrl(Libs.asset("header")); subMain.loadUrl(Libs.asset("content"));
						} else if(pageLayout.isShown()){ Libs.slideHorizontal(getApplicationContext(), false, pageLayout); pageMain.loadUrl(Libs.asset("content"));
						} else if(popLayout.isShown()){ Libs.slideVertical(getApplicationContext(), false, popLayout); popHeader.loadUrl(Libs.asset("headers")); popMain.loadUrl(Libs.asset("content"));
						} else if(wellLayout.isShown()){ Libs.slideVertical(getApplicationContext(), false, wellLayout); wellMain.loadUrl(Libs.asset("content"));
						}else { finish(); }
					}
			// Consuming the back event stops the system from also finishing the activity when an
			// overlay or the keyboard was closed.
			ok = true;
		} else { ok = super.onKeyDown(keyCode, event); }
		return ok;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Libs.deleteCache(getApplicationContext());
		Libs.deleteCookies();
		sqliteDB.dbClose();
	}

	/**
	 * splash is sent in the fragment, e.g. homePage(true) loads "content.html?123#home|true" into
	 * appMain. Panes whose layouts are hidden get their blank templates here.
	 */
	public void homePage(boolean splash){
		appHeader.loadUrl(Libs.asset("header", "home"));                                   appHeader.setVisibility(View.VISIBLE);
		appMain.loadUrl(Libs.asset("content", "home" + "|" + splash));                     appMain.setVisibility(View.VISIBLE);
		subHeader.loadUrl(Libs.asset("header"));
		subSearch.loadUrl(Libs.asset("headers"));
		subMain.loadUrl(Libs.asset("content"));
		popHeader.loadUrl(Libs.asset("headers"));
		popMain.loadUrl(Libs.asset("content"));
		pageHeader.loadUrl(Libs.asset("header", "page"));
		wellHeader.loadUrl(Libs.asset("header", "page"));

	}

	/**
	 * Each call replaces mCustomKeyboard with a new instance and looks up the views again through
	 * the given activity. For val "7" the active page gets "javascript:to_input('7')". When
	 * subdetail is hidden, both the detail and well panes receive it.
	 */
	public void KB_input(Context context, Activity activity,  String val){
		mCustomKeyboard = new CustomKeyboard(activity, context, R.id.keyboardview, R.xml.hexkbd );
		subdetailLayout = (LinearLayout)   activity.findViewById(R.id.subdetailLayout);

		if(subdetailLayout.isShown()){
			subdetailMain = (WebView) activity.findViewById(R.id.subdetailMain);
			subdetailMain.loadUrl("javascript:to_input('" + val + "')");
		} else {
			detailMain = (WebView) activity.findViewById(R.id.detailMain);
			detailMain.loadUrl("javascript:to_input('" + val + "')");
			wellMain = (WebView) activity.findViewById(R.id.wellMain);
			wellMain.loadUrl("javascript:to_input('" + val + "')");
		}

		// "done" is forwarded to the page first, then hides the keyboard if it is visible.
		if(val.equals("done") && mCustomKeyboard.isCustomKeyboardVisible()){ mCustomKeyboard.hideCustomKeyboard();}
	}


}
