/*
 * Wraps a WebView-to-PDF conversion in an RxJava Observable. Each subscription sets up A4 print
 * attributes and hands the WebView's print adapter to PdfConverter, which writes the file at
 * directory/filename. The converter's callback then completes the Observable or fails it with an
 * error.
 */
package app.fax;

import android.content.Context;
import android.print.PrintAttributes;
import android.webkit.WebView;

import app.fax2.StringIds;
import pdf.PdfConverter;

import java.io.File;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class PdfPrinter {
    /**
     * Converts the WebView's content into directory/filename. On success the absolute path goes to
     * emitter.onNext, followed by emitter.onComplete. On failure a NetworkException goes to onError.
     */
    static public Observable<String> printToPdf(final Context context, final WebView webView, final File directory, final String filename) {
        // Observable.create is cold, so each new subscription starts a separate conversion that
        // writes to the same output file.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // The print job name is the documentPrefix string resource followed by "
                // Document".
                String jobName = context.getString(StringIds.documentPrefix) + " Document";

                // A4 paper at 600 by 600 dpi. Print margins are given in mils, so 25 means 0.025
                // inch on each side.
                PrintAttributes attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(new PrintAttributes.Margins(25, 25, 25, 25)).build();

                PdfConverter pdfConverter = new PdfConverter(attributes);

                File output = new File(directory, filename);
                // The result arrives through the converter's callback, not as a return value, so
                // the emitter is only signalled once the conversion finishes.
                pdfConverter.convert(webView.createPrintDocumentAdapter(jobName), output.getAbsolutePath(), new PdfConverter.Callback() {
                    @Override
                    public void onSuccess(String path) {
                        emitter.onNext(path);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure() {
                        emitter.onError(new NetworkException("Convert pdf failed!"));
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
