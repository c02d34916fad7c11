/*
 * Runs each scanner job as a Work on a new thread through run(), which catches every failure.
 * deliver() hands the job's Bundle to ResultCallback.onResult on the main looper. loadImages and
 * loadPdf turn their input into Bitmaps and feed them to a Loader, which saves each page's source
 * and output JPEGs and builds the PageImage list. exportPdf later reads those pages back by
 * outputPath, writes the finished JPEGs and lays them out with PDFBox. The PageImage paths the
 * Loader makes are what links loading to exporting.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.gartaza.extrafax.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.pdf.PdfEngine;
import app.pdf.PdfEngineProvider;

/**
 * The scanner's slow work, on a worker thread; the result reaches the callback on the main thread.
 * Loading makes a page of each picture (taskId "images"); exporting writes the pages into one PDF
 * (taskId "filename"). When a step fails, the callback hears nothing and a message is shown.
 *
 * Each load keeps its working pictures in a folder of its own in the cache (the external cache
 * when isExtStorage is set and there is one), and names the finished pages inside
 * scanner/&lt;load time&gt;/ of the files folder, where the PDF is written too.
 */
public class ExportTask {
    static final String TAG = "ExportTask";

    /** Pictures are loaded with at most this many million pixels, or the reduced number. */
    static final int MAX_MEGAPIXELS = 10;
    static final int REDUCED_MEGAPIXELS = 4;

    /**
     * PDF units are 1/72 inch and an inch is 25.4 mm, so one millimetre is about 2.835 points.
     * A4's 210 mm width becomes 595.28 points.
     */
    static final float POINTS_PER_MM = 72f / 25.4f;

    private final Context context;
    private final ResultCallback callback;
    /**
     * Bound to the main looper, so deliver() and the failure message run on the UI thread
     * whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExportTask(Context context, ResultCallback callback) {
        // The application context outlives any screen, and the worker threads keep this object
        // until they end.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Makes a page of each picture under "images" (paths). isDetect straightens each picture to
     * the page found in it; isBlackAndWhite turns it black and white; isReducedSize loads fewer
     * pixels. A picture that can't be read is left out.
     */
    public void loadImages(final Bundle args) {
        run(new Work() {
            @Override
            public void run() throws Exception {
                String[] paths = args.getStringArray("images");
                // Example at the full limit: a 4000 x 3000 picture of 12 million pixels is read at
                // sample size 2, as 2000 x 1500.
                int maxMegapixels = args.getBoolean("isReducedSize", false) ? REDUCED_MEGAPIXELS : MAX_MEGAPIXELS;
                Loader loader = new Loader(args);
                // A missing images array yields an empty page list rather than a failure.
                for (int i = 0; paths != null && i < paths.length; i++) {
                    Bitmap bitmap = decode(paths[i], maxMegapixels);
                    if (bitmap == null) {
                        // An unreadable picture only goes to the callback's log and the rest still
                        // load. Page numbers stay consecutive because the Loader numbers by pages
                        // kept.
                        callback.log(TAG, "cannot read " + paths[i]);
                        continue;
                    }
                    loader.add(bitmap);
                }
                deliver("images", loader.result());
            }
        });
    }

    /**
     * Makes a page of each page of the PDF under "pdf", rendered by the app's PDF engine; the
     * other arguments are those of loadImages.
     */
    public void loadPdf(final Bundle args) {
        run(new Work() {
            @Override
            public void run() throws Exception {
                String pdf = args.getString("pdf");
                PdfEngine engine = PdfEngineProvider.getInstance().getEngine();
                // A negative count ends the task through run()'s failure path, so nothing is
                // delivered.
                int count = engine.getPageCount(pdf, "");
                if (count < 0) {
                    throw new IllegalArgumentException("cannot read " + pdf);
                }
                Loader loader = new Loader(args);
                for (int i = 0; i < count; i++) {
                    Bitmap bitmap = engine.renderPage(pdf, "", i);
                    // A page that fails to render is skipped without a log entry.
                    if (bitmap != null) {
                        loader.add(bitmap);
                    }
                }
                deliver("images", loader.result());
            }
        });
    }

