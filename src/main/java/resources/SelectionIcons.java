/*
 * selected and unselected hold R's ic_selected and ic_unselected drawable ids, copied once when
 * the class loads.
 */
package resources;

import com.gartaza.extrafax.R;

/**
 * The marks of a selected and an unselected cover page, from the generated R.
 */
public final class SelectionIcons {
    public final static int selected = R.drawable.ic_selected;
    public final static int unselected = R.drawable.ic_unselected;
}
