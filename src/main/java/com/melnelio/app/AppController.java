package com.melnelio.app;

import android.app.Application;

/**
 * The application; keeps itself for code that has no context of its own.
 */
public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }
}
