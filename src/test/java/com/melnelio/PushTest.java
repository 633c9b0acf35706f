package com.melnelio;

import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.row;
import static com.melnelio.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.melnelio.activities.HomeActivity;
import com.melnelio.adapter.GetCurrencyRatesAdapter;
import com.melnelio.gcm.GCMPushReceiverService;
import com.melnelio.helper.SQLiteHandler;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Both fields come from the Robolectric application, so the notifications the service posts
     * are visible through shadowOf(notifications).
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Sends the default message that has both a title and a description.
     */
    private void deliver(List<ActivityManager.RunningAppProcessInfo> processes) {
        deliver(processes, new Intent().putExtra("title", "Rates moved").putExtra("description", "EUR is up"));
    }

    private void deliver(List<ActivityManager.RunningAppProcessInfo> processes, Intent message) {
        // The service judges foreground or background from this process list, so it must be set
        // before the service is built.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        Robolectric.buildService(GCMPushReceiverService.class, message).create().startCommand(0, 1);
    }

    /**
     * A process named after this package with IMPORTANCE_FOREGROUND, which makes the app count as
     * open.
     */
    private ActivityManager.RunningAppProcessInfo foreground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return process;
    }

    @Test
    public void messageInTheBackgroundPostsANotificationThatOpensHome() {
        // An empty process list means no process of the app is running, so the message takes the
        // notification path.
        deliver(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Rates moved", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("EUR is up", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        // Lets any requests started by the delivery finish, so they do not leak into the next
        // test, which shares the static server.
        settle();
    }

    @Test
    public void messageInTheForegroundRedrawsTheOpenHomeAndStoresTheNewRates() throws Exception {
        HomeActivity home = launchApp();
        SQLiteHandler db = new SQLiteHandler(home);
        ContentValues changed = new ContentValues();
        changed.put("price_value", 0.8f);
        // Changes the stored EUR rate directly, giving the redraw a value it can come only from
        // the database.
        db.getWritableDatabase().update("currency_history", changed, "currency_code = ?", new String[]{"EUR"});
        // The stub server rereads this file on every request, so the next refresh serves EUR at
        // 0.5.
        Files.write(TestSupport.RATES, "[{\"currency_code\":\"EUR\",\"name\":\"Euro\",\"price_value\":0.5}]".getBytes());
        // The row still shows the earlier value, which proves the list has not been redrawn yet.
        assertEquals(0.92f, row(home, "EUR").getPrice_value(), 1e-5);

        deliver(Collections.singletonList(foreground()));
        settle();
        // redrawn from the database: the value changed there, or the server's if updateData stored it first
        float redrawn = row(home, "EUR").getPrice_value();
        assertTrue(String.valueOf(redrawn), Math.abs(redrawn - 0.8f) < 1e-5 || Math.abs(redrawn - 0.5f) < 1e-5);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The server's 0.5 reaches the database, so the foreground path also refreshed and stored
        // the rates.
        assertEquals(0.5f, db.getCurrencyValueByCode("EUR"), 1e-5);
    }

    @Test
    public void messageWithoutTitleAfterLeavingHomeLeavesTheClosedHomeAlone() {
        HomeActivity home = launchApp();
        GetCurrencyRatesAdapter left = TestSupport.rates(home);
        home.findViewById(R.id.baseCurrencyContainer).performClick();
        settle();
        // Empties the adapter of the home that was left, so any later redraw of it would show up
        // as rows.
        left.clearAdapter();
        deliver(Collections.singletonList(foreground()), new Intent().putExtra("description", "EUR is up"));
        settle();
        // No rows came back, so the titleless foreground message did not refill the closed home's
        // list.
        assertEquals(0, left.getItemCount());
    }
}
