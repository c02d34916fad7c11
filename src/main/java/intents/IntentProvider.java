/*
 * Lets a caller defer building an intent until it is about to be started.
 */
package intents;

import android.content.Intent;

/**
 * Supplies an intent to start, built when it is asked for.
 */
public interface IntentProvider {
    Intent getIntent();
}
