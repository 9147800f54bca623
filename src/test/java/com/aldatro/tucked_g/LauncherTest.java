/*
 * Checks the launcher list opened from the drawer's apply item. Two launcher packages are
 * registered with Robolectric's package manager before MainActivity starts. The first test expects
 * installed launchers ahead of the rest, a direct theme intent from an installed row, and an
 * ApplyActivity store link for a missing one. It also checks that rebuilding the fragment's view
 * does not duplicate rows. The second test starts ApplyActivity directly with name and installed
 * extras, without going through the list.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.tucked_g.fragment.LauncherFrag;
import com.aldatro.tucked_g.util.Launchers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTest {

    /**
     * Registers a PackageInfo that carries only the package name, so lookups by that name later in
     * the same test find the package as installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.launcher_title)).getText().toString();
    }

    @Test
    public void installedLaunchersComeFirstAndApplyOrOpenTheStore() {
        install("com.teslacoilsw.launcher");
        install("com.anddoes.launcher");
        MainActivity activity = startMain();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_apply, 0);
        idle(300);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Each title in launcher_titles yields one row whether installed or not, so the adapter
        // count must equal that array's length.
        assertEquals(activity.getResources().getStringArray(R.array.launcher_titles).length, list.getAdapter().getItemCount());
        // The two installed launchers take rows 0 and 1, and an uninstalled one follows at row 2.
        assertEquals("Apex", title(list.getChildAt(0)));
        assertEquals("Nova", title(list.getChildAt(1)));
        assertEquals("Action", title(list.getChildAt(2)));
        // An uninstalled row keeps its apply control INVISIBLE rather than GONE, so the control
        // still takes its space in the card.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.apply).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.apply).getVisibility());

        // Its view made again, as from a back stack, lists each launcher once
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detach then attach destroys and rebuilds the fragment's view while keeping the same
        // fragment instance. executePendingTransactions runs each step at once, so the
        // RecyclerView looked up next is the rebuilt one and not the old view.
        Fragment launchers = fm.findFragmentByTag(LauncherFrag.FRAG_TAG);
        fm.beginTransaction().detach(launchers).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(launchers).commit();
        fm.executePendingTransactions();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // If rebuilding the view appended the launchers to the existing data a second time, this
        // count would be twice the array length.
        assertEquals(activity.getResources().getStringArray(R.array.launcher_titles).length, list.getAdapter().getItemCount());
        idle(300);

        // Row 1 is installed, so its apply button sends the launcher's own theme action, addressed
        // to its package and naming this app's package as the icon theme.
        list.getChildAt(1).findViewById(R.id.apply).performClick();
        Intent nova = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", nova.getAction());
        assertEquals("com.teslacoilsw.launcher", nova.getPackage());
        assertEquals("com.aldatro.tucked_g", nova.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));

        // Clicking the body of an uninstalled row opens ApplyActivity instead. The default of true
        // in getBooleanExtra makes the check fail if extra_installed is missing altogether.
        list.getChildAt(2).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("Action", apply.getStringExtra("extra_name"));
        assertFalse(apply.getBooleanExtra("extra_installed", true));
        // Robolectric only records started activities, so ApplyActivity is built by hand from the
        // captured intent.
        ApplyActivity store = Robolectric.buildActivity(ApplyActivity.class, apply).setup().get();
        store.findViewById(R.id.apply_button).performClick();
        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.actionlauncher.playstore", market.getDataString());
    }

    @Test
    public void adwExGetsItsOwnThemeIntentFromApplyActivity() {
        // Builds ApplyActivity straight from a name and installed=true, so only its own handling
        // of that name is exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra("extra_name", "ADW EX").putExtra("extra_installed", true);
        ApplyActivity activity = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        activity.findViewById(R.id.apply_button).performClick();
        Intent adwex = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launchers.adwex_intent, adwex.getAction());
        assertEquals("com.aldatro.tucked_g", adwex.getStringExtra(Launchers.adwex_extra));
        // Only the adwex_extra key may carry the package; the adw_extra key must be absent from
        // the intent.
        assertFalse(adwex.hasExtra(Launchers.adw_extra));
    }
}
