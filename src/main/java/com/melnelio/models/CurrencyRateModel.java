/*
 * Holds one currency rate record for Gson to map from JSON: code, price, timestamp, name and flag
 * come from annotated keys, beside a favourite marker and an inverse value, all reached through
 * plain getters and setters.
 */
package com.melnelio.models;

import com.google.gson.annotations.SerializedName;

public class CurrencyRateModel {
    /**
     * Each annotated field binds to the key named in its annotation, so renaming the Java field
     * leaves the JSON format unchanged.
     */
    @SerializedName("currency_code")
    String currency_code;
    @SerializedName("price_value")
    Float price_value;
    @SerializedName("timestamp")
    String timestamp;
    /**
     * Unannotated, so Gson keys it by field name; as an int it reads 0 when absent, while Float
     * fields stay null.
     */
    int favourite;
    Float inverse_value;

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public Float getInverse_value() {
        return inverse_value;
    }

    public void setInverse_value(Float inverse_value) {
        this.inverse_value = inverse_value;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public Float getPrice_value() {
        return price_value;
    }

    public void setPrice_value(Float price_value) {
        this.price_value = price_value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @SerializedName("name")
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @SerializedName("flag")
    String flag;
}
