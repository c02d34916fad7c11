// Stand-in for the outside push service (Huawei Push Kit's server and the push service on the
// device): it delivers a data message or a new token to the app as that service does, by an intent
// with the action com.huawei.push.action.MESSAGING_EVENT addressed to the app's service that the
// manifest declares for it (see com.huawei.hms.push.HmsMessageService for the extras). Nothing
// leaves the process. The returned intent is what the device's push service starts the app's
// service with (under Robolectric: Robolectric.buildService(type, intent).create().startCommand(0, 1)).
package pushservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.HmsMessageService;

import java.util.List;

public final class PushServer {

    private PushServer() {
    }

    /** A data message whose payload is data (the text the app's server sends, here a JSON object). */
    public static Intent messageIntent(Context context, String data) {
        return eventIntent(context)
                .putExtra(HmsMessageService.EXTRA_MESSAGE_TYPE, HmsMessageService.MESSAGE_TYPE_DATA)
                .putExtra(HmsMessageService.EXTRA_DATA, data);
    }

    /** A new push token for this app instance. */
    public static Intent tokenIntent(Context context, String token) {
        return eventIntent(context)
                .putExtra(HmsMessageService.EXTRA_MESSAGE_TYPE, HmsMessageService.MESSAGE_TYPE_NEW_TOKEN)
                .putExtra(HmsMessageService.EXTRA_TOKEN, token);
    }

    /** The app's push service, found as the device finds it: by the manifest's intent filter. */
    static Intent eventIntent(Context context) {
        Intent query = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            throw new IllegalStateException("the app declares no service for " + HmsMessageService.ACTION_MESSAGING_EVENT);
        }
        return new Intent(query).setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
    }
}
