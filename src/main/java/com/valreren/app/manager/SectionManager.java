package com.valreren.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valreren.app.R;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.repository.SectionRepository;

import java.util.ArrayList;
import java.util.List;

public class SectionManager extends BaseManager {

    public static final String EXTRA_SECTION_ID = "section_id";

    protected SectionRepository sectionRepository;

    public SectionManager(Context context, SectionRepository sectionRepository) {
        super(context);
        this.sectionRepository = sectionRepository;
    }

    /**
     * Sections of the current event by position, followed by the global notifications section,
     * so that every "section_id" a screen can receive is found here. Empty when there is no
     * current event.
     */
    public List<Section> getAllSections() {
        List<Section> sections = getAllDashBoardSections();
        if (valrerenContext.getCurrentAppEvent() != null) {
            sections.add(getGlobalNotificationsSection());
        }
        return sections;
    }

    /**
     * Sections of the current event by position (HomeActivity drops the ones it does not show).
     * Empty when there is no current event.
     */
    public List<Section> getAllDashBoardSections() {
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        if (appEvent == null) {
            return new ArrayList<>();
        }
        return sectionRepository.findAllByAppEventId(appEvent.id);
    }

    /**
     * Badge of a dashboard section: surveys not sent, unread comments, message threads with unread
     * messages or unread notifications; 0 for the other types.
     */
    public int getNbItemsPending(Section section, AppEvent appEvent) {
        switch (section.type) {
            case Section.TYPE_SURVEYS:
                return valrerenContext.getSurveyManager().getNbSurveyNotSent(appEvent);
            case Section.TYPE_COMMENTS_WALL:
                return valrerenContext.getNbUnReadComments();
            case Section.TYPE_MESSAGES:
                return valrerenContext.getMessageThreadManager().getNbThreadsNotRead(appEvent);
            case Section.TYPE_NOTIFICATION:
                return valrerenContext.getNotificationManager().getNbNotificationsNotRead(appEvent);
            default:
                return 0;
        }
    }

    /**
     * Opens the screen of the section type with the section id as "section_id"; does nothing for a
     * type without a screen. An "unload_app" section leaves the app for the container's app list.
     */
    public void startActivitySection(Activity activity, Section section) {
        if (Section.TYPE_UNLOAD_APP.equals(section.type)) {
            valrerenContext.codeOfTheDeathGlobalModeTrue();
            activity.startActivity(new Intent(activity, AppListActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }
        Class<?> activityClass = section.getActivityByType();
        if (activityClass == null) {
            return;
        }
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(EXTRA_SECTION_ID, section.id);
        activity.startActivity(intent);
    }

    /**
     * The app-wide notifications section. It is not synced with any event, so it is built here,
     * with the type as its id.
     */
    public Section getGlobalNotificationsSection() {
        Section section = new Section();
        section.id = Section.TYPE_GLOBAL_NOTIFICATION;
        section.type = Section.TYPE_GLOBAL_NOTIFICATION;
        section.icon = Section.ICON_TYPE_GLOBAL_NOTIFICATION;
        section.name = context.getString(R.string.global_notifications);
        section.isPublic = true;
        section.position = -1;
        section.sectionGroup = Section.SECTION_GROUP_GLOBAL;
        return section;
    }
}
