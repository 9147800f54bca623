/*
 * Runs MainActivity under Robolectric against a local wallpaper feed server. It prints the toolbar
 * title and each home card's visible title, then draws the whole window to target/home.png. NATIVE
 * graphics mode makes drawing produce real pixels. The qualifiers fix a 411 by 891 dp screen, so
 * the picture has a set size. The server is stopped in finally, so its port is freed even when a
 * step throws.
 */
package com.aldatro.tucked_g;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import feedserver.WallpaperFeedServer;

// The README's start: Robolectric as the host runs MainActivity with the wallpaper feed stand-in.
// Not part of the test run: mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        WallpaperFeedServer server = new WallpaperFeedServer().start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Thirty steps of 100 ms, about three seconds in all. The real sleep gives work off
            // the main thread wall-clock time. idleFor advances the main looper by the same step
            // so that delayed posts run.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Toolbar: " + activity.mToolbar.getTitle());
            RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_view);
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                TextView title = (TextView) card.findViewById(R.id.txtTitle);
                TextView small = (TextView) card.findViewById(R.id.txtSmallTitle);
                // A card shows either its large or its small title, so whichever TextView is
                // VISIBLE is the one printed.
                System.out.println("Card: " + (title.getVisibility() == View.VISIBLE ? title : small).getText());
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. createBitmap throws if either
            // dimension is zero, so the window must have been laid out first.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/home.png");
        } finally {
            server.stop();
        }
    }
}
