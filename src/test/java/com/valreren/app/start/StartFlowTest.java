package com.valreren.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.valreren.app.R;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartFlowTest extends AppTestCase {

    @Test
    public void knownCodeDownloadsTheAppAndOpensItsDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.app_code)).setText("DEMO2026");
        main.openApp(null);

        AppDetailActivity detail = next(AppDetailActivity.class);
        detail.findViewById(R.id.open).performClick();

        next(MainActivity.class);
        next(SplashActivity.class);
        HomeActivity home = next(HomeActivity.class);

        LinearLayout rows = home.findViewById(R.id.sections_list);
        assertTrue(rows.getChildCount() > 0);
        assertEquals("demo-main", ValrerenContext.getInstance().getCurrentAppEvent().id);
    }
}
