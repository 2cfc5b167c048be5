package com.bradelin.volumebasebooster;

import android.app.Application;
import android.content.Context;

/**
 * The application object; hands the application context to code that has none of its own.
 */
public class ExampleApplication extends Application {

    private static ExampleApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ExampleApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
