/*
 * Builds one scrollable page for the vertical at the "position" argument, taken from the Template
 * singleton. Each entry in that vertical's images becomes an ImageView inside its own
 * RelativeLayout, and the layouts are stacked in mainLinearLayout. Touches on an image are matched
 * against that image's Zone rectangles. Zone types 1 and 2 lay popup images over the page through
 * setZoneParameterVisible, type 3 opens a URL, and type 4 scrolls the activity's
 * RecyclerViewPager. A tap outside every zone shows or hides the activity's footer and resets its
 * timer. Drawables are found by name, "v{vertical}_i{image}" for pages and
 * "v{vertical}_i{image}_p{popup}" for popups, with the vertical number counted from 1.
 */
package com.ixretor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.models.Image;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PagerItemFragment extends Fragment {

    /**
     * Stays null until the first onCreateView, which uses that null as the signal to run one-time
     * setup.
     */
    Vertical vertical;

    Context mContext;
    RecyclerViewPager mRecyclerView;

    DisplayImageOptions defaultOptions;

    int mIndex;
    /**
     * Zero-based index of the vertical in Template.verticals; adding 1 gives the number used in
     * drawable names.
     */
    int mParent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs once per fragment instance, so later view recreations reuse the cached
        // vertical, context, pager and image options.
        if (vertical == null){
            mParent = getArguments().getInt("position");
            vertical = Template.getInstance().verticals.get(mParent);
            mContext = getActivity();
            mRecyclerView = ((RecyclerViewPager) getActivity().findViewById(R.id.list));

            // EXACTLY decodes each bitmap scaled down to its target view size, and RGB_565 stores
            // two bytes per pixel instead of four, which keeps large page images light in memory.
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo_vertical)
                    .showImageForEmptyUri(R.drawable.logo_vertical)
                    .showImageOnFail(R.drawable.logo_vertical)
                    .cacheInMemory(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        View viewPagerItem = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
        viewPagerItem.setTag(!vertical.isPager);

        final LinearLayout mainLinearLayout = (LinearLayout) viewPagerItem.findViewById(R.id.mainLinearLayout);

        // Pages are added only when the inflated layout has no children yet.
        if (mainLinearLayout.getChildCount() == 0){
            for (int i =0; i < vertical.images.size(); i++){

                RelativeLayout pageContainer = new RelativeLayout(getActivity());
                // Width comes from the template's sizeX and height from this image's own sizeY,
                // both multiplied by MainActivity.scale. For example, sizeX 320, sizeY 480 and
                // scale 2 give a 640 by 960 pixel container.
                RelativeLayout.LayoutParams pageContainerParams = new RelativeLayout.LayoutParams((int) ((Template.getInstance().sizeX) * MainActivity.scale), (int)((vertical.images.get(i).sizeY) * MainActivity.scale));
                pageContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                pageContainer.setLayoutParams(pageContainerParams);

                ImageView image = new ImageView(getActivity());
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                image.setLayoutParams(imageParams);

                // With mParent 1 and i 2 this looks up "v2_i3"; getIdentifier returns 0 when no
                // drawable has that name.
                int identif = getActivity().getResources().getIdentifier("v" + String.valueOf(mParent + 1) + "_i" + String.valueOf(i + 1), "drawable", getActivity().getPackageName());
                // On Lollipop or later with a screen of at least 4 inches, the image goes through
                // ImageLoader's memory cache and size scaling; otherwise the resource is set
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MainActivity.inches >= 4.0){
                    ImageLoader.getInstance().displayImage("drawable://" + identif, image, defaultOptions);
                }else{
                    image.setImageResource(identif);
                }

                // The touch listener casts this tag back to Image to find the zones under a tap.
                image.setTag(vertical.images.get(i));

                image.setOnTouchListener(zoneClickListener);

                // A new page shows no popups, so its zones start hidden.
                for (Zone zone : vertical.images.get(i).zones) zone.visible = false;

                // The page image is always child 0 of its container, so popups added later sit
                // above it at index 1 and up, which the type 2 clearing loop relies on.
                pageContainer.addView(image);
                mainLinearLayout.addView(pageContainer);
            }
        }

        return viewPagerItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mIndex);
    }

    /**
     * Overlays a popup drawable on parent and returns true; any exception is printed and gives
     * false. The popup is named from the three numbers, so the caller passes a 1-based vertical
     * number together with the image and zone ids.
     */
    public boolean setZoneParameterVisible(final int verticalNumber, final int imageNumber, final int popupNumber, final RelativeLayout parent, Zone zone) {
        try{
            ImageView popup = new ImageView(getActivity());
            // The popup is sized from the template's sizeX and sizeY rather than from the page
            // image's own height.
            RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams((int) ((Template.getInstance().sizeX) * MainActivity.scale), (int)((Template.getInstance().sizeY) * MainActivity.scale));
            popupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            popup.setLayoutParams(popupParams);
            int identif = mContext.getResources().getIdentifier("v" + verticalNumber + "_i" + imageNumber + "_p" + popupNumber, "drawable", mContext.getPackageName());
            popup.setImageResource(identif);

            // Keeping this reference lets a later tap on the same zone remove exactly this view.
            zone.myPopup = popup;

            // Tagging the popup with its zone lets the type 2 loop reset visible on whichever zone
            // owns each popup it removes.
            popup.setTag(zone);
            parent.addView(popup);

            parent.invalidate();
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    View.OnTouchListener zoneClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // MOVE and DOWN events return true so the listener keeps receiving the gesture until
            // UP arrives.
            if(event.getAction() == MotionEvent.ACTION_MOVE){
				return true;
			}

            if(event.getAction() ==  MotionEvent.ACTION_UP){
                Image image = (Image)v.getTag();

                boolean zoneClick = false;

                // Every zone containing the point is handled, so overlapping zones all fire on one
                // tap.
                for (int i = 0; i < image.zones.size(); i++){
                    Zone zone = image.zones.get(i);
                    // Bounds are strict and in scaled pixels. With startX 10, endX 100 and scale
                    // 2, only x values strictly between 20 and 200 hit.
                    if (event.getX() > zone.startX * MainActivity.scale &&
                            event.getY() > zone.startY * MainActivity.scale &&
                            event.getX() < zone.endX * MainActivity.scale &&
                            event.getY() < zone.endY * MainActivity.scale){

                        zoneClick = true;

                        // Type 1 toggles its own popup and leaves other popups in place.
                        switch (zone.type){
                            case 1:
                                if (zone.visible == true){
                                    if (zone.myPopup != null){
                                        ((RelativeLayout) v.getParent()).removeView(zone.myPopup);
                                    }
                                    zone.visible = false;
                                }else{
                                    // mParent + 1 is passed so the popup name uses the same
                                    // 1-based vertical number as the page drawables.
                                    setZoneParameterVisible(mParent + 1, image.id, zone.id, (RelativeLayout) v.getParent(), zone);
                                    zone.visible = true;
                                }
                                break;
                            // Type 2 is exclusive: opening it first clears every popup on this
                            // page.
                            case 2:
                                RelativeLayout parent = ((RelativeLayout) v.getParent());
                                if (zone.visible == false){

                                    // The loop counts down to index 1, so the page image at index
                                    // 0 stays, and removing from the end keeps the lower indexes
                                    // valid.
                                    for (int j = parent.getChildCount() - 1; j >= 1; j--){
                                        // Remove all popups
                                        View popupView = parent.getChildAt(j);
                                        ((Zone)popupView.getTag()).visible = false;
                                        parent.removeViewAt(j);
                                    }

                                    setZoneParameterVisible(mParent + 1, image.id, zone.id, (RelativeLayout) v.getParent(), zone);
                                    zone.visible = true;
                                }else {
                                    ((RelativeLayout) v.getParent()).removeView(zone.myPopup);
                                    // The reference is dropped after removal so it no longer
                                    // points to a detached view.
                                    zone.myPopup = null;
                                    zone.visible = false;
                                }
                                break;
                            case 3:
                                // paramForType holds a URI here, opened with ACTION_VIEW.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(zone.paramForType));
                                mContext.startActivity(browserIntent);
                                break;
                            case 4:
                                // paramForType holds a 1-based page number here, so "3" scrolls to
                                // position 2. Integer.valueOf throws NumberFormatException if the
                                // text is not numeric.
                                mRecyclerView.scrollToPosition(Integer.valueOf(zone.paramForType) - 1);
                                break;
                        }
                    }
                }

                if (zoneClick == false){
                    // While the footer is hidden: cancel the pending timer, call
                    // animateFooter(false), zero the counter and restart the timer at once.
                    // Otherwise: animateFooter(true), then stop the timer and zero the counter.
                    if (MainActivity.FOOTER_VISIBLE == false){
                        ((MainActivity)mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
                        ((MainActivity)mContext).animateFooter(false);

						((MainActivity)mContext).currentMiliSeconds = 0;

						((MainActivity)mContext).customHandler.postDelayed(((MainActivity) mContext).updateTimerThread,0);
                    }else{
                        ((MainActivity)mContext).animateFooter(true);
						((MainActivity)mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
						((MainActivity)mContext).currentMiliSeconds = 0;
                    }
                }else{
                    // A tap on any zone requests a CMS interstitial for the zone-click action id.
                    CMSMain.showInterstitialForActionID((MainActivity) mContext, getString(R.string.cms_zone_click));
                }
                // UP returns false and every other action returns true.
                return false;
            }
			return true;
        }

    };
}
