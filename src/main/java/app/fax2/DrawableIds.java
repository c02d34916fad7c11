/*
 * Gives drawable ids the names that the job details and attachment rows use.
 */
package app.fax2;

/**
 * Drawable ids under the names the job details and attachment rows use, from the generated R.
 */
public final class DrawableIds {
    /**
     * Holds the same value as Drawables.ic_status_error, so the two names always show one image.
     */
    public final static int errorIcon = R.drawable.ic_status_error;
    public final static int sentIcon = R.drawable.ic_status_ok;
    public final static int attachmentPlaceholder = R.drawable.thumbnail_placeholder;
}
