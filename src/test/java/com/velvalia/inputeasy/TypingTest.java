/*
 * Types on each keyboard through the helper Ime and checks the committed text and the keyboard id.
 * Flings and switch keys move between keyboards. Word prediction is turned on through ck_word in
 * the default preferences before the Ime is built. The last two tests cover a cancelled hold on
 * delete and a keyboard reloaded in place.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;

import com.velvalia.inputmethod.MyKeyboard;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    @Test
    public void englishQwertyTypesLettersShiftSpaceEnterAndDelete() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ime.fling(true); // handwriting -> Chinese QWERTY
        ime.tap(-105); // -> English QWERTY
        assertEquals(1, ime.service.getKeyboardId());
        // Traced against the expected text: 104 and 105 give "hi", -3 a space, -99 and 87 the W,
        // and 111 the o. 120 gives an x that -1 deletes, and -2 gives the newline.
        for (int code : new int[] { 104, 105, -3, -99, 87, 111, 120, -1, -2 }) {
            ime.tap(code);
        }
        assertEquals("hi Wo\n", ime.text());
    }

    @Test
    public void wordPredictionOffersCompletionsAndATapCommitsOne() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ck_word", true).commit();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        for (int code : new int[] { 104, 101, 108 }) {
            ime.tap(code);
        }
        assertTrue(InputEngineMgr.instance().mlist.contains("hello"));
        ime.tapCandidate();
        // Any completion of "hel" passes; the text itself is the failure message.
        assertTrue(ime.text(), ime.text().startsWith("hel") && ime.text().length() > 3);
    }

    @Test
    public void nineKeyEnglishWordModeCommitsTheTopWordOnSpace() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ck_word", true).commit();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.fling(false);
        ime.tap(-109); // -> English nine-key
        // The digits 4, 3, 5, 5, 6 are the keypad keys of h, e, l, l, o. -3 commits the top word,
        // and trim allows for a space beside it.
        for (int code : new int[] { 52, 51, 53, 53, 54, -3 }) {
            ime.tap(code);
        }
        assertEquals("hello", ime.text().trim());
    }

    @Test
    public void pinyinQwertyCommitsTheChosenWord() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.fling(true); // handwriting -> Chinese QWERTY
        for (char c : "nihao".toCharArray()) {
            ime.tap(c);
        }
        ime.tapCandidate();
        assertEquals("你好", ime.text());
    }

    @Test
    public void numberFieldsOpenTheNumberKeyboardAndNumberQwertyTypes() throws Exception {
        // A phone field opens keyboard 6 with no switch tap; 201 and 209 type 1 and 9.
        Ime ime = new Ime(InputType.TYPE_CLASS_PHONE);
        assertEquals(6, ime.service.getKeyboardId());
        ime.tap(201);
        ime.tap(209);
        assertEquals("19", ime.text());

        ime = new Ime(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ime.tap(-106);
        assertEquals(23, ime.service.getKeyboardId());
        ime.tap(207);
        assertEquals("7", ime.text());
    }

    @Test
    public void aHeldDeleteStopsRepeatingWhenTheSystemCancelsTheGesture() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_PHONE);
        // Sixteen characters let the repeat delete some of them without emptying the field.
        for (int i = 0; i < 16; i++) {
            ime.tap(201);
        }
        ime.longPress(-1, MotionEvent.ACTION_CANCEL);
        String left = ime.text();
        assertTrue(left, left.length() < 16);
        // Advances the paused main looper's clock by one second and runs whatever falls due.
        // Unchanged text shows that no repeat stayed scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left, ime.text());
    }

    @Test
    public void aKeyboardLoadedAgainAnswersWithItsNewKeys() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        MyKeyboard handwriting = ime.service.mInputView.getKeyboard();
        GlobalSetting.mChSymbol1 = "；";
        // The same keyboard object is reset after the setting changes and is then set again. 501
        // must now commit the new symbol, not the one the keyboard was built with.
        handwriting.reset();
        ime.service.mInputView.setKeyboard(handwriting);
        ime.tap(501);
        assertEquals("；", ime.text());
    }
}
