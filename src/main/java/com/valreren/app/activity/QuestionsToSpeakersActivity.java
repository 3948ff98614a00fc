package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.model.AgendaItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the "questions_to_speakers" section: the agenda items of the event that take
 * questions, by position. A tap opens the item's questions (AgendaQuestionsActivity).
 */
public class QuestionsToSpeakersActivity extends ValrerenDrawerActivity {

    /**
     * The rows: the agenda item, the speaker the questions are kept to (or null) and the text shown.
     */
    protected final List<AgendaItem> rowItems = new ArrayList<>();
    protected final List<String> rowSpeakerIds = new ArrayList<>();
    protected final List<String> rowTexts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (section != null) {
            setTitle(section.name);
        }
        try {
            for (AgendaItem agendaItem : valrerenContext.getDatabaseManager().getHelper().getDao(AgendaItem.class).queryBuilder()
                    .orderBy("position", true).where().eq("appEventId", valrerenContext.getCurrentAppEvent().id)
                    .and().eq("hasQuestions", true).query()) {
                addRows(agendaItem);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        ListView list = (ListView) findViewById(R.id.targets);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rowTexts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionsToSpeakersActivity.this, AgendaQuestionsActivity.class);
                intent.putExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM, rowItems.get(position));
                intent.putExtra(AgendaQuestionsActivity.ARG_BLOCK_SPEAKER_ID, rowSpeakerIds.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * One row per agenda item, whose questions go to any of its speakers.
     */
    protected void addRows(AgendaItem agendaItem) {
        addRow(agendaItem, null, agendaItem.title);
    }

    protected void addRow(AgendaItem agendaItem, String speakerId, String text) {
        rowItems.add(agendaItem);
        rowSpeakerIds.add(speakerId);
        rowTexts.add(text);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_questions_to_speakers;
    }
}
