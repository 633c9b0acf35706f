/*
 * Builds one list of favourites followed by the other currencies, shows it with a search filter,
 * and on Save splits the adapter's whole list by status into codes to flag and codes to clear.
 * Taps on the rows change their status, so the status values read back at Save are the only result
 * of the user's choices. Saving both halves means an unticked former favourite loses its flag
 * instead of keeping it.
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

import com.melnelio.R;
import com.melnelio.activities.HomeActivity;
import com.melnelio.adapter.SelectFavCurrencyListAdapter;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.helper.Utils;
import com.melnelio.models.CurrencyModel;

import java.util.ArrayList;

/**
 * Screen to choose the favourite currencies, favourites listed first; Save stores every row's
 * choice, filtered out or not, and goes back to the rates.
 */
public class SelectFavCurrencyFragment extends Fragment {

    SQLiteHandler db;
    SelectFavCurrencyListAdapter selectFavCurrencyListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_select_fav_currency, container, false);
        ((HomeActivity) getActivity()).showTitle("Favourite Currencies");
        db = new SQLiteHandler(getActivity());

        ArrayList<CurrencyModel> currencyList = db.getFavCurrencies();
        // Favourites come first, so in FavouritesTest a preset favourite CHF sits at position 0,
        // ahead of the featured order.
        currencyList.addAll(db.getNonFavCurrencies());
        RecyclerView mRecyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectFavCurrencyListAdapter = new SelectFavCurrencyListAdapter(getActivity(), currencyList);
        mRecyclerView.setAdapter(selectFavCurrencyListAdapter);

        EditText edtFilter = (EditText) myView.findViewById(R.id.edtFilter);
        edtFilter.addTextChangedListener(Utils.filterOnChange(selectFavCurrencyListAdapter));

        myView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> favCodes = new ArrayList<String>();
                ArrayList<String> otherCodes = new ArrayList<String>();
                for (CurrencyModel currency : selectFavCurrencyListAdapter.oCurrencyList) {
                    // Only status 1 counts as favourite; any other value lands in the list to
                    // clear.
                    if (currency.getStatus() == 1) {
                        favCodes.add(currency.getCurrency_code());
                    } else {
                        otherCodes.add(currency.getCurrency_code());
                    }
                }
                db.setFavCurrencies(favCodes);
                // Without this call a currency unticked on this screen would stay a favourite.
                // FavouritesTest checks that CHF ends up with favourite 0.
                db.unSetFavCurrencies(otherCodes);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
            }
        });
        return myView;
    }
}
