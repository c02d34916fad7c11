/*
 * Points menu_pdf_viewer at the same-named menu resource in R.
 */
package pdfresources;

import com.gartaza.extrafax.R;

/**
 * The PDF viewer's menu, from the generated R.
 */
public final class MenuResources {
    public final static int menu_pdf_viewer = R.menu.menu_pdf_viewer;
}
