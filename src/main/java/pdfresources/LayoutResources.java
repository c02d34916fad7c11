/*
 * Points activity_pdf_viewer at the same-named layout in R.
 */
package pdfresources;

import com.gartaza.extrafax.R;

/**
 * The PDF viewer's layout, from the generated R.
 */
public final class LayoutResources {
    public final static int activity_pdf_viewer = R.layout.activity_pdf_viewer;
}
