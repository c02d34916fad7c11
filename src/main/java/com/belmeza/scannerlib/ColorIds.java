/*
 * Holds the resource id of the crop line colour for the scanner code.
 */
package com.belmeza.scannerlib;

import com.gartaza.extrafax.R;

/**
 * The scanner's colours, from the generated R.
 */
public final class ColorIds {
    public final static int cropLine = R.color.scanner_crop_line;
}
