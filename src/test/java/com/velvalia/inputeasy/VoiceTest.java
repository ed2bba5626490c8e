/*
 * Checks speech input against Robolectric's speech recognizer shadow. A test registers a
 * recognition service and taps the voice button on the candidate bar. It then fires the
 * recognizer's callbacks by hand and reads the voice keyboard's keys, the dialogs, the toasts and
 * the keyboard id. Without a registered service, the voice button and the menu only show a toast.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.text.InputType;

import com.velvalia.inputmethod.DrawableMgr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private static final float VOICE_BUTTON = 0.7f; // the candidate bar's third button at rest

    @Before
    public void newProcess() throws Exception {
        // Cleared before each test, so a manager made in an earlier test is not reused.
        Field self = VoiceEngineMgr.class.getDeclaredField("mSelf"); // one per process
        self.setAccessible(true);
        self.set(null, null);
    }

    /** A phone's speech recognizer: a recognition service in the package manager. */
    static void registerRecognizer() {
        // A query for services handling SERVICE_INTERFACE, as
        // SpeechRecognizer.isRecognitionAvailable makes, finds this component.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName recognizer = new ComponentName("org.example.voice", "org.example.voice.Recognizer");
        pm.addServiceIfNotPresent(recognizer);
        pm.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    @Test
    public void recognitionFillsTheBarAndCommits() throws Exception {
        registerRecognizer();
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        int keyboard = ime.service.getKeyboardId();
        ime.tapBar(VOICE_BUTTON);
        assertEquals(31, ime.service.getKeyboardId());
        // The recognizer the app created; its trigger methods call the listener the app set on it.
        ShadowSpeechRecognizer sr = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", sr.getLastRecognizerIntent().getAction());

        sr.triggerOnReadyForSpeech(new Bundle());
        assertEquals("语音开启成功，请讲话", ime.service.mVoiceKbd.getKey(-212).label);
        // The icons are read only after Ime.idle, so the level may be shown by work posted to the
        // main thread.
        sr.triggerOnRmsChanged(23.5f); // level 2 of 5
        Ime.idle();
        // assertSame holds only if DrawableMgr hands back one object per drawable name.
        assertSame(DrawableMgr.instance().getDrawable("@drawable/voice_2"), ime.service.mVoiceKbd.getKey(-208).icon);
        assertSame(DrawableMgr.instance().getDrawable("@drawable/voice_grey_3"), ime.service.mVoiceKbd.getKey(-209).icon);
        sr.triggerOnEndOfSpeech();
        Ime.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好", "您好")));
        // Results close the progress dialog, restore the keyboard the test began on and offer both
        // strings; tapping the second one commits it.
        sr.triggerOnResults(results);
        Ime.idle();
        assertFalse(progress.isShowing());
        assertEquals(keyboard, ime.service.getKeyboardId());
        ime.tapCandidate("您好");
        assertEquals("您好", ime.text());

        // Menu item 1 opens keyboard 31 again, and the error is fired on the recognizer captured
        // earlier.
        OptionsKeyTest.menu(ime, 1);
        assertEquals(31, ime.service.getKeyboardId());
        sr.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("无识别结果", ime.service.mVoiceKbd.getKey(-212).label);
        // After an error, the voice keyboard stays up until -206 is tapped.
        ime.tap(-206);
        assertEquals(keyboard, ime.service.getKeyboardId());
    }

    @Test
    public void withoutRecognizerTheToastSaysSo() throws Exception {
        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        // The count is taken here, so the two new toasts must come from the bar tap and the menu
        // item.
        int keyboard = ime.service.getKeyboardId(), toasts = ShadowToast.shownToastCount();
        ime.tapBar(VOICE_BUTTON);
        OptionsKeyTest.menu(ime, 1);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("您的系统不支持语音输入功能!", ShadowToast.getTextOfLatestToast());
        assertEquals(keyboard, ime.service.getKeyboardId());
    }
}
