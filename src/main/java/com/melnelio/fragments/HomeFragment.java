/*
 * Shows currency rates converted for a typed amount against the user's base currency, drawing rows
 * from the local SQLite store and refreshing that store from the rates API. onCreate builds the
 * network, API, session and database helpers and registers a local broadcast receiver.
 * onCreateView wires the views, renders stored rates or fetches them, sets the header and installs
 * an amount field in the action bar. Server responses, push broadcasts and typing all end in
 * doSearch, which rebuilds the adapter from the stored history. onDestroy unregisters the receiver
 * that onCreate registered.
 */
package com.melnelio.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnelio.R;
import com.melnelio.adapter.GetCurrencyRatesAdapter;
import com.melnelio.helper.CurrencyHelper;
import com.melnelio.helper.NetworkManager;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.helper.SessionManager;
import com.melnelio.helper.Utils;
import com.melnelio.models.CurrencyModel;
import com.melnelio.models.CurrencyRateModel;
import com.melnelio.models.ResponseCurrencyRateModel;
import com.melnelio.rest.ApiClient;
import com.melnelio.rest.ApiInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private AdView mAdView;
    Float userBaseCurrencyValue;
    NetworkManager nm;
    TextView tvHeader;
    ApiInterface apiService;
    GetCurrencyRatesAdapter getCurrencyRatesAdapter;
    SQLiteHandler db;
    TextView tvBaseCurrency;
    BroadcastReceiver broadcastReceiver;
    View myView;
    TextView tvCurrencyCodeBase;
    TextView tvCurrencyCountryBase;
    ImageView imgFlagBase;
    /**
     * Read once in onCreate and used only to fill the base-currency header row; the adapter
     * receives its own db.getBaseCurrency() result in onCreateView.
     */
    CurrencyModel baseCurrency;
    SessionManager session;
    private boolean isSearchOpened = false;
    InterstitialAd mInterstitialAd;
    private EditText edtSearch;
    private MenuItem mSearchAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nm = new NetworkManager(getActivity());
        apiService = ApiClient.getClient().create(ApiInterface.class);
        session = new SessionManager(getActivity());
        db = new SQLiteHandler(getActivity());
        Log.e("CCCCC", db.getCurrencyCount() + "");
        baseCurrency = db.getBaseCurrency();
        // Called on every creation of this fragment. launchAd shows the interstitial only when
        // this counter reads exactly 3 and then resets it, so the counter paces how often the ad
        // appears.
        session.setKeyLaunchCounter();
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        getActivity().setTitle("Currency Rates");
        setHasOptionsMenu(true);
        // for receiving broadcast when push arrives on this screen
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("pushNotification"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_home, container, false);
        tvHeader = (TextView) myView.findViewById(R.id.tvHeader);
        tvBaseCurrency = (TextView) myView.findViewById(R.id.tvBaseCurrency);
        tvCurrencyCodeBase = (TextView) myView.findViewById(R.id.tvCurrencyCodeBase);
        tvCurrencyCountryBase = (TextView) myView.findViewById(R.id.tvCurrencyCountryBase);
        imgFlagBase = (ImageView) myView.findViewById(R.id.imgFlagBase);
        mRecyclerView = (RecyclerView) myView.findViewById(R.id.recyclerView);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty and stays blank until doSearch fills it, either directly from
        // getCurrencyRates or after a successful server response.
        getCurrencyRatesAdapter = new GetCurrencyRatesAdapter(getActivity(),
                new ArrayList<CurrencyRateModel>(), db.getBaseCurrency());
        mRecyclerView.setAdapter(getCurrencyRatesAdapter);

        mAdView = (AdView) myView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Tapping the base-currency row swaps this fragment for the base-currency picker.
        LinearLayout ll = (LinearLayout) myView.findViewById(R.id.baseCurrencyContainer);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBaseFragment(v);
            }
        });

        // With no base currency stored, the header row keeps its layout defaults. The flag asset
        // name is the lower-cased currency code, so code "EUR" opens flags/eur.png. A missing
        // asset raises IOException and the fixed flags/xof.png is tried instead; if that also
        // fails, the image is left unset.
        if (baseCurrency != null) {
            tvCurrencyCodeBase.setText(baseCurrency.getCurrency_code());
            tvCurrencyCountryBase.setText(baseCurrency.getName());
            try (InputStream in = getActivity().getAssets().open("flags/" + baseCurrency.getCurrency_code().toLowerCase() + ".png")) {
                Drawable d = Drawable.createFromStream(in, null);
                imgFlagBase.setImageDrawable(d);
            } catch (IOException e) {
                try (InputStream in = getActivity().getAssets().open("flags/xof.png")) {
                    Drawable d1 = Drawable.createFromStream(in, null);
                    imgFlagBase.setImageDrawable(d1);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }


        // getCurrencyRates and handleHeader each decide from the stored data, independently of
        // each other, whether to start a server request.
        getCurrencyRates();
        handleHeader();
        // The host activity must be an AppCompatActivity with a support action bar, because
        // handleMenuSearch casts to it and uses its action bar.
        handleMenuSearch();
        mAdView.loadAd(adRequest);
        mInterstitialAd.loadAd(adRequest);
        // When the interstitial finishes loading, launchAd checks the launch counter to decide
        // whether to show it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                launchAd();
            }
        });
        return myView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnData = false;
        int id = item.getItemId();

        switch (id) {
            // The menu item with id action_search does not search; it triggers a fresh download of
            // rates from the server.
            case R.id.action_search:
                getCurrencyFromServer();
                returnData = true;
                break;
            default:
                returnData = super.onOptionsItemSelected(item);
        }

        return returnData;
    }

    /**
     * When any history exists, the list is rendered from the local store with amount "1";
     * otherwise a fetch starts, and that fetch's success path renders afterwards. Either branch
     * ends in doSearch.
     */
    public void getCurrencyRates() {
        if (db.getCurrencyHistoryCount() > 0)
            doSearch("1");
        else
            getCurrencyFromServer();

    }

    protected void handleMenuSearch() {
        // Replaces the action bar title with a custom view holding the amount field, so the typed
        // amount drives the list instead of a title being shown.
        ActionBar action = ((AppCompatActivity) getActivity()).getSupportActionBar();
        action.setDisplayShowCustomEnabled(true);
        action.setCustomView(R.layout.search_bar_fragment_home);
        action.setDisplayShowTitleEnabled(false);
        edtSearch = (EditText) action.getCustomView().findViewById(R.id.edtSearch);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, or a lone decimal point, falls back to "1", the same amount used
                // for the initial and refreshed list. tvBaseCurrency always mirrors the amount in use.
                String ss = edtSearch.getText().toString();
                if (ss.length() > 0 && !ss.equals(".")) {
                    doSearch(ss);
                    tvBaseCurrency.setText(ss);
                } else {
                    doSearch("1");
                    tvBaseCurrency.setText("1");
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets the header from the last stored timestamp, converted to the user's timezone and
     * formatted. An empty formatted string means there is no usable time, so the user is prompted
     * and a fetch starts. When Utils.timeDifference returns true, the time is shown with a refresh
     * hint and a fetch also starts. Otherwise only the time is shown.
     */
    public void handleHeader() {
        String timestamp = db.getLastCurrencyTimeStamp();
        String Datetime = Utils.convertTime(Utils.convertUTCTOUserTimezone(timestamp));
        if (Datetime.length() == 0) {
            tvHeader.setText("Click refresh button to get currency update");
            getCurrencyFromServer();
        } else {
            if (Utils.timeDifference(timestamp)) {
                tvHeader.setText("Last currency Update : " + Datetime + ".\n Click refresh button to get latest update");
                getCurrencyFromServer();
            } else {
                tvHeader.setText("Last currency Update : " + Datetime);
            }
        }
    }

    /****
     * Function to get currency rate from server
     */
    public void getCurrencyFromServer() {
        // Without a network, no request is made and only a toast is shown.
        if (nm.isNetworkAvailable()) {
            Call<ResponseCurrencyRateModel> call = apiService.getLiveData();
            call.enqueue(new Callback<ResponseCurrencyRateModel>() {
                @Override
                public void onResponse(Call<ResponseCurrencyRateModel> call, Response<ResponseCurrencyRateModel> response) {
                    ResponseCurrencyRateModel responseCurrencyRateModel = response.body();
                    // A null body, as Retrofit gives for a non-2xx response, ends the callback
                    // silently and leaves the stored data and the screen unchanged.
                    if (responseCurrencyRateModel == null) {
                        return;
                    }
                    // The response is stored before handleHeader and doSearch run, so both read
                    // the new timestamp and rates; the list is then rendered for amount "1".
                    if (responseCurrencyRateModel.getSuccess()) {
                        db.addCurrencyHistory(responseCurrencyRateModel);
                        handleHeader();
                        doSearch("1");
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), responseCurrencyRateModel.getError().getInfo(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseCurrencyRateModel> call, Throwable t) {
                    // Network and parsing failures are only logged; no message reaches the user.
                    Log.e("ResponseDataError", t.toString());
                    t.printStackTrace();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Please connect to internet to get Latest Currency Update", Toast.LENGTH_LONG).show();
        }
    }

    // Handling the received Message from push
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doSearch("1");
            handleHeader();
        }
    };

    /***
     * function to filter data on type
     * @param searchParam
     */
    private void doSearch(String searchParam) {
        // Replaces the whole list rather than filtering it. The adapter is cleared and refilled
        // with CurrencyHelper's conversion of the stored history, using the base currency's value
        // and the amount string. The amount is passed through unparsed, so "2.5" arrives exactly
        // as typed.
        CurrencyHelper cH = new CurrencyHelper();
        getCurrencyRatesAdapter.clearAdapter();
        getCurrencyRatesAdapter.addItemCollection(cH.currencyRateListConverter(db.getCurrencyHistory(), db.getBaseCurrencyValue(), searchParam));
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // mAdView is assigned only in onCreateView, so these null checks cover lifecycle calls
        // that happen before the view exists.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Pairs with the registration in onCreate, so no broadcast reaches this fragment after it
        // is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void launchAd() {
        // Both conditions must hold: the ad has finished loading and the counter reads exactly 3.
        // Showing the ad resets the counter, so the next cycle starts over.
        if (mInterstitialAd.isLoaded() && session.getKeyLaunchCounter() == 3) {
            session.reSetKeyLaunchCounter();
            mInterstitialAd.show();
        }
    }

    public void gotoBaseFragment(View v) {
        FragmentManager fm = getFragmentManager();
        // The picker replaces this fragment and addToBackStack is not called, so pressing Back
        // from the picker does not return here.
        fm.beginTransaction().replace(R.id.content_frame, new SelectBaseCurrencyFragment()).commit();

    }
}
