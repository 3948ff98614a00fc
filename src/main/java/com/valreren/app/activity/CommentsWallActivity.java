/*
 * Shows one comment thread as a scrolling wall, sends new text or photo comments into it and keeps
 * it current by polling the server. The first page of comments is requested in onResume, and its
 * result arrives in processTaskFinish, which also handles older pages fetched through the more
 * button and the echo of a newly created comment. While the activity is visible, mHandlerTask
 * reschedules itself on the main Handler and runs ApiCommentsNewCommentsTask since lastCheck;
 * CheckCommentsListener appends the returned comments and feeds the count back into an exponential
 * backoff. A photo comment goes from the add-photo dialog through ImageCommentActivity and
 * onActivityResult into processImage. A reply target set by the adapter is kept in
 * responseComment, shown in a banner and sent as the parent id.
 */
package com.valreren.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.commentwall.AddPhotoDialogFragment;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.commentwall.ImageCommentActivity;
import com.valreren.app.adapter.CommentsListAdapter;
import com.valreren.app.api.ApiCommentsCheckUnreadTask;
import com.valreren.app.api.ApiCommentsNewCommentsTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Comment;
import com.valreren.app.model.Section;
import com.valreren.app.parser.CommentCreateParser;
import com.valreren.app.parser.CommentListParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ExifTools;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.valreren.app.utils.image.ImageConfig;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Receives two callbacks: removeImagePhoto from the add-photo dialog and onResponseMessage from
 * the list adapter when a comment is chosen as the reply target.
 */
public class CommentsWallActivity extends ValrerenDrawerActivity implements AddPhotoDialogFragment.Removable, CommentsListAdapter.ResponseListener
{

