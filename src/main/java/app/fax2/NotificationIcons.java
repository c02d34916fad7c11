package app.fax2;

/**
 * Icon drawable ids, from the generated R.
 */
public final class NotificationIcons {
    public final static int ic_scheduled = R.drawable.ic_scheduled;
}
