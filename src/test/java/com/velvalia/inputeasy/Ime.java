/*
 * Test helper that runs InputEasyService inside Robolectric and feeds it synthetic touches. The
 * constructor creates the service and a focused EditText, then uses reflection to patch the
 * service window's token and its privileged-operations channel. Only after that does it start
 * input and show the soft input. Every gesture method dispatches MotionEvents to a shown view and
 * finishes with idle(), so work the service posted has run before the caller asserts. Key lookups
 * walk the live window's view tree, so they see only keyboards currently on screen, and text()
 * reads back what the service committed into the editor.
 */
package com.velvalia.inputeasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives InputEasyService as the system does: create, start input for an editor, show the
 * window; then taps keys through the shown keyboard views.
 */
class Ime {
    /**
     * The service under test, created once per Ime; the gesture methods reach into its views,
     * handler and keyboard id directly.
     */
    final InputEasyService service;
    /**
     * The field the service's input connection is made from, so everything the service commits
     * lands here and text() reads it back.
     */
    final EditText editor;

    Ime(int inputType) throws Exception {
        service = Robolectric.buildService(InputEasyService.class).create().get();
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        editor = new EditText(app.get());
        // The input type is set before onCreateInputConnection runs below, which copies it into
        // the EditorInfo that startInput hands the service.
        editor.setInputType(inputType);
        app.get().setContentView(editor);
        editor.requestFocus();
        app.windowFocusChanged(true);
        // Left empty on purpose: the editor's onCreateInputConnection call in startInput fills it,
        // input type included.
        EditorInfo info = new EditorInfo();
        // The service's InputMethod interface is driven directly here, in place of a system
        // binder.
        InputMethod im = (InputMethod) service.onCreateInputMethodInterface();
        // attachToken needs a display area, which Robolectric has not: give the window its token
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        // the system's side of requestHideSelf: it hides the window
        Field ops = InputMethodService.class.getDeclaredField("mPrivOps");
        ops.setAccessible(true);
        ((InputMethodPrivilegedOperations) ops.get(service)).set((IInputMethodPrivilegedOperations) Proxy
                .newProxyInstance(Ime.class.getClassLoader(), new Class[] { IInputMethodPrivilegedOperations.class },
                        (p, m, a) -> {
                            // Only hideMySoftInput is acted on; every other privileged call
                            // returns null and does nothing. The fourth argument is the future the
                            // request hands over, completed with null so the request gets its
                            // answer.
                            if (m.getName().equals("hideMySoftInput")) {
                                im.hideSoftInput(0, null);
                                ((AndroidFuture) a[3]).complete(null);
                            }
                            return null;
                        }));
        // Runs only after the token and the proxy are in place, because showing the window and
        // hiding it later both depend on them.
        im.startInput(editor.onCreateInputConnection(info), info);
        im.showSoftInput(0, null);
        // Drains the posted show and layout work so the keyboard views are attached and shown
        // before the first tap.
        idle();
    }

    /**
     * Runs every task already due on the paused main looper without moving the clock forward;
     * delayed tasks stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View window() {
        // The decor view of the service's dialog window, the root every key search starts from.
        return service.getWindow().getWindow().getDecorView();
    }

    /** Taps the shown key with this code at its centre. */
    void tap(int code) {
        MyKeyboardView view = find(window(), code);
        if (view == null) {
            throw new IllegalArgumentException("no key " + code + " on the shown keyboards");
        }
        // Key coordinates are used as view-relative touch points, so a key at x = 100 with width
        // 60 is pressed at x = 130.
        MyKeyboard.Key key = view.getKeyboard().getKey(code);
        long now = SystemClock.uptimeMillis();
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so the view treats
        // it as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses the shown key with this code, holds it past the long-press timeout, releases it. */
    void longPress(int code) {
        longPress(code, MotionEvent.ACTION_UP);
    }

    /** The same hold, ended by this action: ACTION_CANCEL as the system ends a gesture it takes. */
    void longPress(int code, int end) {
        MyKeyboardView view = find(window(), code);
        if (view == null) {
            throw new IllegalArgumentException("no key " + code + " on the shown keyboards");
        }
        MyKeyboard.Key key = view.getKeyboard().getKey(code);
        // The hold is 100 ms past the platform timeout; with a 400 ms timeout the end event comes
        // at now + 500.
        long now = SystemClock.uptimeMillis(), hold = ViewConfiguration.getLongPressTimeout() + 100;
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the looper clock over the hold so the view's delayed long-press callback fires
        // before the end event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + hold, end, x, y, 0));
        idle();
    }

    /** Draws one stroke through the points {x0, y0, x1, y1, ...} on the writing pad. */
    void write(int... xy) {
        int id = service.getKeyboardId();
        // Only the two handwriting keyboards show the stroke window, so any other id fails at once
        // instead of touching a pad that is not shown.
        if (id != KeyboardID.KEYBOARD_ID_HW && id != KeyboardID.KEYBOARD_ID_WINDOW_HW) {
            throw new IllegalStateException("no writing pad on keyboard " + id);
        }
        StrokeView pad = service.mStrokeWindow.mStrokeView;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Each segment between consecutive points becomes 8 MOVE events 10 ms apart, so a stroke
        // from (0,0) to (80,40) sends (10,5), (20,10) and so on up to (80,40). A single point {x,
        // y} sends only DOWN and UP.
        for (int i = 2; i < xy.length; i += 2) {
            for (int k = 1; k <= 8; k++) {
                t += 10;
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                        xy[i - 2] + (xy[i] - xy[i - 2]) * k / 8f, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 8f, 0));
            }
        }
        // UP lands on the last point, 10 ms after the last move.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** Lets the pen-up pause pass and waits for the recognition thread's result, as a user waits. */
    void awaitRecognition() throws InterruptedException {
        // Moves the clock past GlobalSetting.mUpTime so the service's end-of-writing timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalSetting.mUpTime));
        // Recognition runs off the main thread in real time, so this polls up to 500 times at 10
        // ms each, about 5 s, for message 3 to be queued. On timeout it carries on without
        // failing.
        for (int i = 0; i < 500 && !service.mHandler.hasMessages(3); i++) { // WRITE_DONE
            Thread.sleep(10);
        }
        // Delivers the queued result so its candidates reach the bar.
        idle();
    }

