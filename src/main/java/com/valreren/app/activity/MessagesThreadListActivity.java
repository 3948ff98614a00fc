package com.valreren.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenSectionListActivity;
import com.valreren.app.api.ApiLoadMessagesThreadTask;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the "messages" section: the logged attendee's threads, the unread ones in bold. A tap
 * opens a thread's messages (marking it read) with a bar to reply; the menu starts a new thread to
 * another attendee. Back from a thread or a new thread returns to the threads.
 */
public class MessagesThreadListActivity extends ValrerenSectionListActivity {

    private static final int MENU_NEW_MESSAGE = 1;

    private MessageThread openThread;
    private Attendee recipient;
    private EditText topicEdit;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicEdit = (EditText) findViewById(R.id.message_topic);
        messageEdit = (EditText) findViewById(R.id.message_text);
        findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEdit.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                if (openThread != null) {
                    apiTaskFragment.sendMessage(valrerenContext.getCurrentAppEvent(), text, openThread);
                } else {
                    apiTaskFragment.createThread(valrerenContext.getCurrentAppEvent(), topicEdit.getText().toString(), text, recipient);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showThreads();
        managerTask.addTask(new ApiLoadMessagesThreadTask(apiTaskFragment));
        managerTask.launch();
    }

    private void showThreads() {
        openThread = null;
        recipient = null;
        findViewById(R.id.message_bar).setVisibility(View.GONE);
        if (section != null) {
            setTitle(section.name);
        }
        showRows(valrerenContext.getMessageThreadManager().getThreads(valrerenContext.getCurrentAppEvent()));
    }

    private void showThread(MessageThread thread) {
        openThread = thread;
        setTitle(thread.topic);
        topicEdit.setVisibility(View.GONE);
        findViewById(R.id.message_bar).setVisibility(View.VISIBLE);
        showRows(valrerenContext.getMessageThreadManager().getMessages(thread));
        if (!Boolean.TRUE.equals(thread.isRead)) {
            apiTaskFragment.markMessageThreadAsRead(thread);
        }
    }

    private void startThread(Attendee attendee) {
        recipient = attendee;
        setTitle(getString(R.string.message_to) + " " + attendee.name);
        topicEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.message_bar).setVisibility(View.VISIBLE);
        showRows(new ArrayList<>());
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        switch (taskId) {
            case ApiTaskFragment.ACTION_MESSAGE_THREADS:
                if (openThread == null && recipient == null) {
                    showThreads();
                }
                break;
            case ApiTaskFragment.ACTION_MESSAGE_REPLY:
                messageEdit.setText("");
                showThread(openThread);
                break;
            case ApiTaskFragment.ACTION_MESSAGE_CREATE:
                messageEdit.setText("");
                topicEdit.setText("");
                recipient = null;
                showThread((MessageThread) result);
                break;
        }
    }

    @Override
    protected String getRowTitle(Object item) {
        if (item instanceof MessageThread) {
            return ((MessageThread) item).topic;
        }
        return attendeeName(openThread, ((Message) item).authorId);
    }

    @Override
    protected String getRowText(Object item) {
        if (item instanceof Message) {
            return ((Message) item).body;
        }
        // the other attendees of the thread
        StringBuilder names = new StringBuilder();
        for (JsonElement attendee : attendees((MessageThread) item)) {
            if (!attendee.getAsJsonObject().get("id").getAsString().equals(valrerenContext.getUserManager().getUser().getAttendee().id)) {
                names.append(names.length() > 0 ? ", " : "").append(attendee.getAsJsonObject().get("name").getAsString());
            }
        }
        return names.toString();
    }

    @Override
    protected boolean isRowUnread(Object item) {
        return item instanceof MessageThread && !Boolean.TRUE.equals(((MessageThread) item).isRead);
    }

    private static JsonArray attendees(MessageThread thread) {
        return thread.attendees != null ? JsonParser.parseString(thread.attendees).getAsJsonArray() : new JsonArray();
    }

    private static String attendeeName(MessageThread thread, String attendeeId) {
        for (JsonElement attendee : attendees(thread)) {
            if (attendee.getAsJsonObject().get("id").getAsString().equals(attendeeId)) {
                return attendee.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof MessageThread) {
            showThread((MessageThread) item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NEW_MESSAGE, Menu.NONE, R.string.new_message);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEW_MESSAGE) {
            final List<Attendee> recipients = valrerenContext.getMessageThreadManager().getRecipients();
            String[] names = new String[recipients.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = recipients.get(i).name;
            }
            new AlertDialog.Builder(this).setTitle(R.string.message_to).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startThread(recipients.get(which));
                }
            }).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (openThread != null || recipient != null) {
            showThreads();
        } else {
            super.onBackPressed();
        }
    }
}
