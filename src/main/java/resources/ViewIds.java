/*
 * Has the same simple name as ui.ViewIds and is told apart by its package. Each constant copies
 * the same-named id from R, so the list and cover page code can name the ids here instead of
 * importing R.
 */
package resources;

import com.gartaza.extrafax.R;

/**
 * View and menu item ids of the earlier fax numbers list and the cover page preview, from the
 * generated R.
 */
public final class ViewIds {
    public final static int list = R.id.list;
    public final static int view_switcher = R.id.view_switcher;
    public final static int empty_text = R.id.empty_text;
    public final static int action_search = R.id.action_search;
    public final static int icon = R.id.icon;
    public final static int title = R.id.title;
    public final static int subtitle = R.id.subtitle;
    public final static int count = R.id.count;
    public final static int more_button = R.id.more_button;
    public final static int selection_icon = R.id.selection_icon;
    public final static int thumbnail = R.id.thumbnail;
}
