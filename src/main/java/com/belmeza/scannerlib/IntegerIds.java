/*
 * Exposes the scanner's integer resource id from the app's generated R under a shorter name.
 */
package com.belmeza.scannerlib;

import com.gartaza.extrafax.R;

/**
 * The scanner's integers, from the generated R.
 */
public final class IntegerIds {
    public final static int disabledAlpha = R.integer.scanner_disabled_alpha;
}
