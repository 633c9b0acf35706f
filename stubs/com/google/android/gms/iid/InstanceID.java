/*
 * Stand-in for the push library's instance id (no push service is reached here): getToken makes
 * a random token on the device the first time and keeps it in its own preferences, so the same
 * sender and scope get the same token again.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences pref;

    private InstanceID(Context context) {
        pref = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        String key = authorizedEntity + "|" + scope;
        String token = pref.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            pref.edit().putString(key, token).commit();
        }
        return token;
    }
}
