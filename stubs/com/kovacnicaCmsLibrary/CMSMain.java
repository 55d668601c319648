package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the maker's ad library. No ad service is reached: the banner is a solid
 * strip with the word "Ad", no interstitial or stickee is shown, and back is never taken.
 */
public class CMSMain {

	public static void startCMS(boolean fromServer) {
	}

	public static ViewGroup bannerViewForActionID(Activity activity, String actionId) {
		FrameLayout banner = new FrameLayout(activity);
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		banner.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		TextView word = new TextView(activity);
		word.setText("Ad");
		word.setTextColor(Color.WHITE);
		word.setGravity(Gravity.CENTER);
		banner.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return banner;
	}

	public static void showStartInterstitialForActionID(Activity activity, String actionId) {
	}

	public static void showStickeeForActionID(Activity activity, String actionId) {
	}

	public static boolean showInterstitialForActionID(Activity activity, String actionId) {
		return false;
	}

	public static boolean onBackPressed() {
		return false;
	}
}
