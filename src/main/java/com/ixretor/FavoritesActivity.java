/*
 * Shows the saved favorite pages through FavoritesItemAdapter, with this screen as the adapter's
 * click listener, and sends the picked page back to whichever screen started it for a result.
 */
package com.ixretor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixretor.adapters.FavoritesItemAdapter;
import com.ixretor.models.Template;

/**
 * Lists the favorite pages; a tapped row returns its vertical index as "result", back returns
 * RESULT_CANCELED.
 */
public class FavoritesActivity extends Activity implements FavoritesItemAdapter.ClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		((ListView) findViewById(R.id.favoritesList)).setAdapter(new FavoritesItemAdapter(this, this));
		// Checked once, at creation: an empty favorites list shows the no_elements background
		// instead of a blank list.
		if (Template.getInstance().favorites.size() == 0)
			findViewById(R.id.container).setBackgroundResource(R.drawable.no_elements);
	}

	@Override
	public void onFavoritesItemClick(int page) {
		setResult(RESULT_OK, new Intent().putExtra("result", page));
		finish();
	}
}
