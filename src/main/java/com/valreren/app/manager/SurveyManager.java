/*
 * Keeps a survey's answers in a static in-memory map keyed by question id, checks each question of
 * a survey against that map, and stores or reloads the map as a JSON SurveyAnswer row linked to
 * the current app event. The map is shared by every instance, so putResponse calls made anywhere
 * feed validateSurvey, validateSurvey2 and saveSurvey. initResponses refills the map from the
 * stored row so that reloaded answers can be edited or checked again. getNbSurveyNotSent combines
 * the survey repository's filter with the sent flag of each survey's stored answer.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SurveyInDateFilter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.repository.SurveyRepository;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyManager extends BaseManager {

    SurveyRepository surveyRepository;
    /**
     * Static, so one map serves every SurveyManager; entries stay until removed, and nothing here
     * clears it between surveys.
     */
    static HashMap<String, Object> responses = new HashMap<>();

    public SurveyManager(Context context) {
        super(context);
        // The repository is taken once from the database manager and is used only by
        // getNbSurveyNotSent.
        surveyRepository = valrerenContext.getDatabaseManager().getSurveyRepository();
    }

    /*
    Methods to store, read or delete a response on a memory HashMap
     */

    public void putResponse(String key, Object value) {
        responses.put(key, value);
    }

    public void removeResponse(String key) {
        responses.remove(key);
    }

    public Object getResponse(String key) {
        return responses.get(key);
    }
    /*
    SURVEY methods
     */

    /* validateSurvey: check each question of a survey against its stored response
     * return the first error found, or null when every question is well answered
     */
    public Survey.Error validateSurvey(Survey survey) {

        ArrayList<Survey.Question> questions = survey.getQuestionsList();
        for (int index = 0; index < questions.size(); index++) {
            Survey.Question question = questions.get(index);
            // Reads from the shared responses map, so a question with no stored entry is passed a
            // null response to validate.
            Object response = valrerenContext.getSurveyManager().getResponse(question.getId());
            // The index is the question's position in the list and is passed to validate along
            // with the response.
            Survey.Error error = questions.get(index).validate(response, index);

            // Stops at the first failing question, so later questions are not checked.
            if (error != null) return error;

        }

        return null;
    }

    // return every error found, keyed by question id
    public HashMap<String, Survey.Error> validateSurvey2(Survey survey) {

        ArrayList<Survey.Question> questions = survey.getQuestionsList();
        HashMap<String, Survey.Error> errors = new HashMap<>();

        for (int index = 0; index < questions.size(); index++) {
            Survey.Question question = questions.get(index);
            Object response = valrerenContext.getSurveyManager().getResponse(question.getId());
            Survey.Error error = questions.get(index).validate(response, index);

            if (error != null) {
                // Questions sharing an id keep only the last error; when nothing fails, the map
                // comes back empty rather than null.
                errors.put(question.getId(), error);
            }

        }

        return errors;
    }

    public void saveSurvey(Survey survey){
        Gson gson = new Gson();
        SurveyAnswer surveyResponse = new SurveyAnswer();
        surveyResponse.appEventId = valrerenContext.getCurrentAppEvent().id;
        surveyResponse.surveyId = survey.id;
        // The whole shared map is serialized, so it holds whatever entries are in memory, not only
        // this survey's questions.
        surveyResponse.surveyValues = gson.toJson(responses);
        // Marked unsent so that surveyHasSent and getNbSurveyNotSent count it until the flag is
        // set elsewhere.
        surveyResponse.sent = false;

        valrerenContext.getDatabaseManager().getSurveyAnswerRepository().create(surveyResponse);
    }

    // get the saved answer of a survey
    public SurveyAnswer getSurveyAnswer(Survey survey){
        return valrerenContext.getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId(survey.id);
    }

    // check if the saved answer of a survey was sent to the server
    public boolean surveyHasSent(Survey survey){
        SurveyAnswer surveyResponse = getSurveyAnswer(survey);
        // A survey with no stored answer counts as not sent.
        return (surveyResponse != null && surveyResponse.sent);
    }

    public void initResponses(Survey survey) {
        Gson gson = new Gson();
        SurveyAnswer surveyAnswer = valrerenContext.getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId(survey.id);
        // A saved answer for the survey must exist before this is called. Parsing into a raw
        // HashMap type makes Gson return numbers as Double and nested objects as LinkedTreeMap,
        // which the loop below converts.
        HashMap<String, Object> registeredAnswer = gson.fromJson(surveyAnswer.surveyValues, responses.getClass());
        // archivamos las preguntas en memoria en variable responses para que luego sean validadas
        for (Map.Entry<String, Object> entry : registeredAnswer.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Numbers are truncated to int, e.g. 3.0 becomes 3 and 2.7 becomes 2.
            if (value instanceof Double) {
                responses.put(key, ((Double) value).intValue());
            }
            // Nested objects are copied into a plain HashMap with the same entries.
            if (value instanceof LinkedTreeMap<?, ?>) {
                LinkedTreeMap<String, Object> temp = (LinkedTreeMap<String, Object>) value;
                HashMap<String, Object> surveyValue = new HashMap<>();

                for (Map.Entry<String, Object> answer : temp.entrySet()) {
                    surveyValue.put(answer.getKey(), answer.getValue());
                }

                responses.put(key, surveyValue);
            }
            // Strings are kept as they are; values of other types, such as booleans or lists, are
            // skipped, and entries already in the map under other keys are not removed.
            if (value instanceof String) {
                responses.put(key, value);
            }
        }
    }

    public int getNbSurveyNotSent(AppEvent appEvent) {
        HashMap<String, Filter> activeSurveysFilters = new HashMap<>();
        // Only surveys that pass the in-date filter for this event are counted.
        activeSurveysFilters.put("in_date", new SurveyInDateFilter());

        int surveyNotSent = 0;
        // The cast through a raw List lets the repository's result be treated as a list of
        // surveys.
        List<Survey> activeSurveys = (List<Survey>) (List) surveyRepository.getAllByFilter(appEvent.id, activeSurveysFilters);
        for (Survey survey : activeSurveys) {
            // For example, three active surveys of which one has a sent answer give 2.
            if (!surveyHasSent(survey)) {
                surveyNotSent++;
            }
        }
        return surveyNotSent;
    }

}
