package com.aldatro.tucked_g;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldatro.tucked_g.core.icon.ClickBoolean;
import com.aldatro.tucked_g.core.icon.LoadBoolean;
import com.aldatro.tucked_g.core.wallpaper.UtilCat;
import com.aldatro.tucked_g.util.IconRequestList;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// Starts each test after ThemeApp's icon load and clears the app's static state after it
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void waitForIconLoad() {
        // ThemeApp starts the icon load at launch; tests that run before it ends would see empty
        // icon lists.
        waitFor(LoadBoolean::getValue);
    }

    @After
    public void clearStatics() {
        // SnackbarManager outlives the test: its snackbar times out and hides, so the next one shows at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // These statics outlive a test, so they are reset to let the next test's app start from an
        // unloaded state.
        LoadBoolean.setValue(false);
        ClickBoolean.setValue(false);
        UtilCat.mDataCat = null;
        // Without this, apps listed for one test's request screen would still be there in the
        // next.
        IconRequestList.getIconRequestList().clear();
        // ImageLoader is a singleton, so the next test's app can set it up again.
        ImageLoader.getInstance().destroy();
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Runs the main looper, and lets background threads work, until the condition holds
    static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of at least 10 ms, so a little over 5 s, before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void idle(long millis) {
        try {
            // A real sleep lets background threads such as AsyncTasks run. idleFor only moves the
            // main looper's clock.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
