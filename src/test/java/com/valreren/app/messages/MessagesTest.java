/*
 * Tests for the Messages section of the demo dashboard, logged in as ana. The same list view shows
 * the threads; after a tap it shows the messages of one thread, and back returns to the threads.
 * send types into message_text and taps send, and waitForTasks after each step lets the server
 * round trip finish before the adapter is read. The new-thread test first makes a second attendee
 * attend the event so there is someone to write to.
 */
package com.valreren.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.MessagesThreadListActivity;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The message threads of the logged attendee: read marks, replies and new threads. */
public class MessagesTest extends AppTestCase {

    /**
     * Waits for tasks so that the thread list is loaded before any test reads the adapter.
     */
    private MessagesThreadListActivity openMessages() {
        MessagesThreadListActivity screen = openSection(openDemoDashboardLoggedAs("ana@example.org", "demo1234"), "Messages", MessagesThreadListActivity.class);
        waitForTasks();
        return screen;
    }

    private static ListView list(MessagesThreadListActivity screen) {
        return screen.findViewById(R.id.list);
    }

    private static void send(MessagesThreadListActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.message_text)).setText(text);
        screen.findViewById(R.id.message_send).performClick();
        waitForTasks();
    }

    @Test
    public void aThreadOpensItsMessagesIsMarkedReadAndTakesReplies() {
        MessagesThreadListActivity screen = openMessages();
        ListView list = list(screen);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so the bold style reflects the
        // thread's current unread state.
        TextView topic = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Meeting at the keynote", topic.getText().toString());
        assertEquals(Typeface.BOLD, topic.getTypeface().getStyle());

        shadowOf(list).performItemClick(0);
        waitForTasks();
        assertEquals("Shall we meet before the keynote?", ((Message) list.getAdapter().getItem(0)).body);
        // Opening the thread tells the server that attendee demo-at1 has read demo-th1.
        assertTrue(server.threadReadBy("demo", "demo-th1", "demo-at1"));

        // a blank reply is not sent
        send(screen, " ");
        assertEquals(1, list.getAdapter().getCount());
        // A real reply adds a second row, whose text1 shows the sender's name.
        send(screen, "Yes, at 8:45");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ana Ruiz", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());

        // back shows the threads; a new visit reads them back from the server
        screen.onBackPressed();
        assertTrue(list.getAdapter().getItem(0) instanceof MessageThread);
        MessagesThreadListActivity again = Robolectric.buildActivity(MessagesThreadListActivity.class, screen.getIntent()).setup().get();
        waitForTasks();
        // The reloaded thread comes back read, and its second message is the reply that was sent.
        assertTrue(((MessageThread) list(again).getAdapter().getItem(0)).isRead);
        shadowOf(list(again)).performItemClick(0);
        assertEquals("Yes, at 8:45", ((Message) list(again).getAdapter().getItem(1)).body);
    }

    @Test
    public void aNewThreadGoesToTheChosenAttendee() {
        // Making demo-at2 attend demo-main gives the recipient dialog an entry; menu item id 1
        // opens that dialog and its first entry is chosen.
        server.attend("demo", "demo-at2", "demo-main");
        MessagesThreadListActivity screen = openMessages();
        screen.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        ((EditText) screen.findViewById(R.id.message_topic)).setText("Slides");
        send(screen, "Could you share your slides?");

        // After sending, the screen shows the new thread under its topic. Back and a reload then
        // list two threads, the demo one and the new one.
        assertEquals("Slides", screen.getTitle().toString());
        assertEquals("Could you share your slides?", ((Message) list(screen).getAdapter().getItem(0)).body);
        screen.onBackPressed();
        waitForTasks();
        assertEquals(2, list(screen).getAdapter().getCount());
    }
}
