/*
 * Obtains this device's GCM registration token and registers it with the app's server. The last
 * accepted token is kept in SessionManager, so the server is contacted only when the token
 * changes. onHandleIntent runs registerGCM on the IntentService worker thread, which permits the
 * blocking getToken call; saveTokenToServer then compares, sends and records the outcome.
 */
package com.melnelio.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.melnelio.R;
import com.melnelio.helper.NetworkManager;
import com.melnelio.helper.SessionManager;
import com.melnelio.models.RequestRegisterDevice;
import com.melnelio.models.ResponseRegisterDevice;
import com.melnelio.rest.ApiClient;
import com.melnelio.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GCMRegistrationIntentService extends IntentService {


    /**
     * The IntentService worker thread is given an empty name.
     */
    public GCMRegistrationIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        registerGCM();
    }

    private void registerGCM() {
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            // Requests a token for the sender id held in the gcm_defaultSenderId string resource.
            // Any failure here is printed and nothing is sent.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            saveTokenToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * To save token to the server
     *
     * @param token
     */
    private void saveTokenToServer(final String token) {
        final SessionManager sm = new SessionManager(this);
        String oldToken = sm.getGcmToken();
        // Sends when the new token is empty or differs from the stored one. A fresh token never
        // equals a stored "", so a first run or a previously cleared token triggers registration.
        if ("".equals(token) || !oldToken.equals(token)) {
            // server request for saving the token to server
            RequestRegisterDevice requestRegisterDevice = new RequestRegisterDevice();
            requestRegisterDevice.setDevice_id(token);
            requestRegisterDevice.setDevice_type("android");

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            NetworkManager nm = new NetworkManager(getApplicationContext());
            // Without a network, nothing is sent or stored, so the stored token still differs and
            // the next run tries again.
            if (nm.isNetworkAvailable()) {
                Call<ResponseRegisterDevice> call = apiService.registerDevice(requestRegisterDevice);
                call.enqueue(new Callback<ResponseRegisterDevice>() {
                    @Override
                    public void onResponse(Call<ResponseRegisterDevice> call, Response<ResponseRegisterDevice> response) {
                        ResponseRegisterDevice responseRegisterDevice = response.body();
                           // Only a successful reply updates the stored token. On a null body the
                           // old value stays, so the next run still sees a mismatch and sends
                           // again.
                           if (responseRegisterDevice != null && responseRegisterDevice.getSuccess()) {
                               // success, save the token to the local store
                               sm.setGcmToken(token);
                               }
                            }

                    @Override
                    public void onFailure(Call<ResponseRegisterDevice> call, Throwable t) {
                        // Clearing the stored token on failure makes the next run see a mismatch
                        // and resend the registration.
                        sm.setGcmToken("");
                    }
                });

            }
        }

        }
}
