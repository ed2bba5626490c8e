/*
 * Robolectric tests for DownloadService. A StandInServer or a raw HttpServer listens on the port
 * of APP_DOMAIN_URL and answers the file requests. Each test inserts download_list rows directly,
 * starts the service for a row ID, then polls with waitFor, idling the main looper, until the
 * download finishes, pauses or waits to retry. Cases: resuming from a partial .tmp file, pausing
 * and resuming from the control screen, closing the file after a failed try, not treating a 404 as
 * done, restarting without an intent, and deleting rows from the delete screen.
 */
package com.velvalia.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvalia.InputEasyConstants;
import com.velvalia.inputeasy.R;
import com.velvalia.stubs.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** DownloadService and its two screens against the stand-in store (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The APK served for URL. The resume test copies its head into the partial file and compares
     * the finished download with it byte for byte.
     */
    private static final File APK = new File("stubs/server/store/apps/1001-1.1.apk");
    /**
     * Its path must match the file StandInServer serves from stubs/server, since the logged
     * request is compared against this path.
     */
    private static final String URL = InputEasyConstants.APP_DOMAIN_URL + "/AppStore/File/1001-1.1.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created only by tests that need a store; stop() stops it if set.
     */
    private StandInServer server;
    private ServiceController<DownloadService> service;

    /**
     * Storage is marked mounted before the service is created. The service's binder is registered
     * for its component, so screens that bind to DownloadService reach this same instance.
     */
    @Before
    public void mountedStorageAndService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(null));
    }

    @After
    public void stop() {
        // The service is destroyed for every test; the server exists only in some.
        service.destroy();
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // Listens on the port taken from APP_DOMAIN_URL, so the service's requests to that domain
        // reach this server.
        server = new StandInServer(new File("stubs/server"), URI.create(InputEasyConstants.APP_DOMAIN_URL).getPort());
    }

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each time so
     * posted callbacks and AsyncTask results run. Fails if done is still false afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A download_list row as InputEasyPref.downloadApp writes it. */
    private int addDownload(String name, String path) {
        // The insert's row ID becomes the download_id the service is started with. The date is the
        // current time.
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("path", path);
        row.put("url", URL);
        row.put("date", System.currentTimeMillis());
        return (int) new DownloadDBHelper(app).getWritableDatabase().insert("download_list", null, row);
    }

    private void start(int id) {
        // Runs onStartCommand on the already created service with flags 0 and start ID 1.
        service.withIntent(new Intent(app, DownloadService.class).putExtra("download_id", id)).startCommand(0, 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View firstRow(ListView list) {
        // Measuring and laying out at 480 by 800 makes the list create its child rows; without
        // this, getChildAt(0) can be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private void assertInstallOffered(String path) {
        // Takes the next started activity, so each call consumes one install offer.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file://" + path), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void resumesWithRangeNotifiesAndOffersInstall() throws Exception {
        startServer();
        // The service writes into path + ".tmp" and produces the final path only at the end. The
        // test seeds the .tmp file with the APK's first 1000 bytes.
        String path = InputEasyConstants.APP_APK_PATH + "InputEasy_1.1.apk";
        byte[] apk = Files.readAllBytes(APK.toPath());
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream part = new FileOutputStream(path + ".tmp")) {
            part.write(apk, 0, 1000);
        }
        start(addDownload("易输入(1.1)", path));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Waits for both the final file and a started activity, the install offer, since they can
        // appear in either order.
        waitFor(() -> new File(path).exists() && shadowOf(app).peekNextStartedActivity() != null);
        // A single request with a Range header from byte 1000 shows the service resumed from the
        // partial file instead of starting over.
        assertEquals("[GET /AppStore/File/1001-1.1.apk bytes=1000-]", server.requests.toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        // The finished notification is posted under NOTIFICATION_ID. It reports completion and
        // opens DownloadControlActivity.
        Notification done = shadowOf(nm).getNotification(DownloadService.NOTIFICATION_ID);
        assertEquals("易输入(1.1) 下载完成", shadowOf(done).getContentText());
        assertEquals(DownloadControlActivity.class.getName(),
                shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        assertInstallOffered(path);
    }

    @Test
    public void controlListShowsStateAndTapPausesAndResumes() throws Exception {
        String path = InputEasyConstants.APP_APK_PATH + "control/InputEasy_1.1.apk";
        int id = addDownload("易输入(1.1)", path);
        start(id); // the store is not up yet: the task waits to try again
        DownloadServiceControl control = (DownloadServiceControl) service.get().onBind(null);
        // Waits until the control reports state 4, the state reached after the first try fails.
        waitFor(() -> control.getDownloadControl(id).getDownloadState() == 4);

        // Built after the wait, so the list shows the row in its waiting state.
        DownloadControlActivity screen = Robolectric.setupActivity(DownloadControlActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.list);
        View row = firstRow(list);
        assertEquals("易输入(1.1)", text(row, R.id.name));
        // While waiting, the button offers 暂停 (pause) and the progress text begins with 等待下载
        // (waiting to download).
        assertEquals("暂停", text(row, R.id.control));
        assertTrue(text(row, R.id.progress_text).startsWith("等待下载："));

        // The task is kept before the tap, so the wait below follows this task even if a later
        // start replaces it.
        DownloadTask waiting = control.getDownloadControl(id).task;
        // Tapping a waiting row pauses it, which the toast confirms.
        list.performItemClick(row, 0, id);
        assertEquals("下载已暂停", ShadowToast.getTextOfLatestToast());
        waitFor(() -> waiting.getStatus() == AsyncTask.Status.FINISHED); // a paused task tries no more
        // Advances the main looper by 500 ms so pending screen updates run before the row is read
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        // The row is looked up again after each layout rather than reusing the old view.
        row = firstRow(list);
        assertEquals("开始", text(row, R.id.control));
        assertEquals("已暂停", text(row, R.id.progress_text));

        // The server starts only now, so the resumed try finds the store up.
        startServer();
        // Tapping a paused row starts it again.
        list.performItemClick(row, 0, id);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        waitFor(() -> new File(path).exists());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        row = firstRow(list);
        // A finished row offers 安装 (install), says 下载完成 (download complete) and shows full
        // progress.
        assertEquals("安装", text(row, R.id.control));
        assertEquals("下载完成", text(row, R.id.progress_text));
        assertEquals(100, ((android.widget.ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
        assertInstallOffered(path);
    }

    @Test
    public void aFailedTryLeavesTheFileClosed() throws Exception {
        String path = InputEasyConstants.APP_APK_PATH + "failed/InputEasy_1.1.apk";
        // a busy store: the try fails with an error page and the task waits to try again
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(URL).getPort()), 0);
        busy.createContext("/", ex -> {
            ex.sendResponseHeaders(503, 4);
            ex.getResponseBody().write("busy".getBytes());
            ex.close();
        });
        busy.start();
        int id = addDownload("易输入(1.1)", path);
        start(id);
        DownloadServiceControl control = (DownloadServiceControl) service.get().onBind(null);
        waitFor(() -> control.getDownloadControl(id).getDownloadState() == 4);
        // Stopped once the service is waiting, so no later try reaches it during the check.
        busy.stop(0);
        // toRealPath resolves links so the path matches the form that /proc/self/fd links show. It
        // throws if the .tmp file is missing, so the failed try must have created it.
        String tmp = new File(path + ".tmp").toPath().toRealPath().toString();
        // Counts this process's descriptors that point at the .tmp file; zero means the failed try
        // closed it. This relies on Linux's /proc.
        assertEquals(0, Arrays.stream(new File("/proc/self/fd").listFiles()).filter(fd -> tmp.equals(target(fd))).count());
    }

    @Test
    public void aFileTheStoreLacksIsNotTakenForDownloaded() throws Exception {
        // The store root is an empty temporary directory, so the requested file is absent.
        server = new StandInServer(Files.createTempDirectory("store").toFile(), URI.create(URL).getPort()); // answers 404
        String path = InputEasyConstants.APP_APK_PATH + "gone/InputEasy_1.1.apk";
        int id = addDownload("易输入(1.1)", path);
        start(id);
        DownloadServiceControl control = (DownloadServiceControl) service.get().onBind(null);
        // Accepts either no control for the row or a control waiting to retry; both mean the
        // service did not complete the download.
        waitFor(() -> control.getDownloadControl(id) == null || control.getDownloadControl(id).getDownloadState() == 4);
        // The final file must not exist, so a 404 body never becomes the APK.
        assertFalse(new File(path).exists());
    }

    /** What an open file descriptor of this process (a link under /proc/self/fd) points at. */
    private static String target(File fd) {
        // An entry that is not a readable link counts as pointing at no file.
        try {
            return Files.readSymbolicLink(fd.toPath()).toString();
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void restartedWithoutAnIntentStartsNothing() {
        // Null intent, flags 0, start ID 2.
        service.get().onStartCommand(null, 0, 2); // as the system restarts a killed sticky service
        // mTaskMap is static on DownloadService, so it is read directly; empty means no download
        // task was started.
        assertTrue(DownloadService.mTaskMap.isEmpty());
    }

    @Test
    public void deleteScreenDeletesTheChosenDownloads() throws Exception {
        // Two rows, so the check can show that only the chosen one goes.
        int first = addDownload("first", InputEasyConstants.APP_APK_PATH + "first.apk");
        int second = addDownload("second", InputEasyConstants.APP_APK_PATH + "second.apk");
        DownloadDeleteActivity screen = Robolectric.setupActivity(DownloadDeleteActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.list);
        // Tapping the first row marks it. The delete button then removes the marked rows.
        list.performItemClick(firstRow(list), 0, first);
        screen.findViewById(R.id.delete).performClick();

        // Both the list and the table must keep only the second row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("second", text(firstRow(list), R.id.name));
        android.database.Cursor rows = new DownloadDBHelper(app).getReadableDatabase()
                .query("download_list", new String[] {"_id"}, null, null, null, null, null);
        assertTrue(rows.moveToNext());
        assertEquals(second, rows.getInt(0));
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
