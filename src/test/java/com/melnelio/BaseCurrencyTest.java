/*
 * Drives the base-currency picker from the home screen: it opens the picker, picks two currencies
 * through the search box, saves, and checks that home then quotes every rate against the new base.
 * Along the way it checks that the picker's action bar shows a title rather than the custom view.
 * It also checks that one pick clears the previous one even when that row is filtered out.
 */
package com.melnelio;

import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.row;
import static com.melnelio.TestSupport.settle;
import static com.melnelio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melnelio.activities.HomeActivity;
import com.melnelio.adapter.SelectBaseCurrencyAdapter;
import com.melnelio.fragments.HomeFragment;
import com.melnelio.fragments.SelectBaseCurrencyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCurrencyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void chosenBaseCurrencyIsSavedAndRatesAreListedAgainstIt() {
        HomeActivity home = launchApp();
        home.findViewById(R.id.baseCurrencyContainer).performClick();
        settle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SelectBaseCurrencyFragment);
        assertTrue(home.getSupportActionBar().isShowing());
        // A zero custom-view bit is what showTitle leaves behind.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        assertEquals("USD", ((TextView) home.findViewById(R.id.tvSelectedCurrency)).getText().toString());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        pick(home, list, "GBP");
        // picked while the search hides GBP: GBP loses its selection all the same
        pick(home, list, "EUR");
        assertEquals("EUR", ((TextView) home.findViewById(R.id.tvSelectedCurrency)).getText().toString());
        ((EditText) home.findViewById(R.id.edtFilter)).setText("");
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        SelectBaseCurrencyAdapter adapter = (SelectBaseCurrencyAdapter) list.getAdapter();
        // Counted over the adapter's full currencyList, so rows that were hidden by the filter are
        // included.
        assertEquals(1, adapter.currencyList.stream().filter(c -> c.getStatus() == 1).count());

        home.findViewById(R.id.btnSave).performClick();
        settle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("EUR", ((TextView) home.findViewById(R.id.tvCurrencyCodeBase)).getText().toString());
        // With USD-based values of EUR 0.92 and GBP 0.79, rebasing on EUR gives GBP 0.79 / 0.92 ≈
        // 0.859 and USD 1 / 0.92 ≈ 1.087.
        assertEquals(0.79f / 0.92f, row(home, "GBP").getPrice_value(), 1e-5);
        assertEquals(1f / 0.92f, row(home, "USD").getPrice_value(), 1e-5);
        // The base itself is not among the listed rates.
        assertFalse(TestSupport.rates(home).currencyRateList.stream().anyMatch(r -> r.getCurrency_code().equals("EUR")));
    }

    private void pick(HomeActivity home, RecyclerView list, String code) {
        SelectBaseCurrencyAdapter adapter = (SelectBaseCurrencyAdapter) list.getAdapter();
        ((EditText) home.findViewById(R.id.edtFilter)).setText(code.toLowerCase());
        // The code was typed in lower case, so narrowing to the one matching row also shows that
        // the filter ignores case.
        waitFor(() -> adapter.getItemCount() == 1 && adapter.getItem(0).getCurrency_code().equals(code));
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // by hand before position 0 is requested.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(code, ((TextView) row.itemView.findViewById(R.id.tvCurrencyCode)).getText().toString());
        row.itemView.findViewById(R.id.rightCol).performClick();
    }
}
