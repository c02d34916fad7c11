package app.fax2;

/**
 * View and menu item ids, from the generated R.
 */
public final class IdRes {
    public final static int progress_bar = R.id.progress_bar;
    public final static int status_text = R.id.status_text;
    public final static int badge_layer = R.id.badge_layer;
}
