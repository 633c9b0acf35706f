/*
 * A RecyclerView adapter that shows currency rates relative to one base currency fixed at
 * construction. Each row gets the code, the name, the price to three decimals, an inverse line
 * such as "1 GBP = 0.800 USD", a flag from assets and a background colour chosen by the favourite
 * flag. The adapter keeps the list it is given and changes it in place through addItem,
 * addItemCollection, deleteItem and clearAdapter, each followed by the matching notify call.
 * onCreateViewHolder always builds a customViewHolder, and onBindViewHolder casts to it.
 */
package com.melnelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelio.R;
import com.melnelio.models.CurrencyModel;
import com.melnelio.models.CurrencyRateModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class GetCurrencyRatesAdapter extends RecyclerView.Adapter<GetCurrencyRatesAdapter.ViewHolder> {

    /**
     * Log or request TAG
     */
    private static final String TAG = "TaskAdapter";
    /**
     * Stored by reference, so the caller's list and the adapter see the same additions and
     * removals.
     */
    public ArrayList<CurrencyRateModel> currencyRateList ;
    /**
     * Only its currency code is used, appended to every inverse line.
     */
    private CurrencyModel baseCurrency;
    /**
     * Context
     */
    private Context mContext;
    public GetCurrencyRatesAdapter(Context mContext,ArrayList<CurrencyRateModel> currencyList,CurrencyModel mBaseCurrency) {
        this.mContext = mContext;
        currencyRateList =currencyList;
        baseCurrency = mBaseCurrency;
        
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.currency_row_home, viewGroup, false);
        return new customViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final CurrencyRateModel currencyRate = getItem(position);
        customViewHolder holder = (customViewHolder) viewHolder;
        holder.tvCurrencyCode.setText(currencyRate.getCurrency_code());
        holder.tvCurrencyCountry.setText(currencyRate.getName());
        // Locale.US keeps '.' as the decimal separator whatever the device locale; an inverse
        // value of 0.8 for GBP with base USD prints "1 GBP = 0.800 USD".
        holder.tvCurrencyInverse.setText("1 "+currencyRate.getCurrency_code()+" = "+String.format(Locale.US,"%.3f",currencyRate.getInverse_value())+" "+baseCurrency.getCurrency_code());


        // Only a favourite value of exactly 1 gets the first colour; 0 or any other value gets the
        // second.
        if (currencyRate.getFavourite() == 1) {
            holder.rightCol.setBackgroundColor(Color.parseColor("#F16063"));
        } else {
            holder.rightCol.setBackgroundColor(Color.parseColor("#478ECC"));
        }
        // The path comes from the lowercased code, so "USD" opens flags/usd.png, and
        // try-with-resources closes the stream. If both this asset and the fallback fail, the
        // recycled holder keeps whatever flag it showed before.
        try (InputStream in = mContext.getAssets().open("flags/"+currencyRate.getCurrency_code().toLowerCase()+".png")) {
            Drawable d = Drawable.createFromStream(in, null);
            holder.imgFlag.setImageDrawable(d);

        }
        catch (IOException ex) {
            // no flag for this code, fall back to the default one
            try (InputStream in = mContext.getAssets().open("flags/xof.png")) {
                Drawable d = Drawable.createFromStream(in, null);
                holder.imgFlag.setImageDrawable(d);
            }
            catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }

        // The price uses the same US-locale three-decimal format; the text colour is set again on
        // every bind.
        holder.tvCurrencyStatus.setText(String.format(Locale.US,"%.3f",currencyRate.getPrice_value()));
        holder.tvCurrencyStatus.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public int getItemCount() {
        return currencyRateList.size();
    }

    public void addItem(CurrencyRateModel currency) {
        currencyRateList.add(currency);
        // After the add the new item sits at size minus one; with 3 items before, index 3 is
        // announced.
        notifyItemInserted(getItemCount() - 1);
    }
    public void addItemCollection(ArrayList<CurrencyRateModel> mCurrencyList) {
        currencyRateList.addAll(mCurrencyList);
        notifyDataSetChanged();
    }
    /**
     * Returns newBase * currencyValue / base; base 2, value 10 and newBase 4 give 20. The Float
     * arguments are unboxed, so a null throws, and float division by a zero base yields Infinity
     * or NaN.
     */
    public Float currencyConverter(Float base, Float currencyValue,Float newBase){
        return (newBase*currencyValue)/base;
    }
    public CurrencyRateModel getItem(int index) {
        return currencyRateList.get(index);
    }
    public void deleteItem(int index) {
        // An out-of-range index throws in remove before any notification is sent.
        currencyRateList.remove(index);
        notifyItemRemoved(index);
    }
    public void clearAdapter() {
        currencyRateList.clear();
        notifyDataSetChanged();
    }
    /**
     * An empty base type; the adapter's generic type is this class, and rows are really
     * customViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

    }
    /**
     * Looks up the row's views once per inflated row so that binding reuses them.
     */
    public class customViewHolder extends ViewHolder {
        TextView tvCurrencyCode;
        TextView tvCurrencyCountry;
        TextView tvCurrencyStatus;
        TextView tvCurrencyInverse;
        ImageView imgFlag;
        LinearLayout rightCol;


        public customViewHolder(View v) {
            super(v);
            tvCurrencyCode = (TextView) v.findViewById(R.id.tvCurrencyCode);
            tvCurrencyCountry = (TextView) v.findViewById(R.id.tvCurrencyCountry);
            tvCurrencyStatus = (TextView) v.findViewById(R.id.tvCurrencyStatus);
            tvCurrencyInverse = (TextView) v.findViewById(R.id.tvCurrencyInverse);
            imgFlag = (ImageView) v.findViewById(R.id.imgFlag);
            rightCol = (LinearLayout) v.findViewById(R.id.rightCol);

        }
    }

}
