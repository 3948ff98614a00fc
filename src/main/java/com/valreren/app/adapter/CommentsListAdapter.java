/*
 * Renders a chat-style comment thread in which the logged-in attendee's comments use a right-hand
 * bubble layout and everyone else's a left-hand one. Added comments are deduplicated by id and
 * reordered by creation time before display. Each bind fills a row with one of three bodies, an
 * image, a YouTube link or plain text, and fetches video titles and thumbnails over HTTP. It also
 * adds a quoted reply block when the comment answers another. Long-presses on a row open a popup
 * menu for copying, replying through the registered ResponseListener, or opening the author's
 * profile, which reuses the photo's click handler to start the attendee detail screen.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valreren.app.R;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Comment;
import com.valreren.app.model.Section;
import com.valreren.app.model.User;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentsListAdapter extends BaseListAdapter {

    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1 for the list to recycle rows correctly.
     */
    private final static int TYPE_OWN = 0;
    private static final int TYPE_OTHER = 1;
    private ResponseListener responseListener;

    /**
     * Callback fired when the user picks the reply action in a comment's popup menu; it must be
     * set through setResponseListener before that menu is used.
     */
    public interface ResponseListener {
        void onResponseMessage(Comment comment);
    }

    LayoutInflater inflater;

    /**
     * Target size for image and video thumbnails, 200 by 100 dp, converted to pixels once in the
     * constructor.
     */
    int imagesHeight;
    int imagesWidth;

    public CommentsListAdapter(Context context) {
        super(context);
        // The context must be an Activity, because the inflater is taken from it by cast.
        inflater = ((Activity)context).getLayoutInflater();
        imagesHeight = Tools.dpToPx(context, 100);
        imagesWidth  = Tools.dpToPx(context,200);
    }

    @Override
    public int getItemViewType(int position) {
        Comment comment = (Comment)getItem(position);
        User user = valrerenContext.getUserManager().getUser();
        // A comment counts as own when its author id equals the logged-in user's attendee id; e.g.
        // author a1 with user attendee a1 gives TYPE_OWN, and any other author gives TYPE_OTHER.
        if(comment.author.getId().equals(user.getAttendee().getId())) {
            return TYPE_OWN;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycle pools, so a convertView handed to getView
        // always comes from a row of the same bubble side.
        return 2;
    }

    public static class ViewHolder{
        public ImageView photo;
        public ImageView image;
        public View videoContainer;
        public ImageView videoThumb;
        public TextView videoTitle;

        public TextView name;

        public TextView message;
        public ViewGroup bodyContainer;
        public TextView timeAgo;

        public ViewGroup response_container;
        public TextView response_body;
        public TextView response_author_name;
        public ImageView response_image;
    }

    /**
     * Each add re-sorts the whole list, which also drops comments whose id is already present.
     */
    public void addItems(List<?> list) {
        items.addAll(list);
        sort();
    }

    public void addItem(Comment comment) {
        items.add(comment);
        sort();
    }

    /**
     * Keeps the first comment seen for each id and drops later ones, then lets the base sort order
     * the rest; e.g. ids [a, b, a] become [a, b]. The id list is scanned linearly for each
     * comment.
     */
    @Override
    public void sort() {
        ArrayList<String> list = new ArrayList<>();
        List<Comment> items = new ArrayList<>();

        for(Comment c : (List<Comment>)this.items) {
            if (!list.contains(c.id)) {
                list.add(c.id);
                items.add(c);
            }
        }

        // The field is replaced with the deduplicated list before super.sort runs, so the base
        // sort works on the new list.
        this.items = items;

        super.sort();
    }

    @Override
    protected int executeCompare(Object o, Object t1) {
        // Compares creation times; the result is negative when o was created before t1.
        return ((Comment) o).createdAt.compareTo(((Comment) t1).createdAt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);

        if(convertView==null){
            // Anything that is not TYPE_OTHER, meaning the user's own comments, gets the
            // right-hand layout.
            if(type != TYPE_OTHER)
                convertView = inflater.inflate(R.layout.message_list_item_right,null);
            else
                convertView = inflater.inflate(R.layout.message_list_item_left, null);

            holder=new ViewHolder();

            holder.message = (TextView) convertView.findViewById(R.id.body) ;
            holder.name = (TextView) convertView.findViewById(R.id.name) ;
            holder.photo = (ImageView) convertView.findViewById(R.id.photo) ;
            holder.bodyContainer = (ViewGroup) convertView.findViewById(R.id.containerBody);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.timeAgo = (TextView) convertView.findViewById(R.id.createdAt);

            holder.videoContainer = convertView.findViewById(R.id.videoContainer);
            holder.videoThumb = (ImageView) convertView.findViewById(R.id.videoThumb);
            holder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);

            holder.response_container = (ViewGroup) convertView.findViewById(R.id.response_container);
            holder.response_image = (ImageView) convertView.findViewById(R.id.response_image);

            holder.response_author_name = (TextView) convertView.findViewById(R.id.response_author_name);
            holder.response_body = (TextView) convertView.findViewById(R.id.response_body);

            // Styling that depends only on the row type is done once at inflation; the reply box
            // gets a rounded, translucent white background with 5 dp corners.
            GradientDrawable r = new GradientDrawable();
            r.setCornerRadius(Tools.dpToPx(context, 5));
            r.setColor(Color.parseColor("#ccffffff"));
            holder.response_container.setBackground(r);

            int bubble = R.drawable.bubble_left;
            int bubbleColor = R.color.bubble_chat_left;


            if(type == TYPE_OWN) {
                bubble = R.drawable.bubble_right;
                bubbleColor = R.color.bubble_chat_right;
            }

            // The bubble shape is multiplied by the colour resource for its side, left or right,
            // and set as the body container background.
            Drawable drawable = valrerenContext.getContext().getResources().getDrawable(bubble);
            drawable.setColorFilter(valrerenContext.getContext().getResources().getColor(bubbleColor), PorterDuff.Mode.MULTIPLY);
            holder.bodyContainer.setBackgroundDrawable(drawable);

            convertView.setTag(holder);

        } else {
            holder=(ViewHolder)convertView.getTag();
        }


        final Comment comment = (Comment)getItem(position);

        holder.message.setText(comment.body);
        holder.name.setText(comment.author.name);

        holder.timeAgo.setText(valrerenContext.getPrettyTime().format(comment.createdAt));

        // New listeners carry the current position, so a recycled row opens the profile for the
        // comment it now shows.
        holder.photo.setOnClickListener(new CommentListClickListener(position));
        holder.name.setOnClickListener(new CommentListClickListener(position));

        // Exactly one of three body kinds is shown. Because rows are recycled, every branch resets
        // the width, padding and visibility of views that a previous comment may have changed.
        if (comment.hasImage()) {
            holder.image.setVisibility(View.VISIBLE);

            // Loads the full image URL cropped to the 200 by 100 dp thumbnail size, with a
            // placeholder until it arrives.
            Picasso.get().load(comment.getImageObject().real).
                    centerCrop().
                    resize(imagesWidth, imagesHeight).
                    placeholder(R.drawable.ic_no_image).
                    into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens the image full screen, passing its URL, the comment text and
                    // the creation time in milliseconds.
                    Intent i = new Intent(context, ShowImageActivity.class);
                    i.putExtra("url", comment.getImageObject().real);
                    i.putExtra("com.valreren.app.activity.ShowImageActivity.EXTRA_TEXT", comment.body);
                    i.putExtra("com.valreren.app.activity.ShowImageActivity.EXTRA_TIMESTAMP", comment.createdAt.getTime());
                    i.putExtra("com.valreren.app.activity.METHOD", 1);

                    context.startActivity(i);
                }
            });
            final ViewHolder viewHolder = holder;
            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return showMenu(viewHolder, comment);
                }
            });
            // Media rows get a fixed 200 dp bubble and tighter padding of 5, 3, 5 and 10 dp.
            ViewGroup.LayoutParams layoutParams = holder.bodyContainer.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context,200);
            holder.bodyContainer.setPadding(Tools.dpToPx(context,5), Tools.dpToPx(context,3), Tools.dpToPx(context,5), Tools.dpToPx(context,10));
            holder.bodyContainer.setLayoutParams(layoutParams);
            holder.videoContainer.setVisibility(View.GONE);
            holder.message.setVisibility(View.VISIBLE);

        } else if (comment.hasYoutubeLink()) {

            holder.videoContainer.setVisibility(View.VISIBLE);
            final ViewHolder viewHolder = holder;
            holder.videoContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return showMenu(viewHolder, comment);
                }
            });
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tries the YouTube app through its vnd.youtube scheme first and falls back to
                    // the web watch page when no activity handles that scheme.
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + comment.getYoutubeLinkId()));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + comment.getYoutubeLinkId()));
                    try {
                        context.startActivity(appIntent);
                    } catch (ActivityNotFoundException ex) {
                        context.startActivity(webIntent);
                    }
                }
            });
            // Looks up the video's title and thumbnail on the YouTube Data API each time the row
            // is bound.
            RequestQueue queue = Volley.newRequestQueue(context);

            String url = "https://www.googleapis.com/youtube/v3/videos?id=" + comment.getYoutubeLinkId() + "&part=snippet%2CcontentDetails&key=YOUR_API_KEY";
            final Gson gson = new Gson();

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Reads the reply as untyped maps along items[0].snippet, taking the
                            // title and thumbnails.high.url, then shows both in the holder
                            // captured at bind time.
                            Map map = gson.fromJson(response, Map.class);
                            Map snippet = (Map) ((List<Map>) map.get("items")).get(0).get("snippet");
                            String title = (String) snippet.get("title");
                            Map thumbnails = (Map) snippet.get("thumbnails");
                            Map high = (Map) thumbnails.get("high");
                            String url = (String) high.get("url");
                            viewHolder.videoTitle.setText(title);
                            Picasso.get().load(url).
                                    centerCrop().
                                    resize(imagesWidth, imagesHeight).
                                    placeholder(R.drawable.ic_no_image).
                                    into(viewHolder.videoThumb);

                        }
                    }, new Response.ErrorListener() {
                // On error the video title and thumbnail views are left untouched.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            queue.add(stringRequest);




            // Uses the same fixed width and padding as image rows; the image view is hidden
            // because this row shows a video instead.
            ViewGroup.LayoutParams layoutParams = holder.bodyContainer.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context,200);

            holder.image.setVisibility(View.GONE);
            holder.bodyContainer.setPadding(Tools.dpToPx(context,5), Tools.dpToPx(context,3), Tools.dpToPx(context,5), Tools.dpToPx(context,10));
            holder.bodyContainer.setLayoutParams(layoutParams);

            // A comment that is nothing but the link shows no text under the video.
            if (comment.hasOnlyLink()) {
                holder.message.setVisibility(View.GONE);
            }

        } else {

            // Plain text rows let the bubble wrap its content, with roomier padding of 8, 5, 8 and
            // 13 dp.
            holder.message.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = holder.bodyContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.bodyContainer.setLayoutParams(layoutParams);

            holder.bodyContainer.setPadding(Tools.dpToPx(context,8), Tools.dpToPx(context,5), Tools.dpToPx(context,8), Tools.dpToPx(context,13));

        }

        // This decides the text view's visibility for all three kinds: it is shown only when the
        // comment is not just a link and has a non-empty body. Web, email, phone and map links in
        // the text are made clickable.
        if (!comment.hasOnlyLink() && comment.body != null && comment.body.length() > 0) {
            holder.message.setVisibility(View.VISIBLE);
            Linkify.addLinks(holder.message, Linkify.ALL);
        } else {
            holder.message.setVisibility(View.GONE);
        }

        final ViewHolder viewHolder = holder;
        // Long-pressing the text, image, video box or the whole row opens the same menu for this
        // comment.
        holder.message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return showMenu(viewHolder, comment);
            }
        });

        // Skipped when the inflated layout has no photo view.
        if (holder.photo != null) {
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(comment.author.getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeListConfig());
        }

        final ViewHolder finalViewHolder = holder;
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showMenu(finalViewHolder, comment);
            }
        });

        // A reply shows a quote of the parent comment: its author's name and body, plus a 46 dp
        // square thumbnail when the parent carries an image or a YouTube link.
        if (comment.hasResponse()) {
            holder.response_container.setVisibility(View.VISIBLE);
            holder.response_author_name.setText(comment.parent.author.name);
            holder.response_body.setText(comment.parent.body);

            if (comment.parent.hasImage()) {
                holder.response_image.setVisibility(View.VISIBLE);
                Picasso.get().load(comment.parent.getImageObject().real).
                        centerCrop().
                        resize(Tools.dpToPx(context,46), Tools.dpToPx(context, 46)).
                        placeholder(R.drawable.ic_no_image).
                        into(holder.response_image);
            } else if (comment.parent.hasYoutubeLink()) {
                holder.response_image.setVisibility(View.VISIBLE);
                // Same video lookup as for the row's own link, but only the thumbnail is used
                // here.
                RequestQueue queue = Volley.newRequestQueue(context);

                String url = "https://www.googleapis.com/youtube/v3/videos?id=" + comment.parent.getYoutubeLinkId() + "&part=snippet%2CcontentDetails&key=YOUR_API_KEY";
                final Gson gson = new Gson();

                // Request a string response from the provided URL.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Map map = gson.fromJson(response, Map.class);
                                Map snippet = (Map) ((List<Map>) map.get("items")).get(0).get("snippet");
                                String title = (String) snippet.get("title");
                                Map thumbnails = (Map) snippet.get("thumbnails");
                                Map high = (Map) thumbnails.get("high");
                                String url = (String) high.get("url");
                                Picasso.get().load(url).
                                        centerCrop().
                                        resize(Tools.dpToPx(context,46), Tools.dpToPx(context, 46)).
                                        placeholder(R.drawable.ic_no_image).
                                        into(viewHolder.response_image);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                queue.add(stringRequest);
            } else {
                holder.response_image.setVisibility(View.GONE);
            }

        } else {
            holder.response_container.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds and shows a themed popup anchored on the message text, and returns true so the
     * long-press counts as consumed.
     */
    private boolean showMenu(final ViewHolder viewHolder, final Comment comment) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.CommentWallTheme);
        PopupMenu menu = new PopupMenu(wrapper, viewHolder.message);

        // Force the popup menu to show item icons via its internal helper
        try {
            // Reflection reaches the popup's private mPopup helper and calls its
            // setForceShowIcon(true) so that menu icons appear. Any failure is printed and the
            // menu still shows, without icons.
            Field[] fields = menu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuInflater inflater = menu.getMenuInflater();
        Menu menuList = menu.getMenu();
        inflater.inflate(R.menu.comment_actions, menuList);

        MenuItem menuItemOpenProfile = menuList.findItem(R.id.open_profile);

        // Opening a profile is hidden for the user's own comments, using the same own/other test
        // as getItemViewType.
        User user = valrerenContext.getUserManager().getUser();
        if (comment.author.id.equals(user.getAttendee().id)) {
            menuItemOpenProfile.setVisible(false);
        } else {
            menuItemOpenProfile.setVisible(true);
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.copy:
                        // Copies the comment body to the clipboard as plain text with an empty
                        // label.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", comment.body);
                        clipboard.setPrimaryClip(clip);
                        break;
                    case R.id.response:
                        // Passes the chosen comment to the listener set through
                        // setResponseListener.
                        responseListener.onResponseMessage(comment);
                        break;
                    case R.id.open_profile:
                        // Reuses the photo's CommentListClickListener rather than building a
                        // separate way to open the profile.
                        viewHolder.photo.callOnClick();
                        break;
                }

                // Returning false reports the click as not consumed; the chosen action has already
                // run by this point.
                return false;
            }
        });

        menu.show();

        return true;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Opens the attendee detail screen for the author of the comment at the stored position. The
     * item is read at click time, so that position must still be valid then.
     */
    private class CommentListClickListener implements View.OnClickListener
    {
        int position;
        public CommentListClickListener(int position)
        {
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            User user = valrerenContext.getUserManager().getUser();
            Comment comment = (Comment)getItem(position);
            // Own comments, and authors missing from the local attendee store, only produce a
            // debug message; if the current event has no attendees section, nothing happens.
            if (comment.author.id.equals(user.getAttendee().id)) {
                Tools.debugMessage(context, "es el mismo usuario que el logado");
            } else {
                Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(comment.author.id);
                String attendeeId = comment.author.id;

                if (attendee == null) {
                    Tools.debugMessage(context, "no existe el usuario");
                } else {
                    // The detail screen needs the id of the current event's attendees section as
                    // well as the attendee id.
                    Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("attendees", valrerenContext.getCurrentAppEvent().id);
                    if(section!=null){
                        Intent intent = new Intent(context, AttendeeDetailActivity.class);
                        intent.putExtra("section_id", section.id);
                        intent.putExtra("id", attendeeId);
                        context.startActivity(intent);
                    }
                }
            }

        }
    }

}
