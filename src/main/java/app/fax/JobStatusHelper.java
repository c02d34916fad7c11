/*
 * Static helpers that turn recipient and job status values into display text and icons.
 */
package app.fax;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fax.db.FaxRecipient;
import app.fax2.DrawableIds;
import app.fax2.StringIds;
import androidx.core.content.ContextCompat;

public class JobStatusHelper {
    /**
     * Upper-case entries; statusIcon upper-cases the status before checking this list.
     */
    final static List<String> errorStatuses = Arrays.asList("ERROR", "CANCELLED");

    /**
     * Adds one formatted line for each count above zero and joins the lines with newlines. If all
     * counts are zero the result is an empty string.
     */
    public static String buildCountSummary(int unreadCount,  int readCount, int unclaimedCount) {
        List<String> labels = new ArrayList<>();
        if (unreadCount > 0) {
            labels.add(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.unreadCountSummary, unreadCount));
        }
        if (readCount > 0) {
            labels.add(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.readCountSummary, readCount));
        }
        if (unclaimedCount > 0) {
            labels.add(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.unclaimedCountSummary, unclaimedCount));
        }
        return TextUtils.join("\n", labels);
    }


    /**
     * Return the default icon associated with status.  If there's no icon,
     * we return null.
     */
    public static Drawable statusIcon(Context context, String status) {
        // Upper-casing makes the match case-insensitive, and status must not be null. Any status
        // other than error, cancelled or sent gets no icon.
        String normMetric = status.toUpperCase();

        if (errorStatuses.contains(normMetric)) {
            // Icon for transmission fail
            return ContextCompat.getDrawable(context, DrawableIds.errorIcon);
        } else if ("SENT".equals(normMetric)) {
            // Icon for transmission succeed
            return ContextCompat.getDrawable(context, DrawableIds.sentIcon);
        }

        return null;
    }

    public static boolean isSent(FaxRecipient faxRecipient) {
        // The match ignores case, and a null status gives false.
        return "SENT".equalsIgnoreCase(faxRecipient.status);
    }



}