    /**
     * Writes the pages under "images", as they look, into one PDF with a page of pageWidth x
     * pageHeight millimetres each, the picture fitted within the margins (millimetres) and
     * centred. Each finished page is also written to its path.
     */
    public void exportPdf(final Bundle args) {
        run(new Work() {
            @Override
            public void run() throws Exception {
                @SuppressWarnings("unchecked")
                ArrayList<PageImage> pages = (ArrayList<PageImage>) args.getSerializable("images");
                float pageWidth = args.getFloat("pageWidth") * POINTS_PER_MM;
                float pageHeight = args.getFloat("pageHeight") * POINTS_PER_MM;
                float left = args.getFloat("leftMargin") * POINTS_PER_MM;
                float right = args.getFloat("rightMargin") * POINTS_PER_MM;
                float top = args.getFloat("topMargin") * POINTS_PER_MM;
                float bottom = args.getFloat("bottomMargin") * POINTS_PER_MM;
                // The box the picture is fitted into. Example: A4 with 10 mm margins all round is
                // 190 x 277 mm, about 538.6 x 785.2 points.
                float boxWidth = pageWidth - left - right;
                float boxHeight = pageHeight - top - bottom;

                BitmapRenderer renderer = new BitmapRenderer(context);
                File folder = null;
                PDDocument document = new PDDocument();
                try {
                    for (PageImage page : pages) {
                        // Sample size 1 gives the PDF the page at full resolution.
                        Bitmap bitmap = renderer.loadBitmap(page, 1);
                        File finished = new File(context.getFilesDir(), page.path);
                        // Any page that can't be read or written ends the whole export; the
                        // finally below still closes the document.
                        if (bitmap == null || !renderer.saveToFile(bitmap, finished)) {
                            throw new IllegalStateException("cannot write the page " + page.path);
                        }
                        // The PDF is saved in the folder of the last finished page.
                        folder = finished.getParentFile();

                        PDImageXObject image;
                        // The JPEG just saved is embedded as compressed data, so the PDF holds the
                        // same picture as the finished file.
                        InputStream in = new FileInputStream(finished);
                        try {
                            image = JPEGFactory.createFromStream(document, in);
                        } finally {
                            in.close();
                        }
                        PDPage pdfPage = new PDPage(new PDRectangle(pageWidth, pageHeight));
                        document.addPage(pdfPage);
                        // The smaller ratio fits the whole picture inside the box. Example: a 1000
                        // x 2000 image in a 500 x 700 box gives min(0.5, 0.35) = 0.35, so it is
                        // drawn at 350 x 700.
                        float scale = Math.min(boxWidth / image.getWidth(), boxHeight / image.getHeight());
                        float width = image.getWidth() * scale;
                        float height = image.getHeight() * scale;
                        PDPageContentStream content = new PDPageContentStream(document, pdfPage);
                        try {
                            // The PDF origin is the bottom-left corner, so the picture is placed
                            // up from the bottom margin. Halving the leftover space centres it: 75
                            // of the example's 150 points go on each side.
                            content.drawImage(image, left + (boxWidth - width) / 2f, bottom + (boxHeight - height) / 2f, width, height);
                        } finally {
                            content.close();
                        }
                    }
                    File pdf = new File(folder, "scan_" + System.currentTimeMillis() + ".pdf");
                    document.save(pdf);
                    Bundle data = new Bundle();
                    data.putString("filename", pdf.getAbsolutePath());
                    deliver("filename", data);
                } finally {
                    document.close();
                }
            }
        });
    }

    /** Makes the pages of one load, numbered from 1 in the order they are added. */
    private class Loader {
        final boolean detect;
        final boolean blackAndWhite;
        /**
         * Absolute cache folder for sourcePath and outputPath. pagesFolder is the same name,
         * relative, under the files folder for the finished pages.
         */
        final File workFolder;
        final String pagesFolder;
        final BitmapRenderer renderer = new BitmapRenderer(context);
        final ArrayList<PageImage> pages = new ArrayList<PageImage>();

        Loader(Bundle args) {
            // Detection and the external cache are on unless the Bundle says otherwise; black and
            // white is off.
            detect = args.getBoolean("isDetect", true);
            blackAndWhite = args.getBoolean("isBlackAndWhite", false);
            String name = String.valueOf(System.currentTimeMillis());
            File cache = args.getBoolean("isExtStorage", true) && context.getExternalCacheDir() != null
                    ? context.getExternalCacheDir() : context.getCacheDir();
            workFolder = new File(cache, "scanner" + File.separator + name);
            pagesFolder = "scanner" + File.separator + name;
        }

