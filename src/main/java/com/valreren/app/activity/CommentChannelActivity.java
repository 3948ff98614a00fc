/*
 * Threads are not stored locally: each onResume asks the API for the current event's channel list.
 * When ACTION_COMMENT_CHANNELS finishes, the JSON array is unwrapped into JsonObjects and passed
 * to showRows. Rows show each object's "title" with no text line. A tap opens CommentsWallActivity
 * with the section id, the thread id and the title.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.app.activity.base.ValrerenSectionListActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the "comments_wall" section: the comment threads of the event; a tap opens the thread's
 * wall.
 */
public class CommentChannelActivity extends ValrerenSectionListActivity {

    @Override
    protected void onResume() {
        super.onResume();
        apiTaskFragment.getCommentsChannelList(valrerenContext.getCurrentAppEvent().id);
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_COMMENT_CHANNELS) {
            List<JsonObject> threads = new ArrayList<>();
            // Every element must be a JSON object; Gson's getAsJsonObject throws for any other
            // kind.
            for (JsonElement thread : (JsonArray) result) {
                threads.add(thread.getAsJsonObject());
            }
            showRows(threads);
        }
    }

    @Override
    protected String getRowTitle(Object item) {
        // Requires a "title" member. onItemClick reuses this method for the thread title extra, so
        // the wall shows the same text as the row.
        return ((JsonObject) item).get("title").getAsString();
    }

    @Override
    protected String getRowText(Object item) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is one of the thread objects passed to showRows, and its "id" member is
        // required below.
        JsonObject thread = (JsonObject) adapter.getItem(position);
        Intent intent = new Intent(this, CommentsWallActivity.class);
        intent.putExtra("section_id", section.id);
        intent.putExtra(CommentsWallActivity.THREAD_ID, thread.get("id").getAsString());
        intent.putExtra(CommentsWallActivity.THREAD_TITLE, getRowTitle(thread));
        startActivity(intent);
    }
}
