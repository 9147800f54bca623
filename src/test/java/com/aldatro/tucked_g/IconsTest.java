/*
 * Tests the icon browser, the icon-pick intents and the search provider against the icon database.
 * Helpers search a view tree for exact text, query the provider's suggestion URI with a prefix,
 * and wait for the icon grid to fill before tapping its first cell. hasText is also used by the
 * other test classes to find snackbar and dialog text.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.tucked_g.core.icon.IconDatabase;
import com.aldatro.tucked_g.core.icon.IconLoad;
import com.aldatro.tucked_g.core.icon.IconLoadHelper;
import com.aldatro.tucked_g.core.icon.SearchProvider;
import com.aldatro.tucked_g.dialog.IconDialog;
import com.aldatro.tucked_g.fragment.IconsFrag;
import com.aldatro.tucked_g.fragment.LoadingFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class IconsTest extends AppTest {
    /**
     * The standard search-suggestion path under the provider's authority; suggest passes the
     * prefix as the first selection argument.
     */
    private static final Uri SUGGEST = Uri.parse("content://" + SearchProvider.AUTHORITY + "/"
            + SearchManager.SUGGEST_URI_PATH_QUERY);

    /**
     * Depth-first, matching the whole text exactly and stopping at the first match.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Cursor suggest(String prefix) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(SUGGEST, null, null, new String[]{prefix}, null);
    }

    // The search table is filled when the icon database is first opened, at the app's start
    private static List<String> waitForSuggestions(String prefix) {
        List<String> names = new ArrayList<>();
        // A null cursor means no row is there yet, so the query is repeated until one comes back.
        waitFor(() -> suggest(prefix) != null);
        Cursor cursor = suggest(prefix);
        // The first row is read before any move, so the cursor is taken to be on its first row as
        // the provider returns it.
        do {
            names.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        } while (cursor.moveToNext());
        return names;
    }

    private static void tapFirstIcon(Activity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The grid fills after the screen opens, so its first cell may not exist yet.
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        idle(100);
    }

    @Test
    public void browseShowsTheCategoriesAndATappedIconsName() {
        waitForSuggestions("calc");
        MainActivity activity = startMain();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_icons, 0);
        idle(300);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Six categories run from New to Misc, and the first icon in the grid is the calculator.
        assertEquals(6, tabs.getTabCount());
        assertEquals("New", tabs.getTabAt(0).getText());
        assertEquals("Misc", tabs.getTabAt(5).getText());

        tapFirstIcon(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Calculator", ((TextView) dialog.findViewById(R.id.icon_name)).getText());
    }

    @Test
    public void pickIntentReturnsTheTappedIcon() {
        // Under this pick-icon action, a tap returns the icon as the activity's result and
        // finishes the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent("org.adw.launcher.icons.ACTION_PICK_ICON")).setup();
        idle(100);
        tapFirstIcon(controller.get());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent result = shadowOf(controller.get()).getResultIntent();
        // The result names the drawable as package:drawable/name and also carries the icon itself
        // under "icon".
        assertEquals("com.aldatro.tucked_g:drawable/calculator", ((Intent.ShortcutIconResource)
                result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
        assertNotNull(result.getParcelableExtra("icon"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pickWaitsOnTheLoadingScreenWhileTheIconsLoad() {
        ArrayList<Integer> misc = IconLoad.getIconsMisc();
        // With the misc list null while the activity starts, the activity opens on the loading
        // screen. The list is put back at once so that the later switch to the grid can happen.
        IconLoad.setIconsMisc(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT)).setup().get();
        IconLoad.setIconsMisc(misc);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoadingFrag);
        // Within 3.1 s of idle time, the loading screen must have given way to the icon grid.
        idle(3100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof IconsFrag);
        assertEquals("Icons", activity.mToolbar.getTitle().toString());
    }

    @Test
    public void searchSuggestsByPrefixAndItsViewIntentShowsTheIcon() {
        // The prefix "cal" matches both names, in this order.
        assertEquals(List.of("Calculator", "Calendar"), waitForSuggestions("cal"));
        assertNull(suggest("zebra"));

        Cursor cursor = suggest("play");
        // A suggestion's data id is the icon row's id, and looking that row up gives the same
        // value as its intent data.
        String row = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        Cursor data = new IconDatabase(RuntimeEnvironment.getApplication()).getWord(row,
                new String[]{SearchManager.SUGGEST_COLUMN_INTENT_DATA});
        assertEquals(row, data.getString(data.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        Uri rowUri = Uri.withAppendedPath(SearchProvider.CONTENT_URI, row);
        // Viewing CONTENT_URI plus a row id opens the icon dialog for that row.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, rowUri)).setup();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Play Store", ((TextView) dialog.findViewById(R.id.icon_name)).getText());

        // An id with no row puts "Icon not found" on screen.
        MainActivity missing = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.withAppendedPath(SearchProvider.CONTENT_URI, "999"))).setup().get();
        idle(100);
        assertTrue(hasText(missing.getWindow().getDecorView(), "Icon not found"));

        // While picking, the chosen suggestion is returned as the icon
        ActivityController<MainActivity> picking = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_PICK)).setup();
        // A view intent delivered to an activity that is already picking returns that icon as the
        // result.
        picking.newIntent(new Intent(Intent.ACTION_VIEW, rowUri));
        assertEquals(Activity.RESULT_OK, shadowOf(picking.get()).getResultCode());
        assertEquals("com.aldatro.tucked_g:drawable/play_store", ((Intent.ShortcutIconResource) shadowOf(picking.get())
                .getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
    }

    @Test
    public void iconTableIsFullWhenTheNewDatabaseOpens() {
        // Deleting the file makes the next open create the database, which must come back holding
        // all 19 icons.
        RuntimeEnvironment.getApplication().deleteDatabase("tucked_g_icons");
        SQLiteDatabase db = new IconLoadHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(19, DatabaseUtils.queryNumEntries(db, "icon"));
        db.close();
    }

    @Test
    public void iconDialogKeepsItsIconWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        new IconDialog(R.drawable.calculator, "Calculator").show(controller.get().getSupportFragmentManager(), "icon");
        idle(100);
        // The fragment manager restores the dialog fragment, which must still show the icon's name
        // after the activity is rebuilt.
        controller.recreate();
        idle(100);
        Dialog dialog = ((IconDialog) controller.get().getSupportFragmentManager().findFragmentByTag("icon")).getDialog();
        assertEquals("Calculator", ((TextView) dialog.findViewById(R.id.icon_name)).getText().toString());
    }

    @Test
    public void providerRefusesUnknownUrisAndQueriesWithoutArguments() {
        // An unknown path and the suggestion path with no selection arguments must each throw
        // IllegalArgumentException. fail() throws an AssertionError, which the catch doesn't take,
        // so a query that succeeds fails the test.
        for (Uri uri : new Uri[]{Uri.parse("content://" + SearchProvider.AUTHORITY + "/colours"), SUGGEST}) {
            try {
                RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
                fail(uri.toString());
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
