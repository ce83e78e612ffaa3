/*
 * Sets up process-wide libraries once, when the app process starts. Multidex is installed first,
 * in attachBaseContext. onCreate then configures OneSignal notification handlers, the default
 * Realm, Backendless and PRDownloader, in that order.
 */
package com.zalvevia.android.Activities;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.backendless.Backendless;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.onesignal.OneSignal;
import com.zalvevia.android.Receivers.OneSignalNotificationOpenedHandler;
import com.zalvevia.android.Receivers.OneSignalNotificationReceivedHandler;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ReBApplication extends Application {
    public static final String APP_ID = "YOUR_BACKENDLESS_APP_ID";
    public static final String SERVER_URL = "https://api.backendless.com";
    public static final String VERSION = "v1";
    public static final String APP_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext so classes in secondary dex files can be
        // loaded before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new OneSignalNotificationReceivedHandler(this))
                .setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert)
                .init();

        // Realm and Backendless initialization
        Realm.init(this);
        // When model classes change, the local Realm file is deleted instead of migrated, so
        // stored objects such as the school list are lost and must be fetched again.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        // Backendless calls elsewhere, such as the save and publish in PushMessageActivity, depend
        // on this initialisation having run.
        Backendless.initApp( this, APP_ID, APP_SECRET_KEY );
        Backendless.setUrl( SERVER_URL );

         // Both timeouts are in milliseconds: 30_000 is 30 seconds.
         PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                 .build();
        PRDownloader.initialize(getApplicationContext(), config);

    }

}
