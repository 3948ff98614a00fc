/*
 * Models an event attendee stored as an ORMLite table row and filled from one of three sources: a
 * Gson LinkedTreeMap, a database Cursor or a typed AttendeeListParser.Attendee. Nested server
 * values such as photo, tags, social networks, match ids and custom data are kept as JSON text.
 * Getters such as getSocialNetsObject, getMatchSearchIds, getOtherServiceExternalObject and
 * getValrerenAccessId decode that text only when they are called. Tag names come from the
 * tagAttendees foreign collection and are written into the inherited tagsArrayList before
 * BaseDocument.getTagsObject is called.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Rating;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.parser.gson.AttendeeListParser;
import com.valreren.app.utils.algorithm.AeSimpleSHA1;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Attendee extends BaseDocument implements IdInterface, Serializable {

    /**
     * These keys match the ORMLite column names, which default to the field names below, so
     * queries can refer to columns without literal strings.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_NAME = "name";
    public static final String KEY_HAS_LOGGED = "hasLogged";
    public static final String KEY_UPDATED_AT = "updatedAt";

    /**
     * The permission flags are Boolean wrappers, so a value the source did not give stays null
     * rather than false, and equals treats null as different from false.
     */
    @DatabaseField
    public Boolean hasLogged;
    @DatabaseField
    public Boolean canInitPrivateMessages;
    @DatabaseField
    public Boolean canContinueThreadInMessages;
    @DatabaseField
    public Boolean canOtherUsersInitPrivateMessages;

    /**
     * This field is not persisted, and only parseFromLinkedTreeMap sets it, so an attendee loaded
     * from a Cursor keeps the false default.
     */
    public Boolean force_to_change_password = false;

    /**
     * Stored as epoch milliseconds through DATE_LONG. It is left out of equals and hashCode, so
     * two rows that differ only in update time compare equal.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    /**
     * Not persisted and never cleared, so repeated parseFromLinkedTreeMap calls add to the map. A
     * later rating with the same object_id replaces the earlier one.
     */
    public HashMap<String, Rating> ratings = new HashMap<>();

    /**
     * Raw JSON object text, not persisted, decoded by getOtherServiceExternalObject.
     */
    public String otherServices;

    /**
     * Not persisted. Both parse paths that set it replace the list reference instead of copying
     * elements into it.
     */
    ArrayList<String> eventsToAssist = new ArrayList<>();

    /**
     * JSON array text of item ids, decoded by getMatchSearchIds; match_offer below is decoded the
     * same way by getMatchOfferIds.
     */
    @DatabaseField
    public String match_search;

    @DatabaseField
    public String match_offer;

    /**
     * Primary key, stored in the "_id" column that parseFromCursor reads back.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String title;

    @DatabaseField
    public String email;

    @DatabaseField
    public String bio;

    /**
     * Raw JSON text that getSocialNetsObject hands to SocialNet.populateSocialNets.
     */
    @DatabaseField
    public String socialNets;

    /**
     * Lazy cache built on the first getSocialNetsObject call. It is not rebuilt when socialNets or
     * url change later.
     */
    protected ArrayList<SocialNet> socialNetsArrayObject;

    @DatabaseField
    public String company;

    @DatabaseField
    public String customData;

    public String documents;

    /**
     * Attendee URL, this differs from socialNets.
     */
    @DatabaseField
    public String url;

    @DatabaseField
    public String tags;

    /**
     * A single Photo instance is reused, and getPhotoObject refills it from the photo text on
     * every call.
     */
    protected Photo photoObject = new Photo();

    /**
     * Repopulating on each call keeps the returned object in step with the current photo string,
     * at the cost of parsing it again.
     */
    public Photo getPhotoObject() {
        photoObject.populate(photo);
        return photoObject;
    }

    /**
     * When url is non-blank, its "web" entry goes to index 0, so it comes before every parsed
     * network in the list and in findSocialNet's search.
     */
    public ArrayList<SocialNet> getSocialNetsObject() {
        if (socialNetsArrayObject == null) {
            socialNetsArrayObject = SocialNet.populateSocialNets(socialNets);
            if (url != null && url.trim().length() > 0) {
                socialNetsArrayObject.add(0, getSocialNetUrl());
            }
        }
        return socialNetsArrayObject;
    }

    /**
     * Wraps the attendee url as a SocialNet with the "web" icon, so it can sit in the same list as
     * the parsed networks.
     */
    private SocialNet getSocialNetUrl() {
        SocialNet socialNet = new SocialNet();
        socialNet.icon = "web";
        socialNet.url = this.url;
        return socialNet;
    }

    /**
     * Wraps email as a SocialNet with the "email" icon. getSocialNetsObject does not add this
     * entry to the list.
     */
    private SocialNet getSocialNetEmail() {
        SocialNet socialNet = new SocialNet();
        socialNet.icon = "email";
        socialNet.url = this.email;
        return socialNet;
    }

    public Boolean isExternal;

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * Reads snake_case server keys. Nested values go through getValueJson so they can be kept as
     * JSON text in string columns and decoded later by the getters.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> attendee) {
        id = (String) BaseParser.getValue(attendee, "id");
        name = (String) BaseParser.getValue(attendee, "name");
        photo = BaseParser.getValueJson(attendee, "photo");
        title = (String) BaseParser.getValue(attendee, "title");
        email = (String) BaseParser.getValue(attendee, "email");
        bio = (String) BaseParser.getValue(attendee, "bio");
        url = (String) BaseParser.getValue(attendee, "url");
        tags = BaseParser.getValueJson(attendee, "tags");
        match_offer = BaseParser.getValueJson(attendee, "match_item_ids_offer");
        match_search = BaseParser.getValueJson(attendee, "match_item_ids_search");
        socialNets = BaseParser.getValueJson(attendee, "social_nets");
        updatedAt = BaseParser.getDateValue(attendee, "updated_at");
        otherServices = BaseParser.getValueJson(attendee, "other_services");
        isExternal = BaseParser.getBoolean(attendee, "is_external");
        hasLogged = BaseParser.getBoolean(attendee, "has_logged");
        String companyValue = (String) BaseParser.getValue(attendee, "company");
        // A blank or whitespace-only company, for example "  ", is stored as null, so callers need
        // only a null check. fromAttendeeParsed and parseFromCursor follow the same rule.
        if (companyValue != null && companyValue.trim().length() > 0) {
            company = companyValue;
        } else {
            company = null;
        }
        customData = BaseParser.getValueJson(attendee, "custom_data");

        // The events value is cast to ArrayList<String> without checking its element types.
        Object eventsValue = BaseParser.getValue(attendee, "events_to_assist");
        ArrayList<?> ratingsValues = (ArrayList<?>) BaseParser.getValue(attendee, "ratings");

        if (eventsValue != null) {
            eventsToAssist = (ArrayList<String>) eventsValue;
        }

        // Each rating's value is read as an integer and widened to float (4 becomes 4.0f) and
        // keyed by object_id.
        if (ratingsValues != null) {
            for (Object ratingValue : ratingsValues) {
                Rating rating = new Rating();
                rating.object_id = (String) BaseParser.getValue(ratingValue, "object_id");
                rating.object_type = (String) BaseParser.getValue(ratingValue, "object_type");
                rating.value = BaseParser.getIntValue(ratingValue, "value").floatValue();
                ratings.put(rating.object_id, rating);
            }
        }

        canContinueThreadInMessages = BaseParser.getBoolean(attendee, "can_continue_thread_in_messages");
        canInitPrivateMessages = BaseParser.getBoolean(attendee, "can_init_private_messages");
        canOtherUsersInitPrivateMessages = BaseParser.getBoolean(attendee, "can_other_users_init_private_messages");
        documents = BaseParser.getValueJson(attendee, "documents");

        force_to_change_password = BaseParser.getBoolean(attendee, "force_to_change_password");
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Collects the detailBig and listUncropped photo URLs so both image sizes can be cached.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> list = new ArrayList<>();
        Photo bitmap = getPhotoObject();
        list.add(bitmap.detailBig); // Cache de la foto en el detalle
        list.add(bitmap.listUncropped); // Cache de la foto en el listado
        return list;
    }

    /**
     * Returns the first attendee Twitter found, if any.
     */
    public String getSocialNetTwitter() {
        return findSocialNet("twitter");
    }

    /**
     * Returns the first attendee Linkedin found, if any.
     */
    public String getSocialNetLInkedin() {
        return findSocialNet("linkedin");
    }

    /**
     * Returns the first attendee Facebook found, if any.
     */
    public String getSocialNetFacebook() {
        return findSocialNet("facebook");
    }

    /**
     * Returns the first attendee GoogleP found, if any.
     */
    public String getSocialNetGooglePlus() {
        return findSocialNet("google_plus");
    }

    /**
     * Returns the first attendee Youtube found, if any.
     */
    public String getSocialNetYoutube() {
        return findSocialNet("youtube");
    }

    /**
     * Returns the first attendee Other found, if any.
     */
    public String getSocialNetOther() {
        return findSocialNet("other");
    }

    /**
     * Returns the first SocialNet object found for a given network.
     *
     * @param socialNet The network to search for.
     * @return The url of the matching network, or null if none.
     */
    private String findSocialNet(String socialNet) {
        // Matching is an exact, case-sensitive comparison against each entry's icon, and it
        // returns the url of the first hit. Every icon in the list must be non-null for the equals
        // call.
        for (SocialNet socialNetObject : getSocialNetsObject()) {
            if (socialNetObject.icon.equals(socialNet)) {
                return socialNetObject.url;
            }
        }
        return null;
    }

    public ArrayList<String> getEventsToAssist() {
        return eventsToAssist;
    }

    /**
     * Reads the camelCase column names of the table. Match ids, messaging permission flags,
     * ratings, events and other persisted-only-by-parser fields are left unchanged.
     */
    public void parseFromCursor(Cursor cursor) {
        id = BaseParser.getString(cursor, "_id");
        name = BaseParser.getString(cursor, "name");
        photo = BaseParser.getValueJson(cursor, "photo");
        title = BaseParser.getString(cursor, "title");
        email = BaseParser.getString(cursor, "email");
        bio = BaseParser.getString(cursor, "bio");
        url = BaseParser.getString(cursor, "url");
        tags = BaseParser.getValueJson(cursor, "tags");
        socialNets = BaseParser.getValueJson(cursor, "socialNets");
        hasLogged = BaseParser.getBoolean(cursor, "hasLogged");
        updatedAt = BaseParser.getDateValue(cursor, "updatedAt");
        String companyValue = BaseParser.getString(cursor, "company");
        if (companyValue != null && companyValue.trim().length() > 0) {
            company = companyValue;
        } else {
            company = null;
        }
        customData = BaseParser.getValueJson(cursor, "customData");
    }

    /**
     * Compares the same seventeen string and Boolean fields that hashCode mixes, so equal objects
     * always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attendee attendee = (Attendee) o;

        if (bio != null ? !bio.equals(attendee.bio) : attendee.bio != null) return false;
        if (email != null ? !email.equals(attendee.email) : attendee.email != null) return false;
        if (id != null ? !id.equals(attendee.id) : attendee.id != null) return false;
        if (name != null ? !name.equals(attendee.name) : attendee.name != null) return false;
        if (photo != null ? !photo.equals(attendee.photo) : attendee.photo != null) return false;
        if (socialNets != null ? !socialNets.equals(attendee.socialNets) : attendee.socialNets != null)
            return false;
        if (tags != null ? !tags.equals(attendee.tags) : attendee.tags != null) return false;
        if (title != null ? !title.equals(attendee.title) : attendee.title != null) return false;
        if (url != null ? !url.equals(attendee.url) : attendee.url != null) return false;
        if (company != null ? !company.equals(attendee.company) : attendee.company != null)
            return false;
        if (customData != null ? !customData.equals(attendee.customData) : attendee.customData != null)
            return false;
        if (hasLogged != null ? !hasLogged.equals(attendee.hasLogged) : attendee.hasLogged != null)
            return false;
        if (match_offer != null ? !match_offer.equals(attendee.match_offer) : attendee.match_offer != null)
            return false;
        if (match_search != null ? !match_search.equals(attendee.match_search) : attendee.match_search != null)
            return false;
        if (canInitPrivateMessages != null ? !canInitPrivateMessages.equals(attendee.canInitPrivateMessages) : attendee.canInitPrivateMessages != null)
            return false;
        if (canContinueThreadInMessages != null ? !canContinueThreadInMessages.equals(attendee.canContinueThreadInMessages) : attendee.canContinueThreadInMessages != null)
            return false;
        return !(canOtherUsersInitPrivateMessages != null ? !canOtherUsersInitPrivateMessages.equals(attendee.canOtherUsersInitPrivateMessages) : attendee.canOtherUsersInitPrivateMessages != null);

    }

    /**
     * Standard 31-multiplier combination over the fields equals compares, with 0 standing in for
     * each null.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (bio != null ? bio.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (socialNets != null ? socialNets.hashCode() : 0);
        result = 31 * result + (company != null ? company.hashCode() : 0);
        result = 31 * result + (customData != null ? customData.hashCode() : 0);
        result = 31 * result + (hasLogged != null ? hasLogged.hashCode() : 0);
        result = 31 * result + (match_offer != null ? match_offer.hashCode() : 0);
        result = 31 * result + (match_search != null ? match_search.hashCode() : 0);
        result = 31 * result + (canInitPrivateMessages != null ? canInitPrivateMessages.hashCode() : 0);
        result = 31 * result + (canContinueThreadInMessages != null ? canContinueThreadInMessages.hashCode() : 0);
        result = 31 * result + (canOtherUsersInitPrivateMessages != null ? canOtherUsersInitPrivateMessages.hashCode() : 0);
        return result;
    }

    /**
     * Nested parts are serialized back to JSON with Gson so the text has the form the decoding
     * getters expect. Gson writes a null nested value as the text "null".
     */
    public void fromAttendeeParsed(AttendeeListParser.Attendee attendeeLookup) {

        Gson gson = new Gson();

        id = attendeeLookup.id;
        name = attendeeLookup.name;
        photo = gson.toJson(attendeeLookup.photo);
        title = attendeeLookup.title;
        email = attendeeLookup.email;
        bio = attendeeLookup.bio;
        url = attendeeLookup.url;
        hasLogged = attendeeLookup.has_logged;
        String companyValue = attendeeLookup.company;
        if (companyValue != null && companyValue.trim().length() > 0) {
            company = companyValue;
        } else {
            company = null;
        }
        customData = gson.toJson(attendeeLookup.custom_data);
        tags = gson.toJson(attendeeLookup.tags);
        match_search = gson.toJson(attendeeLookup.match_item_ids_search);
        match_offer = gson.toJson(attendeeLookup.match_item_ids_offer);
        socialNets = gson.toJson(attendeeLookup.social_nets);
        eventsToAssist = attendeeLookup.events_to_assist;

        // updated_at is in seconds and is multiplied by 1000 for Date, for example 1500 becomes
        // 1500000 ms. When it is null, updatedAt keeps its previous value.
        if (attendeeLookup.updated_at != null) {
            updatedAt = new Date(attendeeLookup.updated_at * 1000L);
        }

        canInitPrivateMessages = attendeeLookup.can_init_private_messages;
        canContinueThreadInMessages = attendeeLookup.can_continue_thread_in_messages;
        canOtherUsersInitPrivateMessages = attendeeLookup.can_other_users_init_private_messages;
    }

    /**
     * Rebuilds tagsArrayList from every linked TagAttendee on each call, then lets BaseDocument
     * produce the result from that list.
     */
    @Override
    public ArrayList<String> getTagsObject() {
        tagsArrayList = new ArrayList<>();
        for (TagAttendee TagAttendee : getTagAttendees()) {
            tagsArrayList.add(TagAttendee.getTag().getName());
        }

        return super.getTagsObject();
    }

    /**
     * Like getTagsObject(), but keeps only the tags whose app event id equals appEvent.id.
     */
    public ArrayList<String> getTagsObject(AppEvent appEvent) {
        tagsArrayList = new ArrayList<>();

        for (TagAttendee TagAttendee : getTagAttendees()) {
            Tag tag = TagAttendee.getTag();
            if (tag.getAppEventId().equals(appEvent.id)) {
                tagsArrayList.add(tag.getName());
            }
        }

        return super.getTagsObject();
    }

    /**
     * ORMLite join rows linking this attendee to Tag entries; both getTagsObject variants read
     * from it.
     */
    @ForeignCollectionField
    private ForeignCollection<TagAttendee> tagAttendees;

    public ForeignCollection<TagAttendee> getTagAttendees() {
        return tagAttendees;
    }

    /**
     * Parses otherServices and stores the result in the public otherServiceExternalObject field as
     * well as returning it. On a JSONException the trace is printed, null is returned and the
     * field keeps its old value.
     */
    public OtherServiceExternalObject getOtherServiceExternalObject() {

        JSONObject otherServiceObj = null;

        try {
            otherServiceObj = new JSONObject(otherServices);
            otherServiceExternalObject = new OtherServiceExternalObject();

            if (otherServiceObj.has("linkedin")) {
                otherServiceExternalObject.linkedin = otherServiceObj.getString("linkedin");
            }

            if (otherServiceObj.has("connector")) {
                otherServiceExternalObject.connector = otherServiceObj.getString("connector");
            }

            return otherServiceExternalObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public OtherServiceExternalObject otherServiceExternalObject;

    /**
     * Holds the external account ids read from otherServices, with either key possibly absent.
     */
    public class OtherServiceExternalObject {

        public String linkedin;

        public String connector;

        /**
         * Prefers linkedin over connector and returns null when neither is set.
         */
        public String getId() {
            if (linkedin != null) {
                return linkedin;
            } else {
                if (connector != null) {
                    return connector;
                }
            }

            return null;
        }
    }

    /**
     * Uses the same preference order as OtherServiceExternalObject.getId, so the returned type
     * names the id that getId would pick.
     */
    public String getOtherServiceExternalType() {

        OtherServiceExternalObject otherServiceExternalObject = getOtherServiceExternalObject();

        if (otherServiceExternalObject.linkedin != null) {
            return "linkedin";
        } else {
            if (otherServiceExternalObject.connector != null) {
                return "connector";
            }
        }

        return null;
    }

    /**
     * Concatenates the external id with a fixed salt string and returns its SHA-1 from
     * AeSimpleSHA1. Java string concatenation turns a null id into the text "null". Either checked
     * exception is printed and yields null.
     */
    public String getOtherServiceHash() {
        final String salt = "YOUR_SALT_HERE";

        OtherServiceExternalObject otherServiceExternalObject = getOtherServiceExternalObject();

        String idShub = otherServiceExternalObject.getId();
        String pass = null;
        try {
            pass = idShub + salt;

            String hashedPassword = AeSimpleSHA1.SHA1(pass);

            return hashedPassword;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses match_search as a JSON array and converts each element with toString, so ["a",3]
     * gives ["a","3"]. Any exception is printed, and the ids collected before the failure are
     * returned.
     */
    public ArrayList<String> getMatchSearchIds() {
        ArrayList<String> ids = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(match_search);
            for (int i = 0; i < jsonArray.length(); i++) {
                ids.add(jsonArray.get(i).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Same decoding as getMatchSearchIds, applied to match_offer.
     */
    public ArrayList<String> getMatchOfferIds() {
        ArrayList<String> ids = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(match_offer);
            for (int i = 0; i < jsonArray.length(); i++) {
                ids.add(jsonArray.get(i).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * customData holds a JSON object. Returns the valreren_access_id entry, or null when customData
     * or the parsed map is null.
     */
    public String getValrerenAccessId() {

        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(customData, Map.class);

        if (map != null && customData != null) {
            return map.get("valreren_access_id");
        }
        return null;
    }

}
