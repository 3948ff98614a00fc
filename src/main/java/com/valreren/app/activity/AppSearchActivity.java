/*
 * Keeps apps and the adapter's titles in the same order, so a list position picks the App whose id
 * is passed on. Every text change reruns search with the trimmed text, which refills both lists
 * from findByName in the app repository. onCreate runs search once with an empty string, so the
 * list is filled before the user types.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Search among the apps of the container (the App rows of the global database, which the app list
 * keeps up to date): the apps whose title or name holds the typed text, all of them while the
 * field is empty. Picking one opens its AppDetailActivity.
 */
public class AppSearchActivity extends AppCompatActivity {

    /**
     * Parallel to the adapter rows: index i here is the app shown at row i.
     */
    private final List<App> apps = new ArrayList<App>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_search);
        setTitle(R.string.title_app_search);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AppSearchActivity.this, AppDetailActivity.class);
                // Only the id travels; AppDetailActivity loads the app again from the repository
                // under the "id" extra.
                intent.putExtra("id", apps.get(position).id);
                startActivity(intent);
            }
        });

        EditText searchText = (EditText) findViewById(R.id.search_text);
        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and are left empty.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes "  expo " search the same as "expo".
                search(s.toString().trim());
            }
        });
        // Fills the list when the screen first opens, before any typing.
        search("");
    }

    private void search(String text) {
        // Both lists are cleared before refilling, so rows from the previous query never remain
        // and positions stay aligned.
        apps.clear();
        apps.addAll(ValrerenContext.getInstance().getDatabaseManager().getAppRepository().findByName(text));
        adapter.clear();
        for (App app : apps) {
            adapter.add(app.title);
        }
    }
}
