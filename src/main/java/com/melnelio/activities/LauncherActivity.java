/*
 * Shows the launcher layout, then after a one-second delay posted on the main thread it may seed
 * the currency table, calls setFirstLaunch and opens HomeActivity. Seeding happens only when
 * session.isFirstLaunch() returns false: the bundled currencies.json asset is read, its "data"
 * array is turned into CurrencyModel objects, and the whole list goes to
 * SQLiteHandler.addCurrencies in one call. A JSON or I/O failure is only printed. Navigation still
 * continues, so setFirstLaunch and the start of HomeActivity run after every seeding attempt.
 */
package com.melnelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.melnelio.R;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.helper.SessionManager;
import com.melnelio.models.CurrencyModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

    private SessionManager session;
    //Splash screen timer
    private static int SPLASH_TIME_OUT = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Created before the delayed Runnable is posted, because run() reads and updates this
        // session.
        session = new SessionManager(getApplicationContext());


        // A Handler built with no Looper binds to the current thread's looper, and onCreate runs
        // on the main thread, so run(), including the asset read and the database insert, executes
        // there.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer. This will be useful when you
             * want to show case your app logo / company
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (!session.isFirstLaunch()) {
                    // load the bundled currency list into the database
                    try {
                        InputStream is = getAssets().open("currencies.json");

                        // The buffer is sized from available() and filled by the single read call
                        // that follows.
                        int size = is.available();

                        byte[] buffer = new byte[size];

                        is.read(buffer);

                        is.close();

                        // The bytes are decoded as UTF-8 before JSON parsing.
                        String json = new String(buffer, "UTF-8");


                        try {
                            JSONObject jObject = new JSONObject(json);
                            // Expects an object whose "data" array holds objects with id, name,
                            // currency_code and priority; id and priority are read as strings and
                            // converted with Integer.parseInt, so "id":"5" becomes 5.
                            JSONArray dataArray = jObject.getJSONArray("data");
                            int size1 = dataArray.length();
                            ArrayList<CurrencyModel> currencyModelList = new ArrayList<CurrencyModel>();
                            for (int n = 0; n < size1; n++) {
                                CurrencyModel currencyModel = new CurrencyModel();
                                JSONObject jsonObj = dataArray.getJSONObject(n);
                                currencyModel.setId(Integer.parseInt(jsonObj.getString("id")));
                                currencyModel.setName(jsonObj.getString("name"));
                                currencyModel.setCurrency_code(jsonObj.getString("currency_code"));
                                currencyModel.setPriority(Integer.parseInt(jsonObj.getString("priority")));
                                currencyModelList.add(currencyModel);
                            }
                            // adding currency to the database
                            SQLiteHandler db = new SQLiteHandler(getApplicationContext());
                            // Reached only after every element has parsed; a JSONException on any
                            // element jumps to the catch, and addCurrencies is not called with a
                            // partial list.
                            db.addCurrencies(currencyModelList);

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // Runs whichever branch was taken and after any caught exception.
                session.setFirstLaunch();

                // Start your app main activity
                Intent i = new Intent(LauncherActivity.this, HomeActivity.class);
                // The finish() call right after removes this screen, so Back from HomeActivity
                // does not return to it.
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
