package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void launcherShowsTheCodeEntryField() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText code = notNull(main.findViewById(R.id.app_code));
        assertEquals("", code.getText().toString());
    }
}
