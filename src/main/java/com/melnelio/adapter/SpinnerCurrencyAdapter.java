/*
 * A BaseAdapter for a spinner in which each row shows a currency code and a small flag. The flag
 * is read from flags_small/ under the lowercased code, and flags_small/xof.png is used when that
 * asset cannot be opened. The adapter keeps the list passed to its constructor by reference.
 */
package com.melnelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelio.R;
import com.melnelio.models.CurrencyModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SpinnerCurrencyAdapter extends BaseAdapter {
    Context context;
    ArrayList<CurrencyModel> currencyList;
    LayoutInflater inflater;

    public SpinnerCurrencyAdapter(Context applicationContext, ArrayList<CurrencyModel> mCurrencyList) {
        this.context = applicationContext;
        this.currencyList = mCurrencyList;
        inflater = LayoutInflater.from(applicationContext);

    }

    @Override
    public int getCount() {
        return currencyList.size();
    }

    @Override
    public CurrencyModel getItem(int i) {
        return currencyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every position, so item ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CurrencyModel currency = getItem(position);
        // A fresh row is inflated on every call, and the view passed in for reuse is not used. A
        // null parent means layout parameters from the row's root are not applied.
        view = inflater.inflate(R.layout.spinner_currency_row, null);
        ImageView icon = (ImageView) view.findViewById(R.id.imgFlag);
        TextView tvCurrencyCode = (TextView) view.findViewById(R.id.tvCurrencyCode);
        tvCurrencyCode.setText(currency.getCurrency_code());
        // "EUR" opens flags_small/eur.png; if no view gets a drawable, the newly inflated icon
        // keeps its layout default.
        try (InputStream in = context.getAssets().open("flags_small/"+currency.getCurrency_code().toLowerCase()+".png")) {
            Drawable d = Drawable.createFromStream(in, null);
            icon.setImageDrawable(d);

        }
        catch (IOException ex) {
            // no flag for this code, fall back to the default one
            try (InputStream in = context.getAssets().open("flags_small/xof.png")) {
                Drawable d = Drawable.createFromStream(in, null);
                icon.setImageDrawable(d);
            }
            catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }
        return view;
    }
}
