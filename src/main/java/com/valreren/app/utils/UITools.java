/*
 * Static helpers that show messages and style views from theme colors. alertUser shows either a
 * modal dialog built from the alert layout or a long toast. The button methods build a
 * StateListDrawable from two rounded GradientDrawables and set it as the view's background, with
 * radius and padding given in dp and passed through Tools.dpToPx. Colors come as strings from
 * ColorFaker or the ValrerenContext singleton and go through Color.parseColor, which throws
 * IllegalArgumentException on a string it cannot parse.
 */
package com.valreren.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;

public class UITools {

    /**
     * showDialog is unboxed, so a null value throws NullPointerException. On the toast path
     * okButton, cancelButton and okText are ignored.
     */
    public static void alertUser(Context context, String message, Boolean showDialog, DialogInterface.OnClickListener okButton, DialogInterface.OnClickListener cancelButton, String okText) {
        if(showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(okText, okButton);
            LayoutInflater factory = LayoutInflater.from(context);
            // The inflated alert layout must contain a TextView with id message, or the next lines
            // fail.
            View v = factory.inflate(R.layout.alert, null, false);
            TextView msj = (TextView) v.findViewById(R.id.message);
            msj.setText(message);
            builder.setView(v);
            // A negative button appears only when a cancel listener is given, so passing null
            // gives a dialog with a single button.
            if(cancelButton != null) {
                builder.setNegativeButton(context.getString(R.string.cancel), cancelButton);
            }
            // With cancelable false, back and outside taps do not close the dialog, so the user
            // must press one of its buttons.
            builder.setCancelable(false);
            builder.show();
        }
        else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as the full overload, with the positive button labelled from the ok string resource.
     */
    public static void alertUser(Context context, String message, Boolean showDialog, DialogInterface.OnClickListener okButton, DialogInterface.OnClickListener cancelButton) {
        alertUser(context, message, showDialog, okButton, cancelButton, context.getString(R.string.ok));
    }

    public static void configureSwipeRefresh(Context context, SwipeRefreshLayout swipe) {
        swipe.setProgressBackgroundColorSchemeColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        // All four spinner colors are the same resource, so the progress arrow keeps one color
        // instead of cycling.
        swipe.setColorSchemeColors(context.getResources().getColor(R.color.final_color_3), context.getResources().getColor(R.color.final_color_3), context.getResources().getColor(R.color.final_color_3), context.getResources().getColor(R.color.final_color_3));
    }

    public static void voteButton(View v, Context context, int radius) {
        String color = ColorFaker.get_theme_ui_color();

        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Tools.dpToPx(context, radius));
        gd.setColor(Color.parseColor(color));
        // Padding is 7dp left and right and 1dp top and bottom, whatever radius is given.
        v.setPadding(Tools.dpToPx(context, 7), Tools.dpToPx(context, 1), Tools.dpToPx(context, 7), Tools.dpToPx(context, 1));

        final GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(Tools.dpToPx(context, radius));
        pressed.setColor(Color.parseColor(color));

        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first match, and an empty set matches every state. Here both drawables share one color
        // and radius, so a press shows no change.
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[] {}, gd);
        v.setBackgroundDrawable(drawable);
    }

    public static void voteButtonInverse(View v, Context context, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Tools.dpToPx(context, radius));
        // A fixed light gray hex literal replaces the theme color, so this variant does not follow
        // the theme.
        gd.setColor(Color.parseColor("#f2f2f2"));
        v.setPadding(Tools.dpToPx(context, 7), Tools.dpToPx(context, 1), Tools.dpToPx(context, 7), Tools.dpToPx(context, 1));

        final GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(Tools.dpToPx(context, radius));
        pressed.setColor(Color.parseColor("#f2f2f2"));

        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[] {}, gd);
        v.setBackgroundDrawable(drawable);
    }

    public static void storeButton(View v, Context context, int radius, int padding) {
        // Unlike voteButton, the color comes from the ValrerenContext singleton, and the same
        // padding is applied on all four sides.
        String color = ValrerenContext.getInstance().getAppButtonColor();

        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Tools.dpToPx(context, radius));
        gd.setColor(Color.parseColor(color));
        v.setPadding(Tools.dpToPx(context, padding), Tools.dpToPx(context, padding), Tools.dpToPx(context, padding), Tools.dpToPx(context, padding));

        final GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(Tools.dpToPx(context, radius));
        pressed.setColor(Color.parseColor(color));

        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[] {}, gd);
        v.setBackgroundDrawable(drawable);
    }

    public static void storeButtonInverse(View v, Context context, int radius, int padding) {
        String color = ValrerenContext.getInstance().getAppButtonColor();

        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable gd = new GradientDrawable();
        // The outlined style keeps a white fill with a 1dp border in the app button color.
        gd.setStroke(Tools.dpToPx(context, 1), Color.parseColor(color));
        gd.setCornerRadius(Tools.dpToPx(context, radius));
        gd.setColor(Color.WHITE);
        v.setPadding(Tools.dpToPx(context, padding), Tools.dpToPx(context, padding), Tools.dpToPx(context, padding), Tools.dpToPx(context, padding));
        // The text color is set only when the view is a Button; other views keep their own text
        // color.
        if(v instanceof Button)  {
            ((Button)v).setTextColor(Color.parseColor(color));
        }

        final GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(Tools.dpToPx(context, radius));
        pressed.setStroke(Tools.dpToPx(context, 1), Color.parseColor(color));
        pressed.setColor(Color.WHITE);

        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[] {}, gd);
        v.setBackgroundDrawable(drawable);
    }
}
