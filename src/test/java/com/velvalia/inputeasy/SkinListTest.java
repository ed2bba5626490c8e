/*
 * Tests SkinList with a skin package installed from target/skin.apk into the package manager. The
 * list shows the default skin followed by the installed one. Using a skin saves its name in the
 * LocalSkin preferences, and the keyboard repaints only when input starts for a new field. The
 * colours checked are the ones in src/test/skin's resources. The chosen skin is kept in static
 * managers, so they are reset after each test.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvalia.inputmethod.ContextMgr;
import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.inputmethod.MyKeyboard;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageParser;

@RunWith(RobolectricTestRunner.class)
public class SkinListTest {

    /** Installs the skin package the build makes from src/test/skin (target/skin.apk). */
    @Before
    public void installSkin() {
        install(new File("target/skin.apk"));
    }

    /** Installs a package file as the package installer does: its manifest's package and activities. */
    static void install(File apk) {
        // Parses the file's manifest. Both source dirs are pointed at the file itself, so the
        // package manager hands out the file's path for that package.
        PackageParser.Package pkg = ShadowPackageParser.callParsePackage(apk.toPath());
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.publicSourceDir = pkg.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackageInternal(pkg);
    }

    @Test
    public void listsTheDefaultThenTheInstalledSkinWithItsPreviewAndMoreOpensDownloads() {
        SkinList list = Robolectric.setupActivity(SkinList.class);
        ListView rows = list.getListView();
        // Exactly two rows: the default skin and the one installed by installSkin.
        assertEquals(2, rows.getChildCount());
        assertEquals("默认皮肤", text(rows.getChildAt(0)));
        assertTrue(toggle(rows.getChildAt(0), R.id.btnUsed).isChecked());
        View green = rows.getChildAt(1);
        assertEquals("绿色皮肤", text(green));
        assertFalse(toggle(green, R.id.btnUsed).isChecked());
        // The installed skin's setup toggle is checked and disabled.
        assertTrue(toggle(green, R.id.btSetup).isChecked());
        assertFalse(toggle(green, R.id.btSetup).isEnabled());
        Bitmap preview = ((BitmapDrawable) ((ImageView) green.findViewById(R.id.prevImg)).getDrawable())
                .getBitmap();
        assertEquals(0xFF2E7D32, preview.getPixel(1, 1)); // src/test/skin's prev_default

        list.findViewById(R.id.tvMore).performClick();
        assertEquals(SkinDownloadApp.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usingASkinReskinsTheKeyboardAtTheNextFieldAndTheDefaultGoesBack() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        // The default colour, read before any skin is used.
        int own = keyColour(ime);
        SkinList list = Robolectric.setupActivity(SkinList.class);

        use(list, 1);
        assertEquals("绿色皮肤", list.getSharedPreferences("LocalSkin", 0).getString("CRNTSKIN", ""));
        // Using a skin does not change the keyboard that is already showing.
        assertEquals(own, keyColour(ime));
        nextField(ime);
        assertEquals(0xFFC8E6C9, keyColour(ime)); // src/test/skin's key_normal
        // Makes sure the skin colour differs from the default, so the colour checks can tell the
        // two apart.
        assertNotEquals(own, 0xFFC8E6C9);

        use(list, 0);
        nextField(ime);
        assertEquals(own, keyColour(ime));
    }

    @Test
    public void choosingTheSameSkinTwiceBeforeTheNextFieldStillReskins() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        SkinList list = Robolectric.setupActivity(SkinList.class);
        use(list, 1);
        // The same row is used twice before the next field, and the reskin still happens.
        use(list, 1);
        nextField(ime);
        assertEquals(0xFFC8E6C9, keyColour(ime));
    }

    /** The chosen skin lives in static state: later tests start from the default. */
    @After
    public void backToTheDefault() {
        // Clears the static skin state that a use of a skin leaves behind, so the next test draws
        // with the default skin.
        ContextMgr.instance().mChangeContext = null;
        SkinMgr.mNeedReset = false;
        DrawableMgr.instance().reset();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvTypeName)).getText().toString();
    }

    private static ToggleButton toggle(View row, int id) {
        return (ToggleButton) row.findViewById(id);
    }

    private static void use(SkinList list, int row) {
        // Clicks the row's "used" toggle, then runs the posted work.
        toggle(list.getListView().getChildAt(row), R.id.btnUsed).performClick();
        Ime.idle();
    }

    /** The system starts input for another text field. */
    private static void nextField(Ime ime) {
        // Starts input on the same editor with a new EditorInfo, which is what lets a chosen skin
        // take effect.
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        ((InputMethod) ime.service.onCreateInputMethodInterface())
                .startInput(ime.editor.onCreateInputConnection(info), info);
        Ime.idle();
    }

    /** The colour the shown keyboard paints at the corner of its first key (，, key_normal). */
    private static int keyColour(Ime ime) {
        View view = ime.service.mInputView;
        MyKeyboard.Key key = ime.service.mInputView.getKeyboard().getKey(501);
        // Draws the whole input view into a bitmap of its own size and reads the pixel 2 px inside
        // the top-left corner of key 501.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(key.x + 2, key.y + 2);
    }
}
