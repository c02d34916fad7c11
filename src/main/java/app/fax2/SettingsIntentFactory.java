/*
 * Picks a settings intent provider by API level: below 23 (M) general settings, otherwise one
 * built from this app's package name.
 */
package app.fax2;

import android.content.Context;
import android.os.Build;

import intents.IntentProvider;

public class SettingsIntentFactory {
    public static IntentProvider create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return new SettingsIntentProvider();

        return new PackageIntentProvider(context.getPackageName());
    }
}
