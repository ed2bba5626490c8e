/*
 * Drives the input method through the Ime helper to check the panel of extra candidates. Each test
 * types pinyin, opens the panel from the far right of the candidate bar, pages with the panel's
 * keys and commits one result key. Result keys are found by key code and read from the keyboard
 * being shown, so every check compares what the panel shows with the engine's candidate list or
 * syllable list.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import com.velvalia.inputmethod.MyKeyboard;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The more-candidates panel, opened by the candidate bar's arrow. */
@RunWith(RobolectricTestRunner.class)
public class MoreCandidatesTest {

    private static MyKeyboard.Key key(Ime ime, int code) {
        return ime.service.mInputView.getKeyboard().getKey(code);
    }

    private static void tapResult(Ime ime, String text) {
        // Result keys take codes 200 to 211, the twelve a full panel can hold. Codes with no key
        // are skipped, and a text that no key shows fails the test.
        for (int code = 200; code < 212; code++) {
            if (key(ime, code) != null && text.equals(key(ime, code).text)) {
                ime.tap(code);
                return;
            }
        }
        throw new IllegalArgumentException("no result key shows " + text);
    }

    @Test
    public void pinyinQwertyPanelPagesCommitsAndLeavesTheRestComposing() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.fling(true); // handwriting -> Chinese QWERTY
        for (char c : "nihao".toCharArray()) {
            ime.tap(c);
        }
        ime.tapBar(0.97f);
        int id = ime.service.getKeyboardId();
        assertTrue("panel " + id, id >= 24 && id <= 27);
        List list = InputEngineMgr.instance().mlist;
        // The panel id sets its size: id 24 gives (24-23)*3 = 3 keys and id 27 gives 12. After one
        // page forward, key 200 therefore shows list entry 3, 6, 9 or 12.
        int page = (id - 23) * 3; // 3, 6, 9 or 12 result keys
        // As the checks show, -13 moves key 200 on by one page and -12 brings it back to the first
        // candidate.
        ime.tap(-13);
        assertEquals(list.get(page), key(ime, 200).text);
        ime.tap(-12);
        assertEquals(list.get(0), key(ime, 200).text);

        tapResult(ime, "你"); // covers "ni": "hao" stays composing and the panel shows its words
        assertEquals("", ime.text());
        assertEquals("好", key(ime, 200).text);
        // Once a word is picked, -6 leaves the panel, and the keyboard is back to 12 while "hao"
        // is still composing.
        ime.tap(-6);
        assertEquals(12, ime.service.getKeyboardId());
        ime.tapCandidate("好");
        assertEquals("你好", ime.text());
    }

    @Test
    public void nineKeyPinyinPanelPicksAndPagesSyllables() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.fling(false); // handwriting -> pinyin 9-key
        for (char c : "64426".toCharArray()) {
            ime.tap(c);
        }
        ime.tapBar(0.97f);
        List syllables = InputEngineMgr.instance().mSyllabelList;
        // Syllable keys start at code -801. As the checks show, -5 moves them on by three
        // syllables and -4 moves them back.
        assertEquals(syllables.get(0), key(ime, -801).label);
        ime.tap(-5);
        assertEquals(syllables.get(3), key(ime, -801).label);
        ime.tap(-4);
        assertEquals(syllables.get(0), key(ime, -801).label);

        ime.tap(-802); // "ng" for 6-4
        assertEquals("嗯", key(ime, 200).text);
        ime.tap(200);
        ime.tap(-6);
        // In the 9-key layout the same key returns to keyboard 10 instead of 12.
        assertEquals(10, ime.service.getKeyboardId());
        ime.tapCandidate("好");
        assertEquals("嗯好", ime.text());
    }
}
