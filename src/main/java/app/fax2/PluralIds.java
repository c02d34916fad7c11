package app.fax2;

/**
 * Literal int constant; it changes only by editing it here.
 */
public final class PluralIds {
    public final static int PLURAL = 2132213763;
}
