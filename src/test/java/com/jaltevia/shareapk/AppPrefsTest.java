/*
 * Checks, through Robolectric, that AppPrefs.setBooleanFlag stores a boolean as the int 1 or -1 in
 * the com.uutils.prefs preferences.
 */
package com.jaltevia.shareapk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void booleanFlagIsCommittedAsOneOrMinusOne() {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.setBooleanFlag(context, "flag", true);
        // Reading with a default of 0 exposes a missing write, since true and false never store 0.
        assertEquals(1, context.getSharedPreferences("com.uutils.prefs", Context.MODE_PRIVATE).getInt("flag", 0));
        AppPrefs.setBooleanFlag(context, "flag", false);
        assertEquals(-1, context.getSharedPreferences("com.uutils.prefs", Context.MODE_PRIVATE).getInt("flag", 0));
    }
}
