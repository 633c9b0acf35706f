/*
 * Rescales a list of currency rates for a chosen base value and amount, setting each rate's
 * converted price and its inverse. currencyRateListConverter walks the list and hands the
 * arithmetic to currencyConverter and inverseCurrencyConverter, while currencyConverterPublic
 * repeats the same formula for callers that have no instance.
 */
package com.melnelio.helper;

import com.melnelio.models.CurrencyRateModel;

import java.util.ArrayList;

public class CurrencyHelper {

    public ArrayList<CurrencyRateModel> currencyRateListConverter(ArrayList<CurrencyRateModel> currencyRateList, Float mUserBaseCurrencyValue, String mNewBase) {

        Float newBase = Float.valueOf(mNewBase);

        // An amount of 0 is replaced by 1, so the list shows unit rates instead of all zeros. A
        // non-numeric string makes Float.valueOf throw before this point.
        if(newBase == 0) {
            newBase = 1f;
        }

        int count = currencyRateList.size();
        ArrayList<CurrencyRateModel> convertedList = new ArrayList<CurrencyRateModel>();
        for (int i = 0; i < count; i++) {
            CurrencyRateModel currencyRate = currencyRateList.get(i);
            Float currencyValue = currencyRate.getPrice_value();

            // Example: price 8 with base 4 and amount 10 becomes 10*8/4 = 20. The inverse, 4/8 =
            // 0.5, uses the original price captured above, not the value just set.
            currencyRate.setPrice_value(currencyConverter(mUserBaseCurrencyValue, currencyValue, newBase));
            currencyRate.setInverse_value(inverseCurrencyConverter(mUserBaseCurrencyValue,currencyValue));

            convertedList.add(currencyRate);
        }
        return convertedList;
    }

    public Float currencyConverter(Float base,Float currencyValue,Float newBase){
        return (newBase*currencyValue)/base;
    }

    public Float inverseCurrencyConverter(Float base,Float currencyValue){
        return (base)/currencyValue;
    }

    public static Float currencyConverterPublic(Float base,Float currencyValue,Float newBase){
        return (newBase*currencyValue)/base;
    }

}
