package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

/**
 * Icon ("no items" image) that can be tinted with the theme's dashboard icon colour.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyColor() {
        Tools.applyColor(this, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
    }
}
