/*
 * RecyclerView adapter for the thumbnail strip, with one cell per vertical in Template.verticals
 * showing that vertical's first image ("v{n}_i1"). The constructor configures and initializes the
 * global ImageLoader and works out the screen diagonal and a size scale. Each cell is a third of
 * the display width, and its height follows the template's sizeY to sizeX ratio. Tapping a cell
 * scrolls both the R.id.list pager and activity.listView to that position and raises the static
 * ITEM_CLICKED flag. Binding clears the PAGE_CHANGED and SEEK_BAR_MOVE flags held by other
 * classes.
 */
package com.ixretor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.FragmentsPagerFragment;
import com.ixretor.MainActivity;
import com.ixretor.R;
import com.ixretor.models.Template;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ItemsAdapter extends RecyclerView.Adapter{

    Context context;
    MainActivity activity;

    DisplayImageOptions defaultOptions;

    Holder holder;

    float scale;
    double inches;

    public static boolean LIST_VIEW_MOVE = false;
    /**
     * Set on every thumbnail tap; this adapter only sets it and leaves any reset to other classes.
     */
    public static boolean ITEM_CLICKED = false;

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ITEM_CLICKED = true;

            ((RecyclerViewPager) activity.findViewById(R.id.list)).scrollToPosition((Integer) v.getTag());
            // The position comes from the Integer tag set in onBindViewHolder.
            activity.listView.scrollToPosition((Integer) v.getTag());
        }
    };

    public boolean firstIn = true;

    /**
     * c must be a MainActivity, or the cast throws ClassCastException.
     */
    public ItemsAdapter(Context c){
        this.context = c;
        activity = (MainActivity) c;

        // Loader settings: threads run two steps below normal priority, only one size of each
        // image is kept in memory, disk files are named by MD5, the disk cache is 50 MB, and the
        // newest request is served first (LIFO).
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());

        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_vertical)
                .showImageForEmptyUri(R.drawable.logo_vertical)
                .showImageOnFail(R.drawable.logo_vertical)
                .cacheInMemory(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Diagonal in inches is the pixel diagonal divided by dpi. For example, 1080 by 1920 at
        // 480 dpi gives about 2203 / 480, roughly 4.6 inches.
        inches = Math.sqrt((displaymetrics.widthPixels*displaymetrics.widthPixels)+(displaymetrics.heightPixels*displaymetrics.heightPixels))/displaymetrics.densityDpi;

        scale = activity.getResources().getDisplayMetrics().density;
        // The density is doubled above 9 inches and multiplied by 1.5 from 6 to 9 inches; a
        // density of 2 on a 7-inch screen becomes 3.
        if (inches > 9.0){
            scale *= 2.0;
        }else if (inches >= 6.0){
            scale *= 1.5;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ImageView imageView = new ImageView(parent.getContext());
        imageView.setOnClickListener(mItemClickListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(params);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout root = new RelativeLayout(parent.getContext());
        // Padding is in raw pixels, 10 on the left and right, to keep space between neighbouring
        // thumbnails.
        root.setPadding(10, 0, 10, 0);
        root.addView(imageView);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With displayWidth 1080, sizeX 320 and sizeY 480, the cell is 360 wide and 360 * 480 /
        // 320 = 540 tall.
        RelativeLayout.LayoutParams rellayParams = new RelativeLayout.LayoutParams((int) (MainActivity.displayWidth / 3.0f), (int) (MainActivity.displayWidth / 3.0f) * Template.getInstance().sizeY / Template.getInstance().sizeX);
        holder.itemView.setLayoutParams(rellayParams);

        ImageView itemImage = (ImageView) ((RelativeLayout) holder.itemView).getChildAt(0);

        int identif = context.getResources().getIdentifier("v" + String.valueOf(position + 1) + "_i1", "drawable", context.getPackageName());
        ImageLoader.getInstance().displayImage("drawable://" + identif, itemImage, defaultOptions);
        // The click listener reads this tag to know which position to scroll to.
        itemImage.setTag(Integer.valueOf(position));

        // Binding consumes both flags, so either one stays raised only until the next cell is
        // bound.
        if (FragmentsPagerFragment.PAGE_CHANGED || MainActivity.SEEK_BAR_MOVE){
            MainActivity.SEEK_BAR_MOVE = false;
            FragmentsPagerFragment.PAGE_CHANGED = false;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return Template.getInstance().verticals.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
