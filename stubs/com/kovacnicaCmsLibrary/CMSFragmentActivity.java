package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

/**
 * Plain stand-in for the maker's ad library: the screen base whose callbacks the ad network calls
 * when an ad is ready. There is no network here, so nothing calls them by itself.
 */
public abstract class CMSFragmentActivity extends FragmentActivity {

	public abstract void bannerAvaiableForActionID(String actionId);

	public abstract void startInterstitialAvaiableForActionID(String actionId);

	public abstract void fullScreenADclosedForActionID(String actionId);

	public abstract void stickeeAvaiableForActionID(String actionId);
}
