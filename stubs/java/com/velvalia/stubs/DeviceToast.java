/*
 * Stand-in for the device's text toast under Robolectric: on the device a text toast of an app of
 * target SDK 10 has a view of its own (Toast.getView), which Robolectric's ShadowToast leaves null.
 * Named in src/test/resources/robolectric.properties, so every run has it.
 */
package com.velvalia.stubs;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class DeviceToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // The view is this bare TextView, whereas the device inflates a layout holding the message
        // TextView.
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
