/*
 * Drives the event's section list screens under Robolectric, opening each one from the demo
 * dashboard and reading rows back through the list's adapter. The static helpers find a screen's
 * list fragment, render one row with getView and gather every row's title, so each test compares
 * the visible titles and subtitles with the demo event's data. A tap goes through the shadow
 * list's item click and then waits for queued tasks before taking the next started activity, so
 * navigation is checked as the intent that the tap produced. Favourites are set through the
 * long-press popup menu and checked by reopening the favourites section.
 */
package com.valreren.app.sections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AgendaListActivity;
import com.valreren.app.activity.AgendaQuestionsActivity;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.AttendeeDocumentActivity;
import com.valreren.app.activity.AttendeeListActivity;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.activity.DocumentListActivity;
import com.valreren.app.activity.ExhibitorsListActivity;
import com.valreren.app.activity.FavouriteListActivity;
import com.valreren.app.activity.GenericItemListActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MapsListActivity;
import com.valreren.app.activity.PageListActivity;
import com.valreren.app.activity.SocialMediaListActivity;
import com.valreren.app.activity.SpeakersListActivity;
import com.valreren.app.activity.SponsorsListActivity;
import com.valreren.app.activity.VideoListActivity;
import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import it.sephiroth.android.library.widget.HListView;

/** The list screens of an event's sections, read from what the event's download stored. */
public class SectionListsTest extends AppTestCase {

