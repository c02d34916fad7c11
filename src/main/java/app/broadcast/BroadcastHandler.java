/*
 * Splits handling into two steps: parsing the intent's extras into a T, then handling that typed
 * value. The Intent overload runs both, in that order.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A BroadcastCallback for one action whose extras are read into a value of type T first.
 */
public abstract class BroadcastHandler<T> implements BroadcastCallback {

    /**
     * The action this handler stands for, read through getAction.
     */
    final String action;

    public BroadcastHandler(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    protected abstract T parseExtras(Bundle bundle);

    public abstract boolean handle(Context context, T value);

    @Override
    public boolean handle(Context context, Intent intent) {
        // getExtras returns null when the intent has none, so parseExtras must accept a null
        // bundle.
        return handle(context, parseExtras(intent.getExtras()));
    }
}
