/*
 * Checks MainActivity's first start: the Home title, the FAB with a drawable, and a card list
 * built from the small and large title arrays. It also checks the changelog dialog, whose icon
 * grid gets an adapter. A second start must show no new dialog.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void opensOnHomeWithTheCardsAndTheChangelogOnAFirstRun() {
        MainActivity activity = startMain();
        idle(100);
        assertEquals("Home", activity.mToolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_home).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.fab_home)).getDrawable());

        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_view);
        String[] small = activity.getResources().getStringArray(R.array.home_small_title);
        String[] large = activity.getResources().getStringArray(R.array.home_title);
        // Small-title cards come first and large ones follow, so the first large title sits at
        // child small.length. For example, with two small titles it is child 2.
        assertEquals(small.length + large.length, cards.getAdapter().getItemCount());
        assertEquals(large[0], ((TextView) cards.getChildAt(small.length).findViewById(R.id.txtTitle)).getText());

        Dialog changelog = ShadowDialog.getLatestDialog();
        assertNotNull(changelog);
        GridView icons = (GridView) changelog.findViewById(R.id.icon_grid);
        // The grid's adapter can arrive after the dialog shows, so the count waits until it is
        // set.
        waitFor(() -> icons.getAdapter() != null);
        // icon_pack_new names four icons; coming_soon has no drawable
        assertEquals(3, icons.getAdapter().getCount());
        assertEquals((long) R.drawable.calculator, icons.getAdapter().getItemId(0));

        // The build is stored: the next start shows no changelog
        startMain();
        idle(100);
        // A new dialog would become the latest one, so assertSame proves that the second start
        // opened none.
        assertSame(changelog, ShadowDialog.getLatestDialog());
    }
}
