/*
 * Robolectric tests for the settings screen's local rules: symbol-key text, check boxes that
 * exclude each other, sharing by SMS and the help page. Each test opens a fresh InputEasyPref
 * after replacing the AsyncTask executor with one that drops every task. Every click drains the
 * main looper through Ime.idle so dialogs and listeners have run before the asserts. The symbol
 * test then drives the input method through Ime to see the saved symbols reach the keyboard.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputType;
import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's own rules and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class InputEasyPrefTest {
    private InputEasyPref pref;

    @Before
    public void open() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the server handshake is not tried here
        pref = Robolectric.setupActivity(InputEasyPref.class);
        Ime.idle();
    }

    private Preference click(String key) {
        // Calling performClick with the preference screen takes the same path as a row tap, which
        // opens an EditTextPreference's dialog; the preference is returned so its value can be
        // read.
        Preference p = pref.findPreference(key);
        p.performClick(pref.getPreferenceScreen()); // as a tap on its row
        Ime.idle();
        return p;
    }

    /** Types text into a symbol key's dialog and confirms it. */
    private String setSymbol(String key, String text) {
        EditTextPreference p = (EditTextPreference) click(key);
        p.getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ime.idle();
        return p.getText();
    }

    @Test
    public void aSymbolKeyTakesOneCharacterAndTheWritingKeyboardShowsIt() throws Exception {
        // Two characters or none are refused and leave ， in place; a single character is saved.
        assertEquals("，", setSymbol("ch_symbol1", "、、"));
        assertEquals("，", setSymbol("ch_symbol1", ""));
        assertEquals("、", setSymbol("ch_symbol1", "、"));
        assertEquals("；", setSymbol("ch_symbol2", "；"));
        InputEngineMgr.instance().mlist.clear(); // no candidates left from an earlier test
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT); // the next text field opens handwriting
        // Keys 501 and 502 type the two symbols just set, in that order.
        ime.tap(501);
        ime.tap(502);
        assertEquals("、；", ime.text());
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) pref.findPreference(key)).isChecked();
    }

    @Test
    public void exclusiveChoicesUncheckEachOther() {
        // Choosing base2 after base1 and base3 leaves only base2 checked.
        click("recog_multi_char_base1");
        click("recog_multi_char_base3");
        click("recog_multi_char_base2");
        assertTrue(checked("recog_multi_char_base2"));
        assertFalse(checked("recog_multi_char_base1") || checked("recog_multi_char_base3"));

        // Choosing recog_language_cc unchecks recog_language_sc and simplified_to_complex;
        // choosing recog_language_sc in turn unchecks recog_language_cc and complex_to_simplified.
        click("simplified_to_complex");
        click("recog_language_cc");
        assertFalse(checked("recog_language_sc") || checked("simplified_to_complex"));
        click("complex_to_simplified");
        click("recog_language_sc");
        assertTrue(checked("recog_language_sc"));
        assertFalse(checked("recog_language_cc") || checked("complex_to_simplified"));
        click("recog_language_sc"); // a second tap keeps it chosen
        assertTrue(checked("recog_language_sc"));

        click("recog_output_half");
        click("recog_output_full");
        assertTrue(checked("recog_output_full"));
        assertFalse(checked("recog_output_half"));
    }

    @Test
    public void shareOpensTheSmsComposerOrSaysItCannot() {
        click("share_friends");
        Intent sms = shadowOf(pref).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains("输入法"));

        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the screen answers with its toast.
        shadowOf(pref.getApplication()).checkActivities(true); // no app takes it
        click("share_friends");
        assertEquals("不支持短信功能！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsTheBundledPage() throws Exception {
        click("help_info_pref");
        Intent help = shadowOf(pref).getNextStartedActivity();
        // The help intent is fed to a built HelpWidget, whose web view must load the bundled
        // asset; the asset itself must contain the handwriting-keyboard section.
        HelpWidget widget = Robolectric.buildActivity(HelpWidget.class, help).setup().get();
        String url = shadowOf((WebView) widget.findViewById(R.id.helpwebview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help.html", url);
        try (InputStream page = widget.getAssets().open("help.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("手写键盘"));
        }
    }
}
