package com.valreren.app.activity;

import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Speaker;

/**
 * Screen of the "questions_to_speakers" section when the app groups the questions by speaker: a
 * row per speaker of each agenda item that takes questions; the questions sent from it go to that
 * speaker.
 */
public class AecocQuestionsToSpeakersActivity extends QuestionsToSpeakersActivity {

    @Override
    protected void addRows(AgendaItem agendaItem) {
        for (String speakerId : agendaItem.getSpeakersIds()) {
            Speaker speaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(speakerId);
            if (speaker != null) {
                addRow(agendaItem, speakerId, speaker.name + " · " + agendaItem.title);
            }
        }
    }
}
