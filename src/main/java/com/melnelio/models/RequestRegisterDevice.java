/*
 * Request body that Gson writes with the keys device_id and device_type, both filled through the
 * two setters.
 */
package com.melnelio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the registerDevice request.
 */
public class RequestRegisterDevice {
    @SerializedName("device_id")
    String device_id;
    @SerializedName("device_type")
    String device_type;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
