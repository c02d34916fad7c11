/*
 * Tests how a loaded page becomes a shared PDF, and how a failed layout is reported. The first
 * test stands in a WebView whose print adapter copies a ready PDF. It then calls the load client's
 * page-finished hook directly and idles the main looper, so the printing and sharing steps run. It
 * then checks the PDF in the external cache, the attributes the adapter was laid out with, and the
 * share chooser. The other tests record the URL that the load-url method opens, and drive
 * PdfConverter with an adapter whose layout fails.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import com.gartaza.faxlib.Api.HudProgressHandler;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.pdf.TestPdfs;
import pdf.PdfConverter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The last part of the transmission report and the cover page PDF: a page loaded in the offscreen
 * WebView is printed (PdfPrinter, PdfConverter) to a PDF in the external cache, which is shared
 * through the app's file provider. Robolectric's WebView neither renders nor prints, so the page's
 * print adapter here writes a ready PDF, as the WebView's renderer would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPdfGeneratorTest {

    /** Lays out as one A4 page and writes the given PDF; or fails its layout. */
    static class PdfAdapter extends PrintDocumentAdapter {
        /**
         * Source PDF whose bytes onWrite copies into the destination. The failing-layout test
         * passes null, so that test relies on onWrite never being reached.
         */
        final File pdf;
        final boolean layoutFails;
        /**
         * Keeps the attributes that the converter asked for, so a test can check the page size and
         * resolution after the run.
         */
        PrintAttributes laidOutWith;
        /**
         * Set only by onFinish. The tests assert it after success and after failure, to show the
         * converter ends the adapter's lifecycle on both paths.
         */
        boolean finished;

        PdfAdapter(File pdf, boolean layoutFails) {
            this.pdf = pdf;
            this.layoutFails = layoutFails;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            laidOutWith = newAttributes;
            // A failing layout returns right after reporting, so onLayoutFinished is never also
            // called for the same request.
            if (layoutFails) {
                callback.onLayoutFailed("no page");
                return;
            }
            // One page, matching the single-page source PDF. The true flag reports that the layout
            // changed, so the caller goes on to request a write.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder("page")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            // The destination is the caller's to close.
            try {
                // Copies the whole file in one write. Any read or write IOException is turned into
                // onWriteFailed instead of being thrown to the caller.
                new FileOutputStream(destination.getFileDescriptor()).write(Files.readAllBytes(pdf.toPath()));
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
                return;
            }
            // Reports every page as written, whatever range was asked for, because the source file
            // is passed through unchanged.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /** A WebView whose print adapter is the given one. */
    static class PrintingWebView extends WebView {
        /**
         * Handed out unchanged on every request, so the test keeps a reference to the very adapter
         * the code under test prints with.
         */
        final PrintDocumentAdapter adapter;

        PrintingWebView(Context context, PrintDocumentAdapter adapter) {
            super(context);
            this.adapter = adapter;
        }

        @Override
        public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // The document name is ignored; every print request gets the same adapter instance.
            return adapter;
        }
    }

    @Test
    public void aLoadedPageIsPrintedToAPdfAndShared() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-page PDF, so the page count of 1 checked in the report can only come from this
        // file.
        File page = TestPdfs.make(new File(activity.getCacheDir(), "page.pdf"), 1);
        PdfAdapter adapter = new PdfAdapter(page, false);
        WebView webView = new PrintingWebView(activity, adapter);
        // Started before generation, as a caller would, so the client has a running progress
        // indicator to close when it is done.
        HudProgressHandler progress = new HudProgressHandler(activity, "Please wait");
        progress.onStart();

        // Calls the page-finished hook directly, with no real page load, to start the
        // print-and-share path. The job name "FaxTransmissionReport" and reference "REF-7" later
        // make up the file name checked below.
        new WebPdfGenerator.PdfLoadClient("FaxTransmissionReport", "REF-7", activity, webView, new CompositeDisposable(),
                "Transmission report", progress).onPageFinished(webView, null);
        // Runs the work that the client posted to the main thread. Without this, nothing is
        // written or started before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected name is job name, underscore, reference, ".pdf": "FaxTransmissionReport"
        // and "REF-7" give FaxTransmissionReport_REF-7.pdf in the external cache directory.
        File report = new File(activity.getExternalCacheDir(), "FaxTransmissionReport_REF-7.pdf");
        try (PDDocument document = PDDocument.load(report)) {
            assertEquals(1, document.getNumberOfPages());
        }
        // A4 at 600 dpi is what the printing side asked the adapter to lay out.
        assertEquals(PrintAttributes.MediaSize.ISO_A4, adapter.laidOutWith.getMediaSize());
        assertEquals(600, adapter.laidOutWith.getResolution().getHorizontalDpi());
        assertTrue(adapter.finished);
        // The share goes through a chooser, so the actual send intent is nested in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals("Transmission report", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The stream is a content URI under the app's file provider authority (package name plus
        // ".fileprovider"), not a raw file path.
        assertEquals(activity.getPackageName() + ".fileprovider", shared.getAuthority());
        assertTrue(shared.getPath(), shared.getPath().endsWith("/FaxTransmissionReport_REF-7.pdf"));
    }

    /** Robolectric's WebView, keeping the last URL that a WebView was asked to load. */
    @Implements(WebView.class)
    public static class LoadRecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric makes a separate shadow for each WebView, and the test has no
         * handle on the one that generatePdf creates. The value is not reset between tests.
         */
        static String lastUrl;

        @Implementation
        protected void loadUrl(String url) {
            // Records the URL, then defers to ShadowWebView so its own last-loaded-URL tracking
            // still works.
            lastUrl = url;
            super.loadUrl(url);
        }
    }

    /** With the load-from-url method the page is loaded from its temporary file by a file URL. */
    @Test
    @Config(shadows = LoadRecordingWebView.class)
    public void theLoadUrlMethodLoadsTheContentFromAFileUrl() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Selects the load-url method. commit() writes synchronously, so generatePdf sees the
        // value on its first read.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_webview_to_pdf_method", "load_url").commit();

        WebPdfGenerator.generatePdf(new CompositeDisposable(), activity, "<p>Cover</p>", "Cover page", "Cover", "1");

        // The test expects a file URL whose path points at a temporary file holding exactly the
        // HTML passed in, decoded as UTF-8.
        Uri loaded = Uri.parse(LoadRecordingWebView.lastUrl);
        assertEquals("file", loaded.getScheme());
        assertEquals("<p>Cover</p>", new String(Files.readAllBytes(new File(loaded.getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void aDocumentThatCannotBeLaidOutIsReportedAsAFailure() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No source file, because layout fails before any write could read it.
        PdfAdapter adapter = new PdfAdapter(null, true);
        final AtomicReference<String> outcome = new AtomicReference<>();
        File output = new File(activity.getCacheDir(), "out.pdf");

        // Only the media size is set. The converter is driven here without a WebView, so its
        // failure path is reached with no page at all.
        new PdfConverter(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build())
                .convert(adapter, output.getAbsolutePath(), new PdfConverter.Callback() {
                    @Override
                    public void onSuccess(String path) {
                        outcome.set("written " + path);
                    }

                    @Override
                    public void onFailure() {
                        outcome.set("failed");
                    }
                });

        // Checked right after convert returns, with no looper idling, so the failure callback is
        // expected to run synchronously.
        assertEquals("failed", outcome.get());
        assertTrue(adapter.finished);
        // A failed layout must leave no output file behind at the destination path.
        assertFalse(output.exists());
    }
}
