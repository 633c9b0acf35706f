package com.melnelio;

import static com.melnelio.TestSupport.launchApp;
import static com.melnelio.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.melnelio.activities.HomeActivity;
import com.melnelio.gcm.GCMRegistrationIntentService;
import com.melnelio.helper.SessionManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void homeRegistersTheDeviceAndKeepsItsToken() {
        HomeActivity home = launchApp();
        // HomeActivity starts the registration service on launch, and this picks up that start
        // request.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work at once on this thread instead of on a background
        // worker.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, started).create().handleIntent();
        settle();

        String token = InstanceID.getInstance(home).getToken(home.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, new SessionManager(home).getGcmToken());
        List<JsonObject> devices = TestSupport.server.getDevices();
        // The newest recorded registration must carry this token and the type "android".
        assertEquals(token, devices.get(devices.size() - 1).get("device_id").getAsString());
        assertEquals("android", devices.get(devices.size() - 1).get("device_type").getAsString());
    }

    @Test
    public void tokenIsLeftEmptyWhenTheServerCannotBeReached() {
        // With the server stopped, the service's request fails.
        TestSupport.stopServer();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A token stored beforehand shows that the failed registration clears it, not just that
        // nothing was stored.
        session.setGcmToken("earlier-token");
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, new Intent()).create().handleIntent();
        settle();
        assertEquals("", session.getGcmToken());
    }
}
