/*
 * A RecyclerView adapter for picking a single base currency from a searchable list. currencyList
 * holds the rows shown, and oCurrencyList keeps the list the constructor received. ItemFilter
 * matches the query against oCurrencyList by name or code and swaps currencyList for the result. A
 * tap on a row's right column writes that code into the TextView given to the constructor, resets
 * status on every item of the full list and sets 1 on the tapped one. The selection therefore
 * lives in each model's status field, and onBindViewHolder paints rows from it.
 */
package com.melnelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelio.R;
import com.melnelio.models.CurrencyModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SelectBaseCurrencyAdapter extends RecyclerView.Adapter<SelectBaseCurrencyAdapter.ViewHolder> implements Filterable {

    /**
     * Log or request TAG
     */
    private static final String TAG = "TaskAdapter";
    public ArrayList<CurrencyModel> currencyList;
    /**
     * At first this is the same object as currencyList, so add, delete and clear change both until
     * a non-empty search gives currencyList a new list.
     */
    public ArrayList<CurrencyModel> oCurrencyList;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * The TextView outside the list that receives the chosen currency code.
     */
    private TextView mSelectedCurrency;
    /**
     * Context
     */
    private Context mContext;

    public SelectBaseCurrencyAdapter(Context mContext,ArrayList<CurrencyModel> currencyList,TextView selectedCurrency) {
        this.mContext = mContext;
        mSelectedCurrency= selectedCurrency;
        this.currencyList = currencyList;
        oCurrencyList = currencyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.currency_row, viewGroup, false);
        return new customViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final CurrencyModel currency = getItem(position);
        customViewHolder holder = (customViewHolder) viewHolder;
        holder.tvCurrencyCode.setText(currency.getCurrency_code());
        holder.tvCurrencyCountry.setText(currency.getName());
        // Same flag lookup as the other adapters: the lowercased code under flags/, with
        // flags/xof.png used when that asset cannot be opened.
        try (InputStream in = mContext.getAssets().open("flags/"+currency.getCurrency_code().toLowerCase()+".png")) {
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

        // Only status 1 draws as selected; any other value draws as unselected and is reset to 0
        // below, so a status of 2 becomes 0 after binding.
        if (currency.getStatus() == 1) {
            holder.tvCurrencyStatus.setText("Selected");
            holder.rightCol.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            holder.tvCurrencyStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            currency.setStatus(1);
        } else {
            holder.rightCol.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDisableBG));
            holder.tvCurrencyStatus.setText("Select");
            holder.tvCurrencyStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorDisableText));
            currency.setStatus(0);
        }

        // The listener is rebuilt on every bind and captures this position's model, so a recycled
        // holder always acts on the item it shows now.
        holder.rightCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // single selection: clear all, then select this one
                mSelectedCurrency.setText(currency.getCurrency_code());
                // Order matters: clearing every status first and then setting this one leaves it
                // the only selected row in the whole list, searched or not; the full refresh
                // redraws the row that lost its selection.
                updateDataSet();
                currency.setStatus(1);
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the rows shown, which after a search is the filtered list.
        return currencyList.size();
    }

    public void addItem(CurrencyModel currency) {
        currencyList.add(currency);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Appends to the shown list only; after a search this is the filtered list, not oCurrencyList.
     */
    public void addItemCollection(ArrayList<CurrencyModel> mCurrencyList) {
        currencyList.addAll(mCurrencyList);
        notifyDataSetChanged();
    }
    /**
     * Sets status 0 on every item of the unfiltered oCurrencyList without notifying; callers
     * refresh afterwards.
     */
    public void updateDataSet(){
        for (int i=0;i<oCurrencyList.size();i++){
            CurrencyModel currency = oCurrencyList.get(i);
            currency.setStatus(0);
        }
    }

    public CurrencyModel getItem(int index) {
        return currencyList.get(index);
    }

    /**
     * The index is a position in the shown list, which may be filtered.
     */
    public void deleteItem(int index) {
        currencyList.remove(index);
        notifyItemRemoved(index);
    }

    public void clearAdapter() {
        currencyList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

    }

    public class customViewHolder extends ViewHolder {
        TextView tvCurrencyCode;
        TextView tvCurrencyCountry;
        TextView tvCurrencyStatus;
        ImageView imgFlag;
        LinearLayout rightCol;


        public customViewHolder(View v) {
            super(v);
            tvCurrencyCode = (TextView) v.findViewById(R.id.tvCurrencyCode);
            tvCurrencyCountry = (TextView) v.findViewById(R.id.tvCurrencyCountry);
            tvCurrencyStatus = (TextView) v.findViewById(R.id.tvCurrencyStatus);
            imgFlag = (ImageView) v.findViewById(R.id.imgFlag);
            rightCol = (LinearLayout) v.findViewById(R.id.rightCol);

        }
    }

    private class ItemFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased, and each name and code is lowercased before comparison, so
            // the substring test ignores case; "usd" matches code "USD".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filter runs performFiltering off the main thread, and it reads the full list every
            // time, so narrowing a query never searches only earlier results.
            final ArrayList<CurrencyModel> list = oCurrencyList;
            int count = list.size();
            final ArrayList<CurrencyModel> nlist = new ArrayList<CurrencyModel>();
            if (filterString.length()>0){
                for (int i = 0; i < count; i++) {
                    final CurrencyModel cLM = list.get(i);
                    final String filterableStringName = cLM.getName();
                    final String filterableStringCode = cLM.getCurrency_code();


                    if (filterableStringName.toLowerCase().contains(filterString) || filterableStringCode.toLowerCase().contains(filterString)) {
                        nlist.add(cLM);
                    }

                }
                results.values = nlist;
                results.count = nlist.size();
            }
            else {
                // An empty query returns oCurrencyList itself rather than a copy, so clearing the
                // search makes currencyList and oCurrencyList the same object again.
                results.values = list;
                results.count = list.size();
            }


            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread; it swaps in the matching list and redraws
            // every row.
            currencyList = (ArrayList<CurrencyModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
