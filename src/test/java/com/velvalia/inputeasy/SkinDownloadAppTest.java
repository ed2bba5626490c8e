/*
 * Runs SkinDownloadApp against StandInServer, which serves stubs/server on the port named in
 * SkinDownloadApp.TARGET. The activity lists the skins, saves the chosen one as
 * .InputEasy/<name>.apk on external storage, and starts the package installer on that file. The
 * list and the download arrive later, so the tests wait on conditions, and server.requests records
 * every request that reached the server.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvalia.stubs.StandInServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** SkinDownloadApp against the stand-in skin server (stubs/server/skins). */
@RunWith(RobolectricTestRunner.class)
public class SkinDownloadAppTest {
    private StandInServer server;

    /**
     * The download is saved to external storage, so each test starts with that storage mounted.
     */
    @Before
    public void mountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        // server stays null in the test that starts no server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsSkinsDownloadsTheChosenOneAndInstallsIt() throws Exception {
        // The port is taken from TARGET so that the activity's requests reach this server.
        server = new StandInServer(new File("stubs/server"), URI.create(SkinDownloadApp.TARGET).getPort());
        SkinDownloadApp skins = Robolectric.setupActivity(SkinDownloadApp.class);
        InputEasyPrefServerTest.waitFor(() -> skins.getListAdapter() != null);
        ListAdapter list = skins.getListAdapter();
        // The two names are compared as sets because the list order is not fixed; the blue row is
        // then found by its position.
        assertEquals(new HashSet<>(Arrays.asList("blue", "green")),
                new HashSet<>(Arrays.asList(list.getItem(0), list.getItem(1))));
        int blue = "blue".equals(list.getItem(0)) ? 0 : 1;

        // Clicks the row with no view, using the row index as both position and id.
        skins.getListView().performItemClick(null, blue, blue);
        InputEasyPrefServerTest.waitFor(() -> shadowOf(skins).peekNextStartedActivity() != null);
        File file = new File(Environment.getExternalStorageDirectory(), ".InputEasy/blue.apk");
        Intent install = shadowOf(skins).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + file.getAbsolutePath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match, byte for byte, the blue.dat that the server sends for
        // /Skins/blue.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/skins/blue.dat").toPath()), Files.readAllBytes(file.toPath()));

        // the file is there: a second tap installs at once, fetching nothing
        skins.getListView().performItemClick(null, blue, blue);
        assertEquals("file://" + file.getAbsolutePath(), shadowOf(skins).getNextStartedActivity().getDataString());
        // Exactly one listing POST and one GET, so the second tap downloaded nothing.
        assertEquals("[POST /Service.asmx/SkinDownload, GET /Skins/blue.apk]", server.requests.toString());
    }

    @Test
    public void aBrokenOffDownloadIsFetchedAgainNotInstalled() throws Exception {
        int port = URI.create(SkinDownloadApp.TARGET).getPort();
        server = new StandInServer(new File("stubs/server"), port);
        SkinDownloadApp skins = Robolectric.setupActivity(SkinDownloadApp.class);
        InputEasyPrefServerTest.waitFor(() -> skins.getListAdapter() != null);
        int blue = "blue".equals(skins.getListAdapter().getItem(0)) ? 0 : 1;
        // The server stops before the tap, so the download fails and no installer is started.
        server.stop(); // the link is gone when the skin is chosen
        skins.getListView().performItemClick(null, blue, blue);
        InputEasyPrefServerTest.waitFor(() -> "皮肤下载失败".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertEquals(null, shadowOf(skins).getNextStartedActivity());

        // A new server on the same port. The next tap downloads again and saves the full bytes,
        // instead of installing at once as it does for a file that is already there.
        server = new StandInServer(new File("stubs/server"), port);
        skins.getListView().performItemClick(null, blue, blue);
        InputEasyPrefServerTest.waitFor(() -> shadowOf(skins).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/skins/blue.dat").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), ".InputEasy/blue.apk").toPath()));
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        // With no server on the port, the listing request fails and the activity shows its
        // network-error message.
        Robolectric.setupActivity(SkinDownloadApp.class);
        InputEasyPrefServerTest.waitFor(() -> "网络故障，请检查网络设置是否正确".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }
}
