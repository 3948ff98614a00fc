/*
 * Checks the section screens that show a single item; each is opened from the demo dashboard and
 * read through its title, subtitle and description views. For the missing-data cases a test
 * deletes the backing row directly through the ORMLite DAO, then reopens the section and checks
 * its empty label. The attendee detail and image screens are built with Robolectric from an intent
 * that carries the extras they read. The own-property test logs in first, then decodes the
 * rendered QR bitmap with ZXing and inspects the WebView's last loaded URL.
 */
package com.valreren.app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.j256.ormlite.dao.Dao;
import com.valreren.app.R;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.GenericItemSingleActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.LinkIndividualItemActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.SinglePageActivity;
import com.valreren.app.activity.UserCustomPropertyActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Page;
import com.valreren.app.model.Speaker;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Section screens that show one item from the event's data: page, generic item, linked item, attendee, own property, image. */
public class SectionSinglesTest extends AppTestCase {

    /**
     * Casts to TextView, so the id must name a TextView in the screen's layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Checks visibility as well as text, because a hidden label could still hold the expected
     * string.
     */
    private static void assertEmptyLabel(Activity screen, String label) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_items_message).getVisibility());
        assertEquals(label, text(screen, R.id.no_items_message));
    }

    private static <T> void delete(Class<T> model, String id) throws Exception {
        // Gets the DAO for the model class from the ORMLite helper; the String id type is assumed
        // here and is not checked by getDao's generics.
        Dao<T, String> dao = ValrerenContext.getInstance().getDatabaseManager().getHelper().getDao(model);
        dao.deleteById(id);
    }

    @Test
    public void thePageSectionShowsItsPageAndItsEmptyLabelWhenThePageIsGone() throws Exception {
        HomeActivity home = openDemoDashboard();
        SinglePageActivity page = openSection(home, "About", SinglePageActivity.class);
        assertEquals("About", text(page, R.id.title));
        // The description is trimmed before comparing, so whitespace around the rendered text does
        // not fail the check.
        assertEquals("About this event.", text(page, R.id.description).trim());
        assertEquals(View.GONE, page.findViewById(R.id.no_items_message).getVisibility());

        // Deleting the page row and reopening the section shows that the screen reads the page
        // each time it opens and falls back to its label.
        delete(Page.class, "demo-main-pg1");
        assertEmptyLabel(openSection(home, "About", SinglePageActivity.class), "No page yet");
    }

    @Test
    public void theGenericSingleSectionShowsItsItem() {
        GenericItemSingleActivity venue = openSection(openDemoDashboard(), "Venue", GenericItemSingleActivity.class);
        assertEquals("Venue", text(venue, R.id.title));
        assertEquals("1 Sample Street", text(venue, R.id.subtitle));
        assertEquals("How to get there.", text(venue, R.id.description).trim());
    }

    @Test
    public void aLinkedItemShowsTheObjectOfItsSubtypeOrTheLabelWhenTheObjectIsMissing() throws Exception {
        HomeActivity home = openDemoDashboard();
        LinkIndividualItemActivity linked = openSection(home, "Keynote speaker", LinkIndividualItemActivity.class);
        assertEquals("Laura Pinto", text(linked, R.id.title));
        // On the single-item screen the subtitle joins position and company with a middle dot.
        assertEquals("Chief engineer · Example Labs", text(linked, R.id.subtitle));
        assertEquals("Builds event platforms.", text(linked, R.id.description).trim());

        delete(Speaker.class, "demo-main-sp1");
        // With no label of its own, the section shows its name followed by a default phrase.
        assertEmptyLabel(openSection(home, "Keynote speaker", LinkIndividualItemActivity.class), "Keynote speaker: nothing here yet.");
    }

    @Test
    public void theAttendeeDetailShowsTheStoredAttendee() {
        openDemoDashboard();
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        // Looks up the attendees section of the current event, so the intent carries the same
        // section id that a tap in the list would.
        String sectionId = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("attendees", valrerenContext.getCurrentAppEvent().id).id;
        // Uses the same plain string keys that the attendees list puts into its profile intent.
        Intent intent = new Intent(application(), AttendeeDetailActivity.class).putExtra("section_id", sectionId).putExtra("id", "demo-at1");
        AttendeeDetailActivity detail = Robolectric.buildActivity(AttendeeDetailActivity.class, intent).setup().get();
        assertEquals("Ana Ruiz", text(detail, R.id.title));
        assertEquals("Product lead · Sample Works", text(detail, R.id.subtitle));
        assertEquals("Runs the product team.", text(detail, R.id.description).trim());
    }

    @Test
    public void theOwnPropertyIsAQrCodeOrALinkOfTheLoggedAttendeeAndTheLabelForNobody() throws Exception {
        server.setAppFlag("demo", "users_attend_to_event_when_registering", false);
        HomeActivity home = openDemoDashboard();
        // Before login there is no attendee to read the property from, so the default label is
        // shown.
        assertEmptyLabel(openSection(home, "My badge", UserCustomPropertyActivity.class), "My badge: nothing here yet.");

        home.apiTaskFragment.login("ana@example.org", "demo1234");
        waitUntil(() -> ValrerenContext.getInstance().getUserManager().getUser().getLogged());
        UserCustomPropertyActivity badge = openSection(home, "My badge", UserCustomPropertyActivity.class);
        // The QR property shows an image and hides the web view.
        assertEquals(View.GONE, badge.findViewById(R.id.web_view).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) badge.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row, with the stride equal to the width, into the
        // array that ZXing's luminance source reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // QR-1001 is also the value the attendee list test finds in the attendee's custom data.
        assertEquals("QR-1001", new QRCodeReader().decode(scanned).getText());

        UserCustomPropertyActivity ticket = openSection(home, "My ticket", UserCustomPropertyActivity.class);
        // The link property's page loads on a queued task.
        waitForTasks();
        String loaded = shadowOf((android.webkit.WebView) ticket.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the prefix is checked, because the test does not fix the access token's value; the
        // loaded URL is used as the failure message.
        assertTrue(loaded, loaded.startsWith("https://example.org/tickets/1001?hide_header=1&access_token="));
    }

    @Test
    public void theImageScreenShowsTheCommentTextAndItsTimeInTheEventZone() {
        openDemoDashboard();
        // The timestamp is in epoch milliseconds, and the date view formats it in the event's time
        // zone as day/month/year with 24-hour time.
        Intent intent = new Intent(application(), ShowImageActivity.class)
                .putExtra("url", "https://example.org/photos/stand.jpg")
                .putExtra(ShowImageActivity.EXTRA_TEXT, "Our stand")
                .putExtra(ShowImageActivity.EXTRA_TIMESTAMP, 1796119200000L);
        ShowImageActivity image = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        assertEquals("Our stand", text(image, R.id.text));
        assertEquals("01/12/2026 11:00", text(image, R.id.date));
    }
}
