/*
 * Exposes the scanner's menu resource id from the app's generated R.
 */
package com.belmeza.scannerlib;

import com.gartaza.extrafax.R;

/**
 * The scanner's menus, from the generated R.
 */
public final class MenuIds {
    public final static int pageMenu = R.menu.scanner_page;
}
