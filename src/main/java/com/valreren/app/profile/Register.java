package com.valreren.app.profile;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Attendee;
import com.valreren.app.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Body of a registration or profile update request: the attendee's editable data plus the
 * password and its confirmation.
 */
public class Register {

    public String id;
    public String name;
    public String email;
    public String title;
    public String company;
    public String bio;
    public String url;
    public String password;
    public String repeatPassword;
    /**
     * The avatar chosen on the screen (ValrerenPhotoActivity), sent in Base64; null keeps the
     * current one.
     */
    public File photo;

    /**
     * Starts from the current data of the attendee; the passwords stay empty.
     */
    public Register(Attendee attendee) {
        this.id = attendee.id;
        this.name = attendee.name;
        this.email = attendee.email;
        this.title = attendee.title;
        this.company = attendee.company;
        this.bio = attendee.bio;
        this.url = attendee.url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    /**
     * The form pairs attendee[name], attendee[email], ... (a null value is sent empty) with the
     * device data.
     */
    public List<NameValuePair> getValuePairs(ValrerenContext valrerenContext) throws IOException {
        HashMap<String, Object> values = new HashMap<>();
        values.put("name", name);
        values.put("email", email);
        values.put("title", title);
        values.put("company", company);
        values.put("bio", bio);
        values.put("url", url);
        values.put("password", password);
        values.put("repeat_password", repeatPassword);
        if (photo != null) {
            values.put("photo", FileUtils.fileToBase64(photo));
        }
        List<NameValuePair> pairs = valrerenContext.getApiManager().getValuePairs("attendee", values);
        pairs.addAll(valrerenContext.getBasicData(null));
        return pairs;
    }
}
