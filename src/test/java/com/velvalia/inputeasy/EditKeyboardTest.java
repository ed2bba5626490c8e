/*
 * Checks the edit keyboard, opened from the candidate bar, on a multi-line editor: cursor moves,
 * copy all, cut all, paste, backspace and delete all, then the return to the keyboard shown
 * before.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditKeyboardTest {

    @Test
    public void editKeysActOnTheEditorAndReturn() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ime.editor.setText("hello world");
        ime.editor.setSelection(11);
        // Remembered so the last step can check that -6 goes back to this keyboard.
        int keyboard = ime.service.getKeyboardId();
        // Taps the middle of the candidate bar.
        ime.tapBar(0.5f); // the candidate bar's edit button
        assertEquals(28, ime.service.getKeyboardId());

        // The cursor starts at the end, 11. After two -604 taps and one -605 tap it stands at 10.
        ime.tap(-604);
        ime.tap(-604);
        ime.tap(-605);
        assertEquals(10, ime.editor.getSelectionStart());
        ClipboardManager clip = (ClipboardManager) ime.service.getSystemService(Context.CLIPBOARD_SERVICE);
        ime.tap(-601); // copy all
        assertEquals("hello world", clip.getText().toString());
        ime.tap(-603); // cut all
        assertEquals("", ime.text());
        ime.tap(-609); // paste
        assertEquals("hello world", ime.text());
        // Paste leaves the cursor at the end, so -1 removes the final letter.
        ime.tap(-1);
        assertEquals("hello worl", ime.text());
        ime.tap(-610); // delete all
        assertEquals("", ime.text());

        ime.tap(-6);
        assertEquals(keyboard, ime.service.getKeyboardId());
    }
}
