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
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        assertEquals("USD", ((TextView) home.findViewById(R.id.tvSelectedCurrency)).getText().toString());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        ((EditText) home.findViewById(R.id.edtFilter)).setText("eur");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder eur = list.findViewHolderForAdapterPosition(0);
        assertEquals("EUR", ((TextView) eur.itemView.findViewById(R.id.tvCurrencyCode)).getText().toString());
        eur.itemView.findViewById(R.id.rightCol).performClick();
        assertEquals("EUR", ((TextView) home.findViewById(R.id.tvSelectedCurrency)).getText().toString());

        home.findViewById(R.id.btnSave).performClick();
        settle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("EUR", ((TextView) home.findViewById(R.id.tvCurrencyCodeBase)).getText().toString());
        assertEquals(0.79f / 0.92f, row(home, "GBP").getPrice_value(), 1e-5);
        assertEquals(1f / 0.92f, row(home, "USD").getPrice_value(), 1e-5);
        assertFalse(TestSupport.rates(home).currencyRateList.stream().anyMatch(r -> r.getCurrency_code().equals("EUR")));
    }
}
