/*
 * Creates the cameraselfie folder on external storage at startup, the folder MainActivity later
 * reads saved pictures from. It then activates app event logging and turns off the library's debug
 * mode.
 */
package com.rentenex.cameraselfie;

import android.os.Environment;

import com.facebook.appevents.AppEventsLogger;

import lorbefen.yourapps.configlibrary.ConfigApplication;
import lorbefen.yourapps.configlibrary.settings.LibrarySettings;

import java.io.File;

public class MyApplication extends ConfigApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        File root = new File(
                Environment.getExternalStorageDirectory() + "/cameraselfie");
        if (!root.exists()) {
            root.mkdirs();
        }
        AppEventsLogger.activateApp(this);
        LibrarySettings.debugMode = false;
    }
}
