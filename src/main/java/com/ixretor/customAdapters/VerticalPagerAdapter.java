/*
 * Builds one page per image of a Vertical for a PagerAdapter, and turns taps on a page into zone
 * actions. Each page is a RelativeLayout wrapping an inflated layout whose ImageView loads a
 * drawable found by a name built from the parent index and the page position. On a tap, the touch
 * listener checks the image's zones, scaled by MainActivity.scale, to show or hide popup
 * ImageViews, open a URL or scroll the activity's list. A tap outside every zone toggles the
 * activity's footer instead. The Zone objects carry the state (visible, myPopup) shared by
 * instantiateItem, the listener and setZoneParameterVisible, and the touch paths cast the context
 * to MainActivity.
 */
package com.ixretor.customAdapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.MainActivity;
import com.ixretor.R;
import com.ixretor.models.Image;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class VerticalPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private Context mContext;
	/**
	 * Zero-based index of this vertical; resource names use mParent + 1.
	 */
	private int mParent;
	/**
	 * Page count reported by getCount; each position below it is used as an index into
	 * vertical.images.
	 */
	public int mChilds;
	public Vertical vertical;
	public boolean isPager = true;
	DisplayImageOptions defaultOptions;
	boolean firstIn = true;
	/**
	 * Holds the most recently inflated page layout and is overwritten by every instantiateItem
	 * call.
	 */
	View view;

	public VerticalPagerAdapter(Context c, int parent, int childs, Vertical v) {
		mContext = c;
		mParent = parent;
		mChilds = childs;
		vertical = v;
		inflater = LayoutInflater.from(mContext);
		// prepare options for imageLoader
		defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_vertical).showImageForEmptyUri(R.drawable.logo_vertical).showImageOnFail(R.drawable.logo_vertical).cacheInMemory(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	LayoutInflater inflater;

	public int getCount() {
		return mChilds;
	}

	/**
	 * instantiateItem returns the wrapper RelativeLayout itself as the page key, so an identity
	 * check is enough.
	 */
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	public Object instantiateItem(ViewGroup container, int position) {

		// The wrapper fills the pager and is both the view added to the container and the key
		// returned.
		RelativeLayout relative = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams relativelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relative.setLayoutParams(relativelp);

		view = inflater.inflate(R.layout.paget_element, null);
		view.setTag(vertical.isPager);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// The name comes from the 1-based vertical and page numbers; for example, mParent 0 and
		// position 2 give "v1_i3".
		int identif = mContext.getResources().getIdentifier("v" + (mParent + 1) + "_i" + (position + 1), "drawable", mContext.getPackageName());
		// Under defaultOptions, logo_vertical is shown while loading, for an empty URI and on
		// failure.
		ImageLoader.getInstance().displayImage("drawable://" + identif, imageView, defaultOptions);

		// The tag gives the touch listener the Image model for this page.
		imageView.setTag(vertical.images.get(position));
		imageView.setOnTouchListener(zoneClickListener);
		// A new page shows no popups, so its zones start hidden.
		for (Zone zone : vertical.images.get(position).zones) zone.visible = false;

		relative.addView(view);
		container.addView(relative);

		// Returned as the page key that isViewFromObject and destroyItem receive.
		return relative;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Drawables of the whole page subtree are detached before the page leaves the container.
		unbindDrawables((View) object);
		container.removeView((View) object);
	}

	/**
	 * Walks the tree depth first, clearing ImageView content and background callbacks, then
	 * empties each ViewGroup except AdapterViews, whose removeAllViews throws
	 * UnsupportedOperationException.
	 */
	protected void unbindDrawables(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(0);
			((ImageView) view).setImageDrawable(null);
		}

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				((ViewGroup) view).removeAllViews();
			}

		}
	}

	/**
	 * Taps are handled by zoneClickListener, not by this method.
	 */
	@Override
	public void onClick(View v) {

	}

	// Handles taps on the page image: a tap inside a zone triggers the zone's action, a tap elsewhere toggles the footer
	View.OnTouchListener zoneClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Set in instantiateItem, so it is the Image shown by this page.
			Image image = (Image) v.getTag();
			// Only ACTION_UP is resolved; returning true for other actions such as ACTION_DOWN
			// keeps the rest of the gesture coming to this listener.
			if(event.getAction() == MotionEvent.ACTION_UP){
			
				boolean isZoneClicked = false;
				
				for (int i = 0; i < image.zones.size(); i++) {
					Zone zone = image.zones.get(i);
					if (zone != null) {

						// Zone bounds are in template units and are scaled to view pixels, with
						// strict edges; for example, startX 100 at scale 1.5 needs x > 150. The
						// loop does not stop at the first hit, so every overlapping zone acts.
						if (event.getX() > zone.startX * MainActivity.scale && event.getY() > zone.startY * MainActivity.scale && event.getX() < zone.endX * MainActivity.scale && event.getY() < zone.endY * MainActivity.scale) {
							isZoneClicked = true;
							switch (zone.type) {
							case 1:
								// Type 1 toggles this zone's popup without touching other popups.
								if (zone.visible) {
									if(zone.myPopup!=null)
									((RelativeLayout) v.getParent()).removeView(zone.myPopup);
									zone.visible = false;
								} else {
									// The 1-based vertical number, image id and zone id select the
									// popup drawable.
									setZoneParameterVisible(mParent + 1, image.id, zone.id, (RelativeLayout) v.getParent(), zone);
									zone.visible = true;
								}
								break;
							case 2:
								// Type 2 is exclusive: opening it first closes every popup in the
								// same parent.
								RelativeLayout parent = (RelativeLayout) v.getParent();
								if (!zone.visible) {
									// close every open popup (children after the page view at index 0)
									for (int k = parent.getChildCount() - 1; k >= 1; k--) {
										((Zone) parent.getChildAt(k).getTag()).visible = false;
										parent.removeViewAt(k);
									}
									setZoneParameterVisible(mParent + 1, image.id, zone.id, (RelativeLayout) v.getParent(), zone);
									zone.visible = true;
								} else {

									((RelativeLayout) v.getParent()).removeView(zone.myPopup);
									zone.myPopup = null;
									zone.visible = false;
								}
								break;
							case 3:
								// paramForType is used as a URI and opened with ACTION_VIEW.
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(zone.paramForType));
								mContext.startActivity(browserIntent);
								break;
							case 4:
								RecyclerViewPager list = (RecyclerViewPager) ((MainActivity)mContext).findViewById(R.id.list);
								// paramForType is a 1-based position, so "3" scrolls to index 2; a
								// non-numeric value throws NumberFormatException.
								list.scrollToPosition(Integer.valueOf(zone.paramForType)-1);
								break;
							default:
								break;
							}
						} 

					}
				}
				if(!isZoneClicked){
					// Footer hidden: stop the timer, call animateFooter(false), reset the counter
					// and restart the timer at once. Footer shown: call animateFooter(true), stop
					// the timer and reset the counter.
					if(!MainActivity.FOOTER_VISIBLE){
						((MainActivity) mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
						((MainActivity) mContext).animateFooter(false);
						((MainActivity) mContext).currentMiliSeconds = 0;
						((MainActivity) mContext).customHandler.postDelayed(((MainActivity) mContext).updateTimerThread, 0);
					}else{
						((MainActivity) mContext).animateFooter(true);
						((MainActivity) mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
						((MainActivity) mContext).currentMiliSeconds = 0;
					}
				}else{

					// Any tap that hits at least one zone requests an interstitial for the action
					// id in cms_zone_click.
					CMSMain.showInterstitialForActionID(((MainActivity) mContext), mContext.getString(R.string.cms_zone_click));
				
				}
				return false;
			}
			
			return true;
		}

	};

	// Adds the popup image of the given zone on top of the page
	public boolean setZoneParameterVisible(int verticalNumber, int imageNumber, int popupNumber, RelativeLayout parent, Zone zone) {
		// The popup is sized from the template size times scale and pinned to the parent's top.
		// Its drawable name adds the zone id; for example, 1, 3, 2 gives "v1_i3_p2". zone.myPopup
		// and the popup's tag link zone and view both ways, which type 2 relies on. Any exception
		// is printed and gives false.
		try {
			ImageView popup = new ImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Template.getInstance().sizeX * MainActivity.scale), (int) (Template.getInstance().sizeY * MainActivity.scale));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			popup.setLayoutParams(params);

			int identif = mContext.getResources().getIdentifier("v" + verticalNumber + "_i" + imageNumber + "_p" + popupNumber, "drawable", mContext.getPackageName());
			popup.setImageResource(identif);

			zone.myPopup = popup;
			popup.setTag(zone);

			parent.addView(popup);
			parent.invalidate();

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

}
