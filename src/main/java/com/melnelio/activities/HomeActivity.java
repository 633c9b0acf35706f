/*
 * Single activity that hosts every screen in content_frame: a fresh start shows HomeFragment, and
 * the three options-menu items each swap in a new rates, favourites or converter fragment. Each
 * onCreate, recreation included, also starts GCMRegistrationIntentService.
 */
package com.melnelio.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.melnelio.R;
import com.melnelio.fragments.CurrencyConverterFragment;
import com.melnelio.fragments.HomeFragment;
import com.melnelio.fragments.SelectFavCurrencyFragment;
import com.melnelio.gcm.GCMRegistrationIntentService;

/**
 * Hosts the screens in content_frame, starting with the rates, and registers the device for push
 * messages.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Only on a fresh start. After recreation the fragment manager restores whichever screen
        // was in content_frame, and adding HomeFragment here would replace it with the rates.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
        startService(new Intent(this, GCMRegistrationIntentService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rates:
                // Each pick builds a new fragment, so choosing the screen already shown rebuilds
                // it rather than reusing it. AdsTest relies on this, because it counts each such
                // choice as a new opening of the rates.
                showFragment(new HomeFragment());
                return true;
            case R.id.action_favourites:
                showFragment(new SelectFavCurrencyFragment());
                return true;
            case R.id.action_converter:
                showFragment(new CurrencyConverterFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace is used without addToBackStack, so Back leaves the activity instead of returning
        // to the previous screen.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * For the screens other than HomeFragment: the action bar drops the amount field and shows
     * the title again.
     */
    public void showTitle(String title) {
        ActionBar action = getSupportActionBar();
        action.setDisplayShowCustomEnabled(false);
        action.setDisplayShowTitleEnabled(true);
        setTitle(title);
    }
}
