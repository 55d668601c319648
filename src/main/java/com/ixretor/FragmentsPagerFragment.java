package com.ixretor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.models.Template;

/**
 * The page pager: one page per Template vertical, each page holding a PagerItemFragment. Every
 * page shown updates CURRENT_PAGE, the label, the favorite icon and the thumbnail strip.
 */
public class FragmentsPagerFragment extends Fragment {

	/**
	 * Static and shared with MainActivity and the tests: the 0-based vertical the pager last
	 * settled on.
	 */
	public static int CURRENT_PAGE = 0;
	public static boolean PAGE_CHANGED = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerViewPager pager = (RecyclerViewPager) inflater.inflate(R.layout.fragment_pager, container, false);
		pager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		pager.setAdapter(new PagesAdapter());
		pager.setOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			@Override
			public void onPageChanged(int oldPosition, int newPosition) {
				CURRENT_PAGE = newPosition;
				PAGE_CHANGED = true;
				// The cast throws if this fragment is hosted by any activity but MainActivity.
				MainActivity activity = (MainActivity) getActivity();
				// The label is 1-based: position 4 is shown as page 5.
				activity.setTextForCurrentPage(String.valueOf(newPosition + 1));
				((ImageView) activity.findViewById(R.id.favoriteImageView)).setImageResource(
						Template.getInstance().favorites.contains(newPosition) ? R.drawable.bookmark_on : R.drawable.bookmark_off);
				// The strip follows the pager; this move is not the user's finger.
				MainActivity.listTouch = false;
				activity.listView.scrollToPosition(newPosition);
			}
		});
		return pager;
	}

	/**
	 * Pages are containers with their own view id; the vertical's fragment goes in through the
	 * activity's FragmentManager while the page is attached to the window.
	 */
	class PagesAdapter extends RecyclerView.Adapter<PageHolder> {

		@Override
		public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			FrameLayout page = new FrameLayout(parent.getContext());
			page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Each page needs its own id, since the fragment transaction finds its container by
			// id.
			page.setId(View.generateViewId());
			return new PageHolder(page);
		}

		/**
		 * Empty on purpose: the fragment goes in on attach, because FragmentManager needs the
		 * container in the window.
		 */
		@Override
		public void onBindViewHolder(PageHolder holder, int position) {
		}

		@Override
		public int getItemCount() {
			// One page per vertical; an empty Template gives an empty pager.
			return Template.getInstance().verticals.size();
		}

		@Override
		public void onViewAttachedToWindow(PageHolder holder) {
			Bundle arguments = new Bundle();
			// The vertical index that PagerItemFragment reads back as "position".
			arguments.putInt("position", holder.getAdapterPosition());
			holder.fragment = new PagerItemFragment();
			holder.fragment.setArguments(arguments);
			FragmentManager manager = getActivity().getSupportFragmentManager();
			manager.beginTransaction().add(holder.itemView.getId(), holder.fragment).commit();
			// Runs the add now, so the page has its content before it is drawn.
			manager.executePendingTransactions();
		}

		@Override
		public void onViewDetachedFromWindow(PageHolder holder) {
			// Each attach builds a new fragment and each detach drops it, so a page that scrolls
			// back is rebuilt.
			getActivity().getSupportFragmentManager().beginTransaction().remove(holder.fragment).commit();
		}
	}

	static class PageHolder extends RecyclerView.ViewHolder {
		Fragment fragment;

		PageHolder(View itemView) {
			super(itemView);
		}
	}
}
