// Stand-in for Huawei Push Kit's com.huawei.hms.push.HmsMessageService (not served by any registry
// here): the base of an app's push service, which the push service on the device starts with the
// action com.huawei.push.action.MESSAGING_EVENT (declared in the app's manifest) for each new token
// and each data message, and which calls onNewToken or onMessageReceived. In this stand-in the
// delivered intent carries EXTRA_MESSAGE_TYPE (MESSAGE_TYPE_NEW_TOKEN with the token in
// EXTRA_TOKEN, or MESSAGE_TYPE_DATA with the payload in EXTRA_DATA); pushservice.PushServer (the
// outside push service's stand-in) builds such intents. The callbacks run on the main thread, in
// onStartCommand; an intent of another kind is ignored.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_NEW_TOKEN = "new_token";
    public static final String MESSAGE_TYPE_DATA = "received_message";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_DATA = "data";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
            if (MESSAGE_TYPE_NEW_TOKEN.equals(type)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (MESSAGE_TYPE_DATA.equals(type)) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
