/*
 * Builds one DatabaseHelper when constructed and hands out a repository per entity kind. Each
 * repository is created on the first call of its getter and returned again on later calls. Every
 * repository is built around the same helper field, so all of them work on the one database that
 * helper opened. Managers and fragments reach them through valrerenContext.getDatabaseManager(),
 * e.g. the survey fragments through getSurveyRepository.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.repository.AppEventRepository;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.repository.AttendeeEventRepository;
import com.valreren.app.repository.AttendeeRepository;
import com.valreren.app.repository.MatchItemRepository;
import com.valreren.app.repository.MessageRepository;
import com.valreren.app.repository.MessageThreadRepository;
import com.valreren.app.repository.SectionRepository;
import com.valreren.app.repository.SpeakerRepository;
import com.valreren.app.repository.SponsorRepository;
import com.valreren.app.repository.SurveyAnswerRepository;
import com.valreren.app.repository.SurveyRepository;

/**
 * Owns the ORMLite helper of the current database and its repositories. The database file is
 * chosen once, when the helper is built (ValrerenContext.databaseName(): single app, global
 * catalogue or one file per app), so a mode or app change needs releaseHelper and a new manager
 * (ValrerenContext.doResetContext does both).
 */
public class DatabaseManager {

    /**
     * Set in the constructor and kept by every repository built below. getHelper exposes it for
     * direct DAO access, as AppEventManager and FavouriteManager use it.
     */
    protected DatabaseHelper databaseHelper;

    /**
     * Each repository field stays null until its getter runs, so a repository that is never
     * requested is never built.
     */
    private AppRepository appRepository;
    private AppEventRepository appEventRepository;
    private AttendeeRepository attendeeRepository;
    private AttendeeEventRepository attendeeEventRepository;
    private MatchItemRepository matchItemRepository;
    private MessageRepository messageRepository;
    private MessageThreadRepository messageThreadRepository;
    private SectionRepository sectionRepository;
    private SpeakerRepository speakerRepository;
    private SponsorRepository sponsorRepository;
    private SurveyRepository surveyRepository;
    private SurveyAnswerRepository surveyAnswerRepository;

    public DatabaseManager(Context context) {
        // The helper is built eagerly here, while the repositories wait for their getters.
        databaseHelper = new DatabaseHelper(context);
    }

    public DatabaseHelper getHelper() {
        return databaseHelper;
    }

    /**
     * Closes the helper; this manager must not be used afterwards.
     */
    public void releaseHelper() {
        // Repositories already returned keep a reference to this closed helper, and a getter
        // called later still builds a new one around it. None of them may be used after this
        // either.
        databaseHelper.close();
    }

    public AppRepository getAppRepository() {
        // On the first call appRepository is null, so a repository is built on databaseHelper and
        // stored; a second call skips the branch and returns that same object.
        if (appRepository == null) {
            appRepository = new AppRepository(databaseHelper);
        }
        return appRepository;
    }

    public AppEventRepository getAppEventRepository() {
        // AppEventManager uses this repository to count downloaded events, store a synced event
        // and delete an event by id.
        if (appEventRepository == null) {
            appEventRepository = new AppEventRepository(databaseHelper);
        }
        return appEventRepository;
    }

    public AttendeeRepository getAttendeeRepository() {
        if (attendeeRepository == null) {
            attendeeRepository = new AttendeeRepository(databaseHelper);
        }
        return attendeeRepository;
    }

    public AttendeeEventRepository getAttendeeEventRepository() {
        if (attendeeEventRepository == null) {
            attendeeEventRepository = new AttendeeEventRepository(databaseHelper);
        }
        return attendeeEventRepository;
    }

    public MatchItemRepository getMatchItemRepository() {
        if (matchItemRepository == null) {
            matchItemRepository = new MatchItemRepository(databaseHelper);
        }
        return matchItemRepository;
    }

    public MessageRepository getMessageRepository() {
        if (messageRepository == null) {
            messageRepository = new MessageRepository(databaseHelper);
        }
        return messageRepository;
    }

    public MessageThreadRepository getMessageThreadRepository() {
        if (messageThreadRepository == null) {
            messageThreadRepository = new MessageThreadRepository(databaseHelper);
        }
        return messageThreadRepository;
    }

    public SectionRepository getSectionRepository() {
        if (sectionRepository == null) {
            sectionRepository = new SectionRepository(databaseHelper);
        }
        return sectionRepository;
    }

    public SpeakerRepository getSpeakerRepository() {
        if (speakerRepository == null) {
            speakerRepository = new SpeakerRepository(databaseHelper);
        }
        return speakerRepository;
    }

    public SponsorRepository getSponsorRepository() {
        if (sponsorRepository == null) {
            sponsorRepository = new SponsorRepository(databaseHelper);
        }
        return sponsorRepository;
    }

    public SurveyRepository getSurveyRepository() {
        // Read by SurveyListFragment through getAllByFilter for the current event, and by
        // SurveyDetailFragment through findOneById.
        if (surveyRepository == null) {
            surveyRepository = new SurveyRepository(databaseHelper);
        }
        return surveyRepository;
    }

    public SurveyAnswerRepository getSurveyAnswerRepository() {
        // Same lazy pattern as the getters above; once built, the repository lives as long as this
        // manager.
        if (surveyAnswerRepository == null) {
            surveyAnswerRepository = new SurveyAnswerRepository(databaseHelper);
        }
        return surveyAnswerRepository;
    }
}
