/*
 * Runs the main reader screen. On create it parses the shared Template singleton if it is still
 * empty, sizes a centered content frame to the template's aspect, adds the pager fragment and
 * restores favorite page indices from shared preferences. A horizontal thumbnail list and a seek
 * bar drive each other and a "n/total" page label. Touches on the list, the seek bar or a header
 * button show the header and footer, then a Handler countdown hides them after a configured time.
 * CMSMain callbacks place banners, interstitials and stickees, and the back key can go through an
 * exit interstitial before finishing.
 */
package com.ixretor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.adapters.ItemsAdapter;
import com.ixretor.models.Template;
import com.ixretor.parsers.TemplateParser;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends CMSFragmentActivity implements OnClickListener {

	public LinearLayoutManager layoutManager;
	public RecyclerView listView;
	ItemsAdapter adapter;
	public SeekBar seekbar;
	
	RelativeLayout footer;
	RelativeLayout header;
	FrameLayout content;
	
	/**
	 * Set true in onCreate and onResume, false in onStop and when the share chooser or favorites
	 * screen is launched; it gates the start interstitial.
	 */
	public static boolean IN_MAIN_ACTIVITY;
	/**
	 * Mirrors the last animateFooter call: true after showing, false after hiding.
	 */
	public static boolean FOOTER_VISIBLE = false;
	/**
	 * Set on a user seek bar drag; this class never clears it.
	 */
	public static boolean SEEK_BAR_MOVE = false; 
	public static boolean HORIZONTAL_LIST_CLICK = false;
	/**
	 * Set on list touch-down or move and read by the scroll listener to decide whether to relabel;
	 * this class never clears it.
	 */
	public static boolean listTouch = false;
	
	/**
	 * Pixel size of the display, the fit scale and the diagonal in inches, all written by
	 * setDimensions.
	 */
	public static float displayWidth;
	public static float displayHeight;
	public static float scale;
	public static double inches;
	
	/**
	 * The last two user seek positions, compared to pick the scroll direction.
	 */
	public int current_progress= 0;
	public int previous_progress = 0;
	
	
	RelativeLayout mask;
	
	/**
	 * Makes the initial hide and the "1" label happen only on the first focus change, once views
	 * have real heights.
	 */
	boolean firstInit = true;
	
	
	
	public Handler customHandler;
	/**
	 * Zero means the countdown has not started, so the runnable records a fresh start time.
	 */
	public int currentMiliSeconds;
	public Runnable updateTimerThread;
	
	public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String FavoritesKey = "FavoritesKey";
    public static SharedPreferences sharedpreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IN_MAIN_ACTIVITY = true;
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.activity_main);
		
		if (getString(R.string.CMSfromServer).equalsIgnoreCase("YES")) {
			CMSMain.startCMS(true);
		}else CMSMain.startCMS(false);
		
		
		// Must run before setDimensions and init, which read the template size and the vertical
		// count.
		loadTemplate();
		
		setDimensions();
	
		 
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, new FragmentsPagerFragment(), "FragmentPager").commit();
		
		init();
		

		
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_APPEND);
 
        // determines whether the KEY has a value stored or not
        if (sharedpreferences.contains(FavoritesKey)) {
        	// Cleared first because the singleton can outlive the activity, and reloading into a
        	// full list would duplicate entries.
        	Template.getInstance().favorites.clear();
            String favoritesString = sharedpreferences
                    .getString(FavoritesKey, "");
            
    		ArrayList<String> favoritesArray =convertToArray(favoritesString); 
            
    		// Splitting an empty string gives one empty element, and this check keeps
    		// Integer.valueOf away from it; "3,7" becomes 3 and 7.
    		if (!favoritesArray.get(0).equals("")) {
    			 for (int i = 0 ;i<favoritesArray.size();i++) {
    				 Template.getInstance().favorites.add(Integer.valueOf(favoritesArray.get(i)));
    			 }
    		}
        }
        
 
      
		
	}

	/**
	 * Joins indices with commas and no trailing delimiter, so [2, 5, 9] gives "2,5,9" and an empty
	 * list gives "".
	 */
	private String convertToString(ArrayList<Integer> favorites) {
		StringBuilder builder = new StringBuilder();
		String delim = "";
		for (Integer item : favorites) {
		    builder.append(delim).append(item);
		    delim = ",";
		}
		return builder.toString();
	}
	
	/**
	 * Reverses convertToString, so "2,5,9" gives ["2","5","9"] and "" gives [""].
	 */
	private  ArrayList<String> convertToArray(String favoritesString)  {
		return new ArrayList<String>(Arrays.asList(favoritesString.split(",")));
	}

	//stores via SharedPreferences
	@Override 
	protected void onDestroy() {
		 String dataString = convertToString(Template.getInstance().favorites);
		
	        shared(FavoritesKey,dataString);
		
		super.onDestroy();
	}
    /**
     * Requires sharedpreferences from onCreate; apply writes asynchronously.
     */
    public void shared(String key, String value)
    {
    	
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putString(key,value);
        editor.apply();
        
    }
	

	
    /**
     * initialization
     */
	public void init() {
		
		adView = (RelativeLayout) findViewById(R.id.adView);
		mask = (RelativeLayout) findViewById(R.id.mask);
		
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		
		listView = (RecyclerView) findViewById(R.id.listHorizontal);
		listView.setLayoutManager(layoutManager);
		listView .setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		adapter = new ItemsAdapter(MainActivity.this);
		listView.setAdapter(adapter);
	
		// Every touch action restarts the auto-hide countdown, and returning false leaves
		// scrolling to the RecyclerView.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					listTouch = true;
					break;
				}
				case MotionEvent.ACTION_UP: {
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					listTouch = true;
					break;
				}
				}
				
					// Removing the pending runnable first keeps a single countdown running.
					customHandler.removeCallbacks(updateTimerThread);
					
					animateFooter(false);
					currentMiliSeconds = 0;
					customHandler.postDelayed(updateTimerThread, 0);
				
				
				return false;
			}
		});
		
		
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	                super.onScrollStateChanged(recyclerView, newState);
	               
	            }

	      
				@Override
	            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					 Log.i(String.valueOf(layoutManager.findFirstVisibleItemPosition()), String.valueOf(layoutManager.findLastVisibleItemPosition()));
				
					 
					 
						// A scroll caused by an item tap uses up ITEM_CLICKED once and skips
						// relabeling.
						if (!ItemsAdapter.ITEM_CLICKED) {
							
								// If the last visible item is 0 the label is "1", else first
								// visible + 2; first visible 4 gives "6/total".
								if (listTouch)
									setTextForCurrentPage(String.valueOf(layoutManager.findLastVisibleItemPosition() == 0 ? 1 : layoutManager.findFirstVisibleItemPosition() + 2));
							
							
						} else {
							ItemsAdapter.ITEM_CLICKED = false;
						}
					 
					 
					 
					
					 // Progress is the first visible item plus half the child count: first 4 with
					 // 5 children gives 6. This setProgress is not from the user, so the seek
					 // listener does not scroll back.
					 seekbar.setProgress(layoutManager.findFirstVisibleItemPosition()
								+ (listView.getChildCount()/2));
					 super.onScrolled(recyclerView, dx, dy);
				}
		});
		
		
		
		footer = (RelativeLayout) findViewById(R.id.footer);
		// Footer is half the display height, pinned to the bottom.
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(displayHeight*0.5));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.setLayoutParams(params);
		
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		seekbar.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Max is count minus one, so progress matches zero-based vertical indices.
		seekbar.setMax(Template.getInstance().verticals.size()-1);
		
		
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			 
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			// Only user drags scroll the list, which avoids a loop with the scroll listener's
			// setProgress.
			if (fromUser) {	
					
				previous_progress = current_progress;
				current_progress = progress;
				SEEK_BAR_MOVE = true; 
							
				// Scrolls one past the new position in the drag direction: 3 to 5 scrolls to 6, 5
				// to 3 scrolls to 2, equal scrolls to progress.
				if (previous_progress < current_progress) {
					listView.scrollToPosition(progress + 1);
					
					
				} else if (previous_progress > current_progress) {
					listView.scrollToPosition(progress - 1);
					
				} else 	listView.scrollToPosition(progress);
			
				
				// With 10 verticals, progress 9 shows "9/10", 0 shows "2/10" and 4 shows "5/10".
				if (progress==Template.getInstance().verticals.size()-1) 
					
					setTextForCurrentPage(String.valueOf(Template.getInstance().verticals.size()-1));
				
				else 
					setTextForCurrentPage(String.valueOf(progress==0 ? 2 : progress + 1));
				 
			}
			}
		});
		
		
		seekbar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
					customHandler.removeCallbacks(updateTimerThread);
					
					animateFooter(false);
					currentMiliSeconds = 0;
					customHandler.postDelayed(updateTimerThread, 0);
				
				
				return false;
			}
		});
		
		header = (RelativeLayout) findViewById(R.id.header);
		// The logo has no case in onClick, so it only restarts the countdown.
		findViewById(R.id.logoImageView).setOnClickListener(this);
		findViewById(R.id.shareImageView).setOnClickListener(this);
		findViewById(R.id.listImageView).setOnClickListener(this);
		findViewById(R.id.favoriteImageView).setOnClickListener(this);
		
		
		customHandler = new Handler();
		currentMiliSeconds = 0;

		// Re-posts itself with no delay until uptime minus startCount reaches the
		// footer_animation_duration resource in milliseconds, then hides the bars and resets to
		// idle.
		updateTimerThread = new Runnable() {
			public void run() {
				if (currentMiliSeconds == 0) {
					startCount = (int) SystemClock.uptimeMillis();
				}

				currentMiliSeconds = (int) SystemClock.uptimeMillis();
				if (currentMiliSeconds - startCount < Integer.valueOf(getString(R.string.footer_animation_duration))) {
					customHandler.postDelayed(this, 0);
				} else {
					animateFooter(true);
					customHandler.removeCallbacks(updateTimerThread);
					currentMiliSeconds = 0;
				}
			}
		};
	}
	/**
	 * Uptime in milliseconds when the current countdown began.
	 */
	int startCount;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (firstInit) {
			// Slides the footer down and the header up by their own heights, off screen.
			footer.animate().translationY(footer.getHeight()).setDuration(200).start();
			header.animate().translationY(-header.getHeight()).setDuration(200).start();
			setTextForCurrentPage("1");
			firstInit = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	@Override
	public void onPause() {
		// Stops the countdown so no hide fires while paused, and resets it to idle.
		customHandler.removeCallbacks(updateTimerThread);
		currentMiliSeconds = 0;
		
		super.onPause();
	}
	@Override
	public void onResume() {
		IN_MAIN_ACTIVITY = true;
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		IN_MAIN_ACTIVITY = false;
		
		super.onStop();
	}
	
	
	/*
	 * Loads the template
	 * 
	 * */
	private void loadTemplate() {
		
		TemplateParser templateParser = new TemplateParser(MainActivity.this);
				
		// Parses only when the singleton is empty. After loadTemplate the parser's last vertical,
		// image and zone are still in its current fields, so they are attached here. Exceptions
		// are printed and ignored.
		if (Template.getInstance().verticals.size() == 0) {
			try {
				templateParser.loadTemplate();
				if (templateParser.currentVertical!=null && templateParser.currentImage !=null) {
					
					if (templateParser.currentZone != null)
						templateParser.currentImage.zones.add(templateParser.currentZone);
					
					templateParser.currentVertical.images.add(templateParser.currentImage);
					Template.getInstance().verticals.add(templateParser.currentVertical);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		} 
		
	}

	
	/**
	 * animates footer open/close
	 */
	public void animateFooter(boolean val) {
		// True hides both bars and false shows them. Animation runs only on API 14+, but
		// FOOTER_VISIBLE is set either way.
		if (val) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				footer.animate()
						.translationY(footer.getHeight()).setDuration(200).start();

				header.animate()
						.translationY(-header.getHeight())
						.setDuration(200).start();
			} 
			FOOTER_VISIBLE = false;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// The banner layout listener may have set the header GONE, so it is made visible
				// before sliding in.
				header.setVisibility(View.VISIBLE);
				footer.animate().translationY(0).setDuration(200)
						.start();

				header.animate().translationY(0)
						.setDuration(200).start();

			} 
			FOOTER_VISIBLE = true;
		}
	}
	
	/**
	 * setting width and height, scale and screen diagonal in inches
	 */
	public void setDimensions() {
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		displayHeight = displaymetrics.heightPixels;
		displayWidth = displaymetrics.widthPixels;
	
		// Uses the smaller ratio so the template fits: a 1080x1920 display and a 768x1024 template
		// give 1.406 and 1.875, so scale is 1.406 and content is 1080x1440.
		float scaleX = displayWidth / Template.getInstance().sizeX;
		float scaleY = displayHeight / Template.getInstance().sizeY;
		
		scale = scaleX < scaleY ? scaleX : scaleY;
		
		
		content = (FrameLayout) findViewById(R.id.content);
		LayoutParams relParams = new LayoutParams((int)(Template.getInstance().sizeX*scale) ,(int) (Template.getInstance().sizeY*scale));
		relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.setLayoutParams(relParams);
		
		
		
		     // Pixel diagonal over density: 1080x1920 at 480 dpi gives about 2203 / 480 ≈ 4.59
		     // inches.
		     inches = Math.sqrt(displaymetrics.widthPixels*displaymetrics.widthPixels
		    		 + displaymetrics.heightPixels*displaymetrics.heightPixels) / displaymetrics.densityDpi;
		
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.shareImageView: 
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/jpeg");
			
				// Builds a drawable name from the zero-based page, so page 0 looks up "v1_i1" and
				// gives an android.resource URI for that id.
				int identif = getResources() .getIdentifier("v"+String.valueOf(FragmentsPagerFragment.CURRENT_PAGE+1)+"_i1", "drawable", getPackageName());
			 
				Uri path = Uri.parse("android.resource://"+getPackageName()+"/"+identif);
				
			    share.putExtra(Intent.EXTRA_STREAM, path);
			    startActivity(Intent.createChooser(share, getString(R.string.share_image)));
			    IN_MAIN_ACTIVITY = false;
			break;
			
		case R.id.listImageView:
			
		    Intent i = new Intent(MainActivity.this, FavoritesActivity.class);
		    // Request code 1 is matched in onActivityResult.
		    startActivityForResult(i, 1);
		    IN_MAIN_ACTIVITY = false;
			break;
			
		case R.id.favoriteImageView:
			
			// Toggles the current page index in favorites and swaps the bookmark icon.
			if (!Template.getInstance().favorites.contains(FragmentsPagerFragment.CURRENT_PAGE)) {
				Template.getInstance().favorites.add(FragmentsPagerFragment.CURRENT_PAGE);
				((ImageView)findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_on);
	
				findViewById(R.id.favoriteImageView).invalidate();
				
				
			} else {
				// The Integer cast selects remove(Object), so the page value is removed rather
				// than the element at that index.
				Template.getInstance().favorites.remove((Integer)FragmentsPagerFragment.CURRENT_PAGE);
				((ImageView)findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_off);
				findViewById(R.id.favoriteImageView).invalidate();
			
			}
			
			// Saved on every toggle, not only in onDestroy.
			String dataString = convertToString(Template.getInstance().favorites);
			
	        shared(FavoritesKey,dataString);
			
			break;

		default:
			break;
		}
		
		// Every click, including the logo, shows the bars and restarts the countdown.
		customHandler.removeCallbacks(updateTimerThread);
		
		animateFooter(false);
		currentMiliSeconds = 0;
		customHandler.postDelayed(updateTimerThread, 0);
		
	}

	/**
	 * Set on return from favorites so the next banner layout pass keeps the header shown, then
	 * cleared there.
	 */
	boolean headerVisible = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==1) {
			 header.setVisibility(View.VISIBLE);
			 header.animate().translationY(0).setDuration(0).start();
			 headerVisible = true;
		
		    if (resultCode == Activity.RESULT_OK)
		    {
		        // Page index chosen in favorites, default 1; the pager scrolls to it and the label
		        // shows it one-based.
		        int result=data.getIntExtra("result",1);
		        HORIZONTAL_LIST_CLICK = true;
		        ((RecyclerViewPager)findViewById(R.id.list)).scrollToPosition(result);
		        setTextForCurrentPage(String.valueOf(result+1));
		        listView.requestFocus();
		        // Resets the icon to off when the current page is not a favorite.
		        if (!Template.getInstance().favorites.contains(FragmentsPagerFragment.CURRENT_PAGE)) {
					((ImageView)findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_off);
		 			findViewById(R.id.favoriteImageView).invalidate();
				}
		    }
		    
		    if (resultCode == Activity.RESULT_CANCELED) {    
		        
		        if (!Template.getInstance().favorites.contains(FragmentsPagerFragment.CURRENT_PAGE)) {
					((ImageView)findViewById(R.id.favoriteImageView)).setImageResource(R.drawable.bookmark_off);
		 			findViewById(R.id.favoriteImageView).invalidate();
				}
		    }
		}
	}
	
	RelativeLayout adView;
	boolean flagBanner;
	OnLayoutChangeListener bannerLayoutListener;
	
	@Override
	public void bannerAvaiableForActionID(String actionId) {
		// Each banner callback puts the new banner in adView and sets flagBanner, so the listener
		// below acts on one layout pass only.
		ViewGroup banner = CMSMain.bannerViewForActionID(MainActivity.this, getString(R.string.cms_banner));
		
		if (banner != null ) {
			banner.requestLayout();
			
			adView.removeAllViews();
			adView.addView(banner);
			adView.requestLayout();
			flagBanner = true;
			
			
			// Each banner callback replaces the previous listener, so only the newest banner is
			// placed; flagBanner limits it to one layout pass after the banner arrives.
			adView.removeOnLayoutChangeListener(bannerLayoutListener);
			bannerLayoutListener = new OnLayoutChangeListener() {
				
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					
				adHeight = adView.getHeight();
					if (flagBanner) {
							 
								 // Keeps the banner only if it fits under the content: 1920 - 1440
								 // - 0 leaves 480 px, so a 150 px banner stays and a 500 px one is
								 // removed.
								 if (adHeight <= displayHeight - content.getHeight()- getSoftButtonsbarHeight()) {
									 adView.removeAllViews();
									 adView.addView(banner);
								 } else {
									 adView.removeAllViews();
								 }
								 
								 // Hides the header unless a favorites return asked to keep it,
								 // and clears that request.
								 if (!headerVisible) {
									 header.animate().translationY(-header.getHeight()).setDuration(0).start();
									 header.setVisibility(View.GONE);
								 } else  {
									headerVisible = false;
									header.setVisibility(View.VISIBLE);
									header.animate().translationY(0).setDuration(0).start();
								 }
								 
								 content.requestLayout();
								 flagBanner = false;
							
						}
						
						
						
				}
			};
			adView.addOnLayoutChangeListener(bannerLayoutListener);
		}

	}
	
	int adHeight;
	
	
	public void setTextForCurrentPage(String value) {
		((TextView)findViewById(R.id.currentPosition)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
		((TextView)findViewById(R.id.currentPosition)).setText( value + "/" + Template.getInstance().verticals.size());
			
	}

	/**
	 * Real minus usable height, the soft button bar; 0 below API 17 or when there is no
	 * difference.
	 */
	@SuppressLint("NewApi")
	private int getSoftButtonsbarHeight() {
	    // getRealMetrics is only available with API 17 and +
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        int usableHeight = metrics.heightPixels;
	        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
	        int realHeight = metrics.heightPixels;
	        if (realHeight > usableHeight)
	            return realHeight - usableHeight;
	        else
	            return 0;
	    }
	    return 0;
	}
	
	@Override
	public void startInterstitialAvaiableForActionID(String actionId) {
		
		// Shown only while the flag says this activity is in front.
		if (IN_MAIN_ACTIVITY) CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
		
	}
	
	@Override
	public void onBackPressed() {
		// If CMSMain.onBackPressed returns true, finish only if an exit is already pending.
		// Otherwise mark exit pending and show the exit interstitial, finishing at once if none is
		// shown, or in fullScreenADclosedForActionID when it closes.
		if (CMSMain.onBackPressed()) {
		
		if (shouldExit)
			finish();
			
				
		} else {
			shouldExit = true;
			if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_app_exit)))
			finish();
		}
	}
	
	boolean shouldExit = false;
	@Override
	public void fullScreenADclosedForActionID(String actionId) { 
		// Finishes only for the exit action, compared case-insensitively, and only after a back
		// press asked to exit.
		if (actionId.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
			if (shouldExit) {
				finish();
			}
		}
	}

	@Override
	public void stickeeAvaiableForActionID(String actionId) {
		// Exceptions from showing the stickee are ignored, so the activity keeps running.
		try {
			CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
		} catch (Exception e) {
		
		}
	}
	
	
}
