/*
 * Links the app's WebView pages to native Android. Each method marked with @JavascriptInterface
 * can be called from page script, and most of them post their view work to the main looper. Each
 * screen method toggles one layout. If the layout is showing, it slides it away and reloads its
 * web views with the argument-less asset URL. Otherwise it loads that asset with the given title
 * and content and slides the layout in. Dialog, paste and keyboard actions go to subdetailMain
 * when its layout is visible, and otherwise to detailMain (and usually wellMain). Database and
 * preference calls return strings straight away through the SqliteManager opened in the
 * constructor.
 */
package com.evnerex.drilling;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class JsObject {
    /**
     * Read once when the class loads. It is compared with JELLY_BEAN_MR2 before setting render
     * priority, and with HONEYCOMB to choose between the old and new clipboard classes.
     */
    private static int currentApiVersion = Build.VERSION.SDK_INT;
    private Context context;
    private Activity activity;
    /**
     * Bound to the main looper, so every Runnable passed to runOnUiThread runs on the UI thread,
     * in the order it was posted.
     */
    private final Handler handler;
    /**
     * Opened once in the constructor and left open for the life of this object. The db_stuck_pipe,
     * db_tubular and db_cementing calls all query it.
     */
    private SqliteManager sqliteDB;
    /**
     * Each layout is toggled by one method, and its isShown state at the time of the call decides
     * whether that call opens or closes it.
     */
    private RelativeLayout splashLayout;
    private LinearLayout popLayout;
    private LinearLayout pageLayout;
    private LinearLayout subLayout;
    private LinearLayout detailLayout;
    private LinearLayout subdetailLayout;
    private LinearLayout wellLayout;
    /**
     * The screen methods load these in pairs with their layouts: popHeader and popMain with
     * popLayout, wellMain with wellLayout, pageMain with pageLayout, and the sub, detail and
     * subdetail views with the layout of the same prefix.
     */
    private WebView popHeader;
    private WebView popMain;
    private WebView wellMain;
    private WebView pageMain;

    private WebView subHeader;
    private WebView subSearch;
    private WebView subMain;

    private WebView detailHeader;
    private WebView detailMain;

    private WebView subdetailHeader;
    private WebView subdetailMain;

    /**
     * Hidden before the page, well, detail and subdetail layouts slide away, and shown by
     * open_keyboard.
     */
    private CustomKeyboard mCustomKeyboard;

    /**
     * All views are looked up through activity.findViewById, so the activity must already have set
     * a content view that holds these ids. Otherwise the fields stay null and the later UI calls
     * fail on them.
     */
    public JsObject(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		// getMainLooper ties the handler to the UI thread no matter which thread builds this
		// object.
		this.handler = new Handler(context.getMainLooper());
		this.sqliteDB = new SqliteManager(this.context);
		// The database is opened here so the db_ methods can query it without opening it first.
		this.sqliteDB.dbOpen();
		this.splashLayout = (RelativeLayout)this.activity.findViewById(R.id.splashLayout);
		this.popLayout = (LinearLayout)this.activity.findViewById(R.id.popLayout);
		this.pageLayout = (LinearLayout)this.activity.findViewById(R.id.pageLayout);
        this.subLayout = (LinearLayout)this.activity.findViewById(R.id.subLayout);
        this.detailLayout = (LinearLayout)this.activity.findViewById(R.id.detailLayout);
        this.subdetailLayout = (LinearLayout)this.activity.findViewById(R.id.subdetailLayout);
        
       this.wellLayout = (LinearLayout)this.activity.findViewById(R.id.wellLayout); 
       
		this.popHeader = (WebView)this.activity.findViewById(R.id.popHeader);
		this.popMain = (WebView)this.activity.findViewById(R.id.popMain);
		
		this.wellMain = (WebView)this.activity.findViewById(R.id.wellMain);
		this.pageMain = (WebView)this.activity.findViewById(R.id.pageMain);

        this.subHeader = (WebView)this.activity.findViewById(R.id.subHeader);
        this.subSearch = (WebView)this.activity.findViewById(R.id.subSearch);
        this.subMain = (WebView)this.activity.findViewById(R.id.subMain);

        this.detailHeader = (WebView)this.activity.findViewById(R.id.detailHeader);
        this.detailMain = (WebView)this.activity.findViewById(R.id.detailMain);

        this.subdetailHeader = (WebView)this.activity.findViewById(R.id.subdetailHeader);
        this.subdetailMain = (WebView)this.activity.findViewById(R.id.subdetailMain);

        //Custom Keyboard
        mCustomKeyboard  = new CustomKeyboard(this.activity, this.context, R.id.keyboardview, R.xml.hexkbd );

    }
    /**
     * Builds and shows a fixed message dialog on the calling thread. It has no buttons and no
     * listener.
     */
    @JavascriptInterface
    public void moveToNextScreen() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        alert.setTitle("Alert");
        alert.setMessage("Going to next screen ?");
        alert.show();
    }

    /**
     * Toggles only the splash layout and loads no web content.
     */
    @JavascriptInterface
	public void splash() {
		// JavaScript interface calls arrive on a WebView background thread, and views may only be
		// touched on the UI thread. The new Thread does nothing but post the Runnable to the
		// main-looper handler, so this method returns before the slide happens. The other methods
		// below follow the same pattern.
		Thread trd = new Thread(){
	      public void run(){
	        runOnUiThread(new Runnable(){
              @Override 
              public void run() {
            	  // isShown is true only when the view and all its ancestors are visible, so
            	  // calling this twice in a row opens and then closes the layout.
            	  if(splashLayout.isShown()){
            		  Libs.slideVertical(context, false,  splashLayout);
            	  }
            	  else {
            		  Libs.slideVertical(context, true,  splashLayout);
            	  }
              } 
            });
	      }
	    };
	    trd.start();
	}
    
    
    @JavascriptInterface
    public void popup(final String title, final String content) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                   // Closing reloads both web views with the argument-less asset URLs, so the old
                   // title and content are gone before the next opening.
                   if(popLayout.isShown()){
                     Libs.slideVertical(context, false,  popLayout);
                     popHeader.loadUrl(Libs.asset("headers"));
                     popMain.loadUrl(Libs.asset("content"));
                  }
                  else {
                	// Render priority is set only below API 18 (JELLY_BEAN_MR2); from that level
                	// on the call is skipped.
                	if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {      	
                	   popMain.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); }
                     // The header argument joins a mode tag and the title. For example, the title
                     // "Torque" gives "popup|Torque".
                     popHeader.loadUrl(Libs.asset("headers", "popup|"+title));
                     popMain.loadUrl(Libs.asset("content", content));
                     // The layout slides in after both loads have been started, so the new page is
                     // already loading when it appears.
                     Libs.slideVertical(context, true,  popLayout);
                  }
               } 
             });
           }
         };
         trd.start();
    }

    @JavascriptInterface
    public void page(final String content) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                   if(pageLayout.isShown()){
                	  // The keyboard is hidden first, so a keyboard bound to a field on this page
                	  // does not stay on screen after the page slides away.
                	  if (mCustomKeyboard.isCustomKeyboardVisible()) mCustomKeyboard.hideCustomKeyboard();
                      Libs.slideHorizontal(context, false,  pageLayout);
                      pageMain.loadUrl(Libs.asset("content"));
                   }
                   else {
                         if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) { 
                    	      pageMain.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); }
                      pageMain.loadUrl(Libs.asset("content", content));
                      Libs.slideHorizontal(context, true,  pageLayout);
                   }
               } 
              });
            }
          };
          trd.start();
    }
    
    
    
    
    @JavascriptInterface
    public void WellControllPage(final String title, final String content) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                   // Opens wellLayout with a horizontal slide and closes it with a vertical one.
                   // The two log lines record which branch ran.
                   if(wellLayout.isShown()){
                      Log.d("WellControllPage"," yes it shown ");
                	  if (mCustomKeyboard.isCustomKeyboardVisible()) mCustomKeyboard.hideCustomKeyboard();
                      Libs.slideVertical(context, false,  wellLayout);
                      wellMain.loadUrl(Libs.asset("content"));
                   }
                   else {
                   	  Log.d("WellControllPage","no shown ");
                         if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) { 
                    	      wellMain.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); }
                      wellMain.loadUrl(Libs.asset("content", content));
                      Libs.slideHorizontal(context, true,  wellLayout);
                   }
               } 
              });
            }
          };
          trd.start();
    }
    
    
    
    
    
    /**
     * Drives three web views. The header gets "predetail|" plus the title, the search view gets
     * the "search" argument, and the main view gets the content.
     */
    @JavascriptInterface
    public void predetail(final String title, final String content) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                   if(subLayout.isShown()){
                	 Libs.slideVertical(context, false, subLayout);
                     // When closing, each of the three views is reset to its argument-less asset.
                     subHeader.loadUrl(Libs.asset("header"));
                     subSearch.loadUrl(Libs.asset("headers"));
                     subMain.loadUrl(Libs.asset("content"));
                  }
                  else {
                	  if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) { 
                   	     subMain.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); }
                	  subHeader.loadUrl(Libs.asset("header", "predetail|"+title));
                      subSearch.loadUrl(Libs.asset("headers", "search"));
                      // Focus moves to the search web view as the layout opens, so typing goes
                      // into the search page first.
                      subSearch.requestFocus(View.FOCUS_DOWN);
                      subMain.loadUrl(Libs.asset("content", content));
                      Libs.slideHorizontal(context, true,  subLayout);
                  }
               } 
             });
           }
         };
         trd.start();
    }
    
    @JavascriptInterface
    public void detail(final String title, final String content) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                   // If the custom keyboard is open on detailMain, it is hidden before the slide.
                   if(detailLayout.isShown()){
                      if (mCustomKeyboard.isCustomKeyboardVisible()) mCustomKeyboard.hideCustomKeyboard();
                      Libs.slideVertical(context, false,  detailLayout);
                      detailHeader.loadUrl(Libs.asset("header"));
                      detailMain.loadUrl(Libs.asset("content"));
                   }
                   else {
                	  if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) { 
                         detailMain.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); }
	                  // The header argument is "detail|" plus the title, for example
	                  // "detail|Casing" for the title "Casing".
	                  detailHeader.loadUrl(Libs.asset("header", "detail|"+title));
	                  detailMain.loadUrl(Libs.asset("content", content));
	                  Libs.slideHorizontal(context, true,  detailLayout);
                  }
               } 
             });
           }
         };
         trd.start();
    }
    
    /**
     * Moves detailMain one step back in its own browsing history. No layout is toggled.
     */
    @JavascriptInterface
    public void onBackPressed() {
       Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                  detailMain.goBack();
               } 
              });
            }
          };
          trd.start();
    }
    
    
    /**
     * Posts an empty Runnable, so calling it has no effect beyond that post.
     */
    @JavascriptInterface
    public void TemplateThread() {
       Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
               } 
              });
            }
          };
          trd.start();
    }
    
    /**
     * Runs the showMenu() function of the page currently loaded in subMain, so that page must
     * define it.
     */
    @JavascriptInterface
    public void menuSubDetail() {
       Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                  subMain.loadUrl("javascript:showMenu();");
               } 
              });
            }
          };
          trd.start();
    }
    
    /**
     * Opens subdetailLayout with a vertical slide and closes it with a horizontal one. The header
     * argument is "subdetail|" plus the title.
     */
    @JavascriptInterface
    public void subdetail(final String title, final String content) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
            	   if(subdetailLayout.isShown()){
                	  if (mCustomKeyboard.isCustomKeyboardVisible()) mCustomKeyboard.hideCustomKeyboard();
                      Libs.slideHorizontal(context, false,  subdetailLayout);
                      subdetailHeader.loadUrl(Libs.asset("header"));
                      subdetailMain.loadUrl(Libs.asset("content"));
                   }
                  else {
                	if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) { 
                	  	   	subdetailMain.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); }
            		  subdetailHeader.loadUrl(Libs.asset("header", "subdetail|"+title));
            		  subdetailMain.loadUrl(Libs.asset("content", content));
            		  Libs.slideVertical(context, true, subdetailLayout);
                  }
               } 
             });
           }
         };
         trd.start();
    }
    
    /**
     * Passes the keyword to do_search() in the page loaded in subMain.
     */
    @JavascriptInterface
    public void search(final String keyword) {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                  // Backslashes are escaped before quotes so that the backslashes added for quotes
                  // are not doubled. For example, a\b's becomes a\\b\'s, which stays a valid
                  // single-quoted JavaScript literal.
                  String key = keyword.replace("\\", "\\\\").replace("'", "\\'");
                  subMain.loadUrl("javascript:do_search('"+key+"')");
               } 
              });
            }
          };
          trd.start();
    }
    
    @JavascriptInterface
    public void open_keyboard() {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                   // Does nothing if the keyboard is already visible. This stops a second call
                   // from rebinding it to another view.
                   if (!mCustomKeyboard.isCustomKeyboardVisible()){
                	   // Binds the keyboard to subdetailMain when that layout is showing, and
                	   // otherwise to detailMain.
                	   if(subdetailLayout.isShown()){
                	     mCustomKeyboard.showCustomKeyboard( subdetailMain );
                	   }
                	   else {
                	     mCustomKeyboard.showCustomKeyboard( detailMain );
                	   }
                   }
               } 
              });
            }
          };
          trd.start();
    }
    
    /**
     * Hides the custom keyboard only if it is visible, so extra calls do nothing.
     */
    @JavascriptInterface
    public void close_keyboard() {
        Thread trd = new Thread(){
           public void run(){
             runOnUiThread(new Runnable(){
               @Override 
               public void run() {
                  if(mCustomKeyboard.isCustomKeyboardVisible()) mCustomKeyboard.hideCustomKeyboard();
               } 
              });
            }
          };
          trd.start();
    }
    
    /**
     * Runs on the calling thread with no handler post. Any exception while getting the service or
     * setting the clip ends in the "Failed to copy!" toast.
     */
    @JavascriptInterface
    public void copy2clipboard(String text) {
    	try {
    	  // Below API 11 (HONEYCOMB) only android.text.ClipboardManager exists, and it takes text
    	  // directly. Newer levels need a ClipData with a label.
    	  if (currentApiVersion < Build.VERSION_CODES.HONEYCOMB) {
             android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);		   
		     clipboard.setText(text); }
    	  else {
    		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
  		    // The clip label comes from the copy_message string resource. The copied text is
  		    // unchanged.
  		    android.content.ClipData clip = android.content.ClipData.newPlainText(this.context.getResources().getString(R.string.copy_message), text);
	        clipboard.setPrimaryClip(clip);	}
    	  
    	  // Reached only when no exception was thrown above, so this toast confirms the copy.
    	  Toast("Copied to clipboard!", false);
    	  
          } catch (Exception e ) { Toast("Failed to copy!", false); }
    } 
    
    /**
     * Returns the clipboard text to the page synchronously.
     */
    @JavascriptInterface
    public String paste2clipboard() {
    	String str = null;
    	if (currentApiVersion < Build.VERSION_CODES.HONEYCOMB) {
    		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
          	// On old API levels an empty clipboard gives "" rather than null.
          	str = clipboard.hasText() ? clipboard.getText().toString() : "";
    	}
    	else {
    		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
  		    ClipData clip = clipboard.getPrimaryClip();
  		    // Starts as "", so a null primary clip returns an empty string.
  		    str = "";
  		  
		    if (clip != null) {
		      // Only the first item of the clip is read. Libs.coerceToText turns it into text.
		      ClipData.Item item = clip.getItemAt(0);
		   	  str = Libs.coerceToText(this.context, item).toString();
		    }
    	}
    	
    	return str;
    }
    
  
    
    /**
     * Asks a yes/no question titled by the page. Only "Yes" copies the given text.
     */
    @JavascriptInterface
    public void dialog_copy(String title, final String text) {
        final CharSequence[] items = { "Yes", "No" };
		AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);			
		alert.setTitle( title );
		alert.setItems(items, new DialogInterface.OnClickListener(){	
		   public void onClick(DialogInterface dialog, int which) { 
			  // Index 0 is "Yes". Picking "No" (index 1) just closes the list dialog.
			  if ( which == 0) copy2clipboard( text );
		   }
		});
		alert.create();
		alert.show();
    }
    
    
    /**
     * On "Yes", runs the given JavaScript in the visible form view.
     */
    @JavascriptInterface
    public void dialog_reset(String title, final String func) {
        final CharSequence[] items = { "Yes", "No" };
		AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);			
		alert.setTitle( title );
		alert.setItems(items, new DialogInterface.OnClickListener(){	
		   public void onClick(DialogInterface dialog, int which) { 
			  if ( which == 0) {
				    Thread trd = new Thread(){
      	              public void run(){
			            runOnUiThread(new Runnable(){
			              @Override 
			              public void run() {
			            	  if(subdetailLayout.isShown()){
				        		      // func is appended after "javascript:", so it must be a
				        		      // complete expression. For example, "reset()" runs as
				        		      // javascript:reset().
				        		      subdetailMain.loadUrl("javascript:"+func);
				        	  }
				        	  else {
				        		      // When subdetailLayout is hidden, the script goes to both
				        		      // detailMain and wellMain, whichever of them has the form.
				        		      detailMain.loadUrl("javascript:"+func);
				        		      wellMain.loadUrl("javascript:"+func);
				        	  }
			              } 
			            });
		              }
		            };
		            trd.start();
			  }
		   }
		});
		alert.create();
		alert.show();
    }
    
    
    /**
     * Writes the argument to the log under the tag "myApp".
     */
    @JavascriptInterface
    public void tester(String postid) {
        Log.d("myApp", postid);
    }
    
    /**
     * Shows a single-item list whose one item is labelled with the button text. Tapping it only
     * closes the dialog.
     */
    @JavascriptInterface
    public void alertdialog(String title, String button) {
    	CharSequence[] items = { button };
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this.activity);			
		myAlertDialog.setTitle( title);
		myAlertDialog.setItems(items, new DialogInterface.OnClickListener(){	
		  public void onClick(DialogInterface dialog, int which) { 		
		  }	
		});
		myAlertDialog.create();
		myAlertDialog.show();
    }
    
    /**
     * Offers "Paste" (index 0) and "Clear" (index 1), which call field_paste() and field_clear()
     * in the visible form page.
     */
    @JavascriptInterface
    public void pastedialog() {
    	CharSequence[] items = { "Paste", "Clear" };
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this.activity);			
		myAlertDialog.setTitle( "Edit text");
		myAlertDialog.setItems(items, new DialogInterface.OnClickListener(){	
		   public void onClick(DialogInterface dialog, int which) { 		
			  if ( which == 0) {
				    Thread trd = new Thread(){
      	              public void run(){
			            runOnUiThread(new Runnable(){
			              @Override 
			              public void run() {
			            	  // Same rule as dialog_reset: subdetailMain if its layout is showing,
			            	  // otherwise detailMain and wellMain both.
			            	  if(subdetailLayout.isShown()){
				        		      subdetailMain.loadUrl("javascript:field_paste()");
				        	  }
				        	  else {
				        		      detailMain.loadUrl("javascript:field_paste()");
				        		      wellMain.loadUrl("javascript:field_paste()");
				        	  }
			              } 
			            });
		              }
		            };
		            trd.start();
			  }
				
			  else if ( which == 1) {
				  Thread trd = new Thread(){
      	              public void run(){
			            runOnUiThread(new Runnable(){
			              @Override 
			              public void run() {
			            	  if(subdetailLayout.isShown()){
				        		      subdetailMain.loadUrl("javascript:field_clear()");
				        	  }
				        	  else {
				        		      detailMain.loadUrl("javascript:field_clear()");
				        		      wellMain.loadUrl("javascript:field_clear()");
				        	  }
			              } 
			            });
		              }
		            };
		            trd.start();
			  }  
		   }	
		});
		myAlertDialog.create();
		myAlertDialog.show();
    }
    
    /**
     * id is the preference key under which earlier form data is stored. "Yes" sends that data to
     * the page's autodialog() function, "No" does nothing, and "Clear History" empties it.
     */
    @JavascriptInterface
    public void autodialog(final String id) {
    	CharSequence[] items = { "Yes", "No", "Clear History" };
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this.activity);			
		myAlertDialog.setTitle( "Do you want to autofill the form with existing data?");
		myAlertDialog.setItems(items, new DialogInterface.OnClickListener(){	
		   public void onClick(DialogInterface dialog, int which) { 		
			  if ( which == 0) {
				    Thread trd = new Thread(){
      	              public void run(){
			            runOnUiThread(new Runnable(){
			              @Override 
			              public void run() {
			            	  // The stored string is read on the UI thread and defaults to "". It
			            	  // is escaped the same way as search, backslashes first and then
			            	  // single quotes, so it fits inside '...'.
			            	  String str = Libs.getPref_string(context, id, "").replace("\\", "\\\\").replace("'", "\\'");
			            	  if(subdetailLayout.isShown()){
				        		      subdetailMain.loadUrl("javascript:autodialog('"+str+"')");
				        	  }
				        	  else {
				        		      detailMain.loadUrl("javascript:autodialog('"+str+"')");
				        		      wellMain.loadUrl("javascript:autodialog('"+str+"')");
				        	  }
			              } 
			            });
		              }
		            };
		            trd.start();
			  }
				
			  else if ( which == 2) {
				  // Runs directly in the click handler with no handler post, and writes "" in
				  // place of the stored data.
				  Libs.setPref_string(context, id, "");
			  }  
		   }	
		});
		myAlertDialog.create();
		myAlertDialog.show();
    }
    
    /**
     * toggle picks the duration: true gives LENGTH_LONG, false gives LENGTH_SHORT.
     */
    @JavascriptInterface
    public void Toast(final String str, boolean toggle){
    	int duration = Toast.LENGTH_SHORT;
    	if (toggle) duration = Toast.LENGTH_LONG;
    	Toast.makeText(context, str, duration).show();
    }
    
  
    /**
     * The id is passed to Database.stuck_pipe, which binds it as the ? parameter. The matching
     * Stuck_Pipe rows come back as a JSON string.
     */
    @JavascriptInterface
    public String db_stuck_pipe( String id ){
    	return Database.stuck_pipe( this.sqliteDB, id);
    }
    
    /**
     * Passes the SQL text unchanged to Database.query and returns the rows as JSON. db_cementing
     * behaves the same way.
     */
    @JavascriptInterface
    public String db_tubular( String sql ){
    	return Database.query( this.sqliteDB, sql);
    }
    
    @JavascriptInterface
    public String db_cementing( String sql ){
    	return Database.query( this.sqliteDB, sql);
    }
    
    
    /**
     * Returns the stored preference string, or "" when the key has no value.
     */
    @JavascriptInterface
    public String db_pref( String id ){
    	return Libs.getPref_string(context, id, "");
    }
    
    /**
     * Stores value under id, where db_pref and autodialog can read it back.
     */
    @JavascriptInterface
    public void db_set( String id, String value ){
    	Libs.setPref_string(context, id, value);
    }
    
    
    
    
    /**
     * Private helper with the same name as the Activity method. It posts r to the main-looper
     * handler and returns at once, without waiting for r to run.
     */
    private void runOnUiThread(Runnable r) {
        this.handler.post(r);
    }
}
