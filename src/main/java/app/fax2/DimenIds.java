package app.fax2;

/**
 * Literal int constant; it changes only by editing it here.
 */
public final class DimenIds {
    public final static int DIMEN = 2131099678;
}
