package com.melnelio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the getLiveData answer: success, the rates in "data", and an error with its info
 * when success is false.
 */
public class ResponseCurrencyRateModel {
    @SerializedName("success")
    boolean success;
    @SerializedName("data")
    ArrayList<CurrencyRateModel> currencyRateList;
    @SerializedName("error")
    Error error;

    public boolean getSuccess() {
        return success;
    }

    public ArrayList<CurrencyRateModel> getCurrencyRateList() {
        return currencyRateList;
    }

    public void setCurrencyRateList(ArrayList<CurrencyRateModel> currencyRateList) {
        this.currencyRateList = currencyRateList;
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        @SerializedName("info")
        String info;

        public String getInfo() {
            return info;
        }
    }
}
