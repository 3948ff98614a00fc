package com.valreren.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valreren.app.utils.Tools;

/**
 * Progress dialog of the API tasks: a title (in the content, the window has none), a spinner, a
 * message and, once known, the progress as "current/total". Type 1 is a light box in the middle of the screen; type 2 is a dark strip
 * (the caller moves it to the bottom and makes the window transparent). Its views are built on
 * show(); text set before that is applied then.
 */
public class CustomProgressDialog extends Dialog {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_BOTTOM = 2;

    private int type = TYPE_DEFAULT;
    private CharSequence title;
    private String message;
    private String progress;
    private TextView titleView;
    private TextView messageView;
    private TextView progressView;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = getContext();
        boolean bottom = type == TYPE_BOTTOM;
        int padding = Tools.dpToPx(context, 16);
        int textColor = bottom ? Color.WHITE : Color.BLACK;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(bottom ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bottom ? Color.parseColor("#CC000000") : Color.WHITE);
        background.setCornerRadius(Tools.dpToPx(context, 4));
        layout.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding / 2, 0, padding / 2, padding / 2);
        layout.addView(titleView);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int spinnerSize = Tools.dpToPx(context, bottom ? 24 : 48);
        layout.addView(spinner, new LinearLayout.LayoutParams(spinnerSize, spinnerSize));

        messageView = new TextView(context);
        messageView.setTextColor(textColor);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding / 2, padding / 2, padding / 2, 0);
        layout.addView(messageView);

        progressView = new TextView(context);
        progressView.setTextColor(textColor);
        progressView.setGravity(Gravity.CENTER);
        progressView.setPadding(padding / 2, padding / 2, padding / 2, 0);
        layout.addView(progressView);

        setContentView(layout);
        applyTexts();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.title = title;
        applyTexts();
    }

    public void setMessage(String message) {
        this.message = message;
        applyTexts();
    }

    /**
     * @param total   number of items to process
     * @param current items processed so far
     */
    public void setProgress(int total, int current) {
        this.progress = current + "/" + total;
        applyTexts();
    }

    private void applyTexts() {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }
        if (progressView != null) {
            progressView.setText(progress);
            progressView.setVisibility(progress != null ? View.VISIBLE : View.GONE);
        }
    }
}
