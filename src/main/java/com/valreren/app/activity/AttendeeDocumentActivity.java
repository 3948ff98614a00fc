/*
 * Overrides only getItems, so the row texts, tags and the download-and-open tap all come from
 * DocumentListActivity. The documents are built from the logged attendee's documents JSON rather
 * than from the event's stored items.
 */
package com.valreren.app.activity;

import com.valreren.app.model.Attendee;
import com.valreren.app.model.Document;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the "attendee_document" section: the logged attendee's own documents, downloaded and
 * opened like those of the documentation section.
 */
public class AttendeeDocumentActivity extends DocumentListActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected List<Document> getItems() {
        List<Document> documents = new ArrayList<>();
        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
        // Gson parses the JSON array into a raw List whose objects arrive as LinkedTreeMap. A null
        // attendee or null JSON leaves the list empty.
        List<LinkedTreeMap<String, Object>> values = attendee != null ? new Gson().fromJson(attendee.documents, List.class) : null;
        if (values != null) {
            for (LinkedTreeMap<String, Object> value : values) {
                Document document = new Document();
                // Each map becomes one Document parsed against the current event, keeping the
                // array's order.
                document.parseFromLinkedTreeMap(value, valrerenContext.getCurrentAppEvent());
                documents.add(document);
            }
        }
        return documents;
    }
}