    /** Flings the input view leftwards or rightwards across most of its width. */
    void fling(boolean left) {
        View view = service.mInputView;
        long now = SystemClock.uptimeMillis();
        // A left fling runs from 90% to 10% of the width, a right fling the reverse. On a
        // 480-pixel view a left fling goes from 432 to 48, through one move at 240.
        float from = view.getWidth() * (left ? 0.9f : 0.1f), to = view.getWidth() * (left ? 0.1f : 0.9f);
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    /** Taps the candidate bar at the start of its first entry. */
    void tapCandidate() {
        // The tap lands 8 pixels past TIANXING_WIDTH from the bar's left edge.
        tapBarAt(service.mCandidateView.TIANXING_WIDTH + 8);
    }

    /** Taps the entry showing this text in the row the candidate bar draws in its mode. */
    void tapCandidate(String text) throws Exception {
        CandidateView bar = service.mCandidateView;
        // The legend lists are searched when the bar is in window-handwriting mode or the engine
        // holds any legend entries; otherwise the ordinary suggestion lists are searched.
        boolean legend = bar.getCurMode() == CandidateView.MODE_WINDOW_HW
                || InputEngineMgr.instance().mLegendlist.size() > 0;
        List shown = new ArrayList();
        // Only these two modes are searched; in any other mode the method throws, with an empty
        // list of shown entries.
        if (bar.getCurMode() == CandidateView.MODE_NORMAL || bar.getCurMode() == CandidateView.MODE_WINDOW_HW) {
            List entries = (List) field(bar, legend ? "mLegendSugInfoList" : "mSugInfoList");
            List pages = (List) field(bar, legend ? "mLegendPageInfoList" : "mPageInfoList");
            int page = (Integer) field(bar, legend ? "mCurLegendPageIndex" : "mCurPageIndex");
            // Only the current page is matched, from its startIndex for count entries; a page
            // starting at 5 with count 3 checks entries 5, 6 and 7.
            if (!pages.isEmpty()) {
                CandidateView.PageInfo p = (CandidateView.PageInfo) pages.get(page);
                for (int i = p.startIndex; i < p.startIndex + p.count; i++) {
                    CandidateView.ResultInfo info = (CandidateView.ResultInfo) entries.get(i);
                    if (info.string.equals(text)) {
                        // Taps the entry's horizontal centre, halfway across its width from its x.
                        tapBarAt(info.x + info.width / 2f);
                        return;
                    }
                    // Collected so the failure message lists what the current page did show.
                    shown.add(info.string);
                }
            }
        }
        throw new IllegalArgumentException("the candidate bar shows no \"" + text + "\" but " + shown);
    }

    /**
     * Reads a field declared on the object's own class only; a field inherited from a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps the candidate bar at this fraction of its width. */
    void tapBar(float fraction) {
        // A fraction of 0.5 taps the middle of the bar.
        tapBarAt(service.mCandidateView.getWidth() * fraction);
    }

    /**
     * Always taps at the bar's mid-height, with a 50 ms press that reads as a tap.
     */
    private void tapBarAt(float x) {
        CandidateView bar = service.mCandidateView;
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    boolean shows(int code) {
        // True only when some shown keyboard view holds a key with this code; hidden keyboards are
        // not counted.
        return find(window(), code) != null;
    }

    int scrollY() {
        // Starts from the shown view holding key 210 and climbs its parents to the nearest
        // ScrollView. If no key 210 is shown, find returns null and the loop throws.
        View scroll = find(window(), 210);
        while (!(scroll instanceof android.widget.ScrollView)) {
            scroll = (View) scroll.getParent();
        }
        return scroll.getScrollY();
    }

    private static MyKeyboardView find(View v, int code) {
        // isShown also checks every ancestor, so a hidden container rules out its whole subtree.
        if (!v.isShown()) {
            return null;
        }
        // The first keyboard view in depth-first child order whose keyboard has this code wins.
        if (v instanceof MyKeyboardView && ((MyKeyboardView) v).getKeyboard() != null
                && ((MyKeyboardView) v).getKeyboard().getKey(code) != null) {
            return (MyKeyboardView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MyKeyboardView found = find(((ViewGroup) v).getChildAt(i), code);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String text() {
        return editor.getText().toString();
    }

    static void savePng(View v, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gives a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
