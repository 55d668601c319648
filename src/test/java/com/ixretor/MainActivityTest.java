/*
 * Drives MainActivity under Robolectric and checks it through shared state: the Template
 * singleton, statics such as FragmentsPagerFragment.CURRENT_PAGE and MainActivity.FOOTER_VISIBLE,
 * the page label, icon resource ids and saved preferences. Each test begins from reset state and a
 * freshly launched, focused activity. Helpers settle the main looper, find the current page's
 * images and tap in template units. Some tests call start again to imitate a new launch over saved
 * state.
 */
package com.ixretor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ixretor.adapters.ItemsAdapter;
import com.ixretor.customAdapters.VerticalPagerAdapter;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The app's jobs, through MainActivity as Robolectric starts it with the shipped magazine. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;
	RecyclerViewPager pager;

	@Before
	public void resetAndStart() {
		// The singleton and these statics outlive each test, so they are cleared before the
		// activity loads the magazine; otherwise favorites, the page index or a flag would carry
		// over from an earlier test.
		Template.getInstance().verticals.clear();
		Template.getInstance().favorites.clear();
		FragmentsPagerFragment.CURRENT_PAGE = 0;
		MainActivity.FOOTER_VISIBLE = false;
		MainActivity.listTouch = false;
		ItemsAdapter.ITEM_CLICKED = false;
		start();
	}

	/**
	 * Focus comes after setup, as on a device, because the first focus starts the bars hiding;
	 * tests call this again to imitate a new launch.
	 */
	void start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pager = activity.findViewById(R.id.list);
		controller.windowFocusChanged(true);
	}

	/** Runs the main looper with the hide countdown stopped, which would never let it go idle. */
	void settle() {
		// With the countdown removed here, a test that needs the bars to hide by themselves must
		// run looper tasks one by one instead.
		activity.customHandler.removeCallbacks(activity.updateTimerThread);
		shadowOf(getMainLooper()).idle();
	}

	String label() {
		return ((TextView) activity.findViewById(R.id.currentPosition)).getText().toString();
	}

	static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	int favoriteIcon() {
		return resourceOf(((ImageView) activity.findViewById(R.id.favoriteImageView)).getDrawable());
	}

	String storedFavorites() {
		// Saved favorites are comma-joined indexes such as "0,2"; null means nothing was saved.
		return activity.getSharedPreferences(MainActivity.MyPREFERENCES, Activity.MODE_PRIVATE).getString(MainActivity.FavoritesKey, null);
	}

	/** Image i (0-based) of the vertical that the pager shows. */
	ImageView pageImage(int i) {
		// Neighbouring pages stay laid out, so the page is found by CURRENT_PAGE's adapter
		// position rather than taken as the first child; each column child wraps its image as
		// child 0.
		View page = pager.getLayoutManager().findViewByPosition(FragmentsPagerFragment.CURRENT_PAGE);
		ViewGroup column = page.findViewById(R.id.mainLinearLayout);
		return (ImageView) ((ViewGroup) column.getChildAt(i)).getChildAt(0);
	}

	/** A finger lifted at (x, y) in template units. */
	static void tap(View view, float x, float y) {
		// Only ACTION_UP is sent, and coordinates are scaled to pixels: with a scale of 0.5,
		// tap(v, 740, 1000) lands at (370, 500).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * MainActivity.scale, y * MainActivity.scale, 0));
	}

	@Test
	public void startLoadsTheWholeMagazineAndShowsItsFirstPage() {
		Template template = Template.getInstance();
		// Five verticals, the first with two images and two zones on its first image; vertical 1
		// alone is not a pager, and the content box is 768 by 1024 template units times the scale.
		assertEquals(5, template.verticals.size());
		assertEquals(2, template.verticals.get(0).images.size());
		assertEquals(2, template.verticals.get(0).images.get(0).zones.size());
		Vertical last = template.verticals.get(4);
		assertEquals(5, last.id);
		assertEquals("1", last.images.get(0).zones.get(0).paramForType);
		for (int i = 0; i < 5; i++)
			assertEquals(i != 1, template.verticals.get(i).isPager);
		ViewGroup.LayoutParams content = activity.findViewById(R.id.content).getLayoutParams();
		assertEquals((int) (768 * MainActivity.scale), content.width);
		assertEquals((int) (1024 * MainActivity.scale), content.height);
		assertEquals(0, FragmentsPagerFragment.CURRENT_PAGE);
		assertEquals(0, pager.getChildAdapterPosition(pager.getChildAt(0)));
		assertEquals(5, activity.listView.getAdapter().getItemCount());
		assertEquals("1/5", label());
	}

	@Test
	public void pageChangeMovesCurrentPageLabelIconAndStrip() {
		Template.getInstance().favorites.add(4);
		// The listener must clear this before it scrolls the strip, or that scroll would count as
		// a finger on it.
		MainActivity.listTouch = true; // left by an earlier finger on the strip
		pager.scrollToPosition(4);
		// The pager reports a page only when its scroll is idle, so the looper has to run before
		// CURRENT_PAGE changes.
		settle();
		assertEquals(4, FragmentsPagerFragment.CURRENT_PAGE);
		assertEquals("5/5", label());
		assertEquals(R.drawable.bookmark_on, favoriteIcon());
		assertEquals(4, activity.layoutManager.findLastVisibleItemPosition());
		assertTrue(activity.seekbar.getProgress() > 0);
		pager.scrollToPosition(2);
		settle();
		assertEquals(R.drawable.bookmark_off, favoriteIcon());
	}

	@Test
	public void thumbnailTapMovesPagerAndStrip() {
		((ViewGroup) activity.listView.findViewHolderForAdapterPosition(2).itemView).getChildAt(0).performClick();
		// The click moves the pager, whose page-change listener then sets the page and the label.
		settle();
		assertEquals(2, FragmentsPagerFragment.CURRENT_PAGE);
		assertEquals(2, pager.getChildAdapterPosition(pager.getChildAt(0)));
		assertEquals("3/5", label());
	}

	@Test
	public void seekBarDragScrollsStripAndSetsLabelByItsRule() {
		SeekBar seekBar = activity.seekbar;
		OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
		// The label is not progress + 1: progress 0 shows 2/5, 2 shows 3/5 and 4 shows 4/5.
		drag.onProgressChanged(seekBar, 0, true);
		assertEquals("2/5", label());
		drag.onProgressChanged(seekBar, 2, true);
		settle();
		assertEquals("3/5", label());
		assertTrue(activity.layoutManager.findLastVisibleItemPosition() >= 3);
		drag.onProgressChanged(seekBar, 4, true);
		assertEquals("4/5", label());
	}

	@Test
	public void barsHideAfterFocusShowOnATapAndHideAgain() {
		View header = activity.findViewById(R.id.header);
		settle();
		// After the first focus, the header sits its full height above its place, hidden.
		assertEquals(-header.getHeight(), header.getTranslationY(), 0);
		tap(pageImage(0), 740, 1000);
		assertTrue(MainActivity.FOOTER_VISIBLE);
		long shown = SystemClock.uptimeMillis();
		// The countdown stays in place here: one task runs per 100 ms of sleep, for at most 100
		// rounds, until the flag drops after at least 3000 ms.
		for (int i = 0; i < 100 && MainActivity.FOOTER_VISIBLE; i++) {
			SystemClock.sleep(100);
			shadowOf(getMainLooper()).runOneTask();
		}
		assertFalse(MainActivity.FOOTER_VISIBLE);
		assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
		tap(pageImage(0), 740, 1000);
		settle();
		assertEquals(0, header.getTranslationY(), 0);
		// A tap while the bars show clears the flag at once; the slide out finishes as the looper
		// idles.
		tap(pageImage(0), 740, 1000);
		assertFalse(MainActivity.FOOTER_VISIBLE);
		shadowOf(getMainLooper()).idle();
		assertEquals(-header.getHeight(), header.getTranslationY(), 0);
	}

	@Test
	public void zonesTogglePopupsOpenLinksAndJumpToPages() {
		ImageView first = pageImage(0);
		ViewGroup page = (ViewGroup) first.getParent();
		Zone toggle = Template.getInstance().verticals.get(0).images.get(0).zones.get(0);
		Zone exclusive = Template.getInstance().verticals.get(0).images.get(0).zones.get(1);
		// x = 64 is the first zone's edge, which counts as outside: no popup is added and the bars
		// show instead.
		tap(first, 64, 200); // on the edge of the type-1 zone: outside it
		assertEquals(1, page.getChildCount());
		assertTrue(MainActivity.FOOTER_VISIBLE);
		// Inside the zone, a tap adds its popup as the page's second child; the next tap removes
		// it.
		tap(first, 200, 200);
		assertEquals(2, page.getChildCount());
		assertTrue(toggle.visible);
		tap(first, 200, 200);
		assertEquals(1, page.getChildCount());
		// With that popup open again, a tap in the second zone leaves one popup, tagged with that
		// zone, and closes the first.
		tap(first, 200, 200);
		tap(first, 560, 200);
		assertEquals(2, page.getChildCount());
		assertSame(exclusive, page.getChildAt(1).getTag());
		assertFalse(toggle.visible);

		tap(pageImage(1), 384, 700);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://example.com/"), link.getData());

		// On vertical 1, the non-pager, a zone low on its first image moves the pager to page 2.
		pager.scrollToPosition(1);
		settle();
		tap(pageImage(0), 384, 1800);
		settle();
		assertEquals(2, FragmentsPagerFragment.CURRENT_PAGE);
	}

	@Test
	public void favoriteButtonTogglesSavesAndANewStartRestores() {
		View favorite = activity.findViewById(R.id.favoriteImageView);
		// Each click toggles the page shown, adding 0 and then 2, and saves the list at once; a
		// third click removes 2.
		favorite.performClick();
		pager.scrollToPosition(2);
		settle();
		favorite.performClick();
		assertEquals(Arrays.asList(0, 2), Template.getInstance().favorites);
		assertEquals(R.drawable.bookmark_on, favoriteIcon());
		assertEquals("0,2", storedFavorites());
		favorite.performClick();
		assertEquals(Arrays.asList(0), Template.getInstance().favorites);
		assertEquals(R.drawable.bookmark_off, favoriteIcon());
		assertEquals("0", storedFavorites());
		settle();

		// Emptying the list in memory makes the new launch rebuild it from preferences alone.
		Template.getInstance().favorites.clear();
		start();
		assertEquals(Arrays.asList(0), Template.getInstance().favorites);
		assertEquals(R.drawable.bookmark_on, favoriteIcon()); // set as the pager first shows vertical 0
		// A saved empty string loads as no favorites.
		activity.shared(MainActivity.FavoritesKey, "");
		start();
		assertTrue(Template.getInstance().favorites.isEmpty());
	}

	@Test
	public void favoritesScreenListsRemovesAndReturnsThePicked() {
		Template.getInstance().favorites.addAll(Arrays.asList(0, 2, 4));
		activity.findViewById(R.id.listImageView).performClick();
		settle();
		// The list button opens the favorites screen for a result, with request code 1.
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, opened.requestCode);
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, opened.intent).setup().get();
		ListView list = favorites.findViewById(R.id.favoritesList);
		// Robolectric builds no ListView rows until asked, so they are populated before they are
		// read.
		shadowOf(list).populateItems();
		assertEquals("Page 3", ((TextView) list.getChildAt(1).findViewById(R.id.pageTextView)).getText().toString());
		// Removing a row updates the singleton and the saved string together; afterwards row 1
		// holds index 4, which becomes the result.
		list.getChildAt(0).findViewById(R.id.removeImageView).performClick();
		assertEquals(Arrays.asList(2, 4), Template.getInstance().favorites);
		assertEquals("2,4", storedFavorites());
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.itemContainer).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
		assertTrue(favorites.isFinishing());

		// Handing the result to MainActivity moves its pager to page 4, with the label and icon to
		// match.
		shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(favorites).getResultIntent());
		settle();
		assertEquals(4, FragmentsPagerFragment.CURRENT_PAGE);
		assertEquals("5/5", label());
		assertEquals(R.drawable.bookmark_on, favoriteIcon());

		// Removing the last two rows while the screen is open empties the saved string and
		// switches the background.
		list.getChildAt(1).findViewById(R.id.removeImageView).performClick();
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.removeImageView).performClick();
		assertEquals("", storedFavorites());
		assertEquals(R.drawable.no_elements, resourceOf(favorites.findViewById(R.id.container).getBackground()));

		FavoritesActivity left = Robolectric.buildActivity(FavoritesActivity.class, opened.intent).setup().get();
		assertEquals(R.drawable.no_elements, resourceOf(left.findViewById(R.id.container).getBackground()));
		left.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
	}

	@Test
	public void shareSendsTheCurrentPageImage() {
		// The current page's first image goes out as a JPEG resource URI inside a chooser.
		activity.findViewById(R.id.shareImageView).performClick();
		settle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse("android.resource://com.ixretor/" + R.drawable.v1_i1), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backFinishesAndOnlyTheExitAdClosingAfterBackDoes() {
		String exit = activity.getString(R.string.cms_app_exit);
		// Closing the exit ad finishes the activity only once shouldExit is set, and only for the
		// exit action id.
		activity.fullScreenADclosedForActionID(exit);
		assertFalse(activity.isFinishing());
		activity.shouldExit = true; // as back leaves it while the exit ad shows
		activity.fullScreenADclosedForActionID(activity.getString(R.string.cms_zone_click));
		assertFalse(activity.isFinishing());
		activity.fullScreenADclosedForActionID(exit);
		assertTrue(activity.isFinishing());

		start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerStaysOnlyWhereItFitsBelowTheContent() {
		ViewGroup adView = activity.findViewById(R.id.adView);
		activity.bannerAvaiableForActionID(activity.getString(R.string.cms_banner));
		settle();
		assertEquals(0, adView.getChildCount()); // 44 px free below the content, the strip is 50

		// A 640 dp tall screen leaves room, so after a new launch the banner stays.
		RuntimeEnvironment.setQualifiers("+h640dp");
		start();
		adView = activity.findViewById(R.id.adView);
		activity.bannerAvaiableForActionID(activity.getString(R.string.cms_banner));
		settle();
		assertEquals(1, adView.getChildCount());
		assertTrue(adView.getTop() >= activity.findViewById(R.id.content).getBottom());

		activity.bannerAvaiableForActionID(activity.getString(R.string.cms_banner));
		// Read before the looper runs: the newest banner is already in place and stays.
		View newBanner = adView.getChildAt(0);
		settle();
		assertSame(newBanner, adView.getChildAt(0)); // a later banner replaces the first
	}

	@Test
	public void verticalPagerAdapterShowsPagesWithZonesAndDestroysThem() throws Exception {
		Vertical vertical = Template.getInstance().verticals.get(0);
		ViewPager viewPager = new ViewPager(activity);
		// The adapter is tested alone, in a bare ViewPager added to the content view over vertical
		// 0.
		VerticalPagerAdapter adapter = new VerticalPagerAdapter(activity, 0, vertical.images.size(), vertical);
		viewPager.setAdapter(adapter);
		((ViewGroup) activity.findViewById(R.id.content)).addView(viewPager);
		settle();
		ViewGroup page = (ViewGroup) viewPager.getChildAt(0);
		ImageView image = page.findViewById(R.id.imageView);
		assertSame(vertical.images.get(0), image.getTag());
		// The bitmap decodes off the main thread, so the looper idles every 20 ms, up to 100
		// times, until the 96-pixel-wide image arrives.
		for (int i = 0; i < 100 && image.getDrawable().getIntrinsicWidth() != 96; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		Zone toggle = vertical.images.get(0).zones.get(0);
		// Zones act as in the activity: the second zone replaces the first's popup, closing it,
		// and keeps its own.
		tap(image, 200, 200);
		assertEquals(2, page.getChildCount());
		tap(image, 560, 200);
		assertEquals(2, page.getChildCount());
		assertFalse(toggle.visible);
		assertNotNull(vertical.images.get(0).zones.get(1).myPopup);

		adapter.destroyItem(viewPager, 0, page);
		assertEquals(-1, viewPager.indexOfChild(page));
	}
}
