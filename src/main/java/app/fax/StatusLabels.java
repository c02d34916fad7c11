/*
 * Turns a raw status string into a localized label, and falls back to the raw value for statuses
 * it does not know.
 */
package app.fax;

import java.util.Arrays;
import java.util.List;

import app.fax2.StringIds;

public class StatusLabels {

    /**
     * Matched case-sensitively, so lower-case pending statuses fall through to the checks below.
     */
    static final List<String> displayHiddenStatuses =
            Arrays.asList("",
                    "SUSPENDED",
                    "NEW",
                    "PENDING_SEND",
                    "SUBMITTED");

    public static String statusLabel(String raw) {
        String result;
        if (raw == null || displayHiddenStatuses.contains(raw)) {
            // Null, empty and pending statuses share one label.
            result = AccountManager.getInstance().getStringOrEmpty(StringIds.statusPending);
        } else if ("SCHEDULED".equalsIgnoreCase(raw)) {
            // SCHEDULED, CANCELLED and ERROR match in any case, but SENT and SENDING match only in
            // upper case.
            result = AccountManager.getInstance().getStringOrEmpty(StringIds.statusScheduled);
        } else if ("CANCELLED".equalsIgnoreCase(raw)) {
            result = AccountManager.getInstance().getStringOrEmpty(StringIds.statusCancelled);
        } else if ("ERROR".equalsIgnoreCase(raw)) {
            result = AccountManager.getInstance().getStringOrEmpty(StringIds.statusError);
        } else if ("SENT".equals(raw)) {
            result = AccountManager.getInstance().getStringOrEmpty(StringIds.statusSent);
        } else if ("SENDING".equals(raw)) {
            result = AccountManager.getInstance().getStringOrEmpty(StringIds.statusSending);
        } else {
            // Unknown statuses, including a lower-case sent, are shown exactly as received.
            result = raw;
        }

        return result;
    }
}
