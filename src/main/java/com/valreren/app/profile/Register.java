package com.valreren.app.profile;

import com.valreren.app.model.Attendee;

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
}
