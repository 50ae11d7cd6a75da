/*
 * Runs the app's main screen: action-bar tabs bound to a ViewPager over six prebuilt fragments, an
 * ad strip, and one-time or periodic prompts. onCreate calls showMainView, which builds the layout
 * and tabs and then shows either the default-setting dialog or the update tip, plus the rate
 * prompt. Background threads copy bundled asset images into the database and sample-picture
 * storage, and start the first-page loaders once the network is up. When that work ends,
 * resumeFragments re-runs onResume for weekly fragments that asked for it. The shared preferences
 * file sPrefName holds the counters and flags behind each prompt, and onResume finishes the
 * default-setting flow after SettingActivity returns.
 */
package iec.wordart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

import iec.adcrosssell.AdCrossSell;
import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.UtilsStorage;
import iec.wordart.elements.BitmapWithName;
import iec.wordart.elements.TrendingViewLoader;
import iec.wordart.elements.WeeklyViewLoader;
import iec.wordart.elements.WordArtElement;
import iec.wordart.elements.WordartDataSql;
import iec.wordart.fragments.MainFavoriteFragment;
import iec.wordart.fragments.MainTrendingFragment;
import iec.wordart.fragments.MainUseMostFragment;
import iec.wordart.fragments.MainWeeklyFragment;
import iec.wordart.fragments.MyFragment;
import iec.wordart.fragments.SettingDefaultPackageNameFragment;
import iec.wordart.fragments.trending.TrendingListView;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends SherlockFragmentActivity {

	/**
	 * Set at the start of onCreate; click handlers use it as the Context for opening store pages.
	 */
	public static MainActivity mAct;
	/**
	 * Becomes true only after Save_All_Build_in_Images has walked every asset folder; being
	 * static, it stays true for the rest of the process.
	 */
	public static boolean ALL_BUILD_IN_SAVED = false;
	public static final String sPrefName = "wordartspref";
	
	/**
	 * The last two characters of each path become the element's language code, e.g.
	 * "build_in_wordart/en" gives "en".
	 */
	static final String[] filesPath = {
		"build_in_wordart/cn",
		"build_in_wordart/en",
		"build_in_wordart/th",
		
	};

	/**
	 * Filled from resources in onCreate; the default-setting dialog formats entries 0 and 1 into
	 * its message, so the array needs at least two items.
	 */
	static String[] shareApps;
	
	ViewPager mPager;
	/**
	 * Each entry builds its fragment at once, so pager position equals the index in this array. An
	 * order of 0 or more becomes the fragment's "orderby" argument, letting one weekly fragment
	 * class serve three tabs. Orders 2 and 3 also trigger the one-time tips in
	 * showMostFavorShareTip.
	 */
	tabElement[] tabs = {
        new tabElement(MainWeeklyFragment.class,	R.string.title_weekly,		0),
        new tabElement(MainUseMostFragment.class,	R.string.title_use_most,	-1),
        new tabElement(MainFavoriteFragment.class,	R.string.title_favor,		-1),
        new tabElement(MainWeeklyFragment.class,	R.string.title_share_most,	2),
        new tabElement(MainWeeklyFragment.class,    R.string.title_favor_most,  3),
        new tabElement(MainTrendingFragment.class,	R.string.title_trending,	-1)
	};
	
	/**
	 * loadViews sets this to 0 and both listeners keep it in step; refreshCurrentFragment indexes
	 * tabs with it, so it must not be read while still -1.
	 */
	int curFragmentIndex = -1;
	
	/**
	 * Created with the activity on the main thread; background threads post UI work through it.
	 */
	Handler mHandler = new Handler();
	
	boolean favouriteAnimation = false;
    /**
     * True from the moment the user taps proceed in the default-setting dialog until the next
     * onResume handles the result; while true, the update check shows no tip.
     */
    boolean waitForDefaultSetting = false;
    
  //exchange ads
    ExchangerListener exListener = new ExchangerListener() {		
		@Override
		public void onStartWaiting(Activity arg0) {	}
		
		Handler hr = new Handler();
		
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				Exchanger.showFullScreen(MainActivity.this, exListener, false);
			}
		};
		@Override
		public boolean onShowNotPossible(Activity arg0, int arg1) {
			hr.postDelayed(run, 500);
			
			return false;
		}
		
		@Override
		public void onShow(Activity arg0) {
			
		}
		
		@Override
		public void onDismiss(Activity arg0, int arg1) {
						
		}
	};
	
	/**
	 * Cleared before the rate prompt in showMainView; set to true right away when there is no
	 * network and no prompt is tried.
	 */
	public static boolean adFinish = false;
	
	/**
	 * Set by showBulbTips when it finds the flag that an earlier update-now tip saved.
	 */
	static boolean cleanCacheWhenFinish = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAct = this;
        
        ActionBar actionBar = getSupportActionBar();
        // Tab navigation must be on before loadViews, called through showMainView, adds the tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setIcon(R.drawable.banner_title); 
        actionBar.setDisplayHomeAsUpEnabled(false);

		UtilsShare.initServerManager(this);
		
		shareApps = getResources().getStringArray(R.array.wordart_setting_app_options);
    	
		ULog.setTag(Utils.getEngAppName(this));
		
		Utils.encryptKey = this.getString(R.string.des_encrypt_key);
		
		
		//add short cut
		if (!getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getBoolean("hasaddshortcut", false)) {
    		if(!Utils.hasShortcut(this))
    			Utils.addShortcut(this);
    		
    		getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putBoolean("hasaddshortcut", true).commit();
    	}

		// Sets the content view; this must come before loadDirectTap, which looks up a view in
		// this layout.
		showMainView();
		
        // Returns at once; the asset copy runs on its own thread.
        Save_All_Build_in_Images(this);
        
		BitmapWithName.initWaterPrintBitmap(this);
		
		//increase the user boot times after finish all boot tasks
		int boot = getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getInt("boot_time_for_decomemo_popup", 1);
		if(boot < 11)
			getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putInt("boot_time_for_decomemo_popup", boot + 1).commit();
		
		//exchange ads
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Exchanger.start(MainActivity.this, MainActivity.this.getString(R.string.exchange_id), 1, false);			
			}
		}).start();
		
		loadDirectTap(this);		
		
		// cross-sell ads
		AdCrossSell.initIECAdPlatform(this, "IAWCSK");
		AdCrossSell ad = new AdCrossSell(this);
		ad.showFullScreen(false);
		
		ad.showNotification();
		
		ad.loadIECMoreAppsDatas();
		
		// Online, the loaders for orders 3 and 2 and for trending start at once. Offline, a thread
		// polls every 500 ms until the network appears, then posts the same loaders to the main
		// thread and asks waiting weekly fragments to resume.
		if (Utils.isNetworkAvailable(this)) {
			new WeeklyViewLoader(this, 3).loadTheFirstPage();
            new WeeklyViewLoader(this, 2).loadTheFirstPage();
            new TrendingViewLoader(this).loadTheFirstPage();
		}
		else
		{
			new Thread(new Runnable() {				
				@Override
				public void run() {
					// wait 
					while(!Utils.isNetworkAvailable(MainActivity.this))
					{
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					mHandler.post(new Runnable() {						
						@Override
						public void run() {
							
			                new WeeklyViewLoader(MainActivity.this, 3).loadTheFirstPage();
			                new WeeklyViewLoader(MainActivity.this, 2).loadTheFirstPage();
			                new TrendingViewLoader(MainActivity.this).loadTheFirstPage();
						}
					});
					
					resumeFragments();
				}
			}).start();
		}
    }

    /**
     * Adds a banner image, then picks one ad provider from a launch counter kept in the "ad_boot"
     * preferences. (count / 5) % 2 == 0 chooses an AdMob smart banner, otherwise a DirectTap icon
     * strip: counts 0–4 give AdMob, 5–9 DirectTap, 10–14 AdMob again. Any exception is printed and
     * skips the remaining steps, including the counter update.
     */
    public static void loadDirectTap(Activity activity) {
		RelativeLayout layout;
		
		try {
			// Needs the main layout in place; if the view is missing, layout is null and the first
			// addView throws into the catch below.
			layout = (RelativeLayout)activity.findViewById(R.id.my_adview_parent);
			 
			
			ImageView iec_banner = new ImageView(activity);
			iec_banner.setImageResource(R.drawable.iec_banner);
			iec_banner.setAdjustViewBounds(true);
			iec_banner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.goToApps(v.getContext(), 
							Utils.wrapPackageForChannel(MainActivity.mAct, "iec.livewallpaper.littletown.google.iab", 
									"bottom_banner"));
				}
			});
			
			layout.addView(iec_banner);						
			
			//alternate between AdMob and DirectTap every 5 launches
			int adcounts = activity.getSharedPreferences("ad_boot", Activity.MODE_PRIVATE).getInt("ad_boot", 0);
			// Integer division groups launches in blocks of five, and % 2 alternates between the
			// blocks.
			if((adcounts / 5) % 2 == 0)
			{
				AdView adMob = new AdView(activity, AdSize.SMART_BANNER, activity.getString(R.string.admob_id_banner));		            
		        adMob.loadAd(new AdRequest());
                 
		        LinearLayout ll = new LinearLayout(activity);
		        ll.setGravity(Gravity.CENTER);
		        ll.setBackgroundColor(Color.GRAY);
		        ll.addView(adMob, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
				layout.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				new DirectTap.Starter(activity, activity.getString(R.string.directtap_id)).start();
		      
				// Ten icons of size 62 are placed in a HorizontalScrollView so the row can scroll
				// when wider than the screen.
				DirectTapIcon icon = new DirectTap.Icon(activity)
			      .setIconNumber(10)                           
			      .setIconSize(62)                             
			      .setIconOrientation(0)
			      .build();
			             
			    HorizontalScrollView hsv = new HorizontalScrollView(activity);
			    hsv.addView(icon);
			            
			    LinearLayout ll = new LinearLayout(activity);
			    ll.setGravity(Gravity.CENTER);
			    ll.addView(hsv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    
			    ll.setBackgroundColor(Color.GRAY);
				layout.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			// Pre-increment, so the stored value is the count used above plus one.
			activity.getSharedPreferences("ad_boot", Activity.MODE_PRIVATE).edit().putInt("ad_boot", ++adcounts).commit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A background thread goes through each asset folder. It inserts a database record for files
	 * not yet stored and writes a PNG sample picture for files that lack one, so repeated launches
	 * only add new assets. An IOException drops the rest of that folder and goes on to the next.
	 * At the end it sets ALL_BUILD_IN_SAVED and, when given the main activity, resumes waiting
	 * weekly fragments.
	 */
	public static void Save_All_Build_in_Images(final Context context)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				WordartDataSql sql = new WordartDataSql(context);
		        for (int i = 0; i < filesPath.length; ++i)
		        {
			        try {
			        	
			        	String[] files = context.getAssets().list(filesPath[i]);
			        	// Entries already in the database or already saved as sample pictures are
			        	// skipped by the two checks below.
			        	for (String fileName : files)
			        	{
			        		//save Sql datas for all build-in wordart/texts if not exists.
			        		if (sql.getDataByMainPrpt(fileName) == null)
			        		{
			        			WordArtElement wae = WordArtElement.getInstance(
			        					context, fileName, "", "0", "0");
			        			// The language code is the folder path's last two characters.
			        			wae.setLanguage(filesPath[i].substring(filesPath[i].length() - 2));
			        			wae.saveDataToSql(context);
			        		}
			        		
			        		// save Sample Pic if not exists!
			        		if (!UtilsStorage.isSamplePicExist(fileName))
			        		{
			        			InputStream is = context.getAssets().open(filesPath[i] + "/" + fileName);

			     				// BitmapFactory returns null when the stream cannot be decoded.
			     				Bitmap bit = BitmapFactory.decodeStream(is);
			     				is.close();
			     				
			     				UtilsStorage.saveSamplePicByName(fileName, bit, Bitmap.CompressFormat.PNG);
			        		}
			        	}
			        }
			        catch (IOException e) {
			            e.printStackTrace();
					}
				}
		        
		        ALL_BUILD_IN_SAVED = true;
		        
		        if(context instanceof MainActivity)
		        	((MainActivity)context).resumeFragments();
			}
		}).start();
	        
		
	}
	
	/**
	 * For each weekly fragment with resumeRequest set, clears the flag and posts onResume to that
	 * fragment's view handler, so each request runs once. Clearing before posting keeps a second
	 * caller from posting again: it is called both after the asset copy and after the network
	 * returns.
	 */
	private void resumeFragments()
	{
		for(int i =0;i < tabs.length;i++)
        {
        	if(tabs[i].mFragment instanceof MainWeeklyFragment)
        	{
        		final MainWeeklyFragment fm = (MainWeeklyFragment)tabs[i].mFragment; 
        		if(fm.resumeRequest)
        		{
        			fm.resumeRequest = false;
        			
        			fm.weeklyView.mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							fm.onResume();
						}
					});
        		}
        	}
        }
	}
    
    /**
     * Back removes the update tip when it is showing and otherwise shows the exchange finish
     * screen; either way the key is reported as handled. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = true;
        
    	if (KeyEvent.KEYCODE_BACK == keyCode)
	    {
    		//delete the bulb tips
    		if(bulbTipsParent != null)
    		{
    			cancelTips();
    		}
    		else
    		{
		        //Finish Dialog
		        Exchanger.showFinishScreen(this, null, true);
    		}
	    }
        else
        	isHandle = super.onKeyDown(keyCode, event);
        
        return isHandle;
    }
	
	/**
	 * Builds the layout and tabs, then shows the default-setting dialog until "defaultsetting_set"
	 * is stored. Once it is stored, the update tip appears only when UtilsShare asks for a notice
	 * and the next-update check gives zero or more days.
	 */
	public void showMainView() {
    	setContentView(R.layout.main_layout);
    	loadViews();
    	
    	waitForDefaultSetting = false;
    	
    	boolean set = this.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE)
            .getBoolean("defaultsetting_set", false);
    	
    	if (!set) {
    		showDialogForDefaultSetting();
    	}
    	else if (UtilsShare.checkIfNeedNotify(this)) {
    		
    		UtilsShare.checkNextUpdate(this, new UtilsShare.NextUpdateCheckOKListener() {
				@Override
				public void nextUpdateIn(int daysToGo) {
					if (daysToGo >= 0) {
	                    showBulbTips();
					}
				}
			});
        }
    	
    	//show the ad
    	adFinish = false;
    	// The rate prompt needs the network because its button opens the store.
    	if(Utils.isNetworkAvailable(this))
    		RateIt(this);
    	else
    		adFinish = true;
    }
    
    /**
     * The adapter hands back the fragments prebuilt in tabs. The page and tab listeners keep the
     * action bar, the pager and curFragmentIndex in step, and only a page change calls onSelected.
     * Both listeners can call showMostFavorShareTip for one selection, but the first call updates
     * the stored state, so the second shows no toast.
     */
    private void loadViews() {  
        final ActionBar actionBar = getSupportActionBar();
        
        curFragmentIndex = 0;
        
        mPager = (ViewPager)findViewById(R.id.main_pager);
        
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public Fragment getItem(int index) {
				return tabs[index].mFragment;
			}
			
			@Override
			public int getCount() {
				return tabs.length;
			}
		});
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				curFragmentIndex = position;
				
				tabs[position].mFragment.onSelected();
				if(tabs[position].orderBy == 3)
				{
					showMostFavorShareTip(3);
				}
				else if(tabs[position].orderBy == 2)
				{
					showMostFavorShareTip(2);
				}
			}
		});
	 
        
        for(int i =0;i < tabs.length;i++)
        {
        	// A final copy of the loop index lets each tab listener keep its own position.
        	final int index = i;
        	actionBar.addTab(actionBar.newTab()
        			.setText(tabs[i].mTabTitle)
        			.setTabListener(new ActionBar.TabListener() {
				
				@Override
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { 	
				}
				
				@Override
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
					mPager.setCurrentItem(index);
					curFragmentIndex = index;
					
					if(tabs[index].orderBy == 3)
					{
						showMostFavorShareTip(3);
					}
					else if(tabs[index].orderBy == 2)
					{
						showMostFavorShareTip(2);
					}
				}
				
				@Override
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
					
				}
			}));
        }
    }
    
    /**
     * Does nothing if the activity is finishing. The dialog cannot be cancelled, so its only way
     * out is proceed, which opens SettingActivity and sets waitForDefaultSetting.
     */
    void showDialogForDefaultSetting() {
        if (isFinishing()) 
            return;
        
        final AlertDialog ad = new AlertDialog.Builder(this)
            .setTitle(R.string.default_setting_title)
            .setMessage(
            		String.format(getString(R.string.default_setting_notify), 
            		shareApps[0], shareApps[1]))
            .setPositiveButton(R.string.btn_proceed, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        waitForDefaultSetting = true;
                    }
                })
            .setCancelable(false)
            .show();
        
        // The tip is shown only if the dialog has closed and no settings round trip is pending
        // when the result arrives; otherwise onResume decides later.
        UtilsShare.checkNextUpdate(this, new UtilsShare.NextUpdateCheckOKListener() {
			@Override
			public void nextUpdateIn(int daysToGo) {
				if (!ad.isShowing() && !waitForDefaultSetting) {
					if (daysToGo >= 0) {
	                    showBulbTips();
					}
				}
			}
		});
    }
    
    /**
     * The tip overlay while it is on screen and null otherwise; back-key handling and cancelTips
     * test it.
     */
    RelativeLayout bulbTipsParent;
    
    public void showBulbTips() {
    	
    	// Only one overlay at a time; the view itself is built in a posted runnable on the main
    	// thread.
    	if(bulbTipsParent == null)
    	{
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Takes the flag left by an earlier update-now tip: it sets
					// cleanCacheWhenFinish and clears the stored flag so it is acted on once.
					if(getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getBoolean("cleancache_next_day", false))
					{
						cleanCacheWhenFinish = true;
						getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putBoolean("cleancache_next_day", false).commit();
					}
					
			        bulbTipsParent = (RelativeLayout)View.inflate(MainActivity.this, R.layout.wordart_wishlist_tips, null);
			        
			        TextView tips = (TextView)bulbTipsParent.findViewById(R.id.wishlist_tips_content_text);
			        
			        String tipsStr = getString(R.string.wishlist_bulb_tip_only);
			        // The text depends on NEXT_UPDATE_DAYS. With 3 it is the update-in-days text
			        // with 3; with 1 "days" becomes "day"; with 0 it is the update-now text and
			        // the cache flag is stored; a negative value keeps the plain tip.
			        if(UtilsShare.NEXT_UPDATE_DAYS > 0)
			        {
			        	tipsStr = String.format(getString(R.string.wishlist_bulb_tip_update_in_days), UtilsShare.NEXT_UPDATE_DAYS);
			        	if(UtilsShare.NEXT_UPDATE_DAYS == 1)
			        	{
			        		tipsStr = tipsStr.replace("days", "day");
			        	}
			        }
			        else if(UtilsShare.NEXT_UPDATE_DAYS == 0)
			        {
			        	tipsStr = getString(R.string.wishlist_bulb_tip_update_now);
			        	
			        	//mark the cache to be cleaned next time
			        	getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putBoolean("cleancache_next_day", true).commit();
			        }
			        
			        //save the update date
			        UtilsShare.saveUpdateDateNow(MainActivity.this);
			        tips.setText(tipsStr);
			        
			        
			        View gotIt = bulbTipsParent.findViewById(R.id.wishlist_tips_got_it);
			        gotIt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelTips();
						}
					});
			        
			        // Pads left by one action-bar height and top by 1.3 heights: a height of 48
			        // gives 48 and 62 (62.4 cut to int).
			        float h = getResources().getDimension(R.dimen.abs__action_bar_default_height);
			        bulbTipsParent.setPadding((int)h, (int)(h * 1.3), 0, 0);
			        // Returning true consumes every touch, so the views below get none while the
			        // tip is shown.
			        bulbTipsParent.setOnTouchListener(new View.OnTouchListener() {					
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
			        
			        // Adding to the decor view lets the overlay cover the whole window, including
			        // the action bar.
			        View decorV = getWindow().getDecorView();
			        if (decorV instanceof ViewGroup) {
			            ((ViewGroup)decorV).addView(bulbTipsParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			        }
				}
			});
    	}
    }
    
    /**
     * Detaches the overlay and clears the reference; returns true only if a tip was present.
     */
    public boolean cancelTips() {
    	boolean cancelled = false;
    	if (bulbTipsParent != null) {
    		((ViewGroup)bulbTipsParent.getParent()).removeView(bulbTipsParent);
    		bulbTipsParent = null;
    		cancelled = true;
    	}
    	return cancelled;
    }
    
    /**
     * Only a trending tab triggers a refresh, done through a static call on TrendingListView;
     * other tabs do nothing.
     */
    public void refreshCurrentFragment() {
    	
    	if (!(tabs[curFragmentIndex].mFragment instanceof MainWeeklyFragment)
    			&& tabs[curFragmentIndex].mFragment instanceof MainTrendingFragment) {
    	 	
    		TrendingListView.refresh_current();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // Runs on the return from SettingActivity. A chosen default package marks the setting as
        // done. With none chosen, the first return stores "failagain", so the dialog comes back on
        // the next launch. The second return marks the setting as done, so the dialog never
        // appears again. The tip is shown only on the first of those returns.
        if (waitForDefaultSetting) {
            
            boolean notify_default_setting_again =
                getSharedPreferences(sPrefName, Activity.MODE_PRIVATE)
                .getBoolean("failagain", false);
            
            if(!notify_default_setting_again)
            	showBulbTips();
            
        	if (SettingDefaultPackageNameFragment.getDefaultSharePackageName(this).length() > 0) {
        		getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putBoolean("defaultsetting_set", true).commit();
        	}
        	else // never shown it twice!
        		if(notify_default_setting_again)
        		{
        			getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putBoolean("defaultsetting_set", true).commit();
        		}
        		else
        			getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putBoolean("failagain", true).commit();
            
            waitForDefaultSetting = false;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MyMenu.createMyMenu(getSupportMenuInflater(), menu, this, 0);
        return true;
    }
    
    /**
     * Closes UtilsShare's database before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
    	UtilsShare.closeSQL();
    	super.onDestroy();
    }
    
    /**
     * Builds its fragment through the class's no-argument constructor; if that fails the error is
     * printed and mFragment stays null. An order of 0 or more is merged into any existing
     * arguments under "orderby", while orderBy is stored either way.
     */
    class tabElement {
        MyFragment mFragment;
        int mTabTitle;
        int orderBy = -1;
        
        public tabElement(Class<?> FragmentClass, int tabTitle, int order) {
        	try {
				this.mFragment = (MyFragment) FragmentClass.newInstance();
				
	            if (order >= 0) {
	            	Bundle args = mFragment.getArguments();                 
	                if(args == null)
	                	args = new Bundle();
	                
	            	args.putInt("orderby", order);
	            	mFragment.setArguments(args);
	            }
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
            
            mTabTitle = tabTitle;
            orderBy = order;
        }
    }
    
    /**
     * Returns whether the dialog was shown; once "Rate" is stored nothing else happens. Each call
     * counts one run, and the dialog appears when the run count is 2 or equals 3 × 2^rateTimes,
     * with rateTimes rising after each showing. Traced: shown at runs 2, 6, 12, 24, and so on,
     * doubling. "Later" only closes the dialog, so prompts continue.
     */
    public static boolean RateIt(final Context context) {
    	boolean shown = false;
    	
        boolean isAskRate = context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getBoolean("Rate", false);
        if( !isAskRate)
        {
            int runActTimes = context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getInt("runActTimes", 0);
            int rateTimes = context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).getInt("rateTimes", 0);
            
            // The int is compared with a double, but 3 × 2^n is exact for any count reached here.
            if( runActTimes == 3 * Math.pow(2, rateTimes) || runActTimes == 2 )
            {
                rateTimes++;
                context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putInt("rateTimes", rateTimes).commit();
                String str_title = String.format(context.getString(R.string.rate_it_title), context.getString(R.string.app_name));
                String str_message = String.format(context.getString(R.string.rate_it_message), context.getString(R.string.app_name));
                
                AlertDialog.Builder ad = new AlertDialog.Builder(context);
                ad.setTitle(str_title);
                ad.setMessage(str_message);
                ad.setPositiveButton(R.string.rate_it, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        // The market URI opens this app's own page, built from the package name.
                        String uri = "market://details?id=" + context.getPackageName();
                        Utils.ConnectGooglePlay(context, uri);
                        SharedPreferences.Editor edit = context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit();
                        edit.putBoolean("Rate", true);
                        edit.commit();
                    }
                 });
                ad.setNegativeButton(R.string.rate_it_later, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                    }
                 });
                ad.setCancelable(true);
                ad.show();
                runActTimes++;
                context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putInt("runActTimes", runActTimes).commit();
                shown = true;
            }
            else
            {
                runActTimes++;
                context.getSharedPreferences(sPrefName, Activity.MODE_PRIVATE).edit().putInt("runActTimes", runActTimes).commit();
            }
        }
    
        return shown;
    }
    
    /**
     * 1 means the favor-most tip was shown, 2 the share-most tip, 3 both; once it holds 3,
     * preferences are no longer read.
     */
    int mostFavorShareTip = 0;
    
    private void showMostFavorShareTip(int orderby)
    {
    	if(mostFavorShareTip != 3)
    	{
    		mostFavorShareTip = getSharedPreferences(MainActivity.sPrefName, Activity.MODE_PRIVATE).getInt("mostFavorShareTip", 0);
    		
    		// Example: favor-most first turns 0 into 1 with a toast, share-most then turns 1 into
    		// 3 with a toast, and after that no toast appears. The value is reloaded from
    		// preferences each time, so it persists across launches.
    		if(orderby == 3 && (mostFavorShareTip == 0 || mostFavorShareTip == 2))
    		{
    			Toast.makeText(getApplicationContext(), R.string.favor_most_tips, Toast.LENGTH_LONG).show();
    			++mostFavorShareTip;
    		}
    		else if(orderby == 2  && (mostFavorShareTip == 0 || mostFavorShareTip == 1))
    		{
    			Toast.makeText(getApplicationContext(), R.string.share_most_tips, Toast.LENGTH_LONG).show();
    			mostFavorShareTip += 2;
    		}
    		
    		getSharedPreferences(MainActivity.sPrefName, Activity.MODE_PRIVATE).edit().putInt("mostFavorShareTip", mostFavorShareTip).commit();
    	}
    }
    
    /**
     * new App popup
     */
    void showNewAppPopup(final String pref_prpty, final String pkg_name, final int popup_res)
    {
    	// One popup drawable gets the layout with the close button at the bottom and the click tag
    	// "pop_up2"; others use "pop_up1".
    	int res = R.layout.wordart_image_popup_dialog;
    	if(popup_res == R.drawable.new_app_popup_mcs3)
    	{
    		res = R.layout.wordart_image_popup_dialog_bottom_close;
    	}
    	
    	final View shareDialog = View.inflate(this, res, null);
    	
		final ImageView iv = (ImageView)shareDialog.findViewById(R.id.popup_image);
		iv.setImageResource(popup_res);
    	
    	final AlertDialog ad = new AlertDialog.Builder(this)
    						.setView(shareDialog)
    						.setCancelable(true)
    						.create();
    	
    	shareDialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ad != null && ad.isShowing())
				{
					ad.cancel();
				}
			}
		});
    	
    	iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				int in = 1;
		    	if(popup_res == R.drawable.new_app_popup_mcs3)
		    	{
		    		in = 2;
		    	}
		    	
				// The click opens the store page with the channel tag and sends one analytics
				// event before closing.
				Utils.goToApps(mAct, Utils.wrapPackageForChannel(mAct, pkg_name, "pop_up" + in));
				
				EasyTracker.getTracker().sendEvent("new_app_popup", "click", pkg_name, (long)1);
				ad.cancel();
			}
		});
    	
    	// The dialog must be showing before its parent views exist for the loop below.
    	ad.show();
    	
    	//make the dialog background transparent
    	View pv = shareDialog;
    	// Color.alpha(0) is 0, a fully transparent color. The loop clears the background of each
    	// ancestor and stops quietly if a parent is not a ViewGroup.
    	pv.setBackgroundColor(Color.alpha(0));
    	while (pv.getParent() != null) {
    	    try {
				pv = (ViewGroup) pv.getParent();
			} catch (Exception e1) {
				return;
			}
    	    pv.setBackgroundColor(Color.alpha(0));
    	}
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics tracks this activity's visible time.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
