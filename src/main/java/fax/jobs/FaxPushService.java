/*
 * Both callbacks go straight to the process-wide PushDispatcher. It is given this service as
 * context and keeps only the application context.
 */
package fax.jobs;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * Receives what the push service delivers to the app (declared in the manifest for the
 * com.huawei.push.action.MESSAGING_EVENT action) and hands it to the PushDispatcher.
 */
public class FaxPushService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Parsing and routing happen in the dispatcher; this service keeps no state of its own.
        PushDispatcher.getInstance(this).onMessage(message);
    }

    @Override
    public void onNewToken(String token) {
        PushDispatcher.getInstance(this).onNewToken(token);
    }
}
