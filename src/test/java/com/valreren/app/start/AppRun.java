/*
 * Walks through the app as a user would start it: it resolves the package's launch intent, builds
 * that launcher activity, and then follows each screen the code reaches. After each step, show
 * captures the screen: it gathers the visible texts and hints depth first, draws the decor view
 * into a bitmap, writes a numbered PNG under target/screens and prints the texts. Without the
 * app.code system property the run stops after the launcher. With it, the run types the code and
 * waits for either a toast or a started activity, then goes on through the app detail, the splash
 * and the screen the splash routes to. NATIVE graphics mode lets the views render into the bitmap.
 */
package com.valreren.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its users' host does (see README): the stand-in server is started, then the
 * launcher activity (the container's app list); each screen reached has its texts printed and is
 * saved as a PNG in target/screens. With -Dapp.code=CODE the list's code button opens the code
 * entry, the code is typed, the app downloaded and opened.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestCase {

    /**
     * Numbers each saved PNG in the order the screens are shown.
     */
    private int screens;

    @Test
    public void run() throws IOException {
        Intent launch = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        // The activity class is read from the intent's component, so the run follows whichever
        // activity the manifest declares as the launcher.
        Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        waitForTasks();
        show(launcher);
        String code = System.getProperty("app.code");
        // A missing or empty code ends the run after the launcher screen.
        if (code == null || code.isEmpty()) {
            return;
        }
        // the list's code button opens the code entry
        launcher.findViewById(R.id.codeButton).performClick();
        MainActivity main = next(MainActivity.class);
        show(main);
        ((EditText) main.findViewById(R.id.app_code)).setText(code);
        main.openApp(null);
        // Either a toast or a started activity ends the wait; peek leaves the intent queued for
        // next to take.
        waitUntil(() -> latestToast() != null || shadowOf(application()).peekNextStartedActivity() != null);
        if (latestToast() != null) {
            System.out.println("toast: " + latestToast());
            return;
        }
        AppDetailActivity detail = next(AppDetailActivity.class);
        show(detail);
        detail.findViewById(R.id.open).performClick();
        // Opening the app passes through MainActivity before the splash, and both started intents
        // are taken in that order.
        next(MainActivity.class);
        show(next(SplashActivity.class));
        // the splash routes to the dashboard, or to the event list of a multi-event app
        waitUntil(() -> shadowOf(application()).peekNextStartedActivity() != null);
        // The routed intent is consumed here, and its activity is built from it.
        Intent routed = shadowOf(application()).getNextStartedActivity();
        show(Robolectric.buildActivity(activityClass(routed), routed).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        screens++;
        File png = new File("target/screens", screens + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view skips its whole subtree, even children that are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty view falls back to its hint in brackets, so an input field still shows what
            // it asks for.
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
