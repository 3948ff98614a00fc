package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.ApiProfileUpdateMatchesTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MatchItem;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the "match" section: the app's match items, each one the logged attendee may look for
 * and offer; saving sends the changes of the profile (ApiProfileUpdateMatchesTask).
 */
public class MatchActivity extends ValrerenDrawerActivity {

    private final List<MatchItem> matchItems = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (section != null) {
            setTitle(section.name);
        }
        if (!grantedAccess) {
            return;
        }
        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
        ViewGroup container = (ViewGroup) findViewById(R.id.match_items);
        for (MatchItem matchItem : valrerenContext.getDatabaseManager().getMatchItemRepository().findAllByPosition()) {
            View row = getLayoutInflater().inflate(R.layout.list_item_match, container, false);
            ((TextView) row.findViewById(R.id.name)).setText(matchItem.name);
            ((CheckBox) row.findViewById(R.id.search)).setChecked(attendee.getMatchSearchIds().contains(matchItem.id));
            ((CheckBox) row.findViewById(R.id.offer)).setChecked(attendee.getMatchOfferIds().contains(matchItem.id));
            container.addView(row);
            matchItems.add(matchItem);
            rows.add(row);
        }
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (existsConnectionOrAlertUser()) {
                    ArrayList<String> selection = new ArrayList<>();
                    for (int i = 0; i < rows.size(); i++) {
                        if (((CheckBox) rows.get(i).findViewById(R.id.search)).isChecked()) {
                            selection.add(ApiProfileUpdateMatchesTask.SEARCH + matchItems.get(i).id);
                        }
                        if (((CheckBox) rows.get(i).findViewById(R.id.offer)).isChecked()) {
                            selection.add(ApiProfileUpdateMatchesTask.OFFER + matchItems.get(i).id);
                        }
                    }
                    apiTaskFragment.profileUpdateMatches(selection, false);
                }
            }
        });
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_UPDATE_PROFILE_MATCHES) {
            Toast.makeText(getApplicationContext(), R.string.match_saved, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException exception) {
        if (exception.mustAlertUser()) {
            UITools.alertUser(this, exception.getMessage(), true, null, null);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_match;
    }
}
