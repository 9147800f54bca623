/*
 * Installs four launcher apps in Robolectric's package manager, reruns the icon load, opens the
 * Request screen and checks the rows, the tick toggling, the mail intent and the zip that
 * IconRequestFrag writes. Rows start ticked, so a single tap on a row leaves it out of the
 * request. The zip is read back from the same path the fragment builds from SAVE_LOC and the
 * build's device and release.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldatro.tucked_g.core.icon.IconLoad;
import com.aldatro.tucked_g.core.icon.LoadBoolean;
import com.aldatro.tucked_g.fragment.IconRequestFrag;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IconRequestTest extends AppTest {
    private MainActivity activity;
    private RecyclerView list;

    /**
     * Registers the package, an activity carrying the label, a blue ColorDrawable icon and a
     * MAIN/LAUNCHER filter, so the app shows up in a query for launcher activities.
     */
    private static void installLauncherApp(String pkg, String cls, String label) {
        ComponentName component = new ComponentName(pkg, cls);
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ActivityInfo activity = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(component);
        // The added activity's own application info gets the label too.
        activity.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // Four launcher apps, the calculator already in appfilter, two of one label; then the start's icon load again
    @Before
    public void openRequestWithFourApps() {
        installLauncherApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        installLauncherApp("org.example.notes", "org.example.notes.NotesActivity", "Notes Plus");
        installLauncherApp("org.example.jotter", "org.example.jotter.Main", "Notes Plus");
        installLauncherApp("org.example.radio", "org.example.radio.Main", "Radio");
        // The load that AppTest waited for ran before these apps existed, so the flag is reset and
        // the load run again to pick them up.
        LoadBoolean.setValue(false);
        IconLoad.loadIconCategories(RuntimeEnvironment.getApplication());
        waitFor(LoadBoolean::getValue);

        activity = startMain();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_request, 0);
        // Lets the fragment transaction finish and the list lay out before its rows are read.
        idle(300);
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private void tap(int row) {
        list.getChildAt(row).performClick();
        idle(50);
    }

    private static File zip() {
        // The same path that IconRequestFrag's task builds, so the two must change together.
        return new File(IconRequestFrag.SAVE_LOC, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
    }

    private List<String> zipEntries() throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip())) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                names.add(entry.getName());
                // The appfilter's text is added right after its name, so with two PNGs before it,
                // the text sits at index 3.
                if (entry.getName().equals("appfilter.xml")) {
                    try (InputStream in = file.getInputStream(entry)) {
                        names.add(new String(in.readAllBytes(), "UTF-8"));
                    }
                }
            }
        }
        return names;
    }

    @Test
    public void requestMailsTheZipOfTheSelectedApps() {
        assertEquals(3, list.getChildCount());
        assertEquals("Notes Plus", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText());
        assertEquals("Radio", ((TextView) list.getChildAt(2).findViewById(R.id.app_title)).getText());
        // The first tap unticks Radio and the second ticks it again, so all three rows go into the
        // request.
        tap(2);
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.app_checked)).isChecked());
        tap(2);
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.app_checked)).isChecked());

        activity.findViewById(R.id.fab_request).performClick();
        // The task writes the zip in the background, so the test polls until the mail chooser has
        // been started.
        Intent chooser = waitForStartedActivity();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(IconsTest.hasText(progress.getWindow().getDecorView(), activity.getString(R.string.request_progress)));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(zip().getPath(), ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each app adds its label, a newline and its ComponentInfo line to the mail text. Both
        // Notes Plus apps appear, told apart by package.
        assertTrue(text, text.contains("Notes Plus\nComponentInfo{org.example.notes/org.example.notes.NotesActivity}"));
        assertTrue(text, text.contains("Notes Plus\nComponentInfo{org.example.jotter/org.example.jotter.Main}"));
        assertTrue(text, text.contains("Radio\nComponentInfo{org.example.radio/org.example.radio.Main}"));
        idle(100);
        // Once the task is done, the progress dialog is closed.
        assertFalse(progress.isShowing());
    }

    // The two of one label get a PNG each, named as in appfilter; the radio is not selected
    @Test
    public void zipHoldsTheIconsAndAppfilterOfTheSelectedAppsOnly() throws IOException {
        tap(2);
        activity.findViewById(R.id.fab_request).performClick();
        waitForStartedActivity();
        List<String> entries = zipEntries();
        // The two PNGs come first, then appfilter.xml. The slice leaves out the text added at
        // index 3.
        assertEquals(List.of("notes_plus.png", "notes_plus_2.png", "appfilter.xml"), entries.subList(0, 3));
        String appfilter = entries.get(3);
        // Which app gets the plain name depends on row order, so either package is accepted for
        // each drawable.
        assertTrue(appfilter, appfilter.matches("(?s).*ComponentInfo\\{org\\.example\\.(notes|jotter)/.*\" drawable=\"notes_plus\"/>.*"));
        assertTrue(appfilter, appfilter.matches("(?s).*ComponentInfo\\{org\\.example\\.(notes|jotter)/.*\" drawable=\"notes_plus_2\"/>.*"));
        assertTrue(appfilter, appfilter.contains("org.example.notes/") && appfilter.contains("org.example.jotter/"));
        assertFalse(appfilter, appfilter.contains("radio"));
    }

    /**
     * peek leaves the intent queued while the condition is polled; get then removes it.
     */
    private Intent waitForStartedActivity() {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
