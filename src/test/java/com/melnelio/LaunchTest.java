/*
 * Runs LauncherActivity on a fresh install and again afterwards. It checks that only the first run
 * imports the bundled currencies, that the first run hands over to HomeActivity, and that the
 * launcher finishes both times.
 */
package com.melnelio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnelio.activities.HomeActivity;
import com.melnelio.activities.LauncherActivity;
import com.melnelio.helper.SQLiteHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private LauncherActivity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the main looper's clock by one second, so delayed work posted up to then runs
        // before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return launcher;
    }

    @Test
    public void firstLaunchImportsTheCurrenciesAndOpensHome() {
        LauncherActivity launcher = launch();
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        assertEquals(32, db.getCurrencyCount());
        // Euro comes second in the imported order, at index 1.
        assertEquals("Euro", db.getCurrencies().get(1).getName());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // a later launch does not import again
        db.getWritableDatabase().delete("currencies", null, null);
        launcher = launch();
        // The table stays empty, so the currency row count is not what decides whether a launch is
        // the first.
        assertEquals(0, db.getCurrencyCount());
        assertTrue(launcher.isFinishing());
    }
}
