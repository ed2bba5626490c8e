/*
 * Drives InputEasyService through the Ime helper and reads what the composing popup shows. popup
 * reads the service's private mFloatingContainer and the ComposingView's mText by reflection, so
 * renaming those fields breaks these tests. Each test switches keyboards by fling or key tap,
 * checks the keyboard ID, types keys, and compares the popup text with what the editor holds.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComposingTest {

    /** The text the composing popup shows, or null while it is hidden. */
    private static String popup(Ime ime) throws Exception {
        Field container = InputEasyService.class.getDeclaredField("mFloatingContainer");
        container.setAccessible(true);
        LinearLayout floating = (LinearLayout) container.get(ime.service);
        // A container that is not shown counts as hidden, whatever text its view still holds.
        if (!floating.isShown()) {
            return null;
        }
        Field text = ComposingView.class.getDeclaredField("mText");
        text.setAccessible(true);
        // The container's first child is taken to be the ComposingView.
        return (String) text.get(floating.getChildAt(0));
    }

    @Test
    public void pinyinQwertyAndNineKeysShowTheirComposingTextAboveTheKeys() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.fling(true); // handwriting -> Chinese QWERTY
        // Confirms the fling reached keyboard 12 before letters are typed.
        assertEquals(12, ime.service.getKeyboardId());
        ime.tap('n');
        ime.tap('i');
        assertEquals("ni", popup(ime));
        // While composing, nothing is committed to the editor.
        assertEquals("", ime.text());

        // Two -1 taps delete the two composed letters before the next switch.
        ime.tap(-1);
        ime.tap(-1);
        ime.fling(true); // Chinese QWERTY -> pinyin 9-key
        assertEquals(10, ime.service.getKeyboardId());
        ime.tap('6');
        ime.tap('4');
        assertTrue(popup(ime), popup(ime) != null);
        // On the 9-key pad, 6 then 4 is ambiguous. Key -201 carries the first reading, mi, and
        // tapping it makes that the composing text.
        assertEquals("mi", ime.service.mInputView.getKeyboard().getKey(-201).label);
        ime.tap(-201);
        assertEquals("mi", popup(ime));
    }

    @Test
    public void englishNineKeysWithPredictionComposeInThePopup() throws Exception {
        // Set before the Ime is built, so the English keyboard runs with the ck_word option on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ck_word", true).commit();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.fling(false); // handwriting -> pinyin 9-key
        ime.tap(-109); // -> English 9-key
        assertEquals(8, ime.service.getKeyboardId());
        ime.tap('4');
        ime.tap('3');
        // Compared lower-cased, so the check holds whatever case the predicted word takes.
        assertEquals("he", popup(ime).toLowerCase());
    }
}
