/*
 * Reads the content of a successful answer, once BaseParser.parser has seen status 200, into a
 * list of AgendaQuestion objects and a list of the ids the user voted for. The getters return
 * these same lists, which stay empty until parser() has run or when a key is absent.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AgendaQuestion;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions of an agenda item. The content is {"questions":[...],"user_voted_ids":["id", ...]}.
 */
public class AgendaQuestionsParser extends BaseParser {

    protected List<AgendaQuestion> agendaQuestions = new ArrayList<>();
    protected ArrayList<String> userVotedIds = new ArrayList<>();

    public AgendaQuestionsParser(String json) {
        super(json);
    }

    @Override
    protected void parseContent(Object objContent) {
        // Gson decodes each question object as a LinkedTreeMap, so each one is handed as it is to
        // AgendaQuestion.parseFromLinkedTreeMap.
        ArrayList<LinkedTreeMap<String, Object>> listQuestions = (ArrayList<LinkedTreeMap<String, Object>>) getValue(objContent, "questions");
        if (listQuestions != null) {
            for (LinkedTreeMap<String, Object> jsonQuestion : listQuestions) {
                AgendaQuestion agendaQuestion = new AgendaQuestion();
                agendaQuestion.parseFromLinkedTreeMap(jsonQuestion);
                agendaQuestions.add(agendaQuestion);
            }
        }
        ArrayList<Object> listVoted = (ArrayList<Object>) getValue(objContent, "user_voted_ids");
        if (listVoted != null) {
            for (Object votedId : listVoted) {
                // toString keeps a string id unchanged; a numeric id arrives as a Gson Double, so
                // 7 would be stored as "7.0".
                userVotedIds.add(votedId.toString());
            }
        }
    }

    public List<AgendaQuestion> getAgendaQuestions() {
        return agendaQuestions;
    }

    public ArrayList<String> getUserVotedIds() {
        return userVotedIds;
    }
}
