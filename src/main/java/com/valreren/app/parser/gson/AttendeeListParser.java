package com.valreren.app.parser.gson;

import java.util.ArrayList;

/**
 * Attendee list answer (Gson target): {"status":{...},"content":[attendee, ...]}.
 */
public class AttendeeListParser {

    public ArrayList<Attendee> content;

    /**
     * One attendee as sent by the server (see model.Attendee.fromAttendeeParsed). JSON subtrees
     * are kept as Object; updated_at is in seconds since the epoch.
     */
    public static class Attendee {

        public String id;
        public String name;
        public Object photo;
        public String title;
        public String email;
        public String bio;
        public String url;
        public Boolean has_logged;
        public String company;
        public Object custom_data;
        public Object tags;
        public Object match_item_ids_search;
        public Object match_item_ids_offer;
        public Object social_nets;
        public ArrayList<String> events_to_assist;
        public Long updated_at;
        public Boolean can_init_private_messages;
        public Boolean can_continue_thread_in_messages;
        public Boolean can_other_users_init_private_messages;
    }
}