        void add(Bitmap bitmap) {
            if (blackAndWhite) {
                // Converted before anything is detected or saved. Both JPEGs are therefore black
                // and white, and detection works on the thresholded picture.
                bitmap = blackAndWhite(bitmap);
            }
            // Numbers follow the pages already kept, so an unreadable picture leaves no gap: the
            // third bitmap added is page_3 even if an earlier path failed.
            int number = pages.size() + 1;
            PageImage page = new PageImage();
            page.sourcePath = new File(workFolder, "source_" + number + ".jpg").getAbsolutePath();
            page.outputPath = new File(workFolder, "page_" + number + ".jpg").getAbsolutePath();
            page.path = pagesFolder + File.separator + "page_" + number + ".jpg";
            // The corners start as the full picture; detection below overwrites them when a page
            // is found.
            page.setFullCorners(bitmap.getWidth(), bitmap.getHeight());

            Bitmap output = bitmap;
            if (detect) {
                Mat picture = new Mat();
                Utils.bitmapToMat(bitmap, picture);
                PageDetector.DetectResult result = new PageDetector().detect(picture);
                picture.release();
                if (result.isFound()) {
                    // The corners are taken in PageDetector's order and used as transform's
                    // corners, so the two orders have to agree.
                    org.opencv.core.Point[] corners = result.getCorners().toArray();
                    page.x0 = (float) corners[0].x;
                    page.y0 = (float) corners[0].y;
                    page.x1 = (float) corners[1].x;
                    page.y1 = (float) corners[1].y;
                    page.x2 = (float) corners[2].x;
                    page.y2 = (float) corners[2].y;
                    page.x3 = (float) corners[3].x;
                    page.y3 = (float) corners[3].y;
                    // The corners are cut to whole pixels for transform, while the PageImage keeps
                    // the float values.
                    output = new ChangeChecker(context).transform(bitmap, new android.graphics.Point[]{
                            new android.graphics.Point((int) page.x0, (int) page.y0),
                            new android.graphics.Point((int) page.x1, (int) page.y1),
                            new android.graphics.Point((int) page.x2, (int) page.y2),
                            new android.graphics.Point((int) page.x3, (int) page.y3)});
                }
            }
            // The source file keeps the unwarped picture that the corners are measured on. The
            // output is the straightened one, or the same picture when no page was found. The
            // second write runs only if the first succeeds.
            if (!renderer.saveToFile(bitmap, new File(page.sourcePath))
                    || !renderer.saveToFile(output, new File(page.outputPath))) {
                throw new IllegalStateException("cannot write " + workFolder);
            }
            pages.add(page);
        }

        Bundle result() {
            Bundle data = new Bundle();
            data.putSerializable("images", pages);
            return data;
        }
    }

    /** Black where the picture is darker than the threshold Otsu's method finds, white elsewhere. */
    static Bitmap blackAndWhite(Bitmap bitmap) {
        // With THRESH_OTSU the threshold comes from the grey histogram, so the 0 passed here is
        // not used. Pixels above the threshold become 255 and the rest 0. matToBitmap then turns
        // the one-channel result into grey ARGB pixels.
        Mat picture = new Mat();
        Utils.bitmapToMat(bitmap, picture);
        Mat grey = new Mat();
        Imgproc.cvtColor(picture, grey, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.threshold(grey, grey, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(grey, result);
        picture.release();
        grey.release();
        return result;
    }

    /** The picture read with a power-of-two sample size that keeps it within maxMegapixels. */
    static Bitmap decode(String path, int maxMegapixels) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the size is read here. An unreadable file leaves outWidth or outHeight at 0 or
        // below, and the check below returns null for it.
        BitmapRenderer.decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Each doubling of the sample size quarters the pixel count. Example: 4000 x 3000 with a
        // limit of 4 million is 12 million at size 1 and 3 million at size 2, so 2 is used.
        while ((double) (bounds.outWidth / sampleSize) * (bounds.outHeight / sampleSize) > maxMegapixels * 1000000.0) {
            sampleSize *= 2;
        }
        return BitmapRenderer.decode(path, sampleSize);
    }

    private interface Work {
        void run() throws Exception;
    }

    /**
     * Each task gets a new thread and there is no queue, so two tasks can run at the same time.
     */
    private void run(final Work work) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (Throwable t) {
                    Log.e(TAG, "scanner task failed", t);
                    callback.log(TAG, String.valueOf(t.getMessage()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main handler because a Toast has to be made on a
                            // looper thread.
                            Toast.makeText(context, R.string.scanner_task_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }, TAG).start();
    }

    /** taskId must be a literal: the screens compare it with ==. */
    private void deliver(final String taskId, final Bundle data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(taskId, data);
            }
        });
    }
}