    /**
     * Looks up the fragment under R.id.list_fragment and casts it to a support ListFragment. If
     * the layout lacks that fragment, the null result fails with a NullPointerException; if it
     * holds another fragment type, the cast fails with a ClassCastException.
     */
    private static ListView list(SectionListActivity<?> screen) {
        return ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).getListView();
    }

    /**
     * Returns null instead of the text when the view is GONE or INVISIBLE, so an assertion on a
     * hidden subtitle compares against null and not against text left in the view.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Renders a fresh row with no recycled view, so the result reflects the adapter's data at that
     * position even when the ListView has not laid that row out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Sizes the array from the adapter's count and renders every position, so rows off screen are
     * included too; a row whose title view is hidden gives a null entry.
     */
    private static String[] titles(ListView list) {
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = text(row(list, i), R.id.title);
        }
        return titles;
    }

    /**
     * Opens the named section as the given screen class and asserts that its titles equal the
     * given ones in order, then returns the list for further checks; passing no titles asserts an
     * empty list.
     */
    private <T extends SectionListActivity<?>> ListView openList(HomeActivity home, String name, Class<T> screen, String... titles) {
        ListView list = list(openSection(home, name, screen));
        assertArrayEquals(titles, titles(list));
        return list;
    }

    /**
     * Clicks the row and drains pending tasks so that work started by the click can finish, then
     * takes the next started activity's intent; null means the tap started nothing.
     */
    private Intent tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        waitForTasks();
        return shadowOf(application()).getNextStartedActivity();
    }

    /**
     * Clicks the child at the given index of the horizontal menu. getChildAt only covers views
     * that are laid out, so an index beyond them gives null and the click fails.
     */
    private static void tapMenu(SectionListActivity<?> screen, int menu, int position) {
        ((HListView) screen.findViewById(menu)).getChildAt(position).performClick();
    }

    @Test
    public void theAgendaShowsADayAtATimeAndATagNarrowsIt() {
        AgendaListActivity agenda = openSection(openDemoDashboard(), "Agenda", AgendaListActivity.class);
        ListView list = list(agenda);
        assertArrayEquals(new String[]{"Opening keynote", "Hands-on workshop"}, titles(list));
        assertEquals("10:00 - 11:00 · Hall A", text(row(list, 0), R.id.subtitle));
        // The days menu holds two entries. The first day has the two items above, and the second
        // has one.
        assertEquals(2, ((HListView) agenda.findViewById(R.id.days_menu)).getChildCount());

        // Picking a day changes the rows of the same ListView, so the list reference taken earlier
        // stays valid for the later checks.
        tapMenu(agenda, R.id.days_menu, 1);
        assertArrayEquals(new String[]{"Closing panel"}, titles(list));

        // Returns to the first day before filtering, so the tag narrows that day's two items; tag
        // entry 1 is Workshop, which leaves only the workshop.
        tapMenu(agenda, R.id.days_menu, 0);
        HListView tags = agenda.findViewById(R.id.tags_menu);
        assertEquals("Workshop", ((TextView) tags.getChildAt(1)).getText().toString());
        tapMenu(agenda, R.id.tags_menu, 1);
        assertArrayEquals(new String[]{"Hands-on workshop"}, titles(list));
        // the same tag again shows every item of the day
        tapMenu(agenda, R.id.tags_menu, 1);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anAgendaItemWithQuestionsLeadsToThemAndOneWithoutStays() {
        ListView list = list(openSection(openDemoDashboard(), "Agenda", AgendaListActivity.class));
        // The keynote row leads to the questions screen, and the intent carries the agenda item as
        // a serializable extra under ARG_AGENDA_ITEM.
        Intent questions = tap(list, 0);
        assertEquals(AgendaQuestionsActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("demo-main-ag1", ((AgendaItem) questions.getSerializableExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM)).id);
        // The second item has no questions, so tapping it starts no activity.
        assertNull(tap(list, 1));
    }

    @Test
    public void eachSectionListsItsOwnItems() {
        HomeActivity home = openDemoDashboard();
        ListView speakers = openList(home, "Speakers", SpeakersListActivity.class, "Laura Pinto", "Marcos Gil", "Nora Blanco");
        // In a list row the subtitle joins position and company with a comma; the single-item
        // screen uses a middle dot instead.
        assertEquals("Chief engineer, Example Labs", text(row(speakers, 0), R.id.subtitle));
        openList(home, "Sponsors", SponsorsListActivity.class, "Sample Works", "Studio Nine");
        ListView exhibitors = openList(home, "Exhibitors", ExhibitorsListActivity.class, "Stand Alpha", "Stand Beta");
        // the section groups its items in categories
        assertEquals("Partners · B4", text(row(exhibitors, 1), R.id.subtitle));
        openList(home, "Maps", MapsListActivity.class, "Floor plan", "City map");
        ListView pages = openList(home, "Information", PageListActivity.class, "About", "Travel");
        assertEquals("Trains every 10 minutes.", text(row(pages, 1), R.id.subtitle));
        openList(home, "Practical info", GenericItemListActivity.class, "Venue", "Wi-Fi", "Registration desk");

        // Social and press rows open their link: the started intent's data is the row's URL.
        ListView social = openList(home, "Social media", SocialMediaListActivity.class, "Event feed", "Event page");
        assertEquals("https://example.org/feed", tap(social, 0).getDataString());
        ListView press = openList(home, "Press", CommunicationActivity.class, "Press release");
        assertEquals("https://example.org/press", tap(press, 0).getDataString());
        ListView videos = openList(home, "Videos", VideoListActivity.class, "Teaser", "Keynote replay");
        // A video tap starts a generic ACTION_VIEW intent whose data is the second video's media
        // file URL.
        Intent video = tap(videos, 1);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://example.org/media/keynote.mp4", video.getDataString());
    }

    @Test
    public void theAttendeesAreSyncedWithTheServerAndOpenTheirProfile() {
        HomeActivity home = openDemoDashboard();
        // without the download's attendees the list shows what the section's sync stores
        ValrerenContext.getInstance().getDatabaseManager().getAttendeeEventRepository().deleteAll();

        // Opening the section starts the attendee sync; the rows come only from what that sync
        // stores, since the stored attendees were deleted above.
        AttendeeListActivity attendees = openSection(home, "Attendees", AttendeeListActivity.class);
        ListView list = list(attendees);
        // The sync finishes on a background task, so the test polls until the adapter holds the
        // single attendee the server returns.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The adapter's items are Attendee model objects, so the stored fields can be checked
        // directly.
        Attendee ana = (Attendee) list.getAdapter().getItem(0);
        assertEquals("Ana Ruiz", ana.name);
        assertEquals("Product lead, Sample Works", text(row(list, 0), R.id.subtitle));
        // read back from the table's own columns
        assertTrue(ana.hasLogged);
        assertTrue(ana.customData.contains("QR-1001"));
        assertEquals(1796119200000L, ana.updatedAt.getTime());

        // The profile intent carries the attendee id and the section id under plain string keys;
        // SectionSinglesTest builds the same intent by hand for the detail screen.
        Intent profile = tap(list, 0);
        assertEquals(AttendeeDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("demo-at1", profile.getStringExtra("id"));
        assertEquals(attendees.getSection().id, profile.getStringExtra("section_id"));
    }

    @Test
    public void aDocumentIsDownloadedAndOpenedAndOneThatFailsShowsTheError() throws Exception {
        DocumentListActivity documents = openSection(openDemoDashboard(), "Documents", DocumentListActivity.class);
        ListView list = list(documents);
        // tap waits for queued tasks, so the download of the first document has finished by the
        // time the viewer intent is read.
        Intent open = tap(list, 0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Masks the flags so other flags on the intent do not affect the check; the viewing app
        // needs read permission on the shared URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file is expected in the cache's documents folder, under the URI's last path segment.
        File file = new File(documents.getCacheDir(), "documents/" + open.getData().getLastPathSegment());
        assertEquals("programme.pdf", file.getName());
        // The file's bytes are decoded as UTF-8 and compared whole, so a truncated or altered
        // download fails.
        assertEquals("%PDF-1.4 Programme of the Demo Conference 2026", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // the server has no file for the sponsor pack
        assertNull(tap(list, 1));
        // The failed download shows the app's connection error dialog instead of starting a
        // viewer.
        assertEquals(documents.getString(R.string.error_connecting), latestDialogMessage());
    }

    @Test
    public void aLoggedAttendeeSeesTheirOwnDocuments() {
        HomeActivity home = openDemoDashboard();
        // Login runs through the dashboard's API fragment and finishes asynchronously, so the test
        // waits for the user manager to report the user as logged before it opens the section.
        home.apiTaskFragment.login("ana@example.org", "demo1234");
        waitUntil(() -> ValrerenContext.getInstance().getUserManager().getUser().getLogged());
        // The section lists only the logged attendee's document.
        openList(home, "My documents", AttendeeDocumentActivity.class, "Invoice");
    }

    /** Long-presses the row and picks the entry of the menu it offers: the entry's title. */
    private static String pickFavouriteMenu(ListView list, int position) {
        // The listener must report the long press as handled; the row id argument reuses the
        // position.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position));
        // Robolectric tracks the most recently shown popup globally, so this is the one the long
        // press just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Only the first entry is used: it toggles the favourite, and its title says whether it
        // adds or removes.
        MenuItem item = popup.getMenu().getItem(0);
        // Calls the popup's click listener directly instead of clicking a menu view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return item.getTitle().toString();
    }

    private static String emptyText(SectionListActivity<?> screen) {
        // The empty view must be visible before its text is read, so a list that has rows fails
        // here instead of returning a hidden label.
        TextView empty = (TextView) list(screen).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        return empty.getText().toString();
    }

    @Test
    public void anItemMarkedInItsListIsAFavouriteUntilUnmarkedAndEmptySectionsSaySo() {
        HomeActivity home = openDemoDashboard();
        assertEquals("No favourites yet", emptyText(openSection(home, "My favourites", FavouriteListActivity.class)));
        // nobody is logged: no documents, and the section has no label of its own
        assertEquals("My documents: nothing here yet.", emptyText(openSection(home, "My documents", AttendeeDocumentActivity.class)));

        ListView speakers = list(openSection(home, "Speakers", SpeakersListActivity.class));
        assertEquals(home.getString(R.string.favorite_add), pickFavouriteMenu(speakers, 1));
        ListView agenda = list(openSection(home, "Agenda", AgendaListActivity.class));
        assertEquals(home.getString(R.string.favorite_add), pickFavouriteMenu(agenda, 0));
        // The favourites list shows the agenda item before the speaker, although the speaker was
        // marked first.
        openList(home, "My favourites", FavouriteListActivity.class, "Opening keynote", "Marcos Gil");

        // The same speaker's menu now offers removal, and picking it leaves only the keynote in
        // the favourites.
        assertEquals(home.getString(R.string.favorite_remove), pickFavouriteMenu(speakers, 1));
        openList(home, "My favourites", FavouriteListActivity.class, "Opening keynote");
    }
}
