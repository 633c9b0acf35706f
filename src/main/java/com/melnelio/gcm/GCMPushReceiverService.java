/*
 * Handles incoming GCM push messages. Each message starts a background download of the latest
 * rates into the local database. It then either posts a system notification or, when the app is in
 * the foreground, sends a local broadcast so the open home screen redraws, and plays a bundled
 * sound. The download is asynchronous, so the notification or broadcast goes out without waiting
 * for the new rates to be stored. updateDataOld turns a JSON array of rate objects into model
 * objects and is not called from the message path.
 */
package com.melnelio.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.melnelio.R;
import com.melnelio.activities.HomeActivity;
import com.melnelio.app.AppController;
import com.melnelio.helper.NetworkManager;
import com.melnelio.helper.SQLiteHandler;
import com.melnelio.models.CurrencyRateModel;
import com.melnelio.models.ResponseCurrencyRateModel;
import com.melnelio.rest.ApiClient;
import com.melnelio.rest.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GCMPushReceiverService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        sendNotification(bundle);
    }

    /***
     * handling the received push and making notification
     * @param bundle
     */
    private void sendNotification(Bundle bundle) {
        // Bundle.getString returns null for a missing key, and these values are used as given for
        // the notification text and the log line.
        String title = bundle.getString("title");
        String description = bundle.getString("description");
        Log.e("PushReceived", String.valueOf(title));

        updateData();

        // The same push yields a tray notification only in the background. In the foreground, the
        // in-app redraw and the sound take its place.
        if (GcmUtils.isAppIsInBackground(getApplicationContext())) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_ONE_SHOT, the pending intent can fire once. Tapping it
            // opens HomeActivity, and CLEAR_TOP removes any activities above an existing instance.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setTicker(title)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            // Because the id is always 0, each new push notification replaces the previous one
            // instead of stacking.
            notificationManager.notify(0, noBuilder.build()); //0 = ID of notification

        } else {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            // The action string must match the IntentFilter that HomeFragment registers, or the
            // open screen will not redraw.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            playNotificationSound();
        }
    }

    /***
     * To play sound when app is in foreground
     */
    public void playNotificationSound() {
        try {
            // Builds an android.resource URI for raw/notification in this package. getRingtone can
            // return null, and any exception, including a resulting NullPointerException, is
            // caught and printed, so a sound failure does not interrupt push handling.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + AppController.getInstance().getApplicationContext().getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(AppController.getInstance().getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateData() {
        // Builds its helpers from the application context on each call. The response is stored
        // only when a body is present and reports success; failures are logged, error bodies are
        // dropped, and without a network nothing is requested.
        NetworkManager nm = new NetworkManager(getApplicationContext());
        final SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        if (nm.isNetworkAvailable()) {
            Call<ResponseCurrencyRateModel> call = apiService.getLiveData();
            call.enqueue(new Callback<ResponseCurrencyRateModel>() {
                @Override
                public void onResponse(Call<ResponseCurrencyRateModel> call, Response<ResponseCurrencyRateModel> response) {
                    ResponseCurrencyRateModel responseCurrencyRateModel = response.body();
                    if (responseCurrencyRateModel != null && responseCurrencyRateModel.getSuccess()) {
                        db.addCurrencyHistory(responseCurrencyRateModel);
                    }
                }

                @Override
                public void onFailure(Call<ResponseCurrencyRateModel> call, Throwable t) {
                    Log.e("ResponseDataError", t.toString());
                    t.printStackTrace();
                }
            });
        }

    }

    /***
     * Parses currency rate data into a response model.
     *
     * @param data
     */
    public void updateDataOld(String data) {
        try {
            // Expects a JSON array of objects, each with timestamp, currency_code, price_value,
            // name and flag keys. A missing key or malformed JSON raises JSONException, which
            // aborts the whole parse.
            JSONArray dataArray = new JSONArray(data);
            int size = dataArray.length();
            ArrayList<CurrencyRateModel> currencyRateModel = new ArrayList<CurrencyRateModel>();
            for (int i = 0; i < size; i++) {
                CurrencyRateModel currencyRate = new CurrencyRateModel();
                JSONObject jsonObj = dataArray.getJSONObject(i);

                currencyRate.setTimestamp(jsonObj.getString("timestamp"));
                currencyRate.setCurrency_code(jsonObj.getString("currency_code"));
                // price_value is read as a string and parsed with Float.valueOf, so "1.0842"
                // becomes 1.0842f. A non-numeric value throws NumberFormatException, which the
                // JSONException catch below does not handle.
                currencyRate.setPrice_value(Float.valueOf(jsonObj.getString("price_value")));
                currencyRate.setName(jsonObj.getString("name"));
                currencyRate.setFlag(jsonObj.getString("flag"));
                currencyRateModel.add(currencyRate);
            }
            ResponseCurrencyRateModel responseCurrencyRateModel = new ResponseCurrencyRateModel();
            responseCurrencyRateModel.setCurrencyRateList(currencyRateModel);
            new SQLiteHandler(getApplicationContext());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
