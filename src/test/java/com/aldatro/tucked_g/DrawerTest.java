/*
 * Drives MainActivity's navigation drawer under Robolectric. It opens the drawer from the
 * toolbar's home button, picks each menu row, and checks which fragment, title and floating button
 * show, returning to Home after each. It ends by opening the changelog dialog and checking that
 * two backs finish the activity.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.GridView;

import com.aldatro.tucked_g.fragment.ContactFrag;
import com.aldatro.tucked_g.fragment.HomeFrag;
import com.aldatro.tucked_g.fragment.IconRequestFrag;
import com.aldatro.tucked_g.fragment.IconsFrag;
import com.aldatro.tucked_g.fragment.LauncherFrag;
import com.aldatro.tucked_g.fragment.RetryFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends AppTest {

    private MainActivity activity;

    /**
     * Performs the row's action as a tap would, waits for the fragment switch, then lets the
     * drawer finish closing.
     */
    private void select(int item) {
        activity.mNavigationView.getMenu().performIdentifierAction(item, 0);
        idle(300);
        settleDrawer();
    }

    // No draw pass here: the drawer's slide only ends when its scroll is computed
    private void settleDrawer() {
        // Forty steps of 16 ms, about one frame each, give the slide roughly 640 ms to end.
        for (int i = 0; i < 40; i++) {
            idle(16);
            activity.mDrawerLayout.computeScroll();
        }
    }

    private void assertScreen(Class<?> fragment, String title, int fab) {
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(title, activity.mToolbar.getTitle().toString());
        // At most one button is visible. Passing 0 matches none of the ids, so all three must be
        // gone.
        for (int id : new int[]{R.id.fab_home, R.id.fab_request, R.id.fab_contact}) {
            assertEquals(id == fab ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    private void backToHome() {
        activity.onBackPressed();
        idle(300);
        assertScreen(HomeFrag.class, "Home", R.id.fab_home);
        assertTrue(activity.mNavigationView.getMenu().getItem(0).isChecked());
    }

    @Test
    public void eachRowOpensItsScreenAndBackReturnsHome() {
        activity = startMain();
        // The first start shows a changelog dialog by itself; it is kept so that the one opened
        // from the menu can be told apart from it.
        Dialog firstRunChangelog = ShadowDialog.getLatestDialog();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer();
        assertTrue(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));

        select(R.id.navigation_apply);
        assertScreen(LauncherFrag.class, "Apply", 0);
        assertTrue(activity.mNavigationView.getMenu().getItem(1).isChecked());
        // Back with the drawer open only closes the drawer
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer();
        activity.onBackPressed();
        settleDrawer();
        assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertScreen(LauncherFrag.class, "Apply", 0);
        backToHome();
        select(R.id.navigation_wallpaper);
        assertScreen(RetryFrag.class, "Retry", 0); // no feed loaded
        backToHome();
        select(R.id.navigation_icons);
        assertScreen(IconsFrag.class, "Icons", 0);
        assertTrue(activity.mNavigationView.getMenu().getItem(3).isChecked());
        backToHome();
        select(R.id.navigation_request);
        assertScreen(IconRequestFrag.class, "Request", R.id.fab_request);
        backToHome();
        select(R.id.navigation_sub_contact);
        assertScreen(ContactFrag.class, "Contact", R.id.fab_contact);
        backToHome();

        select(R.id.navigation_sub_changelog);
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertNotSame(firstRunChangelog, changelog);
        assertTrue(changelog.isShowing());
        GridView icons = (GridView) changelog.findViewById(R.id.icon_grid);
        // The grid's adapter is set after the dialog shows, so the test polls for it.
        waitFor(() -> icons.getAdapter() != null);
        assertEquals(3, icons.getAdapter().getCount());

        // The first back leaves the activity running; only the second, with Home showing, finishes
        // it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
