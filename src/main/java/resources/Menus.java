/*
 * search holds the id of the menu_search menu resource in R.
 */
package resources;

import com.gartaza.extrafax.R;

/**
 * Menus of the earlier fax numbers list, from the generated R.
 */
public final class Menus {
    public final static int search = R.menu.menu_search;
}
