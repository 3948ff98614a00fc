/*
 * Tests for the event's Notifications section and the global News section of the demo dashboard.
 * title and row build a fresh row through the adapter's getView and read its text1 view, so style
 * checks see what the adapter renders for the current read state. The event test compares the bold
 * style with the notification manager's unread count, then reopens the section to check that the
 * count survives the server's notifications being stored again. The global test only waits for the
 * server's single item.
 */
package com.valreren.app.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.GlobalNotificationListActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.NotificationListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;

/** The notifications of the event and the global ones, with their read marks. */
public class NotificationsTest extends AppTestCase {

    private static String title(ListView list, int position) {
        return row(list, position).getText().toString();
    }

    /**
     * A null convertView makes the adapter inflate a new row, never one reused from an earlier
     * call.
     */
    private static TextView row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1);
    }

    @Test
    public void theEventsNotificationsShowUnreadInBoldAndATapMarksOneRead() {
        HomeActivity home = openDemoDashboard();
        NotificationListActivity screen = openSection(home, "Notifications", NotificationListActivity.class);
        ListView list = screen.findViewById(R.id.list);
        waitForTasks();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Room change", title(list, 0));
        assertEquals(Typeface.BOLD, row(list, 0).getTypeface().getStyle());

        shadowOf(list).performItemClick(0);
        // A row with no typeface set counts as normal; only a bold typeface marks a notification
        // unread.
        assertEquals(Typeface.NORMAL, row(list, 0).getTypeface() == null ? Typeface.NORMAL : row(list, 0).getTypeface().getStyle());
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        // The count drops from 2 to 1, so only the tapped notification is marked read.
        assertEquals(1, valrerenContext.getNotificationManager().getNbNotificationsNotRead(valrerenContext.getCurrentAppEvent()));

        // the mark stays when the server's notifications are stored again
        openSection(home, "Notifications", NotificationListActivity.class);
        waitForTasks();
        assertEquals(1, valrerenContext.getNotificationManager().getNbNotificationsNotRead(valrerenContext.getCurrentAppEvent()));
    }

    @Test
    public void theGlobalNotificationsComeFromTheServer() {
        GlobalNotificationListActivity screen = openSection(openDemoDashboard(), "News", GlobalNotificationListActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // The global list is filled asynchronously from the server, so the test waits for its
        // single item before reading it.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("New events", title(list, 0));
    }
}
