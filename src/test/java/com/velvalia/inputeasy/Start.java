package com.velvalia.inputeasy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.InputType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (an example, not a test; run by name, see README): brings the input method up for an
 * editor as the system does, taps the key codes given in -Dkeys, prints what the editor holds and
 * saves the keyboard as target/start.png. With -Dactivity=Name it opens that activity of the
 * manifest instead and saves its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        File png = new File("target/start.png");
        String activity = System.getProperty("activity");
        if (activity != null) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            for (ActivityInfo info : pm.getPackageInfo("com.velvalia.inputeasy",
                    PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(activity) || info.name.endsWith("." + activity)) {
                    Activity a = Robolectric.setupActivity(
                            Class.forName(info.name).asSubclass(Activity.class));
                    Ime.idle();
                    Ime.savePng(a.getWindow().getDecorView(), png);
                    System.out.println("opened " + info.name + ", screen saved as " + png);
                    return;
                }
            }
            throw new IllegalArgumentException("no activity " + activity + " in the manifest");
        }
        Ime ime = new Ime(inputType(System.getProperty("field", "text")));
        for (String code : System.getProperty("keys", "").split(",")) {
            if (!code.trim().isEmpty()) {
                ime.tap(Integer.parseInt(code.trim()));
            }
        }
        System.out.println("editor holds: \"" + ime.text() + "\"");
        Ime.savePng(ime.window(), png);
        System.out.println("keyboard saved as " + png);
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
