/*
 * Exercises the rates screen against the test server started in setUp. It checks the listed rates
 * and how the amount field scales them, when stored rates are fetched again, how a manual refresh
 * reports being offline or a failed fetch, and the conversion of update times to the device zone.
 * Rates are changed between fetches by rewriting the file at TestSupport.RATES, and the tests
 * expect the next fetch to return its contents.
 */
package com.melnelio;

import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.row;
import static com.melnelio.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melnelio.activities.HomeActivity;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.helper.Utils;

import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeRatesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void homeListsTheServersRatesAndMultipliesThemByTheAmount() {
        HomeActivity home = launchApp();
        TextView header = (TextView) home.findViewById(R.id.tvHeader);
        assertTrue(header.getText().toString().startsWith("Last currency Update : "));
        assertEquals("USD", ((TextView) home.findViewById(R.id.tvCurrencyCodeBase)).getText().toString());
        assertEquals(32, TestSupport.rates(home).getItemCount());
        assertEquals(0.92f, row(home, "EUR").getPrice_value(), 1e-5);
        assertEquals(151.2f, row(home, "JPY").getPrice_value(), 1e-3);
        // The inverse is what one unit of the listed currency costs in the base: 1 / 0.92 ≈ 1.087
        // for EUR.
        assertEquals(1 / 0.92f, row(home, "EUR").getInverse_value(), 1e-5);

        EditText amount = (EditText) home.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        amount.setText("10");
        // An amount of 10 scales each price, so 0.92 becomes 9.2 and 151.2 becomes 1512, and the
        // header shows the amount.
        assertEquals(9.2f, row(home, "EUR").getPrice_value(), 1e-4);
        assertEquals(1512f, row(home, "JPY").getPrice_value(), 1e-2);
        assertEquals("10", ((TextView) home.findViewById(R.id.tvBaseCurrency)).getText().toString());
        amount.setText("0");
        // Zero does not zero the prices. Like an empty field or a lone point, it leaves them at
        // one unit.
        assertEquals(0.92f, row(home, "EUR").getPrice_value(), 1e-5);
        amount.setText("");
        assertEquals(0.92f, row(home, "EUR").getPrice_value(), 1e-5);
        assertEquals("1", ((TextView) home.findViewById(R.id.tvBaseCurrency)).getText().toString());
        amount.setText(".");
        assertEquals(0.92f, row(home, "EUR").getPrice_value(), 1e-5);
    }

    @Test
    public void storedRatesAreFetchedAgainOnlyWhenOverFourHoursOld() throws Exception {
        HomeActivity home = launchApp();
        SQLiteHandler db = new SQLiteHandler(home);
        Files.write(TestSupport.RATES, "[{\"currency_code\":\"EUR\",\"name\":\"Euro\",\"price_value\":0.5}]".getBytes());

        // A second launch right after the first finds the stored rates fresh and does not fetch,
        // so EUR stays at 0.92 despite the new file.
        Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        assertEquals(0.92f, db.getCurrencyValueByCode("EUR"), 1e-5);

        ContentValues old = new ContentValues();
        old.put("timestamp", "2020-01-01 10:00:00");
        // Backdating every history row makes the stored rates more than four hours old, so the
        // next launch fetches and stores EUR 0.5.
        db.getWritableDatabase().update("currency_history", old, null, null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertEquals(0.5f, db.getCurrencyValueByCode("EUR"), 1e-5);
        assertEquals(0.5f, row(home, "EUR").getPrice_value(), 1e-5);
    }

    @Test
    public void refreshFetchesAgainAndToastsOfflineOrTheServersError() throws Exception {
        HomeActivity home = launchApp();
        Files.write(TestSupport.RATES, "[{\"currency_code\":\"EUR\",\"name\":\"Euro\",\"price_value\":0.5}]".getBytes());
        shadowOf(home).clickMenuItem(R.id.action_search);
        settle();
        assertEquals(0.5f, row(home, "EUR").getPrice_value(), 1e-5);

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the refresh only shows the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals("Please connect to internet to get Latest Currency Update", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // Without the rates file the fetch fails, and the refresh toasts a message beginning
        // "Cannot read the rates".
        Files.delete(TestSupport.RATES);
        shadowOf(home).clickMenuItem(R.id.action_search);
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cannot read the rates"));

        // the server's error arriving after the user has left the screen
        shadowOf(home).clickMenuItem(R.id.action_search);
        home.findViewById(R.id.baseCurrencyContainer).performClick();
        home.getFragmentManager().executePendingTransactions();
        settle();
        // There are two toasts in all, the offline one and the first failure. The failure that
        // arrives after the user has opened the base picker shows no toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void updateTimeIsShownInTheDevicesZoneWithDaylightSaving() {
        TimeZone device = TimeZone.getDefault();
        TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
        TimeZone.setDefault(berlin);
        // formatter1 holds its own time zone apart from the default, so it is switched too. Both
        // are restored in finally so that other tests keep the device zone.
        Utils.formatter1.setTimeZone(berlin);
        try {
            // In summer Berlin is two hours ahead of UTC, so ten o'clock UTC reads as noon.
            assertEquals("2026-07-01 12:00:00", Utils.convertUTCTOUserTimezone("2026-07-01 10:00:00"));
        } finally {
            TimeZone.setDefault(device);
            Utils.formatter1.setTimeZone(device);
        }
    }
}
