/*
 * Builds a phone environment, then drives either the input method or an app activity from system
 * properties and saves the final screen as a PNG. run applies -Dprefs, mounts storage, registers
 * the contacts and SMS provider and the key sound, installs any -Dinstall package, and then
 * optionally opens an activity and performs the -Dclick steps before acting on -Dkeys. clicks,
 * click, longPress, find and shows walk view trees looking for a shown text, and covered and
 * open() decide which dialog counts as being on screen. Phone keeps one service per component for
 * every start or bind.
 */
package com.velvalia.inputeasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvalia.stubs.DeviceContactsProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start (an example, not a test; run by name, see README): brings the input method up for an
 * editor as the system does, makes the touches given in -Dkeys, prints what the editor holds and
 * saves the keyboard as target/start.png. With -Dactivity=Name it opens that activity of the
 * manifest first, clicks the texts given in -Dclick and saves the last screen (the keyboard's, with
 * -Dkeys too; "L:text" long-presses). It plays the phone's part: mounted storage, services,
 * notifications, contacts and messages (-Dcontacts, -Dsms), a speech recognizer (say: items), the
 * key sound and installed packages (-Dinstall).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.Phone.class)
public class Start {

    /** The system's part for services: creates a service the app starts or binds, once, then starts or binds it. */
    @Implements(Instrumentation.class)
    public static class Phone extends ShadowInstrumentation {
        /**
         * Maps each component to one controller. The map is static, so a service is created on its
         * first start or bind and kept for the rest of the run; entries are never removed.
         */
        private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();

        private static ServiceController<? extends Service> running(Intent intent) {
            // computeIfAbsent creates the service, including onCreate, only on the first start or
            // bind for that component. A class name that cannot be loaded becomes an
            // IllegalArgumentException.
            return running.computeIfAbsent(intent.getComponent(), c -> {
                try {
                    return Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent)
                            .create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
            });
        }

