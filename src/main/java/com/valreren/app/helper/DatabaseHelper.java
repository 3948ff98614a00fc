/*
 * Manages the app's local SQLite schema through ORMLite. When no database file exists, onCreate
 * builds the same set of tables that eraseTables clears, plus a unique index on AttendeeEvent.
 * When an older database exists, onUpgrade replays numbered migration steps in order, from the
 * stored version up to DATABASE_VERSION. eraseTables empties the tables but keeps the schema, and
 * the Speaker and Section DAOs are cached in fields on first request. Building the helper needs
 * ValrerenContext already set up, because the database file name comes from it.
 */
package com.valreren.app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Favourite;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.User;
import com.valreren.app.model.Video;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The OrmLiteSqliteOpenHelper base compares the version stored in the database file with
 * DATABASE_VERSION when the database is opened. It then calls onCreate for a missing database or
 * onUpgrade for an older one.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Stored in the database file and compared on open. A database saved at 35 is upgraded through
     * steps 36, 37 and 38. A new migration needs both a higher value here and a matching case in
     * onUpgrade, because the upgrade loop stops at this number and never reaches a case above it.
     */
    public static final int DATABASE_VERSION = 38;

    /**
     * Stays null until the first getSpeakerDao call, and close sets it back to null.
     */
    private Dao<Speaker, Integer> speakerDao = null;
    /**
     * Stays null until the first getSectionDao call. close does not reset it.
     */
    private Dao<Section, Integer> sectionDao = null;

    /**
     * Deletes all rows but keeps the tables and the AttendeeEvent unique index, so no migration
     * has to run again afterwards. The tables are cleared one after another. An SQLException stops
     * the sequence, so every table after the failing one keeps its rows. The caller receives no
     * exception in that case.
     */
    public void eraseTables() {
        try {
            TableUtils.clearTable(connectionSource, Speaker.class);
            TableUtils.clearTable(connectionSource, Section.class);
            TableUtils.clearTable(connectionSource, AgendaItem.class);
            TableUtils.clearTable(connectionSource, Sponsor.class);
            TableUtils.clearTable(connectionSource, Exhibitor.class);
            TableUtils.clearTable(connectionSource, SocialMedia.class);
            TableUtils.clearTable(connectionSource, Map.class);
            TableUtils.clearTable(connectionSource, Page.class);
            TableUtils.clearTable(connectionSource, Notification.class);
            TableUtils.clearTable(connectionSource, NotificationStatus.class);
            TableUtils.clearTable(connectionSource, AppEvent.class);
            TableUtils.clearTable(connectionSource, Document.class);
            TableUtils.clearTable(connectionSource, Video.class);
            TableUtils.clearTable(connectionSource, App.class);
            TableUtils.clearTable(connectionSource, Attendee.class);
            TableUtils.clearTable(connectionSource, AttendeeEvent.class);
            TableUtils.clearTable(connectionSource, Survey.class);
            TableUtils.clearTable(connectionSource, Favourite.class);
            TableUtils.clearTable(connectionSource, GenericItem.class);
            TableUtils.clearTable(connectionSource, SurveyAnswer.class);
            TableUtils.clearTable(connectionSource, MessageThread.class);
            TableUtils.clearTable(connectionSource, Message.class);
            TableUtils.clearTable(connectionSource, Tag.class);
            TableUtils.clearTable(connectionSource, Tag2.class);
            TableUtils.clearTable(connectionSource, Tag2AgendaItem.class);
            TableUtils.clearTable(connectionSource, Tag2Exhibitor.class);
            TableUtils.clearTable(connectionSource, Tag2Map.class);
            TableUtils.clearTable(connectionSource, Tag2Video.class);
            TableUtils.clearTable(connectionSource, Tag2Page.class);
            TableUtils.clearTable(connectionSource, Tag2Document.class);
            TableUtils.clearTable(connectionSource, Tag2Section.class);
            TableUtils.clearTable(connectionSource, Tag2GenericItem.class);
            TableUtils.clearTable(connectionSource, Tag2Speaker.class);
            TableUtils.clearTable(connectionSource, TagAttendee.class);
            TableUtils.clearTable(connectionSource, Category.class);
            TableUtils.clearTable(connectionSource, Communication.class);
            TableUtils.clearTable(connectionSource, MatchItem.class);
        } catch (SQLException e) {
            // The error only reaches the stack trace output, and eraseTables returns normally.
            e.printStackTrace();
        }
    }

    public DatabaseHelper(Context context) {
        // The file name comes from ValrerenContext, so the singleton must be set up before any
        // helper is built. The ormlite_config raw resource supplies the table configuration that
        // ORMLite would otherwise read from annotations at runtime.
        super(context, ValrerenContext.getInstance().databaseName(), null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * The base helper calls this only for a database with no stored version. The tables are built
     * straight at the current schema, so none of the onUpgrade steps run for a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            // Each table is built from the model class configuration supplied to the constructor,
            // not from hand-written SQL. This makes its columns follow the current models.
            TableUtils.createTable(connectionSource, Speaker.class);
            TableUtils.createTable(connectionSource, Section.class);
            TableUtils.createTable(connectionSource, AgendaItem.class);
            TableUtils.createTable(connectionSource, Sponsor.class);
            TableUtils.createTable(connectionSource, Exhibitor.class);
            TableUtils.createTable(connectionSource, SocialMedia.class);
            TableUtils.createTable(connectionSource, Map.class);
            TableUtils.createTable(connectionSource, Page.class);
            TableUtils.createTable(connectionSource, Notification.class);
            TableUtils.createTable(connectionSource, NotificationStatus.class);
            TableUtils.createTable(connectionSource, AppEvent.class);
            TableUtils.createTable(connectionSource, Document.class);
            TableUtils.createTable(connectionSource, Video.class);
            TableUtils.createTable(connectionSource, App.class);
            TableUtils.createTable(connectionSource, Attendee.class);
            TableUtils.createTable(connectionSource, AttendeeEvent.class);
            TableUtils.createTable(connectionSource, Survey.class);
            TableUtils.createTable(connectionSource, Favourite.class);
            TableUtils.createTable(connectionSource, GenericItem.class);
            TableUtils.createTable(connectionSource, SurveyAnswer.class);
            TableUtils.createTable(connectionSource, MessageThread.class);
            TableUtils.createTable(connectionSource, Message.class);
            TableUtils.createTable(connectionSource, Tag.class);
            TableUtils.createTable(connectionSource, Tag2.class);
            TableUtils.createTable(connectionSource, Tag2AgendaItem.class);
            TableUtils.createTable(connectionSource, Tag2Exhibitor.class);
            TableUtils.createTable(connectionSource, Tag2Map.class);
            TableUtils.createTable(connectionSource, Tag2Video.class);
            TableUtils.createTable(connectionSource, Tag2Page.class);
            TableUtils.createTable(connectionSource, Tag2Document.class);
            TableUtils.createTable(connectionSource, Tag2Section.class);
            TableUtils.createTable(connectionSource, Tag2GenericItem.class);
            TableUtils.createTable(connectionSource, Tag2Speaker.class);
            TableUtils.createTable(connectionSource, TagAttendee.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Communication.class);
            TableUtils.createTable(connectionSource, MatchItem.class);
            // Runs after every table exists because the index refers to AttendeeEvent. Upgrade
            // step 33 calls the same method, so fresh and upgraded databases end up with the same
            // index.
            createUniqueIndexInAttendeeEventTable(database);
        } catch (SQLException e) {
            // When one createTable fails, the tables after it and the unique index are skipped.
            // Only this log entry records the failure.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
        }
    }

    /**
     * Makes each (appEventId, attendeeId) pair unique, so a second row for the same attendee in
     * the same event fails to insert. The statement has no IF NOT EXISTS, so running it twice on
     * one database throws. It also throws if the table already holds duplicate pairs.
     */
    private void createUniqueIndexInAttendeeEventTable(SQLiteDatabase database) {
        database.execSQL("create unique index attendee_event_unique_key on AttendeeEvent(appEventId,attendeeId);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            switch (version) {
                case 3:
                    // ADD COLUMN fails when the column already exists, so each step may run only
                    // once per database, which the version range ensures. execSQL reports failures
                    // with an unchecked exception, and that exception leaves onUpgrade and skips
                    // the remaining steps.
                    database.execSQL("ALTER TABLE Attendee ADD COLUMN company TEXT");
                    break;
                case 4:
                    database.execSQL("ALTER TABLE Attendee ADD COLUMN customData TEXT");
                    break;
                case 5:
                    // Rows that already exist receive the DEFAULT value. Columns added without a
                    // DEFAULT, such as hasQuestions in step 9, hold NULL in older rows.
                    database.execSQL("ALTER TABLE App ADD COLUMN hasLinkedinIntegration INTEGER DEFAULT 0");
                    break;
                case 6:
                    try {
                        // These two tables are created from the current model configuration, not
                        // from a fixed statement. Their columns are whatever Category and
                        // Communication map to when the upgrade runs.
                        TableUtils.createTable(connectionSource, Category.class);
                        TableUtils.createTable(connectionSource, Communication.class);
                    } catch (SQLException e) {
                        // Unlike the execSQL steps, a failure here is printed and the loop carries
                        // on to the next version.
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    database.execSQL("ALTER TABLE AppEvent ADD COLUMN hashtag TEXT");
                    break;
                case 8:
                    database.execSQL("ALTER TABLE Section ADD COLUMN iconUrl TEXT");
                    break;
                case 9:
                    database.execSQL("ALTER TABLE AgendaItem ADD COLUMN hasQuestions SMALLINT");
                    database.execSQL("ALTER TABLE AgendaItem ADD COLUMN questionsDateFrom BIGINT");
                    database.execSQL("ALTER TABLE AgendaItem ADD COLUMN questionsDateTo BIGINT");
                    break;
                case 10:
                    database.execSQL("ALTER TABLE App ADD COLUMN hasTermOfUse INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN registrationNeedsEmailValidation INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN termOfUse TEXT");
                    break;
                case 11:
                    database.execSQL("ALTER TABLE Section ADD COLUMN groupInCategories INTEGER DEFAULT 0");
                    // Eight entity tables gain the same categoryId column in this one step, which
                    // lets their rows be grouped by category, as groupInCategories on Section
                    // suggests.
                    database.execSQL("ALTER TABLE Speaker ADD COLUMN categoryId TEXT");
                    database.execSQL("ALTER TABLE Exhibitor ADD COLUMN categoryId TEXT");
                    database.execSQL("ALTER TABLE AgendaItem ADD COLUMN categoryId TEXT");
                    database.execSQL("ALTER TABLE Map ADD COLUMN categoryId TEXT");
                    database.execSQL("ALTER TABLE Page ADD COLUMN categoryId TEXT");
                    database.execSQL("ALTER TABLE Document ADD COLUMN categoryId TEXT");
                    database.execSQL("ALTER TABLE Video ADD COLUMN categoryId TEXT");
                    break;

                case 12:
                    // Hand-written, lower-case table names are used from here on. SQLite compares
                    // identifiers case-insensitively, so tag2 is the same table as Tag2, and
                    // agendaitem, agendaItem and AgendaItem in later steps all refer to one table.
                    database.execSQL("CREATE TABLE `tag2` (`_id` VARCHAR, `appEventId` VARCHAR, `name` VARCHAR, `updatedAt` " +
                            "BIGINT , PRIMARY KEY (`_id`))");
                    database.execSQL("CREATE TABLE `tag2speaker` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`speaker_id` VARCHAR, `tag_id` VARCHAR)");
                    // The unique triple lets a speaker carry a given tag only once per event, and
                    // inserting the same triple again violates the constraint. Steps 13 to 20
                    // repeat this table-plus-index pattern for agenda items, exhibitors, maps,
                    // videos, pages, documents, sections and generic items.
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_speaker_ids` ON `tag2speaker` (`appEventId`, `speaker_id`," +
                            "`tag_id`)");
                    break;
                case 13:
                    database.execSQL("CREATE TABLE `tag2agendaitem` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`agendaitem_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_agendaitem_ids` ON `tag2agendaitem` (`appEventId`, " +
                            "`agendaitem_id`,`tag_id`)");
                    break;
                case 14:
                    database.execSQL("CREATE TABLE `tag2exhibitor` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`exhibitor_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_exhibitor_ids` ON `tag2exhibitor` (`appEventId`, " +
                            "`exhibitor_id`,`tag_id`)");
                    break;
                case 15:
                    database.execSQL("CREATE TABLE `tag2map` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`map_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_map_ids` ON `tag2map` (`appEventId`, `map_id`,`tag_id`)");
                    break;
                case 16:
                    database.execSQL("CREATE TABLE `tag2video` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`video_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_video_ids` ON `tag2video` (`appEventId`, `video_id`,`tag_id`)");
                    break;
                case 17:
                    database.execSQL("CREATE TABLE `tag2page` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`page_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_page_ids` ON `tag2page` (`appEventId`, `page_id`,`tag_id`)");
                    break;
                case 18:
                    database.execSQL("CREATE TABLE `tag2document` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`document_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_document_ids` ON `tag2document` (`appEventId`, " +
                            "`document_id`,`tag_id`)");
                    break;
                case 19:
                    database.execSQL("CREATE TABLE `tag2section` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`section_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_section_ids` ON `tag2section` (`appEventId`, " +
                            "`section_id`,`tag_id`)");
                    break;
                case 20:
                    database.execSQL("CREATE TABLE `tag2genericitem` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appEventId` VARCHAR, " +
                            "`generic_item_id` VARCHAR, `tag_id` VARCHAR)");
                    database.execSQL("CREATE UNIQUE INDEX `unique_tag2_generic_item_ids` ON `tag2genericitem` (`appEventId`, " +
                            "`generic_item_id`,`tag_id`)");
                    // Besides the schema change, this step flags the stored user as opening the
                    // app for the first time. It runs only when an upgrade passes through version
                    // 20, never on a fresh install. It depends on ValrerenContext and its user
                    // manager already being available while the database opens.
                    UserManager userManager = ValrerenContext.getInstance().getUserManager();
                    User user = userManager.getUser();
                    user.setIsApplicationFistOpen(true);
                    userManager.saveUser(user);
                    break;
                case 21:
                    // Unquoted lower-case names reach the same tables as the capitalised ones in
                    // earlier steps, for the reason given at step 12.
                    database.execSQL("ALTER TABLE category ADD COLUMN color VARCHAR");
                    database.execSQL("ALTER TABLE agendaItem ADD COLUMN color VARCHAR");
                    break;
                case 22:
                    database.execSQL("ALTER TABLE speaker ADD COLUMN hasRatings SMALLINT");
                    database.execSQL("ALTER TABLE agendaitem ADD COLUMN hasRatings SMALLINT");
                    break;
                case 23:
                    // DEFAULT 1 makes every existing App row read as enabled for this flag until
                    // new data overwrites it.
                    database.execSQL("ALTER TABLE App ADD COLUMN usersAttendToEventWhenRegistering SMALLINT DEFAULT 1");
                    break;
                case 24:
                    database.execSQL("ALTER TABLE notification ADD COLUMN customData VARCHAR");
                    break;
                case 25:
                    database.execSQL("ALTER TABLE App ADD COLUMN showLabelsInCarousel SMALLINT DEFAULT 1");
                    break;
                case 26:
                    database.execSQL("ALTER TABLE App ADD COLUMN attendee_form_fields VARCHAR");
                    break;
                case 27:
                    database.execSQL("ALTER TABLE Attendee ADD COLUMN hasLogged SMALLINT DEFAULT 0");
                    break;
                case 28:
                    database.execSQL("ALTER TABLE Section ADD COLUMN icon_colored SMALLINT DEFAULT 0");
                    break;
                case 29:
                    database.execSQL("ALTER TABLE App ADD COLUMN hasAppPassword SMALLINT DEFAULT 0");
                    database.execSQL("ALTER TABLE Section ADD COLUMN empty_label VARCHAR");
                    break;
                case 30:
                    // All existing generic items receive position 0, so ordering by this column
                    // cannot tell those older rows apart.
                    database.execSQL("ALTER TABLE genericitem ADD COLUMN position INTEGER DEFAULT 0");
                    break;
                case 31:
                    database.execSQL("ALTER TABLE genericitem ADD COLUMN address VARCHAR");
                    break;
                case 32:
                    database.execSQL("ALTER TABLE App ADD COLUMN matchesEnabled SMALLINT DEFAULT 1");
                    // The matchitem table is created by hand here. The same table comes from the
                    // MatchItem model in onCreate and eraseTables, so the two paths share one
                    // table name.
                    database.execSQL("CREATE TABLE `matchitem` (`_id` VARCHAR , `name` VARCHAR , `position` INTEGER,  `updatedAt` " +
                            "BIGINT , PRIMARY KEY (`_id`) )");
                    database.execSQL("ALTER TABLE attendee ADD COLUMN match_offer VARCHAR");
                    database.execSQL("ALTER TABLE attendee ADD COLUMN match_search VARCHAR");
                    break;
                case 33:
                    // Only upgrades that pass version 33 reach this, and a fresh install already
                    // received the index in onCreate. If the upgraded AttendeeEvent table holds
                    // two rows with the same appEventId and attendeeId, this statement throws and
                    // the later steps do not run.
                    createUniqueIndexInAttendeeEventTable(database);
                    break;
                case 34:
                    // DEFAULT 1 grants existing attendees all three messaging flags.
                    database.execSQL("ALTER TABLE attendee ADD COLUMN canContinueThreadInMessages SMALLINT DEFAULT 1");
                    database.execSQL("ALTER TABLE attendee ADD COLUMN canInitPrivateMessages SMALLINT DEFAULT 1");
                    database.execSQL("ALTER TABLE attendee ADD COLUMN canOtherUsersInitPrivateMessages SMALLINT DEFAULT 1");
                    break;
                case 35:
                    database.execSQL("ALTER TABLE App ADD COLUMN supported_locales VARCHAR");
                    database.execSQL("ALTER TABLE App ADD COLUMN default_locale VARCHAR");
                    database.execSQL("ALTER TABLE App ADD COLUMN my_agenda_enabled SMALLINT DEFAULT 1");
                    database.execSQL("ALTER TABLE App ADD COLUMN ask_for_event_code_on_launch SMALLINT DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN rating_number_stars INTEGER");
                    database.execSQL("ALTER TABLE App ADD COLUMN add_favorite_in_listings SMALLINT DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN show_logged_filter_in_attendee SMALLINT DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN speaker_questions_by_speaker SMALLINT DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN type_login VARCHAR");
                    database.execSQL("ALTER TABLE App ADD COLUMN missing SMALLINT DEFAULT 0");
                    // last_opened has no DEFAULT, so existing apps hold NULL in it.
                    database.execSQL("ALTER TABLE App ADD COLUMN last_opened BIGINT");

                    database.execSQL("ALTER TABLE App ADD COLUMN downloaded_by_code SMALLINT DEFAULT 0");
                    database.execSQL("ALTER TABLE App ADD COLUMN data_from_code SMALLINT DEFAULT 0");
                    break;
                case 36:
                    database.execSQL("ALTER TABLE AppEvent ADD COLUMN event_id VARCHAR");
                    database.execSQL("ALTER TABLE AppEvent ADD COLUMN app_id VARCHAR");
                    break;
                case 37:
                    database.execSQL("ALTER TABLE App ADD COLUMN screen_shot_1 VARCHAR");
                    database.execSQL("ALTER TABLE App ADD COLUMN screen_shot_2 VARCHAR");
                    database.execSQL("ALTER TABLE App ADD COLUMN _search VARCHAR");
                    break;
                case 38:
                    // This is the highest case and equals DATABASE_VERSION. The next migration
                    // belongs in a case 39 added together with raising the constant.
                    database.execSQL("ALTER TABLE AppEvent ADD COLUMN questions_to_speaker_with_voting SMALLINT DEFAULT 0");
                    break;

            }
        }
    }

    /**
     * Created lazily. The first call asks the base helper's getDao for the Speaker DAO and keeps
     * it, and later calls return that same object until close clears the field.
     */
    public Dao<Speaker, Integer> getSpeakerDao() throws SQLException {
        if (speakerDao == null) {
            speakerDao = getDao(Speaker.class);
        }
        return speakerDao;
    }

    /**
     * After the base connection closes, the cached speaker DAO is dropped so that the next
     * getSpeakerDao call fetches a new one. sectionDao is left in place.
     */
    public void close() {
        super.close();
        speakerDao = null;
    }

    /**
     * Same lazy caching as getSpeakerDao, except that close never clears this field.
     */
    public Dao<Section, Integer> getSectionDao() throws SQLException {
        if(sectionDao == null) {
            sectionDao = getDao(Section.class);
        }
        return sectionDao;
    }

}
