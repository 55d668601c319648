package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's RecyclerView, which no registry serves: it hands on to
 * androidx's RecyclerView. Adapter and ViewHolder are androidx's, inherited; OnScrollListener is
 * its own, since its methods take this type.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

	/**
	 * Unlike the support RecyclerView, this stub has no Context-only constructor.
	 */
	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnScrollListener(final OnScrollListener listener) {
		addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
				listener.onScrollStateChanged(RecyclerView.this, newState);
			}

			@Override
			public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
				listener.onScrolled(RecyclerView.this, dx, dy);
			}
		});
	}

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}
}
