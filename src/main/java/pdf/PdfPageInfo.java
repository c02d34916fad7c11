/*
 * Both values are set by the constructor and returned as given, so the bitmap is the caller's own
 * object and is not copied.
 */
package pdf;

import android.graphics.Bitmap;

/**
 * The page count of a PDF and its first page rendered as a preview (null when it has no pages).
 */
public class PdfPageInfo {
    private final int pageCount;
    private final Bitmap previewBitmap;

    public PdfPageInfo(int pageCount, Bitmap previewBitmap) {
        this.pageCount = pageCount;
        this.previewBitmap = previewBitmap;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }
}
