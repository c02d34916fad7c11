package app.fax2;

/**
 * Literal int constant; it changes only by editing it here.
 */
public final class PluralIds {
    public final static int PLURAL = 2132213763;
    // the settings screen's preference xml, from the generated R
    public final static int preferences = R.xml.preferences;
}
