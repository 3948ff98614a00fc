/*
 * Robolectric tests that drive the event's comment threads from the thread list into the first
 * thread's wall, then post text, replies and a captioned picture, use each row's popup menu, and
 * check the unread count, the poll's back-off and the offline alert. openGeneralWall logs in,
 * opens the section and taps the first thread, and the other tests start from there. send,
 * chooseInMenu and pollAfter each end by waiting for tasks, so the server's answer is already in
 * the adapter when the next assertion runs. The poll, unread and offline tests count the calls
 * that the test's server receives or add comments to it directly.
 */
package com.valreren.app.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.CommentChannelActivity;
import com.valreren.app.activity.CommentsWallActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.commentwall.ImageCommentActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Comment;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The comment threads of the event, the wall of one thread, its poll and its unread count. */
public class CommentsWallTest extends AppTestCase {

    /**
     * The order matters: the grant arrays passed to onRequestPermissionsResult below match these
     * entries by index, so index 0 is storage and index 1 is the camera.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * The thread list fills asynchronously, so the test waits for both threads before tapping
     * position 0, which is the thread titled "General", and it waits for the wall's first load
     * before handing it back.
     */
    private CommentsWallActivity openGeneralWall() {
        CommentChannelActivity channels = openSection(openDemoDashboardLoggedAs("ana@example.org", "demo1234"), "Comments wall", CommentChannelActivity.class);
        ListView threads = channels.findViewById(R.id.list);
        waitUntil(() -> threads.getAdapter().getCount() == 2);
        shadowOf(threads).performItemClick(0);
        CommentsWallActivity wall = next(CommentsWallActivity.class);
        waitForTasks();
        return wall;
    }

    private static ListView comments(CommentsWallActivity wall) {
        return wall.findViewById(R.id.send_comment_list);
    }

    private static void send(CommentsWallActivity wall, String text) {
        ((EditText) wall.findViewById(R.id.new_comment_text_edit)).setText(text);
        wall.findViewById(R.id.new_comment_button).performClick();
        waitForTasks();
    }

    /**
     * getView with a null convertView builds a detached row whose long-click shows the popup. The
     * item is then fired straight through the popup's listener, looked up by id, instead of being
     * tapped on screen.
     */
    private static void chooseInMenu(ListView list, int position, int itemId) {
        list.getAdapter().getView(position, null, list).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /**
     * idleFor advances the main looper's clock and runs the delayed tasks that fall due in that
     * span, such as the wall's next poll. waitForTasks then lets the request it started finish.
     */
    private static void pollAfter(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitForTasks();
    }

    @Test
    public void aThreadOpensItsWallWhereCommentsAndRepliesArePostedAndKept() {
        CommentsWallActivity wall = openGeneralWall();
        assertEquals("General", wall.getTitle().toString());
        ListView list = comments(wall);
        // The demo thread starts with two comments, and the welcome is the first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Welcome to the event!", ((Comment) list.getAdapter().getItem(0)).body);

        // a blank comment is not sent
        send(wall, "   ");
        assertEquals(2, list.getAdapter().getCount());
        send(wall, "Hello all");
        assertEquals(3, list.getAdapter().getCount());
        // A sent comment clears the input field.
        assertEquals("", ((EditText) wall.findViewById(R.id.new_comment_text_edit)).getText().toString());

        // a reply to Bruno's first comment, chosen in its row's menu
        chooseInMenu(list, 0, R.id.response);
        View banner = wall.findViewById(R.id.response_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Bruno Vidal", ((TextView) banner.findViewById(R.id.response_author_name)).getText().toString());
        send(wall, "Thanks!");
        // Sending the reply closes the banner that the menu choice opened.
        assertEquals(View.GONE, banner.getVisibility());

        // A second wall built from the same intent loads the thread again, so a count of four
        // shows that both posts were kept and not only added to the first screen's adapter.
        CommentsWallActivity again = Robolectric.buildActivity(CommentsWallActivity.class, wall.getIntent()).setup().get();
        waitForTasks();
        ListView kept = comments(again);
        assertEquals(4, kept.getAdapter().getCount());
        Comment reply = (Comment) kept.getAdapter().getItem(3);
        assertEquals("Thanks!", reply.body);
        assertEquals("Ana Ruiz", reply.author.name);
        // The reply points at the first comment's id, the one chosen in the menu.
        assertEquals("demo-main-c1", reply.parent.id);
        View replyRow = kept.getAdapter().getView(3, null, kept);
        // A reply row shows its own quoted-parent block.
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.response_container).getVisibility());
    }

