/*
 * Calls InputEngineMgr directly, in the order the service's handlers would: switch the mode,
 * append each key, then page, pick, delete or commit. After each call it reads the candidate page
 * mlist, the syllable list, and the composing and output strings. Each test clears the manager
 * singleton by reflection and creates a new service, so no state carries over between tests.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FtInput engine as InputEasyService drives it on keyboards 12, 10, 9 and 8. */
@RunWith(RobolectricTestRunner.class)
public class PinyinEngineTest {
    private InputEasyService service;
    private InputEngineMgr mgr;

    @Before
    public void startService() throws Exception {
        // InputEngineMgr keeps the first service it was given: each test starts as a new process
        java.lang.reflect.Field single = InputEngineMgr.class.getDeclaredField("sInputEngineMgr");
        single.setAccessible(true);
        single.set(null, null);
        // The service is created after the field is cleared, so the instance() read next is not
        // one left over from an earlier test.
        service = Robolectric.buildService(InputEasyService.class).create().get();
        mgr = InputEngineMgr.instance();
        mgr.SetFuzzy(0); // onStartInputView: ck_rectify off
    }

    /** The keyboard shown, then each key as onText hands it on. */
    private void type(int keyboard, String keys) {
        mgr.switchInputMode(keyboard);
        for (char c : keys.toCharArray()) mgr.appendRecChar(c, keyboard);
    }

    /** A candidate picked as onCandText does; true when it completes the match. */
    private boolean pick(String word, int keyboard) {
        // Pages forward up to 30 times until the word appears in mlist, and fails with the list
        // shown if it never does. The index passed to getSelectMatch is the word's position in
        // mlist after the paging.
        for (int i = 0; i < 30 && !mgr.mlist.contains(word); i++) mgr.getNextPage(keyboard);
        assertTrue(word + " not in " + mgr.mlist, mgr.mlist.contains(word));
        return mgr.getSelectMatch(mgr.mlist.indexOf(word), keyboard);
    }

    @Test
    public void qwertyNihaoOffersNihaoAndChoosingItCompletes() {
        type(KeyboardID.KEYBOARD_ID_QWERTYCN, "nihao");
        assertTrue(pick("你好", KeyboardID.KEYBOARD_ID_QWERTYCN));
        assertEquals("你好", mgr.getOutputStrAndUDBHandle());
    }

    @Test
    public void choosingNiFromNihaoLeavesHao() {
        type(KeyboardID.KEYBOARD_ID_QWERTYCN, "nihao");
        // 你 covers only "ni", so getSelectMatch returns false and "hao" stays composing.
        assertFalse(pick("你", KeyboardID.KEYBOARD_ID_QWERTYCN));
        assertEquals("你", mgr.getOutputStr());
        assertEquals("hao", mgr.getComposingStr());
        // Called between the two picks so that the next search runs over the candidates for what
        // is still composing.
        mgr.getCurPage(KeyboardID.KEYBOARD_ID_QWERTYCN);
        assertTrue(pick("好", KeyboardID.KEYBOARD_ID_QWERTYCN));
        assertEquals("你好", mgr.getOutputStrAndUDBHandle());
    }

    @Test
    public void nineKey64ListsNiAndMi() {
        type(KeyboardID.KEYBOARD_ID_9_PINYIN, "64");
        mgr.getSyllableByIdx(); // update9SpecialKey: keys -200..-205
        // Keys 6 and 4 can spell several syllables. Both ni and mi must be among the first six,
        // the ones shown on the special keys.
        assertTrue(mgr.mSyllabelList.toString(), mgr.mSyllabelList.subList(0, 6).contains("ni"));
        assertTrue(mgr.mSyllabelList.subList(0, 6).contains("mi"));
    }

    @Test
    public void strokeHengShuOffersShi() {
        type(KeyboardID.KEYBOARD_ID_9_BIHUA, "\u4e00\u4e28"); // 一 丨
        assertEquals("十", mgr.mlist.get(0));
    }

    @Test
    public void nineKeyEnglish4355OffersHellThen6Hello() {
        type(KeyboardID.KEYBOARD_ID_9_ENG, "4355");
        assertTrue(mgr.mlist.toString(), mgr.mlist.contains("hell"));
        // Adding 6 makes 43556, which spells "hello" on the phone keypad (h, e, l, l, o).
        mgr.appendRecChar('6', KeyboardID.KEYBOARD_ID_9_ENG);
        assertTrue(mgr.mlist.toString(), mgr.mlist.contains("hello"));
    }

    // Backspace, as handleDelKey sends it while composing.

    @Test
    public void backspaceKeepsThePickedSyllable() {
        type(KeyboardID.KEYBOARD_ID_9_PINYIN, "64");
        mgr.getSyllableByIdx();
        // selectSyllable returns 0 when mi is taken.
        assertEquals(0, mgr.selectSyllable(mgr.mSyllabelList.indexOf("mi")));
        mgr.appendRecChar('4', KeyboardID.KEYBOARD_ID_9_PINYIN);
        // The key typed after the chosen syllable is deleted again. The choice survives: the
        // composing string is "mi" and 米 leads the list.
        mgr.backSpace(KeyboardID.KEYBOARD_ID_9_PINYIN);
        assertEquals("mi", mgr.getComposingStr());
        assertEquals("米", mgr.mlist.get(0));
    }

    @Test
    public void deletingWhatFollowsAChoiceRestoresItsPinyin() {
        type(KeyboardID.KEYBOARD_ID_QWERTYCN, "nihao");
        pick("你", KeyboardID.KEYBOARD_ID_QWERTYCN);
        // Three backspaces remove "hao", which was left composing after 你 was picked.
        for (int i = 0; i < 3; i++) mgr.backSpace(KeyboardID.KEYBOARD_ID_QWERTYCN);
        assertEquals("ni", mgr.getComposingStr()); // empty would make handleDelKey drop 你
        assertTrue(mgr.mlist.contains("你"));
    }

    // User words, as onCandText and onDestroy handle them.

    @Test
    public void userWordComesFirstAndIsSavedOnDestroy() throws Exception {
        type(KeyboardID.KEYBOARD_ID_QWERTYCN, "shiyan");
        // Takes the fourth candidate, so it cannot already be first. After it is committed to the
        // user dictionary, typing the same pinyin must put it first.
        String word = (String) mgr.mlist.get(3);
        assertTrue(pick(word, KeyboardID.KEYBOARD_ID_QWERTYCN));
        mgr.CommitWordToUDB(mgr.getOutputStrAndUDBHandle());
        type(KeyboardID.KEYBOARD_ID_QWERTYCN, "shiyan");
        assertEquals(word, mgr.mlist.get(0));
        service.onDestroy(); // the file onCreateInputView's SynUDBFromFile reads back
        // usrData.txt is looked up in the service's private files directory.
        java.io.File udb = service.getFileStreamPath("usrData.txt");
        assertTrue(udb.exists() && new String(Files.readAllBytes(udb.toPath()), "UTF-8").contains(word));
    }
}
