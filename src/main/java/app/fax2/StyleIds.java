/*
 * Holds one literal int constant, which Java copies into every caller at compile time.
 */
package app.fax2;

public final class StyleIds {
    public final static int STYLE = 2131886083;
}
