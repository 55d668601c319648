/*
 * List adapter for the favorites screen, backed by Template.getInstance().favorites, a list of
 * zero-based vertical indexes. Each row shows the first image of its vertical ("v{n}_i1"), a page
 * label and a remove button. Removing a row edits the shared list, refreshes the list, switches
 * the container background when nothing is left, and stores the list as a comma-joined string in
 * MainActivity.sharedpreferences under FavoritesKey. Tapping a row passes the stored index to the
 * ClickListener.
 */
package com.ixretor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretor.FavoritesActivity;
import com.ixretor.MainActivity;
import com.ixretor.R;
import com.ixretor.models.Template;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavoritesItemAdapter extends BaseAdapter {

    FavoritesActivity activity;

    Context context;
    /**
     * One field is reused by every getView call and points at the holder of the row being bound.
     */
    Holder holder;

    DisplayImageOptions defaultOptions;

    ClickListener clickListener;

    public FavoritesItemAdapter(Context c, ClickListener clickListener) {
        this.context = c;
        // The constructor expects c to be a FavoritesActivity; any other Context makes this cast
        // throw ClassCastException.
        activity = (FavoritesActivity) c;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return Template.getInstance().favorites.size();
    }

    @Override
    public Integer getItem(int position) {
        return Template.getInstance().favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows keep their Holder in the view tag, so findViewById runs only for newly
        // inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_item, null);

            holder = new Holder();

            holder.itemContainer = (RelativeLayout)convertView.findViewById(R.id.itemContainer);
            holder.pagePreviewImageView = (ImageView)convertView.findViewById(R.id.pagePreviewImageView);
            holder.pageTextView = (TextView) convertView.findViewById(R.id.pageTextView);
            holder.removeImageView = (ImageView) convertView.findViewById(R.id.removeImageView);

            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // Favorites are stored zero-based, so a favorite of 4 loads "v5_i1" and is labelled with
        // the page string followed by 5.
        int identif = context.getResources().getIdentifier("v" + String.valueOf(Template.getInstance().favorites.get(position) + 1) + "_i1", "drawable", context.getPackageName());
        ImageLoader.getInstance().displayImage("drawable://" + identif, holder.pagePreviewImageView, defaultOptions);

        holder.pageTextView.setText(context.getString(R.string.page) + (Template.getInstance().favorites.get(position) + 1));

        holder.removeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because position is an int, this calls ArrayList.remove(int), which removes by
                // index, not by Integer value.
                Template.getInstance().favorites.remove(position);

                if (Template.getInstance().favorites.size() == 0){
                    ((FavoritesActivity)context).findViewById(R.id.container).setBackgroundResource(R.drawable.no_elements);
                }

                notifyDataSetChanged();
                // The saved string is rebuilt from the whole list after each removal.
                shared(MainActivity.FavoritesKey, convertToString(Template.getInstance().favorites));
            }
        });

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onFavoritesItemClick(Template.getInstance().favorites.get(position));
            }
        });

        return convertView;
    }

    public class Holder {

        public RelativeLayout itemContainer;
        public ImageView pagePreviewImageView;
        public TextView pageTextView;

        public ImageView removeImageView;

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public void shared(String key, String value){
        SharedPreferences.Editor editor = MainActivity.sharedpreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Joins the values with commas, for example [0, 4, 7] becomes "0,4,7"; an empty list gives an
     * empty string.
     */
    private String convertToString(ArrayList<Integer> intArr) {
        StringBuilder sb = new StringBuilder();
        String delim = "";
        for (Integer s : intArr) {
            sb.append(delim).append(s);
            delim = ",";
        }
        return sb.toString();
    }

    /**
     * Implemented by the screen that opens a page; it receives the zero-based vertical index.
     */
    public interface ClickListener{
        void onFavoritesItemClick(int page);
    }
}
