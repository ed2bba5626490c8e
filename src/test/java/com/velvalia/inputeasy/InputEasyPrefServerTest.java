/*
 * Robolectric tests for the settings screen's network behaviour: the sign-in handshake and its
 * retries, the update check and its download, the install notice and the recommendation list. Each
 * test starts the local server only when it needs one, on ports parsed from the app's own URL
 * constants, so the app's requests reach it. The server records request lines and notices for the
 * assertions. The app's network work finishes on other threads, so assertions wait through
 * waitFor, which alternates draining the main looper with real sleeps. stopServer runs after every
 * test so no port stays bound.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvalia.InputEasyConstants;
import com.velvalia.download.DownloadDBHelper;
import com.velvalia.download.DownloadService;
import com.velvalia.net.app.WebActivity;
import com.velvalia.net.txprotocol.HttpConstants;
import com.velvalia.stubs.StandInServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen against the stand-in sign-in and store server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class InputEasyPrefServerTest {
    /**
     * Null until a test calls startServer; until then the app's requests get no answer.
     */
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // Both ports come from the app's URL constants, so the server listens exactly where the
        // app sends its sign-in and store requests.
        server = new StandInServer(new File("stubs/server"), URI.create(HttpConstants.TIANXING_URL).getPort(),
                URI.create(InputEasyConstants.APP_DOMAIN_URL).getPort());
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, running due main-looper tasks each round
     * so results posted back from worker threads arrive. The final assertTrue fails the test if
     * the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private long count(String request) {
        // Matches by prefix, so a request line with more text after the given part still counts.
        return server.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    private SharedPreferences account() {
        // The preferences file where the app keeps the signed-in user's ID and password; mode 0 is
        // private.
        return app.getSharedPreferences("AndroidAccountInfo", 0);
    }

    private void runVersion(String version) throws Exception {
        // Changes the version name the package manager reports for this app; the update check and
        // the install notice read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /**
     * Looks the row up by preference key in the list adapter and clicks it as a tap would; an
     * unknown key throws with that key as the message.
     */
    private static void click(InputEasyPref pref, String key) {
        ListView list = pref.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new IllegalArgumentException(key);
    }

    @Test
    public void handshakeRetriesLaterRegistersThenLogsOn() throws Exception {
        InputEasyPref pref = Robolectric.setupActivity(InputEasyPref.class);
        // No server is running yet, so the first handshake fails and a retry waits as message 0 on
        // the screen's handler.
        waitFor(() -> pref.mHandler.hasMessages(0));
        startServer();
        // With the server up, 60 s of looper time lets the pending retry run.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        waitFor(() -> account().contains("UserID"));
        String user = account().getString("UserID", null);
        // The first request the new server sees is a registration.
        assertEquals("POST /Passport/Register/TXAndroid", server.requests.get(0));

        Robolectric.setupActivity(InputEasyPref.class);
        // The second open has a stored user, so it logs on once instead of registering; the wait
        // for a second GetAppId comes before the logon count is checked.
        waitFor(() -> count("GET /AppStore/GetAppId") == 2);
        assertEquals(1, count("POST /Passport/Logon/TXAndroid/" + user + "/"));
        assertEquals(user, account().getString("UserID", null));

        // a server that forgot the user answers another code: the app registers anew
        server.stop();
        startServer();
        Robolectric.setupActivity(InputEasyPref.class);
        waitFor(() -> server.requests.contains("POST /Passport/Register/TXAndroid"));
        // The default is the old id, so the wait ends only once a different id has been stored.
        waitFor(() -> !user.equals(account().getString("UserID", user)));
    }

    @Test
    public void closingTheScreenEndsTheHandshakeRetries() throws Exception {
        ActivityController<InputEasyPref> screen = Robolectric.buildActivity(InputEasyPref.class).setup();
        // Waits until a retry is pending, then takes the screen through pause, stop and destroy;
        // no message 0 may be left afterwards.
        waitFor(() -> screen.get().mHandler.hasMessages(0));
        screen.pause().stop().destroy();
        assertFalse(screen.get().mHandler.hasMessages(0));
    }

    @Test
    public void registeredPasswordKeepsTextAroundAnEscapedCharacter() throws Exception {
        // a sign-in server handing out a password with an ampersand, escaped in its XML answer
        HttpServer signIn = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(HttpConstants.TIANXING_URL).getPort()), 0);
        signIn.createContext("/", ex -> {
            byte[] b = "<ResponseInfo><ResCode>NEW_USER</ResCode><UserID>u1</UserID><Password>pa&amp;ss</Password></ResponseInfo>"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        signIn.start();
        try {
            Robolectric.setupActivity(InputEasyPref.class);
            waitFor(() -> account().contains("Password"));
            // The password is stored unescaped, with &amp; read back as &.
            assertEquals("pa&ss", account().getString("Password", null));
        } finally {
            signIn.stop(0);
        }
    }

    @Test
    public void newerVersionOffersUpdateAndYesQueuesTheDownload() throws Exception {
        startServer();
        Robolectric.setupActivity(InputEasyPref.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server offers 1.1, newer than the running version, so an update dialog shows that
        // version.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Yes starts DownloadService; its download_id extra names the row queued in download_list.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Cursor row = new DownloadDBHelper(app).getReadableDatabase().query("download_list", null, "_id = ?",
                new String[] {"" + service.getIntExtra("download_id", -1)}, null, null, null);
        assertTrue(row.moveToNext());
        assertEquals(InputEasyConstants.APP_DOMAIN_URL + "/AppStore/File/1001-1.1.apk", row.getString(row.getColumnIndex("url")));
        // on the external storage of the run (the path is taken once, when the app's process loads it)
        assertFalse(InputEasyConstants.APP_APK_PATH.startsWith("/sdcard/"));
        assertEquals(InputEasyConstants.APP_APK_PATH + "InputEasy_1.1.apk", row.getString(row.getColumnIndex("path")));
        row.close();
        // The install-notify URL is saved for a later run to post to, as
        // newVersionPostsInstallNoticeOnce checks.
        assertEquals(InputEasyConstants.APP_DOMAIN_URL + "/AppStore/InstallNotify/1001",
                app.getSharedPreferences("InputEasySharedData", 0).getString("InstallNotifyURL", null));
    }

    @Test
    public void manualCheckSaysNoneOrUnreachableOrOffersTheNewer() throws Exception {
        InputEasyPref pref = Robolectric.setupActivity(InputEasyPref.class);
        click(pref, "update_pref");
        // No server yet, so the manual check ends in the internet-error toast.
        waitFor(() -> app.getString(R.string.app_update_internet_error).equals(ShadowToast.getTextOfLatestToast()));

        runVersion("1.1");
        startServer();
        click(pref, "update_pref");
        // Running the same version the server offers gives the no-update toast.
        waitFor(() -> app.getString(R.string.app_update_no_enable).equals(ShadowToast.getTextOfLatestToast()));

        runVersion("0.10"); // older than 1.1, though its text is longer
        click(pref, "update_pref");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));
    }

    @Test
    public void newVersionPostsInstallNoticeOnce() throws Exception {
        startServer();
        // Seeds the state a 1.0 install leaves behind; now running 1.1, opening the screen posts
        // one notice to the saved URL.
        app.getSharedPreferences("InputEasySharedData", 0).edit().putString("InstalledAppVersion", "1.0")
                .putString("InstallNotifyURL", InputEasyConstants.APP_DOMAIN_URL + "/AppStore/InstallNotify/1001").commit();
        runVersion("1.1");
        Robolectric.setupActivity(InputEasyPref.class);
        waitFor(() -> server.notices.size() == 1);
        assertEquals("1001:900", server.notices.get(0));

        Robolectric.setupActivity(InputEasyPref.class);
        // A second open sends no further notice; the second GetAppId is waited on first so the
        // check has had its chance to run.
        waitFor(() -> count("GET /AppStore/GetAppId") == 2);
        assertEquals(1, server.notices.size());
    }

    @Test
    public void hotRecommendationsListAndOpenThePage() throws Exception {
        startServer();
        runVersion("1.1");
        InputEasyPref pref = Robolectric.setupActivity(InputEasyPref.class);
        click(pref, "more_recommend");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(2, list.getAdapter().getCount());
        // Nothing lays this dialog's list out, so measure and layout are forced to create the
        // child rows before row 0 is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("易输入使用技巧", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Tapping an entry starts WebActivity with the page address in its URL extra.
        Intent web = shadowOf(pref).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("URL");
        assertEquals(InputEasyConstants.APP_DOMAIN_URL + "/AppStore/Page/tips.html", url);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // Start.find searches the activity's views for the WebView, which must have loaded exactly
        // the URL it was given.
        assertEquals(url, shadowOf((WebView) Start.find(page.getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl());
        // Listing the recommendations and opening one take exactly one request.
        assertEquals(1, count("GET /AppStore/GetHotRecommend"));
    }
}
