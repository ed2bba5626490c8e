/*
 * Opens the app grid from the settings activity and checks the intents its taps send, which
 * Robolectric records instead of starting. Each intent is read back in order with
 * getNextStartedActivity. Whether an intent resolves is set through the package manager shadow.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app grid, opened from the settings screen, starts an app or opens its url. */
@RunWith(RobolectricTestRunner.class)
public class TianXingWidgetTest {

    @Test
    public void theSettingsEntryOpensTheGridAndATapStartsTheAppOrItsUrl() {
        // Tasks handed to the AsyncTask executor are dropped, so background work started by the
        // settings screen never runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the server handshake is not tried here
        InputEasyPref pref = Robolectric.setupActivity(InputEasyPref.class);
        pref.findPreference("tianxing_widget").performClick(pref.getPreferenceScreen());
        Intent open = shadowOf(pref).getNextStartedActivity();
        // Built from the intent the preference sent, so the grid gets whatever extras or data that
        // intent carried.
        TianXingWidget grid = Robolectric.buildActivity(TianXingWidget.class, open).setup().get();

        GridView view = (GridView) grid.findViewById(R.id.tianximwidgetgridviewlist);
        assertEquals(2, view.getAdapter().getCount());
        TextView name = view.getAdapter().getView(1, null, view).findViewById(R.id.ItemText);
        assertEquals("浏览器", name.getText().toString());

        // With activity checking off, a component intent counts as started even though nothing
        // resolves it.
        view.performItemClick(null, 0, 0);
        assertEquals("com.android.calculator2.Calculator",
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // From here on, starting an intent that nothing resolves throws. The tap then sends a VIEW
        // intent for the app's url, which the registered browser resolves.
        shadowOf(grid.getApplication()).checkActivities(true); // the app is not installed, a browser is
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        // Matched against the intent the grid sends, so the action and url must be exactly the
        // ones the grid uses.
        shadowOf(grid.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/calculator")), browser);
        view.performItemClick(null, 0, 0);
        assertEquals("http://www.example.com/calculator", shadowOf(grid).getNextStartedActivity().getDataString());
        shadowOf(grid.getApplication()).checkActivities(false);
        view.performItemClick(null, 1, 1);
        Intent web = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/", web.getDataString());
    }
}
