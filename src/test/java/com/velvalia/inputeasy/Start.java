package com.velvalia.inputeasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (an example, not a test; run by name, see README): brings the input method up for an
 * editor as the system does, makes the touches given in -Dkeys, prints what the editor holds and
 * saves the keyboard as target/start.png. With -Dactivity=Name it opens that activity of the
 * manifest instead, clicks the texts given in -Dclick and saves the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        File png = new File("target/start.png");
        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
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
        prefs.commit();
        String activity = System.getProperty("activity");
        if (activity != null) {
            Activity a = null;
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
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
            Ime.savePng(screen(a), png);
            System.out.println("screen saved as " + png);
            return;
        }
        Ime ime = new Ime(inputType(System.getProperty("field", "text")));
        String[] items = System.getProperty("keys", "").split(",");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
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
            } else if (!item.isEmpty()) {
                ime.tap(Integer.parseInt(item));
            }
        }
        System.out.println("editor holds: \"" + ime.text() + "\"");
        Activity a = clicks(null);
        Ime.savePng(a != null ? screen(a) : ime.window(), png);
        System.out.println("screen saved as " + png);
    }

    /** Clicks the texts of -Dclick in the open dialog, else in the activity; follows what they start. */
    private static Activity clicks(Activity a) throws Exception {
        for (String text : System.getProperty("click", "").split(",")) {
            if (text.isEmpty()) {
                continue;
            }
            View root = open() != null ? open().getWindow().getDecorView()
                    : a != null ? a.getWindow().getDecorView() : null;
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            }
            if (root == null || !click(root, text)) {
                throw new IllegalArgumentException("nothing on the screen shows \"" + text + "\"");
            }
            settle();
            System.out.println("clicked " + text);
            Intent started = null;
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null;) {
                started = next;
            }
            if (started != null) {
                System.out.println("started " + started);
                ComponentName c = started.getComponent();
                if (c != null && c.getPackageName().equals("com.velvalia.inputeasy")) {
                    covered = ShadowDialog.getLatestDialog(); // left behind on the previous screen
                    a = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class),
                            started).setup().get();
                    settle();
                }
            }
        }
        return a;
    }

    /** Gives the screen's background work (a server's answer, a download) a second, as a user waits. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Ime.idle();
            Thread.sleep(50);
        }
        Ime.idle();
    }

    private static Dialog covered;

    private static Dialog open() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d != covered && d.isShowing() ? d : null;
    }

    private static View screen(Activity a) {
        return open() != null ? open().getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    /** Clicks the list row or the (clickable parent of the) view that shows this text. */
    private static boolean click(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView list = (AdapterView) v;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (shows(row, text)) {
                    return list.performItemClick(row, i, adapter.getItemId(i));
                }
            }
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            View target = v;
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

    private static boolean shows(View v, String text) {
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
