/*
 * Checks the options key, code -112. A long press starts the settings activity without opening a
 * menu and without showing the input view. A short press opens a menu dialog whose items start
 * local search, start settings or hide the keyboard. Started activities are read from the
 * application's queue of started intents, which is drained each time, so each check sees only what
 * the latest action started.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.inputmethod.InputMethod;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsKeyTest {

    private static Intent started() {
        Intent last = null;
        // Empties the queue and keeps only the last intent. Returns null when nothing was started
        // since the previous drain.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            last = i;
        }
        return last;
    }

    static void menu(Ime ime, int item) {
        ime.tap(-112);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        // A negative item only checks that the menu is showing, and leaves it open.
        if (item >= 0) {
            shadowOf(menu).clickOnItem(item);
            Ime.idle();
        }
    }

    /**
     * Shows the soft input through the service's InputMethod interface, the way the system asks
     * for it, and then requires the input view to be shown.
     */
    private static void show(Ime ime) {
        ((InputMethod) ime.service.onCreateInputMethodInterface()).showSoftInput(0, null);
        Ime.idle();
        assertTrue(ime.service.isInputViewShown());
    }

    @Test
    public void longPressOpensTheSettingsShortPressTheMenu() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.longPress(-112);
        assertEquals(InputEasyPref.class.getName(), started().getComponent().getClassName());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ime.service.isInputViewShown());
        show(ime);
        menu(ime, -1);
        assertEquals(null, started());
    }

    @Test
    public void menuItemsDoWhatTheySay() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        // An empty contacts cursor is set before item 2 starts LocalSearch.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                Uri.parse("content://com.android.contacts/contacts"), new RoboCursor());
        menu(ime, 2);
        assertEquals(LocalSearch.class.getName(), started().getComponent().getClassName());
        menu(ime, 0);
        assertEquals(InputEasyPref.class.getName(), started().getComponent().getClassName());
        // Item 0 also hides the input view, so the view is shown again before item 3 is checked to
        // hide it.
        assertFalse(ime.service.isInputViewShown());
        show(ime);
        menu(ime, 3);
        assertFalse(ime.service.isInputViewShown());
    }

    @Test
    public void closeButtonAtRestHidesTheKeyboard() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        assertEquals(CandidateView.MODE_START, ime.service.mCandidateView.getCurMode());
        // While the bar is in MODE_START, a tap at 90% of the bar's width hides the keyboard.
        ime.tapBar(0.9f);
        assertFalse(ime.service.isInputViewShown());
    }
}
