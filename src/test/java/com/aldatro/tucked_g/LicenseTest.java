/*
 * Checks the refusal screen that appears when the licence check says no. The dialog carries the
 * licence message and no retry button. Its positive button opens this app's store page and
 * finishes the activity. Its negative button finishes the activity and starts nothing. A fresh
 * LicenseActivity is built for the second path, because the first one is already finishing.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LicenseTest extends AppTest {

    /**
     * Idles so the licence callback posted to the main looper is delivered, then takes the newest
     * dialog. An empty neutral label means there is no retry action.
     */
    private static MaterialDialog refusal(LicenseActivity activity) {
        idle(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.license_msg), dialog.getContentView().getText().toString());
        assertEquals("", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString()); // no retry
        return dialog;
    }

    @Test
    public void launcherEntryIsRefusedAndItsDialogBuysOrExits() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        MaterialDialog dialog = refusal(activity);
        assertFalse(activity.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.aldatro.tucked_g", store.getDataString());
        assertTrue(activity.isFinishing());

        // The first activity is finishing after the store click, so a new one is needed to test
        // the negative button.
        LicenseActivity again = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        refusal(again).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity()); // MainActivity stays closed
    }
}
