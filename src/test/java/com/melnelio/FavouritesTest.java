/*
 * Presets CHF as a favourite, then on the favourites screen unticks it, ticks GBP and JPY, and
 * saves. It then checks the home list: the new favourites come first in one colour, USD follows in
 * the colour of ordinary rows, and CHF has lost its flag.
 */
package com.melnelio;

import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnelio.activities.HomeActivity;
import com.melnelio.fragments.HomeFragment;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.models.CurrencyRateModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static View row(HomeActivity home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // A 2000-pixel height makes the list lay out and bind every position the test reads,
        // without scrolling.
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(HomeActivity home, int position, String code) {
        View row = row(home, position);
        assertEquals(code, ((TextView) row.findViewById(R.id.tvCurrencyCode)).getText().toString());
        row.findViewById(R.id.rightCol).performClick();
    }

    private static int colour(View row) {
        // Reads the background of rightCol as a plain colour drawable.
        return ((ColorDrawable) row.findViewById(R.id.rightCol).getBackground()).getColor();
    }

    @Test
    public void savedFavouritesComeFirstOnHomeInTheirColour() {
        HomeActivity home = launchApp();
        // Stored directly, so the screen opens with one existing favourite to clear.
        new SQLiteHandler(home).setFavCurrencies(new ArrayList<String>(Arrays.asList("CHF")));
        shadowOf(home).clickMenuItem(R.id.action_favourites);
        settle();
        assertEquals("Favourite Currencies", home.getTitle().toString());
        click(home, 0, "CHF");
        // With CHF at the front, the remaining rows keep the featured order, which puts GBP at 3
        // and JPY at 4.
        click(home, 3, "GBP");
        click(home, 4, "JPY");
        home.findViewById(R.id.btnSave).performClick();
        settle();

        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        List<CurrencyRateModel> rows = TestSupport.rates(home).currencyRateList;
        assertEquals("GBP", rows.get(0).getCurrency_code());
        assertEquals("JPY", rows.get(1).getCurrency_code());
        assertEquals(0xFFF16063, colour(row(home, 0)));
        assertEquals(0xFFF16063, colour(row(home, 1)));
        assertEquals("USD", rows.get(2).getCurrency_code());
        assertEquals(0xFF478ECC, colour(row(home, 2)));
        // CHF returns to its place at the end of the featured order. That is index 7: after the
        // two favourites, USD, EUR, INR, CAD and AUD come before it.
        assertEquals("CHF", rows.get(7).getCurrency_code());
        assertEquals(0, rows.get(7).getFavourite());
    }
}
