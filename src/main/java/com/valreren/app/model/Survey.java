/*
 * Models one survey as an ORMLite row that is filled either from a generic parsed map or from a
 * Gson data object, with its agenda and questions kept as JSON text. Questions are not stored as
 * objects: getQuestionsList parses the questions text again on each call and builds one inner
 * Question subclass per entry, chosen by its numeric type. Each Question reads the shared fields
 * first and then its own through customPopulate. validate returns an Error with a localized
 * message, or null when the answer passes. getAgendaId parses the agenda text to find the "id" it
 * links to.
 */
package com.valreren.app.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Survey implements IdInterface, SearchableInterface {

    public static final String KEY_NAME = "name";

    /**
     * Primary key stored in column "_id"; with id = true ORMLite expects the value to be set
     * before saving, here by one of the parse methods.
     */
    @DatabaseField(columnName = "_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    /**
     * DATE_LONG stores each date as a long millisecond count rather than as text.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    /**
     * JSON text of the agenda object, or null; only getAgendaId reads it back.
     */
    @DatabaseField
    public String agenda;

    @DatabaseField
    public Integer position;

    /**
     * JSON array text of the questions, decoded by populate into Question objects.
     */
    @DatabaseField
    public String questions;

    @DatabaseField
    public String appEventId;

    ArrayList<Question> questionsList;

    /**
     * Search text built from name and description; it changes only when setSearchField runs, not
     * when those fields are set.
     */
    @DatabaseField
    public String _search;

    /**
     * appEvent must be non-null because its id becomes appEventId.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> values, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(values, "id");
        this.name = (String) BaseParser.getValue(values, "name");
        this.description = (String) BaseParser.getValue(values, "description");

        this.dateFrom = BaseParser.getDateValue(values, "date_from");
        this.dateTo = BaseParser.getDateValue(values, "date_to");

        // agenda and questions are kept as JSON text rather than parsed here.
        this.agenda = BaseParser.getValueJson(values, "agenda");
        this.position = BaseParser.getIntValue(values, "position");
        this.questions = BaseParser.getValueJson(values, "questions");

        this.appEventId = appEvent.id;
    }

    public void parseFromParse(com.valreren.app.parser.gson.data.Survey data, String appEventId) {
        this.id = data.id;
        this.name = data.name;
        this.description = data.description;

        // The source counts seconds, so they are scaled to milliseconds: 90 becomes 90000 ms. A
        // null date_from or date_to throws NullPointerException on longValue().
        this.dateFrom = new Date(data.date_from.longValue() * 1000L);
        this.dateTo = new Date(data.date_to.longValue() * 1000L);

        // Only a JSON object is kept; a JSON null or array leaves agenda null, so getAgendaId
        // later returns null.
        this.agenda = data.agenda instanceof JsonObject ? data.agenda.toString() : null;
        this.position = data.position;
        // A null questions value throws NullPointerException here.
        this.questions = data.questions.toString();

        this.appEventId = appEventId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public ArrayList<Question> getQuestionsList() {
        // Uses the application-wide Context from ValrerenContext, and builds new Question objects
        // on every call.
        questionsList = populate(ValrerenContext.getInstance().getContext(), questions);
        return questionsList;
    }


    /**
     * A type other than 1, 2 or 3 is skipped. Any JSONException ends the loop and the list holds
     * only the questions completed before it; the failing question is not added.
     */
    private ArrayList<Question> populate(Context context, String questionJSON) {
        ArrayList<Question> questionsList = new ArrayList<>();
        try {
            JSONArray questionsArray = new JSONArray(questionJSON);
            for (int i = 0; i < questionsArray.length(); i++) {
                JSONObject questionJson = questionsArray.getJSONObject(i);
                Question question = null;

                // Missing or non-integer "type" throws JSONException, which is caught below.
                switch (questionJson.getInt(Question.KEY_TYPE)) {
                    case Question.TYPE_1:
                        question = new QuestionType1(context);
                        break;
                    case Question.TYPE_2:
                        question = new QuestionType2(context);
                        break;
                    case Question.TYPE_3:
                        question = new QuestionType3(context);
                        break;
                }
                if (question != null) {
                    question.populate(questionJson);
                    questionsList.add(question);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return questionsList;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(name, description);
    }

    public boolean inAgenda(String agendaId) {
        // agendaId must be non-null; a survey without an agenda gives null from getAgendaId, so
        // the result is false.
        return agendaId.equals(getAgendaId());
    }

    public String getAgendaId() {
        // Gson returns null for a null agenda string, handled below; the cast to String assumes
        // "id" is a JSON string.
        java.util.Map jsonObject = new Gson().fromJson(agenda, java.util.Map.class);

        if (jsonObject == null) {
            return null;
        }

        return (String) jsonObject.get("id");
    }


    /**
     * Non-static inner class, so it is created through a Survey instance; question_id holds the
     * zero-based index passed to validate, not the question's id.
     */
    public class Error {

        public String title;
        public Integer question_id;
        public String message;

        public Error(String title, String message, Integer question_id) {
            this.title = title;
            this.question_id = question_id;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * populate fills the base fields and then calls customPopulate, so subclasses may rely on
     * type, title and required being set first. Each base key is mandatory: a missing one throws
     * JSONException.
     */
    public abstract class Question {

        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;

        public static final String KEY_TYPE = "type";

        Context context;
        String id;
        int type;
        String title;
        int position;
        boolean required;

        protected Question(Context context) {
            this.context = context;
        }

        public void populate(JSONObject json) throws JSONException {
            // Base fields
            this.id = json.getString("id");
            this.type = json.getInt("type");
            this.title = json.getString("title");
            this.position = json.getInt("position");
            this.required = json.getBoolean("required");

            customPopulate(json);
        }

        /**
         * Every subclass shown returns null from both Object overloads; QuestionType1 adds Integer
         * overloads that Java selects when the argument's static type is Integer.
         */
        public abstract Object getWidgetValue(Object realValue);

        public abstract Object getRealValue(Object widgetValue);

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        protected abstract void customPopulate(JSONObject json) throws JSONException;
        /**
         * Returns null when the value passes; questionIndex is zero-based and messages show it
         * plus one.
         */
        public abstract Error validate(Object value, Integer questionIndex);

        /**
         * Required field
         *
         * @return boolean
         */
        public boolean isRequired() {
            return required;
        }

        public String getId() {
            return id;
        }
    }


    public class QuestionType1 extends Question {

        public static final String KEY_RANGE_FROM = "range_from";
        public static final String KEY_RANGE_TO = "range_to";

        boolean show_stars;
        int rangeFrom;
        int rangeTo;

        protected QuestionType1(Context context) {
            super(context);
        }

        @Override
        protected void customPopulate(JSONObject json) throws JSONException {
            this.rangeFrom = json.getInt(KEY_RANGE_FROM);
            this.rangeTo = json.getInt(KEY_RANGE_TO);
            // isNull is true for a missing key too, so an absent or null show_stars means false.
            this.show_stars = !json.isNull("show_stars") && json.getBoolean("show_stars");
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public Error validate(Object value, Integer questionIndex) {
            // value must be an Integer or null, otherwise ClassCastException.
            Integer valueInt = (Integer) value;
            // 0 counts as unanswered, matching getRealValue, which maps widget 0 to null.
            if (required && (valueInt == null || valueInt == 0)) {
                // The message shows a one-based position: questionIndex 2 prints 3.
                String message = String.format(context.getString(R.string.survey_invalid_question), (questionIndex+1));
                return new Error(title, message, questionIndex);
            }
            return null;
        }

        public Integer getWidgetValue(Integer realValue) {
            // Shifts the range so rangeFrom maps to 1: with rangeFrom 3, real 3 gives 1 and real 5
            // gives 3. A null realValue throws on unboxing.
            return realValue - this.rangeFrom  + 1;
        }

        public Integer getRealValue(Integer widgetValue) {
            // Inverse of getWidgetValue, with 0 meaning no answer: with rangeFrom 3, widget 3
            // gives 5. A null widgetValue throws on unboxing.
            if (widgetValue == 0) {
                return null;
            } else {
                return widgetValue + this.rangeFrom - 1;
            }
        }

        public ArrayList<String> getValues() {
            ArrayList<String> values = new ArrayList<>();
            // Both ends inclusive: 1 to 5 yields "1" through "5"; rangeFrom greater than rangeTo
            // yields an empty list.
            for (int i = this.rangeFrom; i <= this.rangeTo; i++) {
                values.add(String.valueOf(i));
            }
            return values;
        }

        public boolean showStars() {
            return show_stars;
        }

        public int rangeTo() {
            return rangeTo;
        }

        @Override
        public Object getWidgetValue(Object realValue) {
            return null;
        }

        @Override
        public Object getRealValue(Object widgetValue) {
            return null;
        }
    }


    public class QuestionType2 extends Question {

        public static final String KEY_VALUES = "values";
        public static final String KEY_ALLOW_MULTI_VALUES = "allows_multiple_values";

        public class Value {
            public String id;
            public String title;
        }

        Boolean allowMultiplesValues;
        ArrayList<Value> values;

        protected QuestionType2(Context context) {
            super(context);
        }

        public Boolean getAllowMultiplesValues() {
            return allowMultiplesValues;
        }

        @Override
        protected void customPopulate(JSONObject json) throws JSONException {
            // getBoolean throws JSONException if allows_multiple_values is missing.
            this.allowMultiplesValues = json.getBoolean(KEY_ALLOW_MULTI_VALUES);

            // getString returns the text of the value, so this accepts "values" given either as an
            // array or as a string holding an array.
            JSONArray valuesArray = new JSONArray(json.getString(KEY_VALUES));

            this.values = new ArrayList<>();
            for (int i = 0; i < valuesArray.length(); i++) {
                Value value = new Value();
                value.id = valuesArray.getJSONObject(i).getString("id");
                value.title = valuesArray.getJSONObject(i).getString("title");

                this.values.add(value);
            }
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public Error validate(Object value, Integer questionIndex) {
            // Maps option id to whether it is selected; every map value must be non-null, since it
            // is unboxed below.
            HashMap<String, Boolean> selectedValues = (HashMap<String, Boolean>) value;
            if (required) {
                if (selectedValues == null) {
                    String message = String.format(context.getString(R.string.survey_invalid_question), (questionIndex+1));
                    return new Error(title, message, questionIndex);
                } else {
                    int count = 0;
                    for (java.util.Map.Entry<String, Boolean> entry : selectedValues.entrySet()) {
                        String keyValue = entry.getKey();
                        Boolean isSelected = entry.getValue();

                        if (isSelected) {
                            count++;
                        }
                    }

                    // A required question with a map but nothing selected gets a message without
                    // the question number.
                    if (count == 0) {
                        String message = context.getString(R.string.survey_invalid);
                        return new Error(title, message, questionIndex);
                    }
                }

            }
            return null;
        }

        public ArrayList<Value> getValues() {
            return values;
        }

        @Override
        public Object getWidgetValue(Object realValue) {
            return null;
        }

        @Override
        public Object getRealValue(Object widgetValue) {
            return null;
        }
    }


    public class QuestionType3 extends Question {

        public static final String KEY_MAX_LENGTH = "max_length";

        Integer maxLength;

        protected QuestionType3(Context context) {
            super(context);
        }

        @Override
        protected void customPopulate(JSONObject json) throws JSONException {
            // max_length is mandatory; a missing key throws JSONException.
            this.maxLength = json.getInt(KEY_MAX_LENGTH);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public Error validate(Object value, Integer questionIndex) {
            String valueString = (String) value;
            // Empty or null fails only when required; the length limit is checked even for
            // optional answers, so with maxLength 10 an 11-character answer fails.
            if (required && (valueString == null || valueString.length() == 0)) {
                String message = String.format(context.getString(R.string.survey_invalid_question), (questionIndex+1));
                return new Error(title, message, questionIndex);
            } else if (valueString != null && valueString.length() > maxLength) {
                String message = context.getString(R.string.survey_invalid_question_max_length);
                return new Error(title, message, questionIndex);
            }
            return null;
        }

        @Override
        public Object getWidgetValue(Object realValue) {
            return null;
        }

        @Override
        public Object getRealValue(Object widgetValue) {
            return null;
        }
    }
}
