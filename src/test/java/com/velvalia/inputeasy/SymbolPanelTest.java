/*
 * Drives the input method through the helper Ime, built per editor input type. tap sends key
 * codes, and the assertions read the committed text, the keys on screen and the panel's scroll
 * offset. Preferences are written before the Ime is built, so its keyboards start with them.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

    @Test
    public void symbolsCommitAndThePanelClosesUnlessLocked() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 210 is present only after -102 opens the panel; one tap on it commits one character and
        // closes the panel.
        ime.tap(-102);
        assertTrue(ime.shows(210));
        ime.tap(210);
        assertFalse(ime.shows(210));
        assertEquals(1, ime.text().length());

        ime.tap(-102);
        // With -17 tapped first, the panel stays open. 250 adds two characters and leaves the
        // caret between them, at 2 of 3.
        ime.tap(-17);
        ime.tap(250);
        assertEquals(3, ime.text().length());
        assertEquals(2, ime.editor.getSelectionStart());
        assertTrue(ime.shows(210));

        ime.tap(-16);
        // -15 scrolls past the number page, and -16 scrolls past both it and the emotion page.
        assertEquals(ime.service.getSymbolNumKbdHeight() + ime.service.getSymbolEmotionKbdHeight(),
                ime.scrollY());
        ime.tap(-15);
        assertEquals(ime.service.getSymbolNumKbdHeight(), ime.scrollY());
        ime.tap(-14);
        assertEquals(0, ime.scrollY());
        ime.tap(-18);
        assertFalse(ime.shows(210));
        assertTrue(ime.shows(97));
    }

    @Test
    public void aDateFieldOpensThePanelByItself() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_DATETIME);
        assertTrue(ime.shows(210));
    }

    private static String label(Ime ime, int code) {
        return ime.service.mInputView.getKeyboard().getKey(code).label;
    }

    @Test
    public void writingKeysShowTheSettingsByLanguageAndTheMostPickedSymbolsAcrossARestart()
            throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ch_symbol1", "；").putString("en_symbol2", ":").commit();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT); // handwriting
        assertEquals("；", label(ime, 501));
        ime.tap(-108); // English recognition
        assertEquals(":", label(ime, 502));
        ime.tap(-108);
        // ～, picked three times, outranks ￥, picked twice, so they fill 503 and then 504. -102
        // reopens the panel each round because a pick closes it.
        for (int code : new int[] { 220, 220, 220, 221, 221 }) { // ～ three times, ￥ twice
            ime.tap(-102);
            ime.tap(code);
        }
        assertEquals("～", label(ime, 503));
        assertEquals("￥", label(ime, 504));

        ime.service.onDestroy();
        // The singleton is dropped only after onDestroy, so the counts can come back only from
        // what the service kept.
        Field stat = SymbolWeightStat.class.getDeclaredField("sInstance"); // a new process
        stat.setAccessible(true);
        stat.set(null, null);
        ime = new Ime(InputType.TYPE_CLASS_TEXT);
        assertEquals("～", label(ime, 503));
        assertEquals("￥", label(ime, 504));
    }
}
