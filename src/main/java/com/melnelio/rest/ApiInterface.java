/*
 * Declares Retrofit endpoints, relative to the base URL, that register a device with a JSON body
 * and fetch live currency data, each returning an unexecuted Call.
 */
package com.melnelio.rest;

import com.melnelio.models.RequestRegisterDevice;
import com.melnelio.models.ResponseCurrencyRateModel;
import com.melnelio.models.ResponseRegisterDevice;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("registerDevice")
    Call<ResponseRegisterDevice> registerDevice(@Body RequestRegisterDevice requestRegisterDevice);

    @GET("getLiveData")
    Call<ResponseCurrencyRateModel> getLiveData();

}
