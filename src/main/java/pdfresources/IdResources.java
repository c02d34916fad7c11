/*
 * Copies each id from R into a same-named constant, so the PDF viewer's code refers to these names
 * and not to R.
 */
package pdfresources;

import com.gartaza.extrafax.R;

/**
 * The PDF viewer's view and menu item ids, from the generated R.
 */
public final class IdResources {
    public final static int toolbar = R.id.toolbar;
    public final static int fab = R.id.fab;
    public final static int page_number = R.id.page_number;
    public final static int pdf_view = R.id.pdf_view;
    public final static int action_share = R.id.action_share;
    public final static int action_save = R.id.action_save;
    public final static int action_print = R.id.action_print;
}
