/*
 * Lists the comments-wall pictures as rows of author name and body. Every onResume queues an
 * ApiCommentsImagesTask for the current event, with the agenda id and thread id from the starting
 * intent. The finished ACTION_COMMENT_IMAGE result fills the rows. A tap opens ShowImageActivity
 * with the picture's full-size URL, its body and its time.
 */
package com.valreren.app.activity.commentwall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.base.ValrerenSectionListActivity;
import com.valreren.app.api.ApiCommentsImagesTask;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.Comment;
import com.valreren.app.parser.CommentListParser;

/**
 * Screen of the "comments_wall_gallery" section; also opened from the comments wall for its agenda
 * item and thread. Lists the pictures posted to the wall; a tap shows one full screen.
 */
public class GalleryCommentsActivity extends ValrerenSectionListActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // An extra missing from the intent comes back from getStringExtra as null and is passed on
        // to the task as null.
        managerTask.addTask(new ApiCommentsImagesTask(apiTaskFragment, valrerenContext.getCurrentAppEvent(),
                getIntent().getStringExtra("com.valreren.app.activity.commentwall.AGENDA_ID"), getIntent().getStringExtra("thread_id")));
        managerTask.launch();
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // Results of other task ids are ignored here.
        if (taskId == ApiTaskFragment.ACTION_COMMENT_IMAGE) {
            showRows(((CommentListParser) result).getComments());
        }
    }

    @Override
    protected String getRowTitle(Object item) {
        return ((Comment) item).author.name;
    }

    @Override
    protected String getRowText(Object item) {
        return ((Comment) item).body;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Comment comment = (Comment) adapter.getItem(position);
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("url", comment.getImageObject().real);
        intent.putExtra("com.valreren.app.activity.ShowImageActivity.EXTRA_TEXT", comment.body);
        // The time travels as the long from getTime, so the receiver must rebuild the date from
        // that number.
        intent.putExtra("com.valreren.app.activity.ShowImageActivity.EXTRA_TIMESTAMP", comment.createdAt.getTime());
        startActivity(intent);
    }
}
