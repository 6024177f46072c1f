/*
 * Application subclass that only runs the default startup and adds nothing more.
 */
package com.jaltevia.shareapk;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
