/*
 * A start-up hook that takes an activity and does nothing with it.
 */
package app.fax;

import android.app.Activity;

/**
 * Called by the splash screen before its start-up chain. The app's services are set up by
 * FaxLibManager.initialize() in the Application and reached through their getInstance() methods,
 * so there is nothing to inject into the activity.
 */
public final class DependencyInjector {

    private DependencyInjector() {
    }

    /**
     * Has no body. The activity is left unchanged.
     */
    public static void inject(Activity activity) {
    }
}
