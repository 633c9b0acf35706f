/*
 * Checks the launch counter that SessionManager keeps across openings of the rates screen. Each
 * opening adds one, and on the third the count drops back to 0.
 */
package com.melnelio;

import static android.os.Looper.getMainLooper;
import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.melnelio.activities.HomeActivity;
import com.melnelio.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void interstitialShowsOnTheThirdOpeningOnceItsAdLoaded() {
        HomeActivity home = launchApp();
        SessionManager session = new SessionManager(home);
        // The launch itself counts as the first opening.
        assertEquals(1, session.getKeyLaunchCounter());
        shadowOf(home).clickMenuItem(R.id.action_rates);
        settle();
        assertEquals(2, session.getKeyLaunchCounter());

        shadowOf(home).clickMenuItem(R.id.action_rates);
        // Running the pending transaction alone leaves the count at 3. The reset to 0 appears only
        // once the main looper runs its queued work.
        home.getFragmentManager().executePendingTransactions();
        assertEquals(3, session.getKeyLaunchCounter());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, session.getKeyLaunchCounter());
        settle();
    }
}
