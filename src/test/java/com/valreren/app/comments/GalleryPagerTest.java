/*
 * Tests the gallery section's full-screen pager: tapping a thumb opens it at that image, the share
 * action starts a chooser for a JPEG with the event's hashtag, and back closes the pager before
 * the screen. Picasso's singleton is swapped through reflection for one whose extra handler serves
 * a tiny bitmap for example.org URIs. It is set back to null after each test so the handler does
 * not carry into other tests.
 */
package com.valreren.app.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.valreren.app.R;
import com.valreren.app.activity.GalleryActivity2;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.support.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.Duration;

/** The full-screen pager of the gallery section: its share and back. */
public class GalleryPagerTest extends AppTestCase {

    /** Picasso as the app has it, but the pictures' host can't be had here: each is a small bitmap. */
    private static void setPicasso(Picasso picasso) throws ReflectiveOperationException {
        // The field is private and static, so it is opened with setAccessible and written with a
        // null target.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }

    @After
    public void restorePicasso() throws ReflectiveOperationException {
        setPicasso(null);
    }

    @Test
    public void aThumbOpensThePagerWhoseImageIsSharedAndBackClosesThePagerFirst() throws ReflectiveOperationException {
        setPicasso(new Picasso.Builder(application()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request request) {
                // Only example.org requests are claimed, and any other URI goes to Picasso's usual
                // handlers.
                return "example.org".equals(request.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                return new Result(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
        GalleryActivity2 gallery = openSection(openDemoDashboard(), "Gallery", GalleryActivity2.class);
        ViewGroup categories = gallery.findViewById(R.id.categories);
        // The grids are added as the categories load, so the test waits for all six.
        waitUntil(() -> categories.getChildCount() == 6);
        // Item 1 of the second category's grid is tapped, and the pager opens on page 1.
        shadowOf((GridView) categories.getChildAt(1)).performItemClick(1);
        ViewPager pager = gallery.findViewById(R.id.imagesPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());

        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        // The one-element array lets the lambda hand the found intent out, since a lambda can only
        // use effectively final locals.
        Intent[] chooser = new Intent[1];
        // Picasso's dispatcher hands its results on in batches a moment later
        waitUntil(() -> {
            // Each check advances the main looper by 250 ms so Picasso's batched results get
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return (chooser[0] = shadowOf(application()).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The share text is the current event's formatted hashtag.
        assertEquals(ValrerenContext.getInstance().getCurrentAppEvent().getHashTagFormatted(), share.getStringExtra(Intent.EXTRA_TEXT));

        // The first back only hides the pager and keeps the screen open, and the second finishes
        // it.
        gallery.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
