/*
 * Builds the intent for the system settings page of a package.
 */
package app.fax2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import intents.IntentProvider;

/**
 * The system's details screen of one installed package, where its permissions and notifications
 * are switched on and off.
 */
public class PackageIntentProvider implements IntentProvider {

    final String packageName;

    public PackageIntentProvider(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public Intent getIntent() {
        // Uri.fromParts gives "package:" followed by the name. The details settings action reads
        // the package from a URI in this form.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // NEW_TASK lets callers holding a non-Activity context start this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
