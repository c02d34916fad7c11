/*
 * Wraps each in-app event as an Intent with a fixed action string and posts it through
 * LocalBroadcastManager, so it reaches only receivers registered inside this process. Each static
 * method builds one intent, attaches at most one extra (login data, a job id, messages, an id list
 * or a quota result) and sends it at once; no state is kept between calls. A receiver must match
 * both the action string and the extra key used here to get the payload.
 */
package app.fax;

import android.content.Context;
import android.content.Intent;

import app.fax.db.FaxJob;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserLoginReqData;
import com.gartaza.faxlib.db.Message;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppBroadcasts {
    public static void sendLoginRefresh(final Context context, final UserLoginReqData data) {
        Intent intent = new Intent();
        intent.setAction("com.gartaza.extrafax.refresh_login");
        intent.putExtra("login", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendRateUs(final Context context) {
        Intent intent = new Intent().setAction("com.gartaza.extrafax.rate_us");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendFaxJobAdded(final Context context, final FaxJob faxJob) {
        Intent intent = new Intent().setAction("com.gartaza.extrafax.added_faxjob")
                .putExtra("id", faxJob.id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendMessageRefresh(final Context context, ArrayList<Message> simpleMessages) {
        // An empty list sends no broadcast at all, so listeners never get an empty refresh; a null
        // list throws here.
        if (simpleMessages.size() == 0) {
            return;
        }

        Intent intent = new Intent().setAction("com.gartaza.extrafax.refresh_message")
                .putParcelableArrayListExtra("simple_messages", simpleMessages);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendQuotaRefresh(final Context context) {
        Intent intent = new Intent();
        intent.setAction("com.gartaza.extrafax.refresh_quota");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendFaxJobUpdate(final Context context, final ArrayList<String> ids) {
        Intent intent = new Intent().setAction("com.gartaza.extrafax.update_faxjob")
                .putStringArrayListExtra("ids", ids);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendQuotaUpdate(final Context context, final UserGetQuotaResult result) {
        Intent intent = new Intent();
        intent.setAction("com.gartaza.extrafax.update_quota");
        intent.putExtra("quota", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
