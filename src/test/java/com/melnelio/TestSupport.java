package com.melnelio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melnelio.activities.HomeActivity;
import com.melnelio.activities.LauncherActivity;
import com.melnelio.adapter.GetCurrencyRatesAdapter;
import com.melnelio.models.CurrencyRateModel;
import com.melnelio.rest.ApiClient;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/** Shared by the tests: the stub server at ApiClient's address, waiting for the app's requests, launching the app. */
public class TestSupport {

    public static final Path RATES = Paths.get("target", "test-rates.json");
    public static StubServer server;

    /** Starts the stub server if it is not running, serving a fresh copy of stubs/rates.json. */
    public static void startServer() throws IOException {
        Files.copy(Paths.get("stubs", "rates.json"), RATES, StandardCopyOption.REPLACE_EXISTING);
        if (server == null) {
            server = new StubServer(URI.create(ApiClient.BASE_URL).getPort(), RATES);
        }
    }

    public static void stopServer() {
        server.stop();
        server = null;
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits until none of the app's requests is in flight, then runs the callbacks they posted. */
    public static void settle() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
    }

    /** Launches the app from LauncherActivity, lets the splash pass and opens the HomeActivity it starts. */
    public static HomeActivity launchApp() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        return home;
    }

    public static GetCurrencyRatesAdapter rates(HomeActivity home) {
        return (GetCurrencyRatesAdapter) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter();
    }

    public static CurrencyRateModel row(HomeActivity home, String code) {
        for (CurrencyRateModel rate : rates(home).currencyRateList) {
            if (rate.getCurrency_code().equals(code)) {
                return rate;
            }
        }
        throw new AssertionError("no row " + code);
    }
}
