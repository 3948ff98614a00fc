/*
 * Feeds the home sponsor strip. Each item must be a Sponsor, and every bound row asks
 * ImageDownloader to load the sponsor's list-sized photo into the row's image. The download uses
 * the current event and the generic item-list image config.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Photo;
import com.valreren.app.model.Sponsor;
import com.valreren.app.utils.ImageDownloader;

/**
 * Sponsor logos in the strip at the bottom of the home dashboard.
 */
public class SponsorHomeListAdapter extends BaseListAdapter {

    public SponsorHomeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sponsor_home, parent, false);
        }
        Sponsor sponsor = (Sponsor) getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);

        // A fresh Photo is built from the sponsor's photo data each time a row is bound; its list
        // value is what gets downloaded.
        Photo photo = new Photo();
        photo.populate(sponsor.photo);
        new ImageDownloader().download(photo.list, image, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(false));
        return convertView;
    }
}
