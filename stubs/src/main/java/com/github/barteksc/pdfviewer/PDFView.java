// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.PDFView. The real view draws
// through pdfium-android, whose native libraries are built for Android (they need Android's libc,
// liblog, libandroid and libjnigraphics) and cannot load on the JVM, so no served package can draw
// a page here. This plain view renders the current page with Apache PDFBox, fits it into the view,
// and turns the page on a fling along the swipe direction. The library's listener and FitPolicy are
// the real ones.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private static final String TAG = PDFView.class.getSimpleName();

    /** Pages are rendered at twice 72 dpi. */
    static final float RENDER_SCALE = 2f;

    private File file;
    private String password;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChangeListener;

    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled) {
                    return false;
                }
                float velocity = swipeHorizontal ? velocityX : velocityY;
                jumpTo(velocity < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Shows the page (0 is the first; kept within the document) and reports it. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(pageCount - 1, page));
        if (pageBitmap != null && page == currentPage) {
            return;
        }
        currentPage = page;
        pageBitmap = render(page);
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The page fitted whole into the view, centred (FitPolicy.BOTH). */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / pageBitmap.getWidth(), (float) getHeight() / pageBitmap.getHeight());
        float width = pageBitmap.getWidth() * scale;
        float height = pageBitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        canvas.drawBitmap(pageBitmap, null, new RectF(left, top, left + width, top + height), paint);
    }

    private PDDocument open() throws IOException {
        return PDDocument.load(file, password == null ? "" : password);
    }

    private Bitmap render(int page) {
        try (PDDocument document = open()) {
            BufferedImage image = new PDFRenderer(document).renderImage(page, RENDER_SCALE, ImageType.RGB);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            Log.e(TAG, "cannot render page " + page, e);
            return null;
        }
    }

    private void load(Configurator configurator) {
        file = configurator.file;
        password = configurator.password;
        swipeEnabled = configurator.enableSwipe;
        swipeHorizontal = configurator.swipeHorizontal;
        onPageChangeListener = configurator.onPageChangeListener;
        pageBitmap = null;
        try (PDDocument document = open()) {
            pageCount = document.getNumberOfPages();
        } catch (IOException e) {
            Log.e(TAG, "load pdf error", e);
            pageCount = 0;
        }
        jumpTo(configurator.defaultPage);
    }

    /**
     * Collects the settings; load() opens the file. Double tap zoom, annotations, antialiasing,
     * spacing, snapping and fling are the real view's drawing options and change nothing here.
     */
    public class Configurator {
        private final File file;
        private boolean enableSwipe = true;
        private int defaultPage = 0;
        private String password;
        private boolean swipeHorizontal;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        /**
         * The policy is ignored and every page is fitted whole, as in onDraw; the library's view
         * applies the policy it is given, and uses FitPolicy.WIDTH when none is set.
         */
        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        /**
         * Opens the document and renders the default page on the calling thread before returning.
         * The library's view instead decodes the document on a background task and reports the
         * page later.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
