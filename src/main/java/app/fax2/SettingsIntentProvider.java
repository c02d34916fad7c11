/*
 * Supplies an intent that opens the device's main Settings screen in a new task.
 */
package app.fax2;

import android.content.Intent;
import android.provider.Settings;

import intents.IntentProvider;

public class SettingsIntentProvider implements IntentProvider {

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
