/*
 * Gives drawable ids their resource names, for code that refers to them directly.
 */
package app.fax2;

/**
 * Drawable ids, from the generated R.
 */
public final class Drawables {
    public final static int thumbnail_placeholder = R.drawable.thumbnail_placeholder;
    public final static int ic_status_ok = R.drawable.ic_status_ok;
    public final static int ic_status_error = R.drawable.ic_status_error;
}
