/*
 * Some names differ from their resources: print_job_prefix is the app name, and share_via is the
 * share chooser title.
 */
package pdfresources;

import com.gartaza.extrafax.R;

/**
 * The PDF viewer's strings, from the generated R.
 */
public final class StringResources {
    public final static int print_job_prefix = R.string.app_name;
    public final static int saved_to_downloads = R.string.pdf_viewer_saved_to_downloads;
    public final static int open = R.string.open;
    public final static int cancel = R.string.cancel;
    public final static int share_via = R.string.share_chooser_title;
}
