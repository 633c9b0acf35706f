package com.melnelio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnelio.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the host's part of the start command (start.sh), which runs the stub server. Launches
 * the app, lets the splash pass and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        HomeActivity home = TestSupport.launchApp();
        System.out.println(text(home.getWindow().getDecorView(), R.id.tvHeader));
        System.out.println("Base currency: " + text(home.getWindow().getDecorView(), R.id.tvBaseCurrency) + " "
                + text(home.getWindow().getDecorView(), R.id.tvCurrencyCodeBase) + " ("
                + text(home.getWindow().getDecorView(), R.id.tvCurrencyCountryBase) + ")");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(String.format("%-4s %-24s %12s   %s", text(row, R.id.tvCurrencyCode), text(row, R.id.tvCurrencyCountry),
                    text(row, R.id.tvCurrencyStatus), text(row, R.id.tvCurrencyInverse)));
        }
    }
}
