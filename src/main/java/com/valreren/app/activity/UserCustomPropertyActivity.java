package com.valreren.app.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valreren.app.R;
import com.valreren.app.activity.base.SingleItemActivity;
import com.valreren.app.activity.base.WebActivity;
import com.valreren.app.model.Section;
import com.valreren.app.model.User;
import com.valreren.app.utils.Tools;

/**
 * Screen of the "user_custom_property" section: the logged attendee's own value of the custom
 * property its data names, as a QR code (subtype "qr") or as the web page it links to ("link").
 * Without a value the section's empty label shows.
 */
public class UserCustomPropertyActivity extends WebActivity {

    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(section.name);
        User user = valrerenContext.getUserManager().getUser();
        String value = user.getAttendee() != null ? section.getUserCustomData(user) : null;
        String subtype = section.getUserCustomPropertyData().sectionSubtype;
        Bitmap qrCode = value != null && Section.UserCustomPropertyData.SUBTYPE_QR.equals(subtype) ? qrCode(value) : null;
        if (qrCode != null) {
            ((ImageView) findViewById(R.id.image)).setImageBitmap(qrCode);
            ((TextView) findViewById(R.id.title)).setText(value);
            findViewById(R.id.qr_code).setVisibility(View.VISIBLE);
        } else if (value != null && Section.UserCustomPropertyData.SUBTYPE_LINK.equals(subtype)) {
            link = value;
            findViewById(R.id.web_view).setVisibility(View.VISIBLE);
        } else {
            SingleItemActivity.showEmptyLabel((TextView) findViewById(R.id.no_items_message), section);
        }
    }

    /**
     * The link of the "link" subtype; null (nothing to load) otherwise.
     */
    @Override
    protected String getUrl() {
        return link;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_user_custom_property;
    }

    /**
     * Black and white QR code of the value, or null when the value does not fit in one.
     */
    private Bitmap qrCode(String value) {
        int size = Tools.dpToPx(this, 250);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
