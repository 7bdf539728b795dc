/*
 * Sets up process-wide services once per app start: MultiDex in attachBaseContext, then in
 * onCreate Firebase, Crashlytics through Fabric, the default Calligraphy font, the DBFlow
 * database, the web view library and finally the http.agent property. The class also registers
 * itself for activity lifecycle callbacks, and only onActivityCreated has a body. FlowManager.init
 * has to run before any CartDao query, since those queries go through DBFlow.
 */
package com.seldenix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.seldenix.R;
import com.seldenix.database.DbAdapters;
import com.seldenix.helper.AppUtil;
import com.seldenix.helper.DebugLog.Logger;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks{
    public static boolean isInForeground;
    public static int activeActivityCount;
    private static AppController instance;

    private Context appContext;
    private Activity webViewActivity = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate because classes in secondary dex files must be
        // loadable before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        FirebaseApp.initializeApp(this);
        Logger.setEnabled(false);
        Fabric.with(this, new Crashlytics());
        instance = this;
        appContext = this.getApplicationContext();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Binds the DbAdapters database to the file name "seldeNixDatabase"; DBFlow applies the
        // versioned migrations in DbAdapters when it opens an older file.
        FlowConfig flowConfig = FlowConfig.builder(this)
                .addDatabaseConfig(DatabaseConfig.builder(DbAdapters.class)
                        .databaseName("seldeNixDatabase")
                        .build())
                .build();
        FlowManager.init(flowConfig);
        Logger.logError("AppController", "device id - " + AppUtil.getAndroidId(this));



        com.thefinestartist.Base.initialize(this);

        // Reading AppConstants.userAgent loads AppConstants, and its initializer reads http.agent
        // before this line overwrites it, so the new value embeds the platform's original agent
        // string.
        System.setProperty("http.agent", AppConstants.userAgent);
        Logger.logError("AppController", "AGENT:: " + System.getProperty("http.agent"));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Holds the most recently created activity only when it is a FinestWebViewActivity;
        // creating any other activity clears it.
        if (activity instanceof FinestWebViewActivity) {
            // is webview
            webViewActivity = activity;
        } else {
            webViewActivity = null;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
