/*
 * Opens the converter from the menu and checks the result line for the default selection, for 10
 * EUR to GBP, and for an amount that is a lone decimal point.
 */
package com.melnelio;

import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelio.activities.HomeActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void convertsTheAmountBetweenTheChosenCurrencies() {
        HomeActivity home = launchApp();
        shadowOf(home).clickMenuItem(R.id.action_converter);
        settle();
        TextView result = (TextView) home.findViewById(R.id.tvResult);
        // Both spinners start on USD, the first featured currency.
        assertEquals("1 USD = 1.000 USD", result.getText().toString());

        // featured currencies: USD, EUR, GBP, JPY, INR, CAD, AUD, CHF
        ((Spinner) home.findViewById(R.id.spinnerFrom)).setSelection(1);
        ((Spinner) home.findViewById(R.id.spinnerTo)).setSelection(2);
        ((EditText) home.findViewById(R.id.edtAmount)).setText("10");
        settle();
        // From the stored EUR 0.92 and GBP 0.79: 10 × 0.79 / 0.92 ≈ 8.587.
        assertEquals("10 EUR = " + String.format(Locale.US, "%.3f", 10 * 0.79f / 0.92f) + " GBP", result.getText().toString());
        ((EditText) home.findViewById(R.id.edtAmount)).setText(".");
        // No settle is needed here, because the text watcher converts as soon as the text changes,
        // and "." is treated as 1.
        assertEquals("1 EUR = " + String.format(Locale.US, "%.3f", 0.79f / 0.92f) + " GBP", result.getText().toString());
    }
}
