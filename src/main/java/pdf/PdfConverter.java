/*
 * Drives a PrintDocumentAdapter through the print framework's call order: onStart, then onLayout
 * with the converter's attributes, then onWrite of all pages into the file at path once layout
 * finishes, and onFinish last. Every ending, whether success, failure or cancellation, goes
 * through finish, which closes the file, ends the job and calls one Callback method. The adapter
 * may answer its callbacks later, so convert can return before the callback runs.
 */
package pdf;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.IOException;

/**
 * Prints a document to a PDF file without the print dialog: it lays the document out with the
 * given attributes and has it write all its pages to the file, as the print framework would.
 * The framework's layout and write callbacks have no public constructor in the SDK; the platform
 * classes (android-all) give them one.
 */
public class PdfConverter {

    /**
     * Receives the outcome of convert; onSuccess gets back the same path that was passed in.
     */
    public interface Callback {
        void onSuccess(String path);

        void onFailure();
    }

    /**
     * Shared by every convert call on this instance; the adapter lays out against these attributes
     * each time.
     */
    final PrintAttributes attributes;

    public PdfConverter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Writes the adapter's document to path and reports the path, or a failure if the layout or
     * the write fails, is cancelled, or the file can't be opened.
     */
    public void convert(final PrintDocumentAdapter adapter, final String path, final Callback callback) {
        // One signal serves both layout and write; nothing here ever cancels it, so a cancelled
        // ending comes from the adapter.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        adapter.onStart();
        // No previous attributes are passed, and the extras bundle is null.
        adapter.onLayout(null, attributes, cancellationSignal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // The layout result (info, changed) is not consulted; any finished layout leads to
                // writing every page.
                final ParcelFileDescriptor output;
                try {
                    // CREATE makes the file if it is absent and TRUNCATE drops old contents, so a
                    // shorter PDF leaves no stale tail; a missing parent directory makes open
                    // throw.
                    output = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    // Nothing was opened, so finish gets null and skips the close.
                    finish(adapter, null, path, callback, false);
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, cancellationSignal,
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // finish closes the file before calling onSuccess, so the caller
                                // finds the completed PDF at path.
                                finish(adapter, output, path, callback, true);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                finish(adapter, output, path, callback, false);
                            }

                            @Override
                            public void onWriteCancelled() {
                                finish(adapter, output, path, callback, false);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                // No failure path removes what is at path; after a failed write the file may hold
                // a partial PDF.
                finish(adapter, null, path, callback, false);
            }

            @Override
            public void onLayoutCancelled() {
                finish(adapter, null, path, callback, false);
            }
        }, null);
    }

    /**
     * Closes the file, ends the print job and reports; a file that fails to close counts as not
     * written.
     */
    void finish(PrintDocumentAdapter adapter, ParcelFileDescriptor output, String path, Callback callback, boolean written) {
        // Null means no file was opened, because layout ended early or the open failed.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                written = false;
            }
        }
        // onFinish runs on every ending, pairing the onStart call, and always before the caller is
        // told.
        adapter.onFinish();
        if (written) {
            callback.onSuccess(path);
        } else {
            callback.onFailure();
        }
    }
}
