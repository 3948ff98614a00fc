package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.App;

/**
 * Detail of an app of the container (extra "id", the app id). Its button hands the app's name to
 * MainActivity as "load_app", which downloads the app when it is not downloaded yet and opens it.
 */
public class AppDetailActivity extends AppCompatActivity {

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(getIntent().getStringExtra("id"));

        setTitle(app.title);
        ((TextView) findViewById(R.id.name)).setText(app.title);
        ((TextView) findViewById(R.id.organizator)).setText(app.organizer);
        Button open = (Button) findViewById(R.id.open);
        open.setText(valrerenContext.isAppDownloaded(app.name) ? R.string.open : R.string.download);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppDetailActivity.this, MainActivity.class);
                intent.putExtra("load_app", app.name);
                startActivity(intent);
                finish();
            }
        });
    }
}
