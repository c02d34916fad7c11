// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.util.FitPolicy under its
// shortened name; that enum cannot be extended, so this holds the real constant its callers use.
package i4;

import com.github.barteksc.pdfviewer.util.FitPolicy;

public final class b_2 {

    public static final FitPolicy BOTH = FitPolicy.BOTH;

    private b_2() {
    }
}
