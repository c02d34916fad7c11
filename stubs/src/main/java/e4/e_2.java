// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener
// under its shortened name; the real callback hands on to the shortened one.
package e4;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public interface e_2 extends OnPageChangeListener {

    /** onPageChanged(int page, int pageCount) */
    void a(int page, int pageCount);

    @Override
    default void onPageChanged(int page, int pageCount) {
        a(page, pageCount);
    }
}
