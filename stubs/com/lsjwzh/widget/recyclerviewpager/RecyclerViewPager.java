package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Stand-in for the RecyclerViewPager library, which no registry serves: a RecyclerView that stops
 * on one page at a time (androidx's PagerSnapHelper) and tells its listener when the page shown
 * changes, once the list is at rest.
 */
public class RecyclerViewPager extends RecyclerView {

	public interface OnPageChangedListener {
		void onPageChanged(int oldPosition, int newPosition);
	}

	private final PagerSnapHelper snapHelper = new PagerSnapHelper();
	private OnPageChangedListener listener;
	private int currentPosition = NO_POSITION;

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		snapHelper.attachToRecyclerView(this);
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (getScrollState() == SCROLL_STATE_IDLE)
			pageShown();
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE)
			pageShown();
	}

	private void pageShown() {
		View page = snapHelper.findSnapView(getLayoutManager());
		int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
		if (position == NO_POSITION || position == currentPosition)
			return;
		int oldPosition = currentPosition;
		currentPosition = position;
		if (listener != null)
			listener.onPageChanged(oldPosition, position);
	}
}
