/*
 * Tests the handwriting engine through InputEngineMgr: recognition of drawn strokes in Chinese and
 * English, association after a character, and English word completion. One test writes through
 * StrokeView's touch path instead. startService creates the service, switches to the Chinese
 * handwriting mode and clears both result lists, so results from earlier calls cannot satisfy a
 * check.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recognition, association and English words as InputEasyService drives them. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
    private InputEngineMgr mgr;

    @Before
    public void startService() {
        // Set before the service is created, so it starts with this option off.
        GlobalSetting.bOverrideSplitOpen = false;
        Robolectric.buildService(InputEasyService.class).create().get();
        mgr = InputEngineMgr.instance();
        mgr.switchInputMode(KeyboardID.KEYBOARD_ID_HW); // Chinese handwriting keyboard
        mgr.mlist.clear();
        mgr.mLegendlist.clear();
    }

    /** Writes polylines {x0,y0,x1,y1,...} through StrokeMgr, as StrokeView does, and recognizes. */
    private List write(boolean symbol, int[]... strokes) {
        // Each segment is cut into 8 steps at k/8 of the way. The last point and the (-1, 0)
        // marker follow. HENG gives 8 points, its end, the marker and the final (-1, -1): 11 pairs
        // in all.
        StrokeMgr ink = StrokeMgr.instance();
        ink.resetStroke();
        for (int[] s : strokes) {
            for (int i = 0; i + 3 < s.length; i += 2)
                for (int k = 0; k < 8; k++)
                    ink.addStroke((short) (s[i] + (s[i + 2] - s[i]) * k / 8),
                            (short) (s[i + 1] + (s[i + 3] - s[i + 1]) * k / 8));
            ink.addStroke((short) s[s.length - 2], (short) s[s.length - 1]);
            ink.addStroke((short) -1, (short) 0);
        }
        ink.addEndStroke();
        int n = ink.getStrokeCount();
        // Copied before resetStroke, since getStroke returns the live array that later writing
        // would overwrite.
        short[] points = ink.getStroke().clone();
        ink.resetStroke();
        // A positive return is required; the candidates themselves are then read from mlist.
        assertTrue(mgr.getHWRecogResult(0, points, n, symbol) > 0);
        return mgr.mlist;
    }

    /**
     * A horizontal and a vertical stroke across the 40 to 360 square. Alone HENG is written as 一;
     * with SHU it becomes 十.
     */
    private static final int[] HENG = {40, 200, 360, 200}, SHU = {200, 40, 200, 360};

    @Test
    public void writtenYiAndShiComeFirst() {
        assertEquals("一", write(false, HENG).get(0));
        assertEquals("十", write(false, HENG, SHU).get(0));
    }

    @Test
    public void writingOnTheHandwritingKeyboardCommitsTheCharacter() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT); // a text field opens handwriting
        StrokeView pad = ime.service.mStrokeWindow.mStrokeView;
        long t = SystemClock.uptimeMillis();
        // Down at (60, 300), moves every 20 from 80 to 240, up at 260: a single horizontal stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 300, 0));
        for (int x = 80; x < 260; x += 20)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 260, 300, 0));
        // Advances the looper by mUpTime, the pen-up wait, after which recognition starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalSetting.mUpTime)); // pen up
        // Recognition runs on another thread, so this polls up to 200 times, 10 ms apart, idling
        // through Ime.idle until text is committed.
        for (int i = 0; i < 200 && ime.text().isEmpty(); i++) { // the recognition thread
            Thread.sleep(10);
            Ime.idle();
        }
        assertEquals("一", ime.text());
    }

    @Test
    public void englishModeGivesALetter() {
        mgr.switchHWMode(InputEngineMgr.LANG_EN); // the service's language key
        // Five points trace a c shape open on the right.
        List r = write(false, new int[] {300, 80, 120, 80, 60, 200, 120, 320, 300, 320}); // c
        // Only requires a single ASCII letter first, not a particular one.
        assertTrue(r.toString(), ((String) r.get(0)).matches("[A-Za-z]"));
    }

    @Test
    public void associationOffersNextWords() {
        // Returns 0 for 你 and fills mLegendlist with following words.
        assertEquals(0, mgr.getLegendResult("你"));
        // Either common follower passes.
        assertTrue(mgr.mLegendlist.toString(),
                mgr.mLegendlist.contains("好") || mgr.mLegendlist.contains("们"));
    }

    @Test
    public void englishCompletionOffersHello() {
        // Fills mlist with completions of the prefix hel.
        mgr.getEnresult("hel");
        assertTrue(mgr.mlist.toString(), mgr.mlist.contains("hello"));
    }
}
