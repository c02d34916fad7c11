/*
 * Exercises the PdfEngine from PdfEngineProvider on real files that TestPdfs writes into a
 * temporary folder, which JUnit deletes after each test. Every call takes an absolute path plus a
 * password, empty for unencrypted files. The tests check page counts, rendered bitmaps, password
 * handling and the viewer intent. In the cases shown, a failure comes back as a value rather than
 * an exception: -1 from getPageCount, null from renderPage, false from the boolean calls, or an
 * unsuccessful PdfResult.
 */
package app.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import pdf.PdfPageInfo;
import pdf.PdfResult;

/**
 * The PDF engine on PDFs that the tests make with PDFBox (TestPdfs: A4 pages with a black square
 * at the lower left corner).
 */
@RunWith(RobolectricTestRunner.class)
public class PdfEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The engine from getInstance(); the first test calls initialize() through get() and then
     * reads the name and version from this field.
     */
    final PdfEngine engine = PdfEngineProvider.getInstance().getEngine();

    /** The start-up loads the library and logs its name and version. */
    @Test
    public void initializeLoadsPdfBox() {
        assertTrue(PdfEngineProvider.get().getEngine().initialize());
        assertEquals("PDFBox", engine.getName());
        assertEquals("2.0.37", engine.getVersion());
    }

    @Test
    public void getPageCountCountsThePages() throws Exception {
        File pdf = TestPdfs.make(folder.newFile("three.pdf"), 3);

        assertEquals(3, engine.getPageCount(pdf.getAbsolutePath(), ""));
        // newFile creates a zero-byte file, which is not a PDF, so the count comes back as -1.
        assertEquals(-1, engine.getPageCount(folder.newFile("empty.pdf").getAbsolutePath(), ""));
    }

    /** The preview is the first page at 72 dpi: 595x841, black at the lower left, white above. */
    @Test
    public void getPageInfoGivesThePageCountAndAThumbnailOfTheFirstPage() throws Exception {
        File pdf = TestPdfs.make(folder.newFile("two.pdf"), 2);

        // An empty password is passed for a file without encryption.
        PdfResult<PdfPageInfo> result = engine.getPageInfo(pdf.getAbsolutePath(), "");

        assertTrue(result.isSuccess());
        assertEquals(2, result.getValue().getPageCount());
        Bitmap preview = result.getValue().getPreviewBitmap();
        // PDFBox's A4 is about 595.28 by 841.89 points, and at 72 dpi one point is one pixel, so
        // the preview measures 595 by 841.
        assertEquals(595, preview.getWidth());
        assertEquals(841, preview.getHeight());
        // Bitmap rows grow downward, so (50, 800) falls inside the 100-point square drawn at the
        // PDF's lower left (rows 741 to 840), while (300, 400) is blank page.
        assertEquals(Color.BLACK, preview.getPixel(50, 800));
        assertEquals(Color.WHITE, preview.getPixel(300, 400));
        assertFalse(engine.getPageInfo(folder.newFile("broken.pdf").getAbsolutePath(), "").isSuccess());
    }

    @Test
    public void renderPageRendersTheGivenPage() throws Exception {
        File pdf = TestPdfs.make(folder.newFile("two.pdf"), 2);

        // Page indexes start at 0, so 1 is the second page; 2 is one past the last of two pages
        // and gives null.
        Bitmap second = engine.renderPage(pdf.getAbsolutePath(), "", 1);

        assertEquals(595, second.getWidth());
        assertEquals(Color.BLACK, second.getPixel(50, 800));
        assertNull(engine.renderPage(pdf.getAbsolutePath(), "", 2));
    }

    @Test
    public void isPasswordProtectedOnlyForAFileThatNeedsAPassword() throws Exception {
        File locked = TestPdfs.make(folder.newFile("locked.pdf"), 1, "secret");
        File open = TestPdfs.make(folder.newFile("open.pdf"), 1);

        assertTrue(engine.isPasswordProtected(locked.getAbsolutePath()));
        assertFalse(engine.isPasswordProtected(open.getAbsolutePath()));
    }

    @Test
    public void openWithPasswordAndCanDecryptNeedTheRightPassword() throws Exception {
        String locked = TestPdfs.make(folder.newFile("locked.pdf"), 1, "secret").getAbsolutePath();

        // Both openWithPassword and canDecrypt reject a wrong password. getPageCount on the
        // encrypted file with an empty password fails with -1, as it does for an unreadable file.
        assertTrue(engine.openWithPassword(locked, "secret"));
        assertFalse(engine.openWithPassword(locked, ""));
        assertTrue(engine.canDecrypt(locked, "secret"));
        assertFalse(engine.canDecrypt(locked, "wrong"));
        assertEquals(-1, engine.getPageCount(locked, ""));
        assertEquals(1, engine.getPageCount(locked, "secret"));
    }

    /** As the add-attachment dialog does it: the unlocked copy replaces the file itself. */
    @Test
    public void removePasswordWritesAnUnlockedCopy() throws Exception {
        File locked = TestPdfs.make(folder.newFile("locked.pdf"), 2, "secret");
        // The bytes are kept to show that a failed removal leaves the file untouched, even though
        // the output path is the input itself.
        byte[] before = Files.readAllBytes(locked.toPath());

        assertFalse(engine.removePassword(locked.getAbsolutePath(), "wrong", locked));
        assertTrue(Arrays.equals(before, Files.readAllBytes(locked.toPath())));

        // With the right password the unlocked output overwrites the source; the file then opens
        // without a password and still has both pages.
        assertTrue(engine.removePassword(locked.getAbsolutePath(), "secret", locked));
        assertFalse(engine.isPasswordProtected(locked.getAbsolutePath()));
        assertEquals(2, engine.getPageCount(locked.getAbsolutePath(), ""));
    }

    @Test
    public void createViewIntentOpensTheFileInTheAppsViewer() {
        // The path and title are only carried as extras, so no file needs to exist at that path.
        Intent intent = engine.createViewIntent(RuntimeEnvironment.getApplication(), "/data/files/u1.pdf", "scan.pdf");

        assertEquals("com.gartaza.mypdfviewer.MyPDFViewerActivity", intent.getComponent().getClassName());
        assertEquals("/data/files/u1.pdf", intent.getStringExtra("fileName"));
        assertEquals("scan.pdf", intent.getStringExtra("title"));
        // The default passed is true, so the check proves the extra was set to false rather than
        // left out.
        assertFalse(intent.getBooleanExtra("isExtStorage", true));
    }
}
