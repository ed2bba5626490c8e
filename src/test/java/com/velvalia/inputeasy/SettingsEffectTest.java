/*
 * Writes preferences before the Ime is created, then writes strokes on the handwriting pad and
 * checks the ink, the pause before recognition, and the text that reaches the editor. The pad is
 * drawn into a real bitmap under native graphics so that pixel colours can be read. Recognition
 * finishes on another thread, so the tests wait for the editor text instead of checking it at
 * once.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Settings changed on the settings screen act at the next text field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsEffectTest {

    @Test
    public void theWritingPadUsesTheChosenInkAndPause() throws Exception {
        // Blue ink, a 12 px stroke width and a 200 ms pause, committed before the field opens so
        // that they take effect for it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("script_color", "蓝色").putInt("script_width", 12).putInt("up_time", 200)
                .commit();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT); // a text field opens handwriting
        StrokeView pad = ime.service.mStrokeWindow.mStrokeView;
        // One horizontal stroke from (60, 300) to (260, 300).
        ime.write(60, 300, 260, 300);

        // The bitmap is the pad's size. Point (160, 300) lies on the stroke, and 305 lies within
        // half of the 12 px width.
        Bitmap ink = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(ink));
        assertEquals(Color.BLUE, ink.getPixel(160, 300));
        assertEquals(Color.BLUE, ink.getPixel(160, 305)); // 12 px wide
        // 10 px off the line is beyond the 6 px half width, so this pixel must not be ink.
        assertTrue(ink.getPixel(160, 310) != Color.BLUE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the pause, not the default 600 ms
        for (int i = 0; i < 200 && ime.text().isEmpty(); i++) { // the recognition thread
            Thread.sleep(10);
            Ime.idle();
        }
        assertEquals("一", ime.text());
    }

    /** 简中繁出 makes the recognizer give traditional characters. */
    @Test
    public void simplifiedToComplexWritesTraditional() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("simplified_to_complex", true).commit();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.write(40, 60, 300, 60);
        ime.write(80, 60, 80, 200, 60, 260, 20, 300); // 厂
        ime.awaitRecognition();
        assertEquals("廠", ime.text());
    }

    /** A digit written in Chinese writing comes full-width, as written with 半角输出. */
    @Test
    public void aWrittenDigitIsFullWidthUnlessHalfWidthIsChosen() throws Exception {
        // Seven x, y points, written as one stroke, that trace the digit.
        int[] two = {60, 90, 110, 50, 180, 50, 220, 100, 200, 150, 60, 290, 240, 290};
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.write(two);
        ime.awaitRecognition();
        // With the default preferences the written digit arrives full-width.
        assertEquals("２", ime.text());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("recog_output_half", true).commit();
        ime = new Ime(InputType.TYPE_CLASS_TEXT); // the next field
        ime.write(two);
        ime.awaitRecognition();
        assertEquals("2", ime.text());
    }
}
