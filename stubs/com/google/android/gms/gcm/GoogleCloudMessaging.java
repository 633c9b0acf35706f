/*
 * Stand-in for the push library's scope name (no push service is reached here).
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
