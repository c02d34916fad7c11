/*
 * Runs its resets before super.onCreate, so ExtraFaxApp finds empty singletons and builds them for
 * this application. Every reset goes through reflection on a private static field. A renamed or
 * missing field therefore stops start-up with an IllegalStateException instead of being skipped.
 */
package com.gartaza.extrafax;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.Api.ApiClient;
import com.gartaza.faxlib.Api.UserManager;

import java.lang.reflect.Field;

import app.fax.AccountManager;
import app.fax.VpnDetector;
import fax.jobs.PushDispatcher;

/**
 * The application under Robolectric, which picks this class for ExtraFaxApp by its name; it does
 * what a device does for an installed app. The app sets itself up once per process, keeping the
 * first context in its singletons; Robolectric makes a new application for each test in one
 * process, so this forgets the previous test's singletons before ExtraFaxApp sets the app up for
 * this application; likewise FileProvider's cache of the folders it shares, which hold the
 * previous test's data folder, and a user creation that a previous test left running. A device
 * grants the manifest's normal permissions at install;
 * Robolectric grants none, so this grants them.
 */
public class TestExtraFaxApp extends ExtraFaxApp {

    @Override
    public void onCreate() {
        // Each listed class must declare a static field named exactly instance; set is given null
        // as the target because the field is static.
        for (Class<?> type : new Class<?>[]{FaxLibManager.class, AccountManager.class, ApiClient.class, VpnDetector.class, PushDispatcher.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            // sCache is FileProvider's static map from authority to the paths it shares; once it
            // is cleared, the next lookup reads the paths again for this application's folders.
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // a user creation that an earlier test left running never finishes in this one
            Field creating = UserManager.class.getDeclaredField("userCreationRunning");
            creating.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) creating.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Granted before super.onCreate, so any network or wake-lock use during the app's own
        // setup already passes the permission check.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK);
        super.onCreate();
    }
}
