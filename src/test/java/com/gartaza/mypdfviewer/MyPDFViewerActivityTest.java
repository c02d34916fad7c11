/*
 * Robolectric tests of MyPDFViewerActivity, opened through the view intent that the PDF engine
 * builds for a two-page PDF titled "Report" in the app's files folder. open() writes the PDF,
 * starts the viewer and idles the main looper before each test. menu() fires a toolbar action the
 * same way and idles again, so each test then checks what that action left behind. The tests cover
 * the title and page counter, the share chooser with a FileProvider uri, a fling that turns the
 * page, the copy saved to Downloads with its dialog, and a print job handed to PrintManager.
 */
package com.gartaza.mypdfviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import app.pdf.PdfEngineProvider;
import app.pdf.TestPdfs;
import pdfresources.IdResources;
import pdfresources.StringResources;

/**
 * The PDF viewer as the PDF engine's view intent opens it, on a two-page PDF in the app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPDFViewerActivityTest {

    /**
     * The application context, used for the files folder, string lookups and the FileProvider uri.
     */
    final Context context = RuntimeEnvironment.getApplication();
    File pdf;
    MyPDFViewerActivity viewer;

    @Before
    public void open() throws Exception {
        // Two pages, so the counter starts at "1 / 2".
        pdf = TestPdfs.make(new File(context.getFilesDir(), "report.pdf"), 2);
        // The intent comes from the engine itself rather than being built by hand, so the test
        // covers the extras the engine really sets.
        Intent intent = PdfEngineProvider.getInstance().getEngine().createViewIntent(context, pdf.getAbsolutePath(), "Report");
        viewer = Robolectric.buildActivity(MyPDFViewerActivity.class, intent).setup().get();
        // Runs the work the viewer posted while loading, before any assertion reads the page
        // counter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String pageNumber() {
        return ((TextView) viewer.findViewById(IdResources.page_number)).getText().toString();
    }

    void menu(int id) {
        ((Toolbar) viewer.findViewById(IdResources.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePdfAndSharesIt() throws Exception {
        assertEquals("Report", viewer.getTitle().toString());
        assertEquals("1 / 2", pageNumber());

        menu(IdResources.action_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be the uri for the same file under the
        // "com.gartaza.extrafax.fileprovider" authority.
        assertEquals(FileProvider.getUriForFile(context, "com.gartaza.extrafax.fileprovider", pdf), stream);
    }

    /** A fling to the left shows the next page; there is none after the last. */
    @Test
    public void aFlingTurnsThePage() {
        PDFView pdfView = (PDFView) viewer.findViewById(IdResources.pdf_view);
        // Two passes: the first fling moves from page 1 to page 2. The second finds no later page,
        // so the counter stays at "2 / 2".
        for (int i = 0; i < 2; i++) {
            long start = SystemClock.uptimeMillis();
            // The gesture runs from x 250 to 50 in 20 ms at a fixed y, a fast 200-pixel swipe to
            // the left.
            pdfView.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 250, 200, 0));
            pdfView.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
            pdfView.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 50, 200, 0));
            assertEquals("2 / 2", pageNumber());
        }
    }

    /**
     * The copy lands in the platform's Downloads folder, and a dialog named after the file offers
     * to open it. (Open is not pressed: Robolectric keeps Downloads outside the external storage
     * folder that the file provider shares, which a device does not.)
     */
    @Test
    public void savesACopyToDownloads() throws Exception {
        menu(IdResources.action_save);

        // The copy keeps the source file's name, "report.pdf".
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        // The copy matches the source byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(StringResources.saved_to_downloads),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(context.getString(StringResources.open), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * The job goes to the platform's print manager. Robolectric has no print service, so the
     * manager reports the print feature missing and never asks the viewer for the pages.
     */
    @Test
    public void printHandsTheJobToThePrintManager() {
        menu(IdResources.action_print);

        boolean reached = false;
        // The print manager's log lines are scanned for the print feature name. The |= keeps the
        // flag true once any line matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintManager")) {
            reached |= item.msg.contains("android.software.print");
        }
        assertTrue(reached);
        // A print the platform can't carry out leaves the viewer open.
        assertFalse(viewer.isFinishing());
    }
}
