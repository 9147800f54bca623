/*
 * Drives the wallpaper screens against a local HTTP feed server that is started once for the class
 * and stopped after it. The tests cover the first category's list and its entry points, the
 * columns menu, apply, retry and offline paths, the full view with save, crop and apply, and the
 * feed parser. Each test first waits until UtilCat holds a parsed feed, then starts MainActivity.
 * The retry test stops the server and clears UtilCat.mDataCat, then starts a new server, so one is
 * running again for stopServer. NATIVE graphics mode gives real pixels, so decoded and cropped
 * images can be checked by colour and size.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.tucked_g.core.wallpaper.NodeWallpaper;
import com.aldatro.tucked_g.core.wallpaper.UtilCat;
import com.aldatro.tucked_g.core.wallpaper.crop.Crop;
import com.aldatro.tucked_g.core.wallpaper.crop.CropImageActivity;
import com.aldatro.tucked_g.fragment.IconsFrag;
import com.aldatro.tucked_g.fragment.LoadingFrag;
import com.aldatro.tucked_g.fragment.RetryFrag;
import com.aldatro.tucked_g.fragment.WallpaperFrag;

import org.json.JSONException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import feedserver.WallpaperFeedServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest extends AppTest {
    /**
     * The colour the tests expect in the Dune wallpaper's pixels once it is downloaded, applied or
     * cropped.
     */
    static final int DUNE = Color.rgb(230, 126, 34);
    /**
     * Static so that one server serves every test in the class; the retry test replaces it with a
     * new instance.
     */
    private static WallpaperFeedServer server;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new WallpaperFeedServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void waitForTheFeed() {
        // The feed is fetched apart from the activity, so waiting for UtilCat first means the list
        // can fill as soon as its menu item opens.
        waitFor(() -> UtilCat.getValue() != null);
        activity = startMain();
    }

    /**
     * The fragment now in content_frame; its type tells the loading, retry, list and icons screens
     * apart.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private RecyclerView openWallpapers() {
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_wallpaper, 0);
        idle(300);
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.wall_title)).getText().toString();
    }

    @Test
    public void feedLoadedAtStartListsTheFirstCategory() {
        assertEquals("Abstract", UtilCat.getValue().get(1).name);
        RecyclerView list = openWallpapers();
        assertEquals("Wallpapers", activity.mToolbar.getTitle().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // Row titles fill in after binding, so the test waits for the third row's text before
        // reading any names.
        waitFor(() -> name(list, 2).length() > 0);
        assertEquals("Dune", name(list, 0));
        assertEquals("Forest", name(list, 2));
        // The bar must hold DUNE with the low three bits of each channel cleared. For example, red
        // 230 becomes 224, green 126 becomes 120 and blue 34 becomes 32.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.wall_bar).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) list.getChildAt(0).findViewById(R.id.wall_bar).getBackground()).getColor() == (DUNE & 0xFFF8F8F8));

        // The home FAB and the system's SET_WALLPAPER open it too
        activity.onBackPressed();
        idle(300);
        activity.findViewById(R.id.fab_home).performClick();
        idle(300);
        assertTrue(screen() instanceof WallpaperFrag);
        // A start with ACTION_SET_WALLPAPER shows LoadingFrag first and switches to WallpaperFrag
        // within 3100 ms of idling.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER)).setup().get();
        assertTrue(screen() instanceof LoadingFrag);
        idle(3100);
        assertTrue(screen() instanceof WallpaperFrag);
    }

    @Test
    public void setWallpaperIntentIsHandledOnceAcrossRotation() {
        // Rotated during the wait: the new screen waits again
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SET_WALLPAPER)).setup();
        // recreate() tears down and rebuilds the activity as a rotation does, and the rebuilt one
        // gets the same ACTION_SET_WALLPAPER intent.
        rotated.recreate();
        activity = rotated.get();
        idle(3100);
        assertTrue(screen() instanceof WallpaperFrag);
        // Rotated once the wallpapers show: the screen the user went on to stays
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_icons, 0);
        idle(300);
        // The intent still carries ACTION_SET_WALLPAPER after this recreate. If the action were
        // handled again, it would replace IconsFrag with the wallpapers, so IconsFrag staying
        // shows it is handled once.
        rotated.recreate();
        activity = rotated.get();
        idle(3100);
        assertTrue(screen() instanceof IconsFrag);
    }

    /**
     * Opens the columns dialog and picks the given row, counting from 0. The choice takes effect
     * on the positive button, after which the list is laid out again. Row 0 gives a linear list
     * and row 2 a three-span grid.
     */
    private void chooseColumns(int row) {
        activity.mToolbar.getMenu().performIdentifierAction(R.id.menu_item_columns, 0);
        idle(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // performItemClick takes the row's view, position and id; the position is passed as the id
        // as well.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(row), row, row);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(300);
    }

    @Test
    public void columnsMenuLaysTheListOutAgain() {
        openWallpapers();
        // The list opens as a two-span grid before any choice is made.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getLayoutManager()).getSpanCount());
        chooseColumns(0);
        // The class is compared exactly because GridLayoutManager extends LinearLayoutManager, so
        // an instanceof check would also pass for a grid.
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler_view)).getLayoutManager().getClass() == LinearLayoutManager.class);
        chooseColumns(2);
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void applyButtonSetsTheRowsWallpaper() {
        RecyclerView list = openWallpapers();
        waitFor(() -> name(list, 0).length() > 0);
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        // Cancel while downloading: nothing is applied
        list.getChildAt(0).findViewById(R.id.apply).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Lets about one second of looper time pass in small steps, so that a late result from the
        // cancelled download would reach the wallpaper manager before the check.
        for (int i = 0; i < 50; i++) {
            idle(20);
        }
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        list.getChildAt(0).findViewById(R.id.apply).performClick();
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(360, wallpaper.getWidth());
        // The system wallpaper is read back from the shadow WallpaperManager, and a pixel near the
        // corner must match DUNE exactly.
        assertEquals(DUNE, wallpaper.getPixel(10, 10));
        waitFor(() -> IconsTest.hasText(activity.getWindow().getDecorView(), "Wallpaper Dune has been applied"));
    }

    @Test
    public void retryShowsTheListOnceTheServerIsBack() throws IOException {
        // With the server down and the cached feed cleared, the wallpaper item shows RetryFrag
        // instead of the list.
        server.stop();
        UtilCat.mDataCat = null;
        openWallpapers();
        assertTrue(screen() instanceof RetryFrag);
        activity.findViewById(R.id.button_retry).performClick();
        idle(5100); // the server is down: the feed fails and Retry shows again
        assertTrue(screen() instanceof RetryFrag);
        assertNull(UtilCat.getValue());
        // Leaving during the wait drops it
        activity.findViewById(R.id.button_retry).performClick();
        // Retry is tapped and the user moves to icons before the attempt ends. After the wait
        // IconsFrag must still be shown, so the failed result does not replace the screen the user
        // chose.
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_icons, 0);
        idle(5100);
        assertTrue(screen() instanceof IconsFrag);

        // A new server binds the same port and stays running for stopServer to close after the
        // class.
        server = new WallpaperFeedServer().start();
        openWallpapers();
        activity.findViewById(R.id.button_retry).performClick();
        idle(5100);
        // With the server back, one retry loads the feed, and the list shows its three wallpapers.
        assertTrue(screen() instanceof WallpaperFrag);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline. The wallpaper screen is then
        // not entered, and the title stays Home.
        shadowOf(cm).setActiveNetworkInfo(null);
        openWallpapers();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(IconsTest.hasText(dialog.getWindow().getDecorView(), activity.getString(R.string.noconnection)));
        assertEquals("Home", activity.mToolbar.getTitle().toString());
    }

    @Test
    public void feedThatIsNotJsonIsRefused() {
        // Both an HTML page and a bare JSON array must make parseWalls throw JSONException;
        // fail(feed) reports whichever input got through.
        for (String feed : new String[]{"<html>down</html>", "[{\"name\": \"Landscapes\"}]"}) {
            try {
                ThemeApp.parseWalls(feed);
                fail(feed);
            } catch (JSONException expected) {
            }
        }
    }

    /**
     * Taps row 0 and builds the full view from the intent the list recorded, since Robolectric
     * does not run started activities itself.
     */
    private WallpaperFullActivity openFullView() {
        RecyclerView list = openWallpapers();
        list.getChildAt(0).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperFullActivity.class, full).setup().get();
    }

    @Test
    public void fullViewDownloadsSavesAndAppliesThroughTheCropScreen() throws IOException {
        WallpaperFullActivity full = openFullView();
        MaterialDialog downloading = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The full view shows a downloading dialog while the image loads and dismisses it once the
        // drawable is set.
        assertEquals(full.getString(R.string.wallpaper_dialog_downloading), downloading.getTitleView().getText().toString());
        waitFor(() -> full.mImageView.getDrawable() != null);
        assertTrue(!downloading.isShowing());

        full.findViewById(R.id.fab_save).performClick();
        // The saved file must equal the served dune.png byte for byte, so save writes the
        // downloaded bytes without re-encoding them.
        File dir = new File(Environment.getExternalStorageDirectory(), "Aldatro/Tucked G/Wallpapers");
        assertArrayEquals(Files.readAllBytes(new File(WallpaperFeedServer.ROOT, "walls/dune.png").toPath()),
                Files.readAllBytes(new File(dir, "Dune.png").toPath()));

        full.findViewById(R.id.fab_apply).performClick();
        // Apply finishes the full view and starts CropImageActivity. peekNextStartedActivity waits
        // without consuming the intent, which is taken just below.
        waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        assertTrue(full.isFinishing());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(full).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        waitFor(crop::isFinishing);
        // The crop is written next to the saved file with a _crop suffix, and the same pixels
        // become the system wallpaper.
        Bitmap wallpaper = BitmapFactory.decodeFile(new File(dir, "Dune_crop.png").getPath());
        // a normal mdpi screen takes the small size, 720 x 640
        assertEquals(720, wallpaper.getWidth());
        assertEquals(640, wallpaper.getHeight());
        // Pixel (360, 320) is the centre of the 720 by 640 result.
        assertEquals(DUNE, wallpaper.getPixel(360, 320));
        assertTrue(shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(wallpaper));
    }

    @Test
    public void fullViewApplyBeforeTheImageLoadsShowsTheError() {
        // A wallpaper pointing at walls/missing.png on the local server; the test expects its
        // image never to load.
        NodeWallpaper missing = new NodeWallpaper();
        missing.name = "Missing";
        missing.url = "http://localhost:" + WallpaperFeedServer.PORT + "/walls/missing.png";
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, new Intent(activity,
                WallpaperFullActivity.class).putExtra(WallpaperFullActivity.BUNDLE_TAG, missing)).setup().get();
        full.findViewById(R.id.fab_apply).performClick();
        MaterialDialog applying = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !applying.isShowing());
        waitFor(() -> IconsTest.hasText(full.getWindow().getDecorView(), full.getString(R.string.wallpaper_error)));
        // The error text shows and the activity stays open, unlike a successful apply, which
        // finishes it.
        assertFalse(full.isFinishing());
    }

    @Test
    public void cropKeepsTheAspectWithinTheMaxSize() throws IOException {
        Bitmap wide = Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(source.getParent(), "wide_crop.png");
        // Worked case: with a 1000 by 400 source and aspect 1:2, the largest crop is 200 by 400.
        // Scaling to fit 100 by 150 uses min(100/200, 150/400) = 0.375, which gives 75 by 150.
        new Crop(Uri.fromFile(source)).output(Uri.fromFile(output)).withAspect(1, 2).withMaxSize(100, 150).start(activity);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        waitFor(crop::isFinishing);
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // The result keeps the 1:2 aspect. The height reaches the 150 limit while the width stays
        // under 100.
        assertEquals(75, cropped.getWidth());
        assertEquals(150, cropped.getHeight());
    }

    @Test
    public void fullViewOfflineShowsTheDialogAndClosingItFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        RecyclerView list = openWallpapers();
        // Connectivity is cut only after the list has loaded, so the offline dialog checked below
        // comes from the full view itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(full.getString(R.string.noconnection), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the no-connection dialog finishes the full view.
        assertTrue(full.isFinishing());
    }
}
