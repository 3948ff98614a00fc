/*
 * Lists the questions asked for one agenda item and lets the user send or vote on questions. Each
 * onResume, a swipe refresh and a finished vote (task 46) fetch the list again. The result (task
 * 28) fills items and userVotedIDs, and updateList sorts them and passes them to the adapter. When
 * the event has voting enabled, an overflow menu chooses sorting by date or by popularity through
 * filterType. firstlaunch makes an empty first load open the send screen once, and it is kept
 * across state restores.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.AgendaQuestionListAdapter;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.parser.AgendaQuestionsParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AgendaQuestionsActivity extends ValrerenActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsActivity.ARG_AGENDA_ITEM";
    public static final String ARG_BLOCK_SPEAKER_ID = "com.valreren.app.activity.AgendaQuestionsActivity.ARG_BLOCK_SPEAKER_ID";
    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    /**
     * The sort modes are Integer objects and are compared with equals.
     */
    private static final Integer FILTER_DATE = 1;
    private static final Integer FILTER_POPULARITY = 2;
    private static final String FILTER_TYPE = "FILTER_TYPE";
    AgendaItem agendaItem;
    AgendaQuestionListAdapter agendaQuestionListAdapter;
    ListView asksList;
    TextView noItemsMessage;
    CustomImageView noitemImage;
    View sendQuestionButton;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays true until the first empty load opens the send screen, so that automatic jump happens
     * only once.
     */
    Boolean firstlaunch = true;
    /**
     * Popularity is the default sort until the user picks date.
     */
    Integer filterType = FILTER_POPULARITY;
    private MenuItem dateMenuItem;
    private MenuItem voteMenuItem;
    private List<AgendaQuestion> items;
    private ArrayList<String> userVotedIDs;

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // The sort submenu exists only when the event allows voting; otherwise dateMenuItem and
        // voteMenuItem are never created.
        if (!valrerenContext.getCurrentAppEvent().questions_to_speaker_with_voting) {
            return super.onCreateOptionsMenu(paramMenu);
        }
        getMenuInflater().inflate(R.menu.agenda_question_menu, paramMenu);
        MenuItem m = paramMenu.findItem(R.id.menu);
        dateMenuItem = m.getSubMenu().add(R.string.date);
        voteMenuItem = m.getSubMenu().add(R.string.popularity);
        dateMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                filterType = FILTER_DATE;
                updateSelectedItemMenu();
                updateList();
                return true;
            }
        });
        voteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                filterType = FILTER_POPULARITY;
                updateSelectedItemMenu();
                updateList();
                return true;
            }
        });
        updateSelectedItemMenu();
        return super.onCreateOptionsMenu(paramMenu);
    }

    private void updateSelectedItemMenu() {
        // The active sort gets a tag icon. Any value other than FILTER_DATE counts as popularity,
        // both here and in the comparator.
        if (filterType.equals(FILTER_DATE)) {
            dateMenuItem.setIcon(R.drawable.ic_tag_active);
            voteMenuItem.setIcon(null);
        } else {
            voteMenuItem.setIcon(R.drawable.ic_tag_active);
            dateMenuItem.setIcon(null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        firstlaunch = savedInstanceState.getBoolean(FIRST_LAUNCH, true);
        // getInt returns 0 when the key is absent; 0 matches neither constant and so behaves as
        // popularity.
        filterType = savedInstanceState.getInt(FILTER_TYPE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FIRST_LAUNCH, firstlaunch);
        outState.putInt(FILTER_TYPE, filterType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_questions);
        setTitle(R.string.ask_to_the_speaker);
        asksList = (ListView) findViewById(R.id.asksList);
        noItemsMessage = (TextView) this.findViewById(R.id.no_items_message);
        noitemImage = (CustomImageView) this.findViewById(R.id.no_items_icon);

        noItemsMessage.setText(String.format(getString(R.string.no_items_info), getString(R.string.ask_to_the_speaker)));

        // Get the intent arguments
        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);
        // The subtitle is set only when an agenda item arrived in the intent.
        if (agendaItem != null) {
            getSupportActionBar().setSubtitle(agendaItem.title);
        }
        // Views binding
        this.agendaQuestionListAdapter = new AgendaQuestionListAdapter(this, agendaItem);
        this.asksList.setAdapter(this.agendaQuestionListAdapter);
        this.sendQuestionButton = findViewById(R.id.send_question_button);

        this.sendQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSendQuestion();
            }
        });

        asksList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                AgendaQuestion item = (AgendaQuestion) l.getItemAtPosition(position);
                Intent i = new Intent(AgendaQuestionsActivity.this, AgendaQuestionDetailActivity.class);
                // The item goes to the detail screen under that screen's argument key.
                i.putExtra("com.valreren.app.activity.AgendaQuestionDetailActivity.ARG_AGENDA_QUESTION_ITEM", item);
                startActivity(i);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        UITools.configureSwipeRefresh(this, swipeRefreshLayout);
    }

    private void goSendQuestion() {
        // Questions can be sent: open the send screen, passing the block speaker id when one was
        // supplied. Otherwise, when questionsDateTo is already past, tell the user that sending is
        // closed. In any other case nothing happens.
        if (agendaItem.canSendQuestions()) {
            Intent i = new Intent(AgendaQuestionsActivity.this, AgendaQuestionsSendActivity.class);
            i.putExtra("com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_AGENDA_ITEM", agendaItem);

            String blockSpeakerId = getIntent().getStringExtra(ARG_BLOCK_SPEAKER_ID);
            if (blockSpeakerId != null) {
                i.putExtra("com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_BLOCK_SPEAKER_ID", blockSpeakerId);
            }
            startActivity(i);
        } else if (agendaItem.questionsDateTo.compareTo(new Date()) < 0) {
            UITools.alertUser(this, getString(R.string.question_send_closed), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, null, getString(R.string.ok));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume brings in questions just sent from the send screen.
        apiTaskFragment.getAgendaQuestions(valrerenContext.getCurrentAppEvent(), agendaItem);
    }

    @Override
    protected void processTaskFinish(Integer id, Object result) {
        super.processTaskFinish(id, result);
        switch (id) {
            // questions loaded
            case 28: {
                AgendaQuestionsParser r = (AgendaQuestionsParser) result;
                items = r.getAgendaQuestions();

                userVotedIDs = r.getUserVotedIds();

                // A non-empty list is sorted and shown. An empty list shows the placeholder and,
                // on the first load only, opens the send screen.
                if (items.size() > 0) {
                    updateList();
                    noItemsMessage.setVisibility(View.GONE);
                    noitemImage.setVisibility(View.GONE);
                } else {
                    if (firstlaunch) {
                        firstlaunch = false;
                        goSendQuestion();
                    }

                    noItemsMessage.setVisibility(View.VISIBLE);
                    noitemImage.setVisibility(View.VISIBLE);
                }
                break;
            }
            // vote sent
            case 46: {
                // Fetching again after a vote brings in the new vote counts and the user's voted
                // ids.
                apiTaskFragment.getAgendaQuestions(valrerenContext.getCurrentAppEvent(), agendaItem);
                break;
            }
        }
    }

    private void updateList() {
        // Sorts items in place. With voting enabled and no date filter, higher voteNum comes
        // first: counts 5 and 2 return -1, so 5 leads. Otherwise createdAt is compared and
        // negated, so the newest comes first.
        Collections.sort(items, new Comparator<AgendaQuestion>() {
            @Override
            public int compare(AgendaQuestion o1, AgendaQuestion o2) {
                if (valrerenContext.getCurrentAppEvent().questions_to_speaker_with_voting && !filterType.equals(FILTER_DATE)) {
                    // Equal counts return 0; Collections.sort is stable, so tied questions keep
                    // their fetched order.
                    if (o1.voteNum.equals(o2.voteNum)) {
                        return 0;
                    } else if (o1.voteNum > o2.voteNum) {
                        return -1;
                    } else {
                        return 1;
                    }

                } else {

                    int res = o1.createdAt.compareTo(o2.createdAt);
                    return res * -1;
                }
            }
        });

        // The adapter gets both the sorted list and the voted ids, so it can mark which questions
        // the user has already voted on.
        agendaQuestionListAdapter.setItems(items);
        agendaQuestionListAdapter.setVotedIds(userVotedIDs);
        agendaQuestionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        initiateRefresh();
    }

    private void initiateRefresh() {
        // The spinner stops at once; the fetch goes on, and its result arrives through
        // processTaskFinish.
        swipeRefreshLayout.setRefreshing(false);
        apiTaskFragment.getAgendaQuestions(valrerenContext.getCurrentAppEvent(), agendaItem);
    }

    public void vote(AgendaQuestion item) {
        // The current voted ids are sent with the vote; completion arrives as task 46, which
        // reloads the list.
        apiTaskFragment.voteAgendaQuestion(valrerenContext.getCurrentAppEvent(), item, userVotedIDs);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
