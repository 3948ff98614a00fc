package com.valreren.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valreren.app.R;

/**
 * Takes a picture; started for a result whose getData() is the picture Uri.
 * Stand-in: there is no camera here, so it shows its title and ends without a picture.
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.take_picture);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.take_picture);
    }
}
