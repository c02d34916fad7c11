/*
 * Holds two int constants: a literal one and R.dimen.badge_text_size.
 */
package app.fax2;

public final class ColorIds {
    public final static int COLOR = 2131165273;
    public final static int badgeTextSize = R.dimen.badge_text_size;
}
