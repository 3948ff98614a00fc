/*
 * Shows a section's gallery images as titled grids of square thumbnails, one grid per category,
 * and opens a full-screen swipeable pager over a category when a thumbnail is tapped. Each
 * onResume queues an ApiGalleryImages2Task on the shared ManagerTask. Its result reaches
 * onTaskFinished as a map from category key to images, which updateLists turns into header
 * TextViews and grids. A tap calls initPager, which builds a pager over the same list and keeps
 * the visible image in imageShare. The share menu item loads that image's large version through
 * Picasso and hands it to a chooser. Back closes the pager before leaving the activity, and the
 * share item is visible only while the pager is open.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.ApiGalleryImages2Task;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Section;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.ui.widget.ExpandableHeightGridView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryActivity2 extends ValrerenDrawerActivity implements ApiTaskListener {


    /**
     * Singleton context captured when the activity is constructed; managerTask is the shared queue
     * that onResume adds the gallery request to.
     */
    ValrerenContext valrerenContext = ValrerenContext.getInstance();
    ManagerTask managerTask = valrerenContext.getManagerTask();
    /**
     * Null means no image is open in the pager. A tap sets it, back clears it, and
     * onCreateOptionsMenu reads it to decide whether share starts visible.
     */
    Integer selectedPosition = null;
    /**
     * Null until the first successful result and replaced by each later one. Keys are category
     * keys, with "NA" shown under the uncategorized label.
     */
    private HashMap<String, ArrayList<GalleryImagesParser.Image>> map;
    private ViewGroup categoriesLayout;
    /**
     * Both are assigned only in onCreateOptionsMenu; initPager and onBackPressed toggle the share
     * item through item.
     */
    private MenuItem item, loadingItem;

    /**
     * The image currently shown in the pager. It is set on open and on every page change, and
     * shareImage does nothing while it is null.
     */
    private GalleryImagesParser.Image imageShare = null;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives every header and grid built by updateLists, in map key order.
        categoriesLayout = (ViewGroup) findViewById(R.id.categories);

        Section section = getSection();

        // Set no_items
        TextView noItemsMessage = (TextView) findViewById(R.id.no_items_message);
        CustomImageView noItemsIcon = (CustomImageView) findViewById(R.id.no_items_icon);

        // The section's empty label replaces the layout's default text only when it is non-empty.
        if (section.empty_label != null && section.empty_label.length() > 0)
            noItemsMessage.setText(section.empty_label);

        int dashboardColor = Color.parseColor(ColorFaker.dashBoardMenuItemColor());

        if (section != null) {
            // Built-in icon names map to local drawables that are tinted at once; any other icon
            // is loaded from section.iconUrl for the current event.
            if (Section.iconResources.containsKey(section.icon)) {
                noItemsIcon.setImageResource(Section.iconResources.get(section.icon));
                noItemsIcon.applyColor();
            } else {
                BitmapCacheTask iconTask = new BitmapCacheTask(this, noItemsIcon, section.iconUrl, valrerenContext.getCurrentAppEvent().id);
                // An uncached icon loads on the thread pool; the tint below is applied only on the
                // already-cached path.
                if (!iconTask.isCached()) {
                    iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Tint when a colored URL icon is requested, or when the app config turns on
                    // coloured menu icons and the icon is not the custom type.
                    if (section.hasIconUrl() && section.hasColored()) {
                        Tools.applyColor(noItemsIcon, dashboardColor);
                    } else if (valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED")
                            && !section.icon.equals("icon_type_custom")) {
                        Tools.applyColor(noItemsIcon, dashboardColor);
                    }
                }
            }
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_gallery_2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches and rebuilds the grids.
        managerTask.addTask(new ApiGalleryImages2Task(this, valrerenContext.getCurrentAppEvent(), getSection().id, null));
        managerTask.launch();
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onTaskFinished(Integer requestCode, Object data, ApiException exception) {
        // Failed requests are ignored, so the previous map and grids stay on screen.
        if (exception == null) {
            switch (requestCode) {
                // Gallery images request
                case 45:
                    // Unchecked cast: the handled request code is expected to deliver this map
                    // type.
                    map = (HashMap<String, ArrayList<GalleryImagesParser.Image>>) data;
                    updateLists();
                    break;
            }
        }
    }

    private void updateLists() {
        // Cleared first because a result arrives on every resume and would otherwise stack
        // duplicate grids.
        categoriesLayout.removeAllViews();
        View noItemsWrapper = findViewById(R.id.no_items_wrapper);
        if (map.size() == 0) {
            noItemsWrapper.setVisibility(View.VISIBLE);
        } else {
            noItemsWrapper.setVisibility(View.GONE);

            Point size = new Point();
            // Screen width in pixels, divided by the column count to size square thumbnails.
            getWindowManager().getDefaultDisplay().getSize(size);
            final int w = size.x;

            for (final String key : map.keySet()) {
                // A header is added unless "NA" is the only key. A map holding only "NA" shows one
                // untitled grid; a map with "NA" and one other key shows an uncategorized header
                // too.
                if (map.size() > 1 || !key.equals("NA")) {
                    TextView textView = new TextView(this);

                    textView.setText(retrieveTitle(key));

                    textView.setPadding(Tools.dpToPx(this, 15), Tools.dpToPx(this, 15), Tools.dpToPx(this, 0), Tools.dpToPx(this, 15));
                    textView.setTextSize(17);

                    categoriesLayout.addView(textView);
                }
                ExpandableHeightGridView gridView = new ExpandableHeightGridView(this);
                gridView.setNumColumns(getResources().getInteger(R.integer.nb_items_gallery_2));
                gridView.setExpanded(true);

                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setHorizontalSpacing(Tools.dpToPx(this, 1));
                gridView.setVerticalSpacing(Tools.dpToPx(this, 1));
                gridView.setGravity(Gravity.CENTER);

                GalleryImageAdapter adapter = new GalleryImageAdapter(GalleryActivity2.this);
                // setItems sorts this very list in place, so the pager opened from this grid shows
                // the same order and tap positions line up with its pages.
                adapter.setItems(map.get(key));
                // With 1080px width and 3 columns each thumbnail is 360px; the 1dp spacing is not
                // subtracted here.
                adapter.setImageWidth(w / getResources().getInteger(R.integer.nb_items_gallery_2));

                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // key is captured per loop iteration, so each grid opens its own category.
                        GalleryActivity2.this.selectedPosition = position;
                        GalleryActivity2.this.initPager(key, position);

                    }
                });

                categoriesLayout.addView(gridView);
            }
        }
    }

    private void initPager(final String key, int position) {
        viewPager = (ViewPager) this.findViewById(R.id.imagesPager);
        viewPager.setVisibility(View.VISIBLE);
        // Depends on onCreateOptionsMenu having assigned item before any tap.
        item.setVisible(true);

        CommentImagePageAdapter mAdapter = new CommentImagePageAdapter();
        mAdapter.setItems(map.get(key));

        // Assigned here because the page listener is registered after setCurrentItem and does not
        // report the starting page.
        imageShare = map.get(key).get(position);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);
        // Drop listeners bound to a previously opened category
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the share target in step with swipes within the opened category.
                imageShare = map.get(key).get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private String retrieveTitle(String key) {
        // Every other key is titled from its first image's category, so its list must be
        // non-empty.
        if (key.equals("NA")) {
            return getString(R.string.uncategorized);
        } else {
            return map.get(key).get(0).category.title;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back closes the pager and hides share; clearing selectedPosition keeps share
        // hidden if the menu is rebuilt. The next back leaves the activity.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
            item.setVisible(false);
            selectedPosition = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallery_comment, menu);

        item = menu.findItem(R.id.menu_item_share);
        loadingItem = menu.findItem(R.id.menu_item_refresh);

        // The refresh item is never shown by this screen.
        loadingItem.setVisible(false);

        // If the menu is rebuilt while the pager is open, share stays visible.
        if (selectedPosition == null) {
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_share) {
            if (imageShare != null) {
                shareImage();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void shareImage() {
        if (imageShare == null)
            return;
        // The bitmap arrives asynchronously; imageShare is read when it arrives, not when share
        // was pressed.
        Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // The share intent carries the bitmap, the image id and the event's formatted
                // hashtag, offered through a chooser titled "Share Image".
                final Intent shareIntent = BitmapTools.generateShareIntent(GalleryActivity2.this, bitmap, imageShare.id, GalleryActivity2.this.valrerenContext.getCurrentAppEvent().getHashTagFormatted());
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Sharing uses detail_big, while the grid uses photo.list and the pager uses photo.real.
        Picasso.get().load(imageShare.photo.detail_big).into(mTarget);

    }

    /**
     * Grid adapter for one category. setImageWidth must be called before the first getView,
     * because the Integer is unboxed into layout params.
     */
    private class GalleryImageAdapter extends BaseAdapter {

        ArrayList<GalleryImagesParser.Image> images = new ArrayList<GalleryImagesParser.Image>();
        Integer imageWidth;
        Context context;

        public GalleryImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This fresh holder is replaced by the tagged one when a view is recycled.
            Holder holder = new Holder();

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.comment_image_list_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.image);

                // Square thumbnail
                holder.photo.getLayoutParams().height = imageWidth;
                holder.photo.getLayoutParams().width = imageWidth;
                holder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                // A recycled view's spinner was hidden by its previous download, so it is shown
                // again for the new one.
                holder.loading.setVisibility(View.VISIBLE);
            }

            GalleryImagesParser.Image image = (GalleryImagesParser.Image) getItem(position);

            // Held weakly so the pending download callback does not keep the spinner reachable.
            final WeakReference<ProgressBar> loading = new WeakReference<ProgressBar>(holder.loading);

            ImageDownloader managerBitmap = new ImageDownloader();
            // Loads the list-size image with the gallery list config; the Runnable hides the
            // spinner once the download finishes.
            managerBitmap.download(image.photo.list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGalleryListConfig(), new Runnable() {
                @Override
                public void run() {
                    ProgressBar load = loading.get();
                    if (load != null) {
                        load.setVisibility(View.GONE);
                    }
                }
            });

            return convertView;
        }

        public void setItems(ArrayList<GalleryImagesParser.Image> items) {
            images = items;
            sort();
        }

        private void sort() {
            Collections.sort(images, new Comparator<GalleryImagesParser.Image>() {
                @Override
                public int compare(GalleryImagesParser.Image lhs, GalleryImagesParser.Image rhs) {
                    // Ascending by order. Collections.sort is stable, so images with equal order
                    // keep their delivered order.
                    return lhs.order < rhs.order ? -1 : (lhs.order > rhs.order) ? 1 : 0;
                }
            });
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        private class Holder {
            public ImageView photo;
            public ProgressBar loading;
        }
    }

    /**
     * Each page is a freshly inflated view that also serves as the page key, which is why
     * isViewFromObject compares identity.
     */
    private class CommentImagePageAdapter extends PagerAdapter {

        ArrayList<GalleryImagesParser.Image> images = new ArrayList<GalleryImagesParser.Image>();

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = getLayoutInflater().inflate(R.layout.comment_image_detail_item, null, false);
            GalleryImagesParser.Image image = images.get(position);

            final ImageView imageView = (ImageView) v.findViewById(R.id.image);
            TextView date = (TextView) v.findViewById(R.id.date);
            TextView title = (TextView) v.findViewById(R.id.body);
            final ProgressBar loading = (ProgressBar) v.findViewById(R.id.loading);
            // Adds pinch zoom to the image view; update() after loading makes it re-measure the
            // new drawable.
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);


            // An empty title hides its view, though setText still runs.
            if (image.title == null || image.title.length() == 0)
                title.setVisibility(View.GONE);
            title.setText(image.title);

            Picasso.get().load(image.photo.real).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    mAttacher.update();
                    // On error the spinner stays visible.
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast expects the root of comment_image_detail_item, as inflated in
            // instantiateItem.
            container.removeView((RelativeLayout) object);
        }

        public void setItems(ArrayList<GalleryImagesParser.Image> items) {
            // No change notification is sent, so items are set before setAdapter in initPager.
            images = items;
        }
    }
}