    @Test
    public void aRowsMenuCopiesTheCommentAndOpensItsAuthorsProfile() {
        // This registers attendee demo-at2 for the event before the wall opens, and the profile
        // intent below carries that id.
        server.attend("demo", "demo-at2", "demo-main");
        CommentsWallActivity wall = openGeneralWall();
        ListView list = comments(wall);
        chooseInMenu(list, 0, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) wall.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy entry puts the comment's body into the clipboard's first item.
        assertEquals("Welcome to the event!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        chooseInMenu(list, 0, R.id.open_profile);
        Intent profile = shadowOf(application()).getNextStartedActivity();
        assertEquals(AttendeeDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("demo-at2", profile.getStringExtra("id"));
    }

    @Test
    public void commentsOthersPostAfterTheWallOpenedCountAsUnread() {
        CommentsWallActivity wall = openGeneralWall();
        // Opening the wall leaves nothing unread.
        assertEquals(0, ValrerenContext.getInstance().getNbUnReadComments());
        // The comment is added on the server after the wall loaded, so the wall has not seen it
        // yet.
        server.addComment("demo", "demo-main", "demo-main-ct1", "demo-at2", "Anyone at the door?");
        // the next page of the wall checks the unread count again
        wall.findViewById(R.id.more_comment_button).performClick();
        waitForTasks();
        assertEquals(1, ValrerenContext.getInstance().getNbUnReadComments());
    }

    @Test
    public void thePollWaitsLongerWhileNothingArrivesAndShowsWhatOthersPost() throws InterruptedException {
        CommentsWallActivity wall = openGeneralWall();
        ListView list = comments(wall);
        // polls at 2, 6 and 14 s find nothing, so the next one waits 16 s
        pollAfter(2);
        // The poll's request runs off the main thread, so the test waits for the server's count
        // instead of asserting it at once.
        waitUntil(() -> server.commentPolls() == 1);
        pollAfter(4);
        waitUntil(() -> server.commentPolls() == 2);
        // The intervals double from 2 s to 4 s to 8 s while nothing arrives, which puts the third
        // poll at 14 s.
        pollAfter(8);
        waitUntil(() -> server.commentPolls() == 3);
        // the wall's last check is the time the poll's answer arrived (in seconds): post later
        long later = System.currentTimeMillis() / 1000 + 2;
        // This busy-waits on the wall clock until the whole-second value is two ahead, so the new
        // comment's time is strictly later than the last check at one-second resolution.
        waitUntil(() -> System.currentTimeMillis() / 1000 >= later);
        server.addComment("demo", "demo-main", "demo-main-ct1", "demo-at2", "Anyone at the door?");
        // 14 s plus 15 s reaches 29 s, one second short of the 16 s wait, so no fourth poll may
        // start. The sleep gives a wrongly started request time to reach the server before the
        // count is checked.
        pollAfter(15);
        Thread.sleep(300);
        assertEquals(3, server.commentPolls());
        // This one extra second reaches 30 s and fires the fourth poll, which brings in the new
        // comment.
        pollAfter(1);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Anyone at the door?", ((Comment) list.getAdapter().getItem(2)).body);
    }

    @Test
    public void offlineTheWallAlertsTheUserAndDoesNotPoll() throws InterruptedException {
        CommentChannelActivity channels = openSection(openDemoDashboardLoggedAs("ana@example.org", "demo1234"), "Comments wall", CommentChannelActivity.class);
        ListView threads = channels.findViewById(R.id.list);
        waitUntil(() -> threads.getAdapter().getCount() == 2);
        // The connection is cut only after the thread list has loaded online, so only the wall
        // sees the outage.
        setOnline(false);
        // Clearing earlier dialogs makes latestDialogMessage refer to one that the wall raised.
        ShadowAlertDialog.reset();
        shadowOf(threads).performItemClick(0);
        CommentsWallActivity wall = next(CommentsWallActivity.class);
        waitForTasks();
        assertEquals(wall.getString(R.string.error_no_connection), latestDialogMessage());

        // 30 s covers the first four intervals (2 + 4 + 8 + 16), so an unwanted poll would have
        // had room to run.
        pollAfter(30);
        Thread.sleep(300);
        assertEquals(0, server.commentPolls());
    }

    @Test
    public void aPictureIsPostedWithItsCaptionAndShowsInTheThreadsGallery() throws IOException {
        CommentsWallActivity wall = openGeneralWall();
        // denied: a warning that leads to the settings
        wall.findViewById(R.id.addImagebutton).performClick();
        // the permission request
        assertEquals(1, shadowOf(wall).getNextStartedActivityForResult().requestCode);
        wall.onRequestPermissionsResult(1, PHOTO_PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(wall.getString(R.string.warning_perm_gallery), latestDialogMessage());

        shadowOf(application()).grantPermissions(PHOTO_PERMISSIONS);
        wall.findViewById(R.id.addImagebutton).performClick();
        // Idling lets the photo-source dialog appear before its item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 here leads to a picker started for result, while item 1 is the camera entry, as
        // the last test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult chooser = shadowOf(wall).getNextStartedActivityForResult();
        // A real 40×30 JPEG in the cache dir gives the wall a readable file URI to return as the
        // picked picture.
        File picture = new File(wall.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(wall).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked picture makes the wall start the caption screen for result. That screen is
        // built from the recorded intent, and its result is handed back by hand.
        ShadowActivity.IntentForResult caption = shadowOf(wall).getNextStartedActivityForResult();
        ImageCommentActivity captionScreen = Robolectric.buildActivity(ImageCommentActivity.class, caption.intent).setup().get();
        ((EditText) captionScreen.findViewById(R.id.message_text)).setText("Our stand");
        captionScreen.findViewById(R.id.message_send).performClick();
        shadowOf(wall).receiveResult(caption.intent, shadowOf(captionScreen).getResultCode(), shadowOf(captionScreen).getResultIntent());
        waitForTasks();
        ListView list = comments(wall);
        // Position 2 comes after the thread's two starting comments.
        Comment posted = (Comment) list.getAdapter().getItem(2);
        assertEquals("Our stand", posted.body);
        assertTrue(posted.hasImage());
        // The server stored non-empty bytes for the posted image.
        assertTrue(server.commentImage(posted.id).length > 0);

        // the thread's gallery lists both pictures; a tap shows one
        wall.onOptionsItemSelected(new RoboMenuItem(R.id.gallery));
        GalleryCommentsActivity gallery = next(GalleryCommentsActivity.class);
        ListView images = gallery.findViewById(R.id.list);
        // The thread already had one picture, so the gallery shows two, and position 1 is the one
        // just posted.
        waitUntil(() -> images.getAdapter().getCount() == 2);
        shadowOf(images).performItemClick(1);
        Intent show = shadowOf(application()).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        // The viewer gets the posted image's real URL.
        assertEquals(posted.getImageObject().real, show.getStringExtra("url"));
    }

    @Test
    public void withoutTheCameraPermissionThePhotoDialogWarnsInsteadOfOpeningTheCamera() {
        CommentsWallActivity wall = openGeneralWall();
        shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wall.findViewById(R.id.addImagebutton).performClick();
        // Storage is granted and the camera denied, as the result array pairs with
        // PHOTO_PERMISSIONS.
        wall.onRequestPermissionsResult(1, PHOTO_PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier starts are cleared so the null check below sees only what the camera entry might
        // have started.
        shadowOf(application()).clearNextStartedActivities();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(wall.getString(R.string.warning_perm_camera), latestDialogMessage());
        assertNull(shadowOf(application()).getNextStartedActivity());
    }
}
