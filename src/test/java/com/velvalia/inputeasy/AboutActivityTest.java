/*
 * Starts AboutActivity and checks that its version line contains 1.0, the version name taken from
 * the manifest.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheManifestVersionName() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        String version = ((TextView) about.findViewById(R.id.version)).getText().toString();
        // The text itself is the failure message, so a mismatch shows what was displayed.
        assertTrue(version, version.contains("1.0"));
    }
}
