package com.valreren.app.model;

import com.valreren.app.model.base.Ratingable;
import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An entry of the agenda of an event. Serializable because it is passed in Intents.
 */
@DatabaseTable
public class AgendaItem implements Serializable, Ratingable {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField
    public String location;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    /**
     * JSON array of the speakers of the item (objects with an "id", or plain ids).
     */
    @DatabaseField
    public String speakers;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String color;

    @DatabaseField
    public Boolean hasRatings;

    /**
     * Whether attendees can send questions to the speakers, between questionsDateFrom and
     * questionsDateTo.
     */
    @DatabaseField
    public Boolean hasQuestions;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date questionsDateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date questionsDateTo;

    @DatabaseField
    public String appEventId;

    /**
     * categoryId is set only when a category object is present.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> agendaItem, AppEvent appEvent) {
        id = (String) BaseParser.getValue(agendaItem, "id");
        title = (String) BaseParser.getValue(agendaItem, "title");
        description = (String) BaseParser.getValue(agendaItem, "description");
        location = (String) BaseParser.getValue(agendaItem, "location");
        dateFrom = BaseParser.getDateValue(agendaItem, "date_from");
        dateTo = BaseParser.getDateValue(agendaItem, "date_to");
        speakers = BaseParser.getValueJson(agendaItem, "speakers");
        tags = BaseParser.getValueJson(agendaItem, "tags");
        position = BaseParser.getIntValue(agendaItem, "position");
        color = (String) BaseParser.getValue(agendaItem, "color");
        hasRatings = BaseParser.getBoolean(agendaItem, "has_ratings");
        hasQuestions = BaseParser.getBoolean(agendaItem, "has_questions");
        questionsDateFrom = BaseParser.getDateValue(agendaItem, "questions_date_from");
        questionsDateTo = BaseParser.getDateValue(agendaItem, "questions_date_to");
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        Object category = BaseParser.getValue(agendaItem, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    /**
     * True when the item takes questions and now is inside the question window; a missing bound
     * leaves that side open.
     */
    public boolean canSendQuestions() {
        if (!Boolean.TRUE.equals(hasQuestions)) {
            return false;
        }
        Date now = new Date();
        return (questionsDateFrom == null || !now.before(questionsDateFrom))
                && (questionsDateTo == null || !now.after(questionsDateTo));
    }

    /**
     * Ids of the speakers of the item, in the order of the speakers JSON; empty when there are
     * none.
     */
    public ArrayList<String> getSpeakersIds() {
        ArrayList<String> ids = new ArrayList<>();
        List<?> speakerList = null;
        try {
            speakerList = new Gson().fromJson(speakers, List.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (speakerList != null) {
            for (Object speaker : speakerList) {
                if (speaker instanceof java.util.Map) {
                    Object speakerId = ((java.util.Map<?, ?>) speaker).get("id");
                    if (speakerId != null) {
                        ids.add(speakerId.toString());
                    }
                } else if (speaker != null) {
                    ids.add(speaker.toString());
                }
            }
        }
        return ids;
    }

    @Override
    public String getRatingObjectId() {
        return id;
    }

    @Override
    public String getRatingObjectType() {
        return "agenda";
    }
}
