package app.fax;

/**
 * A list containing possible string representation of pending status.
 */
public class PendingStatus {
    /**
     * Same values as StatusLabels.displayHiddenStatuses, apart from the empty string.
     */
    public static final String[] pendingStatuses = new String[] {
            "SUBMITTED",
            "NEW",
            "PENDING_SEND",
            "SUSPENDED",
    };
}
