/*
 * Sets up the app-wide fax library once per process, in Application.onCreate, before any screen is
 * created.
 */
package com.gartaza.extrafax;

import android.app.Application;

import com.gartaza.faxlib.FaxLibManager;

import settings.ServerSettings;

/**
 * Sets the fax library up before the first screen: FaxLibManager.initialize() brings up the API
 * client, logging, the database and the account manager from the app's ServerSettings.
 */
public class ExtraFaxApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds or fetches the library's manager with settings read through this context, then
        // initializes it.
        FaxLibManager.getOrCreateInstance(new ServerSettings(this)).initialize();
    }
}
