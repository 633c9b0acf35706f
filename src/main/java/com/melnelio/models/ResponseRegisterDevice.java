package com.melnelio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the registerDevice answer.
 */
public class ResponseRegisterDevice {
    @SerializedName("success")
    boolean success;

    public boolean getSuccess() {
        return success;
    }
}
