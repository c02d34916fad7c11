/*
 * Gives the icons of scheduled jobs, recipients and notifications under the names their users
 * expect.
 */
package app.fax2;

/**
 * Icon drawable ids, from the generated R.
 */
public final class NotificationIcons {
    public final static int ic_scheduled = R.drawable.ic_scheduled;
    public final static int ic_group = R.drawable.ic_group;
    public final static int ic_single = R.drawable.ic_single;
    // earlier fax numbers: a job with several recipients, or with one
    public final static int multiple_recipients = R.drawable.ic_group;
    public final static int single_recipient = R.drawable.ic_single;
    // the small icon of the fax service's notifications
    public final static int smallIcon = R.drawable.ic_notification;
}
