package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymbolPanelTest {

    @Test
    public void symbolsCommitAndThePanelClosesUnlessLocked() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ime.tap(-102);
        assertTrue(ime.shows(210));
        ime.tap(210);
        assertFalse(ime.shows(210));
        assertEquals(1, ime.text().length());

        ime.tap(-102);
        ime.tap(-17);
        ime.tap(250);
        assertEquals(3, ime.text().length());
        assertEquals(2, ime.editor.getSelectionStart());
        assertTrue(ime.shows(210));

        ime.tap(-16);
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
}
