/*
 * Reads the featured currencies into two spinners backed by one list and recomputes the result
 * line whenever either selection or the amount text changes. Both listeners funnel into convert,
 * which looks up each currency's stored value in SQLiteHandler and asks CurrencyHelper for the
 * converted amount. The spinners report their initial selection, so the screen opens already
 * showing one unit of the first currency in itself, as ConverterTest checks.
 */
package com.melnelio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelio.R;
import com.melnelio.activities.HomeActivity;
import com.melnelio.adapter.SpinnerCurrencyAdapter;
import com.melnelio.helper.CurrencyHelper;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.models.CurrencyModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Converts an amount between two featured currencies at the stored rates; an empty amount counts
 * as 1.
 */
public class CurrencyConverterFragment extends Fragment {

    SQLiteHandler db;
    Spinner spinnerFrom;
    Spinner spinnerTo;
    EditText edtAmount;
    TextView tvResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_currency_converter, container, false);
        ((HomeActivity) getActivity()).showTitle("Currency Converter");
        db = new SQLiteHandler(getActivity());
        spinnerFrom = (Spinner) myView.findViewById(R.id.spinnerFrom);
        spinnerTo = (Spinner) myView.findViewById(R.id.spinnerTo);
        edtAmount = (EditText) myView.findViewById(R.id.edtAmount);
        tvResult = (TextView) myView.findViewById(R.id.tvResult);

        // The same list feeds both adapters, so a given position means the same currency in either
        // spinner.
        ArrayList<CurrencyModel> currencyList = db.getFeaturedCurrencies();
        spinnerFrom.setAdapter(new SpinnerCurrencyAdapter(getActivity(), currencyList));
        spinnerTo.setAdapter(new SpinnerCurrencyAdapter(getActivity(), currencyList));
        AdapterView.OnItemSelectedListener onCurrencySelected = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                convert();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinnerFrom.setOnItemSelectedListener(onCurrencySelected);
        spinnerTo.setOnItemSelectedListener(onCurrencySelected);

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                convert();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return myView;
    }

    private void convert() {
        String amount = edtAmount.getText().toString();
        // An empty field or a lone decimal point would not parse as a float, so both fall back to
        // 1. That substituted 1 is also what the result line echoes.
        if (amount.length() == 0 || amount.equals(".")) {
            amount = "1";
        }
        CurrencyModel from = (CurrencyModel) spinnerFrom.getSelectedItem();
        CurrencyModel to = (CurrencyModel) spinnerTo.getSelectedItem();
        // With stored values EUR 0.92 and GBP 0.79, an amount of 10 from EUR to GBP comes out as
        // 10 × 0.79 / 0.92 ≈ 8.587, the figure ConverterTest expects.
        Float value = CurrencyHelper.currencyConverterPublic(db.getCurrencyValueByCode(from.getCurrency_code()),
                db.getCurrencyValueByCode(to.getCurrency_code()), Float.valueOf(amount));
        // Locale.US keeps a decimal point in the result whatever the device language, while the
        // amount itself is shown as typed.
        tvResult.setText(amount + " " + from.getCurrency_code() + " = "
                + String.format(Locale.US, "%.3f", value) + " " + to.getCurrency_code());
    }
}
