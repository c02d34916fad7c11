/*
 * A one-method callback that receives the context and intent of a broadcast and returns a boolean
 * result.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Handles one received broadcast action; MyBroadcastReceiver maps each action to one of these.
 */
public interface BroadcastCallback {

    boolean handle(Context context, Intent intent);
}
