/*
 * Renders an HTML string into a PDF through an off-screen WebView, then opens a share intent for
 * the result. generatePdf picks one of two load paths from the pref_webview_to_pdf_method
 * preference: load the HTML directly as data, or write it to a temporary .html file in the
 * external cache and load its file URL. Each path starts a progress listener and attaches a
 * WebViewClient. That client's onPageFinished names the PDF and calls PdfPrinter.printToPdf. Its
 * Observer adds the subscription to the caller's CompositeDisposable, shares each emitted PDF
 * path, and dismisses the progress when the stream ends or fails. The file path also deletes its
 * temporary HTML once a PDF arrives or printing fails.
 */
package app.fax;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fax2.StringIds;
import app.pdf.PdfEngine;
import app.pdf.PdfEngineProvider;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.TaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Date;
import java.util.UUID;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebPdfGenerator {
    static final Logger log = LoggerFactory.getLogger(WebPdfGenerator.class);

    /**
     * A value can match at most one of the two names, ignoring case, so exactly one load path
     * runs; any other value falls back to the data path.
     */
    public static void generatePdf(CompositeDisposable disposable, Context context, String content, String subject, String fileNamePrefix, String fileNameSuffix) {
        log.debug("generatePDFByWebView");
        log.debug(content);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String method = sharedPrefs.getString("pref_webview_to_pdf_method"
                , context.getString(StringIds.DEFAULT_PDF_METHOD));
        boolean isMatch = false;
        log.debug(String.format("pref_webview_to_pdf_method: %s", method));
        if (method.equalsIgnoreCase("load_data_with_base_url")) {
            isMatch = true;
            log.debug("load_data_with_base_url");
            generatePdfFromData(disposable, context, content, subject, fileNamePrefix, fileNameSuffix);
        }
        if (method.equalsIgnoreCase("load_url")) {
            isMatch = true;
            log.debug("load_url");
            generatePdfFromUrl(disposable, context, content, subject, fileNamePrefix, fileNameSuffix);
        }
        if (!isMatch) {
            log.debug("load_data_with_base_url");
            generatePdfFromData(disposable, context, content, subject, fileNamePrefix, fileNameSuffix);
            return;
        }

    }

    /**
     * The HTML is loaded with a null base URL, so relative links and images in it have nothing to
     * resolve against.
     */
    public static void generatePdfFromData(CompositeDisposable disposable, Context context, String content, String subject, String fileNamePrefix, String fileNameSuffix) {

        TaskListener progressListener = new HudProgressHandler(context, StringIds.PROGRESS_MESSAGE);
        progressListener.onFinish();
        progressListener.onStart();

        WebView webView = new WebView(context);
        // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Loading is asynchronous, so onPageFinished reaches the client attached on the next line.
        webView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);

        webView.setWebViewClient(new WebPdfGenerator.PdfLoadClient(fileNamePrefix, fileNameSuffix, context, webView, disposable, subject, progressListener));

    }

    public static void generatePdfFromUrl(CompositeDisposable disposable, Context context, String content, String subject, String fileNamePrefix, String fileNameSuffix) {

        TaskListener progressListener = new HudProgressHandler(context, StringIds.PROGRESS_MESSAGE);
        progressListener.onFinish();
        progressListener.onStart();

        WebView webView = new WebView(context);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowFileAccess(true);//enable webview file access
        webView.getSettings().setAllowContentAccess(true);//enable content access
        File fileDir = context.getExternalCacheDir();
        File myTempHtmlFile = null;
        try {
            //create a empty html file
            myTempHtmlFile = File.createTempFile(UUID.randomUUID().toString(), String.format("_%s.html", fileNamePrefix), fileDir);
            if (writeFile(myTempHtmlFile, content)) {
                URL fileUrl = myTempHtmlFile.toURI().toURL();
                String urlString = fileUrl.toString();
                Log.d("fax", myTempHtmlFile.getAbsolutePath());
                webView.loadUrl(urlString);
            } else {
                // Nothing is loaded, so no page finishes to clean up after.
                myTempHtmlFile.delete();
                progressListener.dismiss();
            }
        } catch (IOException e) {
            e.printStackTrace();
            progressListener.dismiss();
            Dialogs.showSimpleMessage(context, e.getMessage());
        }
        // Falls back to an empty path when no temporary file was created.
        String filePath = myTempHtmlFile == null ? "" : myTempHtmlFile.getAbsolutePath();
        webView.setWebViewClient(new WebPdfGenerator.PdfFileClient(fileNamePrefix, fileNameSuffix, context, webView, disposable, filePath, subject, progressListener));

    }

    /**
     * Android's default charset is UTF-8, matching the encoding the WebView is set to read; the
     * result is true once the write call returns without error.
     */
    public static boolean writeFile(File file, String content) {
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(
                    new FileOutputStream(file));
            out.write(content);
            return true;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());

        } finally {
            // close flushes the writer's buffered text to the file; an error there is only
            // printed.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Holds everything the print and share steps need once a page loaded from data has finished;
     * each WebView gets its own instance.
     */
    static class PdfLoadClient extends WebViewClient {
        final String fileNamePrefix;
        final String fileNameSuffix;
        final Context context;
        final WebView webView;
        final CompositeDisposable disposable;
        final String subject;
        final TaskListener progressListener;

        PdfLoadClient(String fileNamePrefix, String fileNameSuffix, Context context, WebView webView, CompositeDisposable disposable, String subject, TaskListener progressListener) {
            this.fileNamePrefix = fileNamePrefix;
            this.fileNameSuffix = fileNameSuffix;
            this.context = context;
            this.webView = webView;
            this.disposable = disposable;
            this.subject = subject;
            this.progressListener = progressListener;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The name is prefix_suffix.pdf, or prefix_<14-digit timestamp>.pdf when the suffix is
            // null; for example, prefix "fax" with suffix "draft" gives fax_draft.pdf.
            String title = new StringBuilder()
                    .append(fileNamePrefix)
                    .append("_")
                    .append(this.fileNameSuffix != null ? this.fileNameSuffix : DateUtil.formatTimestamp(new Date()))
                    .append(".pdf")
                    .toString();

            // The PDF goes to the external cache, and subscription and callbacks both run on the
            // main thread, where a WebView must be used.
            PdfPrinter.printToPdf(context, webView, context.getExternalCacheDir(), title)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PdfShareCallback(this));
        }

        /**
         * Receives the PDF path emitted by printToPdf for the data-loaded page.
         */
        static class PdfShareCallback implements Observer<String> {
            final PdfLoadClient client;

            PdfShareCallback(PdfLoadClient client) {
                this.client = client;
            }

            @Override
            public void onComplete() {
                // Completion and error both dismiss the progress, so any print run that ends
                // closes it.
                client.progressListener.dismiss();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The caller can cancel printing by disposing its CompositeDisposable.
                client.disposable.add(d);
            }

            @Override
            public void onNext(String filePath) {
                // Each emitted path is shared by starting the intent the PdfEngine builds, with
                // the stored subject passed through.
                PdfEngine engine = PdfEngineProvider.getInstance().getEngine();
                Intent shareIntent = engine.createShareIntent(client.context, filePath, client.subject);
                client.context.startActivity(shareIntent);
            }

            @Override
            public void onError(Throwable e) {
                log.error(e.getMessage());
                client.progressListener.dismiss();
            }
        }
    }

    /**
     * Works like PdfLoadClient but also carries filePath, the temporary HTML file to remove
     * afterwards; it is empty when file creation failed.
     */
    static class PdfFileClient extends WebViewClient {
        final String fileNamePrefix;
        final String fileNameSuffix;
        final Context context;
        final WebView webView;
        final CompositeDisposable disposable;
        final String filePath;
        final String subject;
        final TaskListener progressListener;

        PdfFileClient(String fileNamePrefix, String fileNameSuffix, Context context, WebView webView, CompositeDisposable disposable, String filePath, String subject, TaskListener progressListener) {
            this.fileNamePrefix = fileNamePrefix;
            this.fileNameSuffix = fileNameSuffix;
            this.context = context;
            this.webView = webView;
            this.disposable = disposable;
            this.filePath = filePath;
            this.subject = subject;
            this.progressListener = progressListener;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title = new StringBuilder()
                    .append(fileNamePrefix)
                    .append("_")
                    .append(this.fileNameSuffix != null ? this.fileNameSuffix : DateUtil.formatTimestamp(new Date()))
                    .append(".pdf")
                    .toString();

            PdfPrinter.printToPdf(context, webView, context.getExternalCacheDir(), title)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PdfFileCallback(this));
        }

        static class PdfFileCallback implements Observer<String> {
            final PdfFileClient client;

            PdfFileCallback(PdfFileClient client) {
                this.client = client;
            }

            @Override
            public void onComplete() {
                client.progressListener.dismiss();
            }

            @Override
            public void onSubscribe(Disposable d) {
                client.disposable.add(d);
            }

            @Override
            public void onNext(String filePath) {
                // The temporary HTML is removed once a PDF path arrives rather than at page
                // finish, so the WebView still has its source while printing.
                File removeFile = new File(client.filePath);
                if (removeFile.exists()) {
                    removeFile.delete();
                }
                PdfEngine engine = PdfEngineProvider.getInstance().getEngine();
                Intent shareIntent = engine.createShareIntent(client.context, filePath, client.subject);
                client.context.startActivity(shareIntent);
            }

            @Override
            public void onError(Throwable e) {
                // Removes the same temporary HTML, so a failed print also leaves no HTML file
                // behind.
                File removeFile = new File(client.filePath);
                if (removeFile.exists()) {
                    removeFile.delete();
                }
                log.error(e.getMessage());
                client.progressListener.dismiss();
            }
        }
    }
}
