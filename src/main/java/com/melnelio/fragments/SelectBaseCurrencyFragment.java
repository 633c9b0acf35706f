/*
 * Lists all currencies with the current base flagged, lets the search box narrow the list, and
 * saves the base code that was last written into tvSelectedCurrency. The TextView is handed to
 * SelectBaseCurrencyAdapter, and BaseCurrencyTest sees its text change to the picked code. That
 * text is therefore the only record of the choice until Save.
 */
package com.melnelio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnelio.R;
import com.melnelio.activities.HomeActivity;
import com.melnelio.adapter.SelectBaseCurrencyAdapter;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.helper.Utils;

/**
 * Screen to choose the base currency; Save stores the code shown in tvSelectedCurrency and goes
 * back to the rates.
 */
public class SelectBaseCurrencyFragment extends Fragment {

    SQLiteHandler db;
    TextView tvSelectedCurrency;
    SelectBaseCurrencyAdapter selectBaseCurrencyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_select_base_currency, container, false);
        ((HomeActivity) getActivity()).showTitle("Base Currency");
        db = new SQLiteHandler(getActivity());
        tvSelectedCurrency = (TextView) myView.findViewById(R.id.tvSelectedCurrency);
        // Starts from the stored base, so pressing Save without picking stores the same code
        // again.
        tvSelectedCurrency.setText(db.getBaseCurrency().getCurrency_code());

        RecyclerView mRecyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectBaseCurrencyAdapter = new SelectBaseCurrencyAdapter(getActivity(), db.getCurrenciesWithBase(), tvSelectedCurrency);
        mRecyclerView.setAdapter(selectBaseCurrencyAdapter);

        EditText edtFilter = (EditText) myView.findViewById(R.id.edtFilter);
        edtFilter.addTextChangedListener(Utils.filterOnChange(selectBaseCurrencyAdapter));

        myView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label, not the adapter's flags. After saving, the new HomeFragment
                // lists its rates against this base.
                db.updateBaseCurrency(tvSelectedCurrency.getText().toString());
                // The picker is replaced without a back stack entry, so Back does not return to
                // it.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
            }
        });
        return myView;
    }
}
