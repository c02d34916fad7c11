/*
 * Exposes the attribute array of the settings icon row and the index of its attribute.
 */
package app.fax2;

/**
 * Styleable attribute arrays and their indexes, from the generated R.
 */
public final class StyleableResources {
    // the sign-in row of the settings screen (IconPreference)
    public final static int[] IconPreference = R.styleable.IconPreference;
    /**
     * The index into the TypedArray that is obtained with the IconPreference array. Using it with
     * any other array reads the wrong attribute.
     */
    public final static int IconPreference_icon = R.styleable.IconPreference_icon;
}