        @Override
        protected ComponentName startService(Intent intent) {
            // Posted to the main looper, so the service's onStartCommand runs after the caller
            // returns, with flags 0 and start id 1 every time. The super call still records the
            // intent as started.
            new Handler(Looper.getMainLooper()).post(() -> running(intent).withIntent(intent).startCommand(0, 1));
            return super.startService(intent);
        }

        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // Hands the service's onBind result to the connection on the main looper, and always
            // reports the bind as made.
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(),
                    running(intent).get().onBind(intent)));
            return true;
        }
    }

    @Test
    public void run() throws Exception {
        File png = new File("target/start.png");
        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // -Dprefs is a comma-separated list of key=value pairs. For example,
        // "up_time=200,simplified_to_complex=true" stores an int 200 and a boolean true, and any
        // other value is stored as a string. Pairs without '=' are skipped, which includes the
        // empty string when the property is not set.
        for (String pref : System.getProperty("prefs", "").split(",")) {
            String[] kv = pref.split("=", 2);
            if (kv.length < 2) {
                continue;
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                prefs.putBoolean(kv[0].trim(), Boolean.parseBoolean(kv[1]));
            } else if (kv[1].matches("-?\\d+")) {
                prefs.putInt(kv[0].trim(), Integer.parseInt(kv[1]));
            } else {
                prefs.putString(kv[0].trim(), kv[1]);
            }
        }
        // Committed before anything that reads the preferences is created.
        prefs.commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card
        // One provider serves the contacts authority and is also registered under "sms", so inbox
        // rows and contacts are kept in the same place.
        DeviceContactsProvider device = Robolectric.setupContentProvider(DeviceContactsProvider.class,
                "com.android.contacts");
        ShadowContentResolver.registerProviderInternal("sms", device);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String[] contacts = System.getProperty("contacts", "").split(",");
        // -Dcontacts is "name:number,…". Ids follow the list position from 1, and a contact row
        // and its phone row share that id. An entry without ':' is skipped but still uses up an
        // id, so "A:1,x,B:2" gives A id 1 and B id 3.
        for (int id = 1; id <= contacts.length; id++) {
            String[] nameNumber = contacts[id - 1].split(":", 2);
            if (nameNumber.length == 2) {
                LocalSearchTest.add(cr, "content://com.android.contacts/contacts", "_id", id, "display_name", nameNumber[0]);
                LocalSearchTest.add(cr, "content://com.android.contacts/data/phones", "contact_id", id, "data1", nameNumber[1]);
            }
        }
        // -Dsms is "number:text,…". The text may contain further colons, because only the first
        // colon splits.
        for (String sms : System.getProperty("sms", "").split(",")) {
            String[] numberText = sms.split(":", 2);
            if (numberText.length == 2) {
                LocalSearchTest.add(cr, "content://sms/inbox", "address", numberText[0], "body", numberText[1]);
            }
        }
        // The key sound's length in ms is frames*1000/frame rate: 4410 frames at 44100 Hz gives
        // 100. It is registered so the media player can prepare R.raw.standard.
        AudioFileFormat sound = AudioSystem.getAudioFileFormat(new File("src/main/res/raw/standard.wav"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velvalia.inputeasy/"
                + R.raw.standard), new ShadowMediaPlayer.MediaInfo(
                (int) (sound.getFrameLength() * 1000 / sound.getFormat().getFrameRate()), 0));
        if (System.getProperty("install") != null) {
            SkinListTest.install(new File(System.getProperty("install")));
        }
        String activity = System.getProperty("activity");
        if (activity != null) {
            Activity a = null;
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            // Matches a full class name or its simple-name ending: "SkinList" matches
            // "com.velvalia.inputeasy.SkinList". Every matching activity is opened, and the last
            // one opened is kept.
            for (ActivityInfo info : pm.getPackageInfo("com.velvalia.inputeasy",
                    PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(activity) || info.name.endsWith("." + activity)) {
                    a = Robolectric.setupActivity(Class.forName(info.name).asSubclass(Activity.class));
                    settle();
                    System.out.println("opened " + info.name);
                }
            }
            if (a == null) {
                throw new IllegalArgumentException("no activity " + activity + " in the manifest");
            }
            a = clicks(a);
            // Without -Dkeys the activity's screen, or its open dialog, is saved and the run ends.
            // With -Dkeys the keyboard steps follow the clicks.
            if (System.getProperty("keys") == null) {
                Ime.savePng(screen(a), png);
                System.out.println("screen saved as " + png);
                return;
            }
        }
        String[] items = System.getProperty("keys", "").split(",");
        // The speech recognizer is registered only when some key item is a say: item.
        if (Arrays.stream(items).anyMatch(item -> item.trim().startsWith("say:"))) {
            VoiceTest.registerRecognizer();
        }
        // -Dfield chooses the editor's input type, and plain text is the default.
        Ime ime = new Ime(inputType(System.getProperty("field", "text")));
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            // "<" flings with true, ">" with false.
            if (item.equals("<") || item.equals(">")) {
                ime.fling(item.equals("<"));
            } else if (item.startsWith("L")) {
                ime.longPress(Integer.parseInt(item.substring(1)));
            } else if (item.startsWith("c:")) {
                ime.tapCandidate(item.substring(2));
            } else if (item.startsWith("bar:")) {
                ime.tapBar(Float.parseFloat(item.substring(4)));
            } else if (item.startsWith("w:")) {
                String[] xy = item.substring(2).split("/");
                int[] points = new int[xy.length];
                for (int k = 0; k < xy.length; k++) {
                    points[k] = Integer.parseInt(xy[k].trim());
                }
                ime.write(points);
                if (i + 1 == items.length || !items[i + 1].trim().startsWith("w:")) {
                    ime.awaitRecognition();
                }
            } else if (item.startsWith("say:")) { // the recognizer hears these words
                // The words after "say:", split at '|', become the recognizer's results in that
                // order. The latest recognizer gets its callbacks in the order a real session
                // delivers them: ready, level, end of speech, results.
                ShadowSpeechRecognizer sr = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
                sr.triggerOnReadyForSpeech(new Bundle());
                sr.triggerOnRmsChanged(23.5f);
                sr.triggerOnEndOfSpeech();
                Bundle results = new Bundle();
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                        new ArrayList<>(Arrays.asList(item.substring(4).split("\\|"))));
                sr.triggerOnResults(results);
                Ime.idle();
            } else if (!item.isEmpty()) {
                ime.tap(Integer.parseInt(item));
            }
        }
        System.out.println("editor holds: \"" + ime.text() + "\"");
        // Without -Dactivity, clicks can still click a dialog or a notification, and the screen it
        // leads to is saved. With -Dactivity, a is null here, so the keyboard's window is saved.
        Activity a = activity == null ? clicks(null) : null;
        Ime.savePng(a != null ? screen(a) : ime.window(), png);
        System.out.println("screen saved as " + png);
    }

    /**
     * Clicks the texts of -Dclick in the open dialog, else in the activity, else a posted
     * notification; follows what they start. "=text" types that text over the focused text field's,
     * "L:text" long-presses the row or view that shows it.
     */
    private static Activity clicks(Activity a) throws Exception {
        for (String text : System.getProperty("click", "").split(",")) {
            if (text.isEmpty()) {
                continue;
            }
            // The target is the open dialog if there is one, otherwise the activity, otherwise
            // nothing, which leaves only notifications.
            View root = open() != null ? open().getWindow().getDecorView()
                    : a != null ? a.getWindow().getDecorView() : null;
            // Empties the started-activity queue so that only what this click starts is followed
            // afterwards.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            }
            // "=text" looks for the focused EditText, or else the first shown EditText, selects
            // everything in it and commits the text, so the field's old content is replaced.
            if (text.startsWith("=")) {
                View field = root != null ? root.findFocus() : null;
                if (!(field instanceof EditText)) {
                    field = root != null ? find(root, v -> v instanceof EditText && v.isShown()) : null;
                }
                if (field == null) {
                    throw new IllegalArgumentException("no text field on the screen for \"" + text + "\"");
                }
                InputConnection ic = field.onCreateInputConnection(new EditorInfo());
                ic.setSelection(0, ((EditText) field).length()); // typed over what the field holds
                ic.commitText(text.substring(1), 1);
            } else if (text.startsWith("L:") ? root == null || !longPress(root, text.substring(2))
                    : (root == null || !click(root, text)) && !clickNotification(text)) {
                // Reached when a long-press finds no view, or when a click finds nothing on screen
                // and no notification shows the text.
                throw new IllegalArgumentException("nothing on the screen shows \"" + text + "\"");
            }
            settle();
            System.out.println("clicked " + text);
            Intent started = null;
            // Keeps only the last intent started by this click.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null;) {
                started = next;
            }
            if (started != null) {
                System.out.println("started " + started);
                ComponentName c = started.getComponent();
                if (c != null && c.getPackageName().equals("com.velvalia.inputeasy")) {
                    covered = ShadowDialog.getLatestDialog(); // left behind on the previous screen
                    // Only activities in this app are followed. Each is built with the started
                    // intent, so its extras reach the new activity, and it becomes the screen for
                    // the next text.
                    a = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class),
                            started).setup().get();
                    settle();
                }
            }
        }
        return a;
    }

    /** Follows the content intent of the posted notification with this title or text. */
    private static boolean clickNotification(String text) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Matches the title or the text. String.valueOf turns a missing one into "null", so it
            // can never equal a real text. Only the first match is sent.
            if (text.equals(String.valueOf(shadowOf(n).getContentTitle()))
                    || text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    /** The first view of this tree that passes the test. */
    static View find(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        // Depth-first, parent before children. For a view that is not a ViewGroup the loop ends at
        // once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Gives the screen's background work (a server's answer, a download) and its timed messages (a
     * list's redraw) a second, as a user waits.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds, each moving the main looper's clock 50 ms and sleeping 50 ms of real
        // time, give background threads and timed messages one second each.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Ime.idle();
    }

    /**
     * A dialog that was still open when the click moved to another activity. open() ignores it, so
     * clicks and screenshots go to the new screen.
     */
    private static Dialog covered;

    private static Dialog open() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and is not the covered one.
        return d != null && d != covered && d.isShowing() ? d : null;
    }

    private static View screen(Activity a) {
        return open() != null ? open().getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    /** Clicks a list row's button, the list row or the (clickable parent of the) view that shows this text. */
    private static boolean click(View v, String text) {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView list = (AdapterView) v;
            // A clickable text on a shown row, such as a row's button, is tried first. Only after
            // that are rows matched through the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                View button = find(list.getChildAt(i), b -> b instanceof TextView && b.isClickable() && b.isShown()
                        && ((TextView) b).getText().toString().trim().equals(text)); // a button on a shown row
                if (button != null) {
                    return button.performClick();
                }
            }
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Builds each row from the adapter, so rows not on screen can match too, and
                // passes the built row to the item click.
                View row = adapter.getView(i, null, list);
                if (shows(row, text)) {
                    return list.performItemClick(row, i, adapter.getItemId(i));
                }
            }
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            View target = v;
            // Climbs to the first clickable ancestor. If there is none, the climb ends at the
            // root, which is clicked anyway.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Long-presses the list row, or the long-clickable view, that shows this text. */
    private static boolean longPress(View root, String text) {
        View v = find(root, t -> t instanceof TextView && t.isShown() && ((TextView) t).getText().toString().trim()
                .equals(text));
        while (v != null && !v.isLongClickable() && !(v.getParent() instanceof AdapterView)
                && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v != null && v.performLongClick(); // a row's goes to its list's item long-click listener
    }

    private static boolean shows(View v, String text) {
        // Compares after trimming, as click and longPress do, so padded texts still match.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim().equals(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a -Dfield name to an input type. Unknown names fall back to plain text, and "password"
     * combines the text class with the password variation.
     */
    private static int inputType(String field) {
        switch (field) {
        case "number": return InputType.TYPE_CLASS_NUMBER;
        case "phone": return InputType.TYPE_CLASS_PHONE;
        case "date": return InputType.TYPE_CLASS_DATETIME;
        case "password": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        default: return InputType.TYPE_CLASS_TEXT;
        }
    }
}
