/*
 * Has the same simple name as ui.Layouts and is told apart by its package. Each constant copies
 * the same-named layout id from R.
 */
package resources;

import com.gartaza.extrafax.R;

/**
 * Layouts of the earlier fax numbers list and the cover page preview, from the generated R.
 */
public final class Layouts {
    public final static int fragment_fax_number_list = R.layout.fragment_fax_number_list;
    public final static int fax_number_list_item = R.layout.fax_number_list_item;
    public final static int fragment_cover_page = R.layout.fragment_cover_page;
}