  /**
   * Intent extra keys read in onCreate; the agenda and thread ids are passed unchanged to every
   * list, send and poll request.
   */
  public static final String AGENDA_ID = "agenda_id";
  public static final String THREAD_ID = "thread_id";
  public static final String THREAD_TITLE = "thread_title";
  static final private String TAG_CREATE_PHOTO_MESSAGE = "create_photo_message";
  static final private String TAG_ADD_PHOTO = "add_photo_message";
  private static final int IMAGE_MAX_SIZE = 300000;
  private static final String MESSAGE_IMAGE = "message_image.jpg";
  private static final int SIZE = 250;
  /**
   * Request code that ImageCommentActivity's result comes back under; any other request code with
   * RESULT_OK is treated as a freshly picked image in onActivityResult.
   */
  private static final int SELECT_IMAGE_COMMENT = 100;
  private static final String HAS_IMAGE_FOR_SEND = "HAS_IMAGE_FOR_SEND";
  /**
   * Request code for the combined storage and camera permission request, matched again in
   * onRequestPermissionsResult.
   */
  private static final int REQUIRED_PERMS = 1;
  ListView commentsListView;
  EditText newCommentTextEdit;
  Button newCommentButton;
  View moreCommentsButton;
  CommentsListAdapter commentsListAdapter;
  CommentListParser commentListParser;
  CommentCreateParser commentCreateParser;
  PhotoManager photoManager = valrerenContext.getPhotoManager();
  File filephoto;
  Boolean hasImageForSend = false;
  ImageView addImagebutton;
  /**
   * One-based page of the comment list last requested; the more button increments it before asking
   * for the next page.
   */
  Integer page = 1;
  /**
   * Start time sent with each poll for new comments; it is reset after every poll launch and after
   * every finished list or create task.
   */
  Date lastCheck;
  CheckCommentsListener checkCommentsListener = new CheckCommentsListener();
  Boolean noMoreOldComments = false;
  /**
   * Polling interval bounds in milliseconds; checkInterval moves between them in getInterval.
   */
  Long minInterval = Long.valueOf(1000);
  Long maxInterval = Long.valueOf(300000);// 300000=5 mins
  Long checkInterval = minInterval;
  /**
   * Number of comments returned by the latest successful poll; zero makes the next delay grow,
   * anything above zero resets it to the minimum.
   */
  Integer lastNbCommentsReceiver = 0;
  String agendaId;
  String threadId;
  String threadTitle;
  LinearLayout response_container;
  /**
   * Comment currently being replied to, or null; its id goes to sendComment as the parent and it
   * is cleared once a comment is created.
   */
  Comment responseComment;
  Boolean firstLoad = false;
  /**
   * True only until the first run of mHandlerTask, so that run skips polling because onResume has
   * just requested the full list.
   */
  Boolean checkNewFirstNotRun = true;
  Handler handler = new Handler();
  /**
   * Self-rescheduling poll loop: each run checks for new comments unless the task fragment is
   * already busy, then posts itself again after getInterval, so exactly one pending post exists
   * per start unless onStop removes it.
   */
  Runnable mHandlerTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (checkNewFirstNotRun) {
        checkNewFirstNotRun = false;
      }
      else {
        // new comments
        if (!apiTaskFragment.isTaskRunning()) {
          checkNewComments();
        }
      }
      handler.postDelayed(mHandlerTask, getInterval());
    }
  };

  /**
   * Doubles the delay after every poll that found nothing, capped at maxInterval, and snaps back
   * to minInterval as soon as comments arrive. Starting from 1000 with no new comments the delays
   * run 2000, 4000, ... 256000, then 512000 is capped to 300000. The count read here comes from
   * the previous poll, because the current poll is still running when the next delay is computed.
   */
  private long getInterval()
  {

    if (lastNbCommentsReceiver > 0) {
      checkInterval = minInterval;
    }
    else {
      checkInterval =
          checkInterval * 2 > maxInterval ? maxInterval : checkInterval * 2;
    }
    return checkInterval;
  }

  /**
   * Fires an asynchronous poll only when an event is selected, yet moves lastCheck forward either
   * way, so the next poll asks only for comments newer than this call.
   */
  private void checkNewComments()
  {
    if (valrerenContext.getCurrentAppEvent() != null) {
      new ApiCommentsNewCommentsTask(checkCommentsListener,
          valrerenContext.getCurrentAppEvent(), lastCheck, threadId).execute();
    }
    lastCheck = new Date();
  }

  @Override protected void onPostResume()
  {
    super.onPostResume();
    // Polling starts only when a connection exists; otherwise the user is alerted and no post is
    // scheduled until the next resume.
    if (existsConnectionOrAlertUser()) {
      mHandlerTask.run();
    }
    initPhoto();
  }

  @Override protected void onStop()
  {
    super.onStop();
    // Stops the poll loop while the activity is hidden; onPostResume starts it again by calling
    // run directly.
    handler.removeCallbacks(mHandlerTask);
  }

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    // Records the moment the wall was opened; this value is later passed to
    // ApiCommentsCheckUnreadTask after the first page loads.
    valrerenContext.setLastCheckComments((new Date()).getTime() / 1000);
    super.onCreate(savedInstanceState);
    agendaId = getIntent().getStringExtra(AGENDA_ID);
    threadId = getIntent().getStringExtra(THREAD_ID);
    threadTitle = getIntent().getStringExtra(THREAD_TITLE);
    setTitle(threadTitle);
    commentsListView = (ListView) findViewById(R.id.send_comment_list);
    commentsListView.setDivider(null);
    commentsListView.setDividerHeight(0);
    commentsListAdapter = new CommentsListAdapter(this);
    commentsListAdapter.setResponseListener(this);

    final TextView noCommentsWarning =
        (TextView) findViewById(R.id.no_comments_warning);
    final CustomImageView noitemImage =
        (CustomImageView) findViewById(R.id.no_items_icon);

    // Toggles the empty-state text and icon on every data change. With no comments, the section's
    // empty label replaces the default text when it is non-empty. A known icon key uses a bundled
    // drawable; otherwise the icon URL is loaded through BitmapCacheTask, and tinting is applied
    // only when the image is already cached, either because the section asks for a colored URL
    // icon or because the app config colors menu icons and the icon is not a custom type.
    commentsListAdapter.registerDataSetObserver(new DataSetObserver()
    {
      @Override public void onChanged()
      {
        super.onChanged();
        if (commentsListAdapter.getCount() == 0) {
          noCommentsWarning.setVisibility(View.VISIBLE);
          noitemImage.setVisibility(View.VISIBLE);
          getSection();
          if (section != null) {
            if (section.empty_label != null && section.empty_label.length() > 0)
              noCommentsWarning.setText(section.empty_label);

            if (Section.iconResources.containsKey(section.icon)) {
              noitemImage.setImageResource(Section.iconResources.get(section.icon));
              noitemImage.applyColor();
            }
            else {
              BitmapCacheTask cacheTask =
                  new BitmapCacheTask(getBaseContext(), noitemImage, section.iconUrl,
                      valrerenContext.getCurrentAppEvent().id);
              if (!cacheTask.isCached()) {
                cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
              else if (section.hasIconUrl() && section.hasColored()) {
                Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
              }
              else if (valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED") &&
                  !section.icon.equals("icon_type_custom")) {
                Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
              }
            }
          }
        }
        else {
          noCommentsWarning.setVisibility(View.GONE);
          noitemImage.setVisibility(View.GONE);
        }
      }
    });

    commentsListView.setAdapter(commentsListAdapter);
    moreCommentsButton = findViewById(R.id.more_comment_button);

    moreCommentsButton.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View view)
      {
        // Loads the next older page; the response goes through the same list case in
        // processTaskFinish, which checks page against pageCount.
        page++;
        apiTaskFragment.getCommentsList(valrerenContext.getCurrentAppEvent(),
            page, agendaId, threadId);
      }
    });

    newCommentButton = (Button) findViewById(R.id.new_comment_button);
    newCommentTextEdit = (EditText) findViewById(R.id.new_comment_text_edit);

    newCommentButton.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        String message = newCommentTextEdit.getText().toString();
        // Blank or whitespace-only text is not sent; the field is cleared only when the create
        // result arrives in processTaskFinish, not here.
        if (!message.trim().equals("")) {
          apiTaskFragment.sendComment(valrerenContext.getCurrentAppEvent(),
              message, agendaId, null, threadId,
              responseComment != null ? responseComment.id : null);
          Tools.closekeyboard(getApplicationContext(), newCommentTextEdit);
        }
      }
    });

    commentsListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {

      @Override public void onScrollStateChanged(AbsListView view, int scrollState)
      {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount)
      {
        // The more button appears only while the top row is visible and the server has reported
        // further pages; any other scroll position hides it again.
        if (firstVisibleItem == 0 && !noMoreOldComments) {
          showMoreButton();
        }
        else {
          hideMoreButton();
        }
      }
    });

    addImagebutton = (ImageView) findViewById(R.id.addImagebutton);
    addImagebutton.setOnClickListener(new View.OnClickListener()
    {

      @Override public void onClick(View v)
      {
        boolean writePermissionGranted = ContextCompat.checkSelfPermission(CommentsWallActivity.this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean cameraPermissionGranted = ContextCompat.checkSelfPermission(CommentsWallActivity.this,
            Manifest.permission.CAMERA)  == PackageManager.PERMISSION_GRANTED;
        // The add-photo dialog needs both storage and camera access; if either is missing, both
        // are requested together under REQUIRED_PERMS and the dialog is opened from
        // onRequestPermissionsResult instead.
        if (writePermissionGranted && cameraPermissionGranted) {
          DialogFragment newFragment =
              AddPhotoDialogFragment.newInstance(hasImageForSend);
          newFragment.show(getSupportFragmentManager(), TAG_ADD_PHOTO);
        }
        else {
          if (ActivityCompat.shouldShowRequestPermissionRationale(CommentsWallActivity.this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              || ActivityCompat.shouldShowRequestPermissionRationale(CommentsWallActivity.this,
              Manifest.permission.CAMERA)) {

            ActivityCompat.requestPermissions(CommentsWallActivity.this,
                new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                }, REQUIRED_PERMS);
          }
          else {
            ActivityCompat.requestPermissions(CommentsWallActivity.this,
                new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                }, REQUIRED_PERMS);
          }

        }
      }
    });

    response_container = (LinearLayout) findViewById(R.id.response_container);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults)
  {
    if (requestCode == REQUIRED_PERMS) {

      // An empty results array means the request was interrupted, which is treated as a denial. A
      // denial shows an alert whose positive button opens this app's system settings page and
      // whose negative button does nothing.
      if (grantResults.length > 0 &&
          permissionsForDialogGranted(permissions, grantResults)) {
        // Permission is granted
        DialogFragment newFragment = AddPhotoDialogFragment.newInstance(hasImageForSend);
        newFragment.show(getSupportFragmentManager(), TAG_ADD_PHOTO);
      }
      else {
        // Permission is denied
        UITools.alertUser(this, getString(R.string.warning_perm_gallery),
            true, new DialogInterface.OnClickListener()
            {
              @Override public void onClick(DialogInterface dialog, int which)
              {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
              }
            }, new DialogInterface.OnClickListener()
            {
              @Override public void onClick(DialogInterface dialog, int which)
              {
              }
            }, getString(R.string.go_settings));
      }
    }
  }

  /**
   * Walks the parallel permissions and results arrays and returns true as soon as the storage
   * permission is found granted. Without such a match it falls back to the current storage
   * permission state, so the camera result does not affect the answer.
   */
  private boolean permissionsForDialogGranted(String[] permissions, int[] grantResults)
  {
    int i = 0;
    for (int permission : grantResults) {
      if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        if (permission == PackageManager.PERMISSION_GRANTED) {
          return true;
        }
      }
      i++;
    }
    return ContextCompat.checkSelfPermission(CommentsWallActivity.this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
        PackageManager.PERMISSION_GRANTED;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
  {
    switch (requestCode) {
      case SELECT_IMAGE_COMMENT: {
        // Path lookup or EXIF reading can fail for some URIs; orientation then stays 0 and the
        // image is sent without rotation.
        if (resultCode == RESULT_OK) {
          Uri selectedImage = imageReturnedIntent.getData();
          int orientation = 0;
          try {
            String path = FileUtils.getPathFromURI(this, selectedImage);
            orientation = ExifTools.getOrientation(path);
          }
          catch (Exception e) {
            //Something went wrong
          }
          // The bitmap is decoded straight from the content URI with IMAGE_MAX_SIZE passed as the
          // limit, independent of whether the path lookup above succeeded.
          Bitmap bitmap = BitmapTools.getBitmapMaxSizeFromPath(getContentResolver(),
              selectedImage, IMAGE_MAX_SIZE);
          processImage(bitmap, orientation, imageReturnedIntent);
        }
        break;
      }
      default:
        if (resultCode == RESULT_OK) {
          Uri selectedImage = imageReturnedIntent.getData();
          // Evicts any cached bitmap keyed by this URI path so ImageCommentActivity shows the
          // newly chosen image, then forwards the URI there; its result returns as
          // SELECT_IMAGE_COMMENT.
          valrerenContext.getImageCache().remove(selectedImage.getPath());
          Intent intent =
              new Intent(this, ImageCommentActivity.class);
          intent.putExtra("com.valreren.app.activity.commentwall.URI",
              selectedImage);
          startActivityForResult(intent, SELECT_IMAGE_COMMENT);
        }
        break;
    }
  }

  /**
   * A null bitmap from decoding sends nothing. Otherwise the image is rotated by the EXIF degrees,
   * saved as MESSAGE_IMAGE, resolved to its hashed file and sent with any caption text from
   * ImageCommentActivity and the current reply parent. The preview cache entry, keyed by the file
   * hash plus the preview config hash, is dropped so the add-photo preview reloads. Running out of
   * memory while rotating or saving shows an alert instead of crashing.
   */
  protected void processImage(Bitmap bitmap, int degrees, Intent dataImage)
  {
    if (bitmap == null) {
      return;
    }
    try {
      bitmap = BitmapTools.rotateBitmap(bitmap, (float) degrees);

      PhotoManager manager = valrerenContext.getPhotoManager();
      manager.savePhoto(MESSAGE_IMAGE, null, bitmap);
      filephoto = photoManager.getFileHashed(MESSAGE_IMAGE, null);
      ImageConfig previewImageConfig = photoManager.getCommentAddImagePreviewConfig();
      try {
        String cacheKey = photoManager.getHash(MESSAGE_IMAGE) + previewImageConfig.getHash();
        valrerenContext.getImageCache().remove(cacheKey);
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      try {
        String cacheKey = photoManager.getHash(MESSAGE_IMAGE) + previewImageConfig.getHash();
        valrerenContext.getImageCache().remove(cacheKey);
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      String text = dataImage.getStringExtra("com.valreren.app.activity.commentwall.TEXT");
      apiTaskFragment.sendComment(valrerenContext.getCurrentAppEvent(),
          text, agendaId, filephoto, threadId,
          responseComment != null ? responseComment.id : null);
    }
    catch (OutOfMemoryError error) {
      error.printStackTrace();
      UITools.alertUser(this, getString(R.string.out_of_memory_error), true,
          null, null);
    }
  }

  /**
   * Called by the add-photo dialog to discard the pending image; only the reference is cleared
   * here, and the file itself is deleted only after a successful create.
   */
  @Override
  public void removeImagePhoto()
  {
    hasImageForSend = false;
    filephoto = null;
    initPhoto();
  }

  private void initPhoto()
  {
    if (hasImageForSend && filephoto != null) {
      addImagebutton.setImageDrawable(getResources().getDrawable(
          R.drawable.ic_action_new_picture));
    }
    else {
      addImagebutton.setImageDrawable(getResources().getDrawable(
          R.drawable.ic_action_new_picture));
    }
  }

  @Override protected void onRestoreInstanceState(Bundle state)
  {
    super.onRestoreInstanceState(state);
    // Restores the reply target from the flat string keys written by saveResponseCommentState;
    // only id, body, image and author name survive, in a fresh Comment and Attendee.
    hasImageForSend = state.getBoolean(HAS_IMAGE_FOR_SEND);
    if (state.getString("responseComment.id", null) != null) {
      responseComment = new Comment();
      responseComment.id = state.getString("responseComment.id");
      responseComment.body = state.getString("responseComment.message");
      responseComment.image = state.getString("responseComment.image");
      responseComment.author = new Attendee();
      responseComment.author.name = state.getString("responseComment.author.name");
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean(HAS_IMAGE_FOR_SEND, hasImageForSend);
    if (responseComment != null) {
      saveResponseCommentState(outState, responseComment);
    }
  }

  /**
   * Flattens the reply target into the bundle; the comment's author must be non-null here, since
   * its name is read unconditionally.
   */
  private void saveResponseCommentState(Bundle bundle, Comment responseComment)
  {
    bundle.putString("responseComment.id",
        responseComment.id);
    bundle.putString("responseComment.message",
        responseComment.body);
    bundle.putString("responseComment.author.name",
        responseComment.author.name);
    bundle.putString("responseComment.image",
        responseComment.image);
  }

  @Override protected void onResume()
  {
    super.onResume();
    // The first page is requested once per activity instance; later resumes keep the existing list
    // and rely on polling for updates.
    if (!firstLoad) {
      apiTaskFragment.getCommentsList(valrerenContext.getCurrentAppEvent(),
          page, agendaId, threadId);
      firstLoad = true;
    }
    if (getSection() != null) {
      AppEvent currentEvent = valrerenContext.getCurrentAppEvent();
      String appEventId = currentEvent != null ? currentEvent.id : null;
      // Logs a page view for the section, with the event id included only when an event is
      // selected.
      flurryFragment.pageLogEvent(getSection().type,
          FlurryTools.getParams(this.getSection().id, getSection().type,
              getSection().name, appEventId));
    }
    // Redraws the reply banner, which also covers a reply target restored from saved state.
    showMessageResponse();
  }

  /**
   * Posting to the list defers the jump to the last row until the list has laid out the new item
   * count; calling setSelection directly could use the old count.
   */
  private void moveToBottom()
  {
    commentsListView.post(new Runnable()
    {
      @Override public void run()
      {
        commentsListView.setSelection(commentsListView.getCount() - 1);
      }
    });
  }

  @Override
  protected void processTaskFinishError(Integer taskType, Object property,
      ApiException e)
  {
    super.processTaskFinishError(taskType, property, e);
  }

  @Override
  protected void processTaskFinish(Integer taskType, Object property)
  {

    switch (taskType) {

      // comments list
      case 8:
        commentListParser = (CommentListParser) property;
        checkMoreButton();
        // Marks the end of history when the next page would exceed pageCount, for example page 3
        // of 3 gives 4 > 3 and hides the button for good.
        if ((page + 1) > commentListParser.getMetadata().pageCount) {
          noMoreOldComments = true;
          hideMoreButton();
        }
        // Later pages are merged through addItems and the selection moves to the row whose index
        // equals the number of comments just loaded, for example 20 comments give row 20. The
        // first page replaces the whole list and scrolls to the bottom.
        if (page > 1) {
          int size = commentListParser.getComments().size();
          commentsListAdapter.addItems(commentListParser.getComments());
          commentsListAdapter.notifyDataSetChanged();
          commentsListView.setSelection(size + 0);
        }
        else {
          commentsListAdapter.setItems(commentListParser.getComments());
          commentsListAdapter.notifyDataSetChanged();
          moveToBottom();
        }
        // For a logged-in user with a selected event, queues an unread check using the timestamp
        // stored in onCreate.
        if (valrerenContext.getCurrentAppEvent() != null &&
            valrerenContext.getUserManager().getUser().getLogged()) {
          managerTask.addTask(
              new ApiCommentsCheckUnreadTask(valrerenContext.getCurrentAppEvent(),
                  valrerenContext.getLastCheckComments(), null));
          managerTask.launch();
        }
        break;
      // comment created
      case 9:
        // Clears the reply target and banner before appending, then resets the text, the image
        // flag and the temporary photo file so the next comment starts empty.
        responseComment = null;
        showMessageResponse();
        commentCreateParser = (CommentCreateParser) property;
        commentsListAdapter.addItem(commentCreateParser.getComment());
        newCommentTextEdit.setText("");
        hasImageForSend = false;
        if (filephoto != null && filephoto.isFile()) {
          filephoto.delete();
          filephoto = null;
        }
        commentsListAdapter.notifyDataSetChanged();
        moveToBottom();
        initPhoto();
        break;
    }
    lastCheck = new Date();
  }

  private void checkMoreButton()
  {
  }

  private void hideMoreButton()
  {
    // The list is re-anchored below the top container so no gap is left where the hidden button
    // was; showMoreButton anchors it below the button's container instead.
    RelativeLayout.LayoutParams llp =
        (RelativeLayout.LayoutParams) commentsListView.getLayoutParams();
    llp.addRule(RelativeLayout.BELOW, R.id.container);
    commentsListView.setLayoutParams(llp);
    moreCommentsButton.setVisibility(View.GONE);
  }

  private void showMoreButton()
  {
    RelativeLayout.LayoutParams llp =
        (RelativeLayout.LayoutParams) commentsListView.getLayoutParams();
    llp.addRule(RelativeLayout.BELOW, R.id.more_comments_container);
    commentsListView.setLayoutParams(llp);
    moreCommentsButton.setVisibility(View.VISIBLE);
  }

  @Override public void onResponseMessage(Comment comment)
  {
    responseComment = comment;
    showMessageResponse();
  }

  /**
   * Shows the banner for the reply target or hides it when there is none. An attached image is
   * loaded as a 46 dp centered thumbnail. A YouTube link instead makes a new Volley queue fetch
   * the video record and loads its high thumbnail. The close button clears the target and calls
   * this method again to hide the banner.
   */
  private void showMessageResponse()
  {
    if (responseComment != null) {
      response_container.setVisibility(View.VISIBLE);
      TextView responseAuthorName =
          (TextView) response_container.findViewById(R.id.response_author_name);
      responseAuthorName.setText(responseComment.author.name);
      TextView responseBody =
          (TextView) response_container.findViewById(R.id.response_body);
      final ImageView responseImage =
          (ImageView) response_container.findViewById(R.id.response_image);
      responseBody.setText(responseComment.body);

      ImageView closeButton = (ImageView)
          response_container.findViewById(R.id.response_close_button);

      if (responseComment.hasImage()) {
        responseImage.setVisibility(View.VISIBLE);
        Picasso.get().load(responseComment.getImageObject().real)
            .centerCrop()
            .resize(Tools.dpToPx(this, 46), Tools.dpToPx(this, 46))
            .placeholder(R.drawable.ic_no_image)
            .into(responseImage);
      }
      else if (responseComment.hasYoutubeLink()) {
        responseImage.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url =
            "https://www.googleapis.com/youtube/v3/videos?" + "id=" +
                responseComment.getYoutubeLinkId() + "&part=snippet%2CcontentDetails" +
                "&key=YOUR_YOUTUBE_API_KEY";
        final Gson gson = new Gson();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>()
            {
              @Override public void onResponse(String response)
              {
                // Reads items[0].snippet.thumbnails.high.url from the JSON response; an empty
                // items list or a missing key makes this callback throw. Request errors reach the
                // empty error listener and leave the placeholder in place.
                Map video = gson.fromJson(response, Map.class);
                Map itemMap = (Map) ((List) video.get("items")).get(0);
                Map<String, String> snippet = (Map<String, String>) itemMap.get("snippet");
                String title = snippet.get("title");
                Map<String, Map<String, String>> thumnails =
                    (Map<String, Map<String, String>>) ((Map) snippet).get("thumbnails");
                Map<String, String> thumnails_high = thumnails.get("high");
                String url_image = thumnails_high.get("url");
                Picasso.get().load(url_image)
                    .centerCrop()
                    .resize(Tools.dpToPx(CommentsWallActivity.this, 46),
                        Tools.dpToPx(CommentsWallActivity.this, 46))
                    .placeholder(R.drawable.ic_no_image)
                    .into(responseImage);
              }
            }, new Response.ErrorListener()
        {
          @Override public void onErrorResponse(VolleyError error)
          {

          }
        }
        );
        queue.add(stringRequest);
      }
      else {
        responseImage.setVisibility(View.GONE);
      }

      closeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override public void onClick(View v)
        {
          responseComment = null;
          showMessageResponse();
        }
      });
    }
    else {
      response_container.setVisibility(View.GONE);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.comments_wall_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      // Opens the image gallery of the same agenda and thread with the navigation drawer disabled.
      case R.id.gallery:
        Intent intent = new Intent(this, GalleryCommentsActivity.class);
        intent.putExtra("com.valreren.app.activity.commentwall.AGENDA_ID", agendaId);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", false);
        startActivity(intent);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected int getContentViewLayout()
  {
    return R.layout.activity_comments_wall;
  }

  /**
   * Receives poll results from ApiCommentsNewCommentsTask; only onTaskFinished does any work.
   */
  class CheckCommentsListener implements ApiTaskListener
  {

    @Override public void onTaskStarted()
    {
    }

    @Override public void setProgress(int progress, int total)
    {
    }

    @Override public void setMessage(String msg)
    {
    }

    @Override public void onTaskFinished(Integer taskId, Object property,
        ApiException exception)
    {
      // A failed poll changes nothing, so lastNbCommentsReceiver keeps the previous count and the
      // next delay is computed from it. A successful poll stores the count for getInterval,
      // appends any new comments and scrolls to the bottom.
      if (exception == null) {
        commentListParser = (CommentListParser) property;
        lastNbCommentsReceiver = commentListParser.getComments().size();
        if (lastNbCommentsReceiver > 0) {
          commentsListAdapter.addItems(commentListParser.getComments());
          commentsListAdapter.notifyDataSetChanged();
          moveToBottom();
        }
        lastCheck = new Date();
      }
    }

  }
}
