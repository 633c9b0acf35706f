package com.melnelio.models;

/**
 * One currency of the bundled list. status is the row's selection in the pick lists: the base
 * flag or the favourite flag, depending on the query that filled it.
 */
public class CurrencyModel {
    int id;
    String name;
    String currency_code;
    int priority;
    int status;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
