/*
 * Checks the Home cards and the Contact screen by clicking their views and reading the intents
 * MainActivity starts, and checks the interval MuzeiSettings keeps between launches. Each click
 * helper takes the next started intent off Robolectric's queue, so each call sees only the intent
 * from its own click.
 */
package com.aldatro.tucked_g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.tucked_g.muzei.MuzeiSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets the card list lay out all five cards, since getChildAt reaches only rows
 * that are laid out.
 */
@Config(qualifiers = "w411dp-h891dp")
public class HomeContactTest extends AppTest {
    private MainActivity activity;

    private Intent tapCard(int position) {
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_view);
        cards.getChildAt(position).performClick();
        // Takes the intent off the queue so that the next tap reads its own; null if the tap
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeCardsOpenMuzeiTheStoreAndTheLinks() {
        activity = startMain();
        idle(100);
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals("Download Muzei", ((TextView) cards.getChildAt(0).findViewById(R.id.txtSmallTitle)).getText());
        assertEquals("https://play.google.com/store/apps/details?id=net.nurik.roman.muzei", tapCard(0).getDataString());
        assertEquals("market://details?id=com.aldatro.tucked_g", tapCard(1).getDataString());
        assertEquals(activity.getString(R.string.home_link1), tapCard(2).getDataString());
        assertEquals(activity.getString(R.string.home_link2), tapCard(3).getDataString());
        assertEquals(activity.getString(R.string.home_link3), tapCard(4).getDataString());

        // No store on the device: the snackbar says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapCard(1);
        idle(100);
        assertTrue(IconsTest.hasText(activity.getWindow().getDecorView(), activity.getString(R.string.playstore)));
    }

    @Test
    public void withMuzeiInstalledItsCardOpensTheSettingsWhichKeepTheInterval() {
        PackageInfo muzei = new PackageInfo();
        muzei.packageName = "net.nurik.roman.muzei";
        // Installing the package turns the first card from a download link into a settings entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(muzei);
        activity = startMain();
        idle(100);
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals("Muzei Settings", ((TextView) cards.getChildAt(0).findViewById(R.id.txtSmallTitle)).getText());
        Intent settings = tapCard(0);
        assertEquals(MuzeiSettings.class.getName(), settings.getComponent().getClassName());

        MuzeiSettings screen = Robolectric.buildActivity(MuzeiSettings.class, settings).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getCheckedItemPosition()); // 3 hours until one is picked
        // Position 3 serves as both the row tapped and its id. The choice must be stored beyond
        // this activity for the next check to pass.
        list.performItemClick(list.getChildAt(3), 3, 3);
        screen.finish();

        // Started without the settings intent, so the checked row can only come from what the
        // previous screen saved.
        MuzeiSettings again = Robolectric.buildActivity(MuzeiSettings.class).setup().get();
        ListView reopened = (ListView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, reopened.getCheckedItemPosition());
    }

    @Test
    public void contactMailsTheMessageAndOpensTheLinks() {
        activity = startMain();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_sub_contact, 0);
        idle(300);
        ((EditText) activity.findViewById(R.id.editText)).setText("More calendar icons, please");
        // The mail goes through a chooser wrapping an ACTION_SEND intent, so its fields are read
        // from the inner intent.
        Intent chooser = click(R.id.fab_contact);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.app_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Theme Support for Tucked G", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the typed text, unchanged.
        assertEquals("More calendar icons, please", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(activity.getString(R.string.app_website), click(R.id.web_chrome).getDataString());
        assertEquals(activity.getString(R.string.app_blog), click(R.id.web_blog).getDataString());
        assertEquals(activity.getString(R.string.app_gplus), click(R.id.social_gplus).getDataString());
        assertEquals(activity.getString(R.string.app_twitter), click(R.id.social_twitter).getDataString());
    }
}
