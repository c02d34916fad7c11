/*
 * Routes local broadcasts to callbacks keyed by action string. register builds an IntentFilter
 * from the map's keys and registers this receiver with LocalBroadcastManager. onReceive then looks
 * up each incoming action in the same map and calls its callback, so the map is shared state read
 * on every delivery.
 */
package com.gartaza.faxlib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.broadcast.BroadcastCallback;

import java.util.Map;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Map<String, BroadcastCallback> actionHandlers;
    boolean registered;

    public MyBroadcastReceiver(Map<String, BroadcastCallback> handlers){
        this.actionHandlers = handlers;
        this.registered = false;
    }

    public void register(Context context){
        IntentFilter filter = new IntentFilter();
        for(Map.Entry<String, BroadcastCallback> entry: actionHandlers.entrySet()){
            filter.addAction(entry.getKey());
        }
        // Set before registering; unregister calls LocalBroadcastManager only while this flag is
        // true.
        registered = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister(Context context){
        if (registered)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (actionHandlers.containsKey(action))
            actionHandlers.get(action).handle(context, intent);
    }
}
