/*
 * Renders each generic item of a detail list as one row, with a title and a thumbnail whose source
 * depends on the item's type code. getView inflates a single row layout for every type and caches
 * its views in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. The
 * thumbnail comes from the item's list photo when it has one. Otherwise it comes from a per-type
 * fallback: a cached or generated video frame, a tinted drawable, the item's main photo, or a
 * static map image for a located place. The photo's size is then set from the item's round-photo
 * flag.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.BaseGenericItem;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class GenericItemListAdapter extends BaseListAdapter {



  /**
   * These type codes are compared with GenericItem.getTypeInt() in getView, and getItemViewType
   * hands that same value to the ListView unchanged.
   */
  public static final int TYPE_GENERIC_DESCRIPTION = 0;
  public static final int TYPE_GENERIC_DOCUMENT = 1;
  public final static int TYPE_GENERIC_VIDEO = 2;
  public final static int TYPE_GENERIC_LINK = 3;
  public final static int TYPE_GENERIC_MAP = 4;

  LayoutInflater inflater;

  public GenericItemListAdapter(Context context) {
    super(context);
    // The cast requires an Activity context; any other Context type throws ClassCastException
    // here.
    inflater = ((Activity) context).getLayoutInflater();
  }

  @Override
  public int getItemViewType(int position) {
    // ListView passes a row back as convertView only to positions that report the same type, so
    // this value must stay below getViewTypeCount().
    GenericItem genericItem = (GenericItem) getItem(position);
    return genericItem.getTypeInt();
  }

  @Override
  public int getViewTypeCount() {
    // This is the number of entries in the shared type map; ListView requires every value from
    // getItemViewType to be at least zero and below this count.
    return BaseGenericItem.typeMapInt.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewHolder holder;
    GenericItem genericItem = (GenericItem) getItem(position);
    int type = genericItem.getTypeInt();
    // All five types share the same row layout, so the only per-type work is choosing the
    // thumbnail below.
    if (v == null) {
      holder = new ViewHolder();
        // Inflating without a parent drops the root's XML layout parameters, but the photo keeps
        // its own, and the sizing code at the end edits those.
        v = inflater.inflate(R.layout.part_detail_list_item_type_1, null);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
        holder.photo = (ImageView) v.findViewById(R.id.image);
        // Keeping the holder as the tag lets a recycled row reach its views without calling
        // findViewById again.
        v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }
    switch (type) {
      case TYPE_GENERIC_VIDEO:
        ArrayList<Video> videos = genericItem.getVideos();
        if (genericItem.hasListPhoto()) {
          ImageDownloader imageDownloader = new ImageDownloader();
          imageDownloader.download(genericItem.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
        } else if (videos.size() == 1) {
          Video firstVideo = videos.get(0);
          Bitmap bitmap = valrerenContext.getImageCache().get(firstVideo.url);
          if (bitmap != null) {
            holder.photo.setImageBitmap(bitmap);
          } else {
            ThumbVideoTask thumbVideoTask = new ThumbVideoTask(valrerenContext, context, holder.photo, firstVideo.url);
            thumbVideoTask.execute();
          }
        } else {
          holder.photo.setImageResource(R.drawable.list_item_video);
          // Color.parseColor throws IllegalArgumentException if the theme color string is not in a
          // format it accepts.
          Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
        }
        break;
      case TYPE_GENERIC_DOCUMENT:
        if (genericItem.hasListPhoto()) {
          ImageDownloader imageDownloader = new ImageDownloader();
          imageDownloader.download(genericItem.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
        } else {
          holder.photo.setImageResource(R.drawable.page_html);
          Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
        }

        break;
      case TYPE_GENERIC_DESCRIPTION:
        // Without a list photo, a description falls back to the item's main photo, still loaded
        // with the generic item list config.
        if (holder.photo != null) {
          if (genericItem.hasListPhoto()) {
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(genericItem.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
          } else {
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(genericItem.getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
          }
        }

        break;
      case TYPE_GENERIC_LINK:
        if (genericItem.hasListPhoto()) {
          ImageDownloader imageDownloader = new ImageDownloader();
          imageDownloader.download(genericItem.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
        } else {
          holder.photo.setImageResource(R.drawable.page_url);
          Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
        }
        break;
      case TYPE_GENERIC_MAP:
        if (genericItem.hasListPhoto()) {
          ImageDownloader imageDownloader = new ImageDownloader();
          imageDownloader.download(genericItem.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
        } else {
          BaseGenericItem.Map map = genericItem.getMapObject();
          // With no list photo and no location, the photo is not set in this pass.
          if (map.hasLocation()) {

            // Builds a static map request centred on the coordinates, at zoom 15 and 298 by 298
            // pixels; latitude 48.85 and longitude 2.35 give center=48.85,2.35. It is loaded with
            // the map list config rather than the generic item config.
            String url = "http://maps.google.com/maps/api/staticmap?center=" + map.latitude.toString()
                    + "," + map.longitude.toString() + "&zoom=15&size=298x298"
                    + "&sensor=false"
                    + "&key=YOUR_GOOGLE_MAPS_API_KEY";
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(url, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
          }
        }
        break;

    }
    holder.title.setText(genericItem.title);
    // The subtitle is hidden for every type, so only the title text shows.
    holder.subtitle.setVisibility(View.GONE);

    // Round photos get 50 dp squares and others 70 dp, converted with Tools.dpToPx. Both branches
    // write the params in place on each bind, so a recycled row takes the size for its current
    // item.
    if(genericItem.isRoundPhoto()) {
      ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
      params.width = Tools.dpToPx(context,50);
      params.height = Tools.dpToPx(context,50);
    }else{
      ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
      params.width = Tools.dpToPx(context,70);
      params.height = Tools.dpToPx(context,70);
    }

    return v;
  }

  /**
   * Holds the three views found once per inflated row.
   */
  static class ViewHolder {
    TextView title;
    TextView subtitle;
    ImageView photo;
  }

}
