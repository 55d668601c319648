package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's LinearLayoutManager: androidx's, under the old name. */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
}
