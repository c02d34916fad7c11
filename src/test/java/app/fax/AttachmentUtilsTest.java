/*
 * Exercises AttachmentUtils on the files behind a job's attachments. The PDF import is tried twice
 * on the same job and file, first with a wrong password and then with the right one, so the test
 * shows that a refusal adds nothing while a success attaches the row and stores an unlocked copy
 * with a thumbnail. The scanned-page case saves two sets under the same job and attachment ids and
 * reads them back, proving that the second set replaces the first in both order and content.
 */
package app.fax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gartaza.faxlib.db.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.fax.db.FaxJob;
import app.fax2.TestDatabase;
import app.pdf.PdfEngine;
import app.pdf.PdfEngineProvider;
import app.pdf.TestPdfs;

/**
 * Documents added to a fax on the compose screen: a password-protected PDF imported with its
 * password, and the scanner's page images stored for an attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUtilsTest {

    Activity activity;
    /**
     * The PDF engine the import uses, so checks on the stored copy read it the same way.
     */
    final PdfEngine engine = PdfEngineProvider.getInstance().getEngine();

    @Before
    public void setUp() {
        // Sets up the test database before the activity is built.
        TestDatabase.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stored unlocked under the attachment's uuid, with its page count and a thumbnail. */
    @Test
    public void importPdfAttachmentStoresAProtectedPdfUnlocked() throws Exception {
        // A two-page PDF locked with "secret", as the later page and password checks expect.
        File picked = TestPdfs.make(new File(activity.getCacheDir(), "picked.pdf"), 2, "secret");
        FaxJob job = new FaxJob();

        // The wrong password comes first on the same job, so the single-attachment check below
        // also proves a refusal attaches nothing.
        OperationResult<Attachment, AttachmentUtils.PdfStatus> refused = AttachmentUtils.importPdfAttachment(activity, job, picked, "Contract.pdf", "wrong");
        OperationResult<Attachment, AttachmentUtils.PdfStatus> imported = AttachmentUtils.importPdfAttachment(activity, job, picked, "Contract.pdf", "secret");

        assertFalse(refused.isSuccess());
        assertEquals("Invalid PDF password", refused.getError().getMessage());
        assertTrue(imported.isSuccess());
        Attachment attachment = imported.getValue();
        // Exactly this one attachment is on the job after both imports.
        assertEquals(Arrays.asList(attachment), job.getAttachments());
        assertEquals("Contract.pdf", attachment.name);
        assertEquals(2, attachment.pages);
        // The checksum and size are those of the file as it was picked.
        assertEquals(FileHasher.md5Hex(picked), attachment.checkSum);
        assertEquals(picked.length(), attachment.size);
        // Read back through the same path helper the app uses, not by building the name here.
        String stored = AttachmentUtils.getAttachmentFile(activity, attachment).getAbsolutePath();
        assertFalse(engine.isPasswordProtected(stored));
        // The page count is read with an empty password, which only works because the stored copy
        // is unlocked.
        assertEquals(2, engine.getPageCount(stored, ""));
        assertTrue(AttachmentUtils.getAttachmentPngFile(activity, attachment).length() > 0);
    }

    /** A picked file that can no longer be read is refused, and the job keeps no attachment. */
    @Test
    public void importPdfAttachmentRefusesAFileThatCannotBeCopied() throws Exception {
        FaxJob job = new FaxJob();

        // This file is never created, so the copy step fails before anything else runs.
        OperationResult<Attachment, AttachmentUtils.PdfStatus> result = AttachmentUtils.importPdfAttachment(activity, job,
                new File(activity.getCacheDir(), "gone.pdf"), "Gone.pdf", "");

        assertFalse(result.isSuccess());
        assertEquals("Cannot copy the PDF!", result.getError().getMessage());
        // A failed import leaves the job's attachment list empty.
        assertTrue(job.getAttachments().isEmpty());
    }

    /** A new set of pages replaces the old one; pages left over from a longer set are gone. */
    @Test
    public void scannedPagesAreStoredInOrderAndReadBack() throws Exception {
        // Each path is a temp file whose content is one letter, so page order can be checked by
        // its bytes.
        List<String> three = Arrays.asList(image("a"), image("b"), image("c"));
        List<String> two = Arrays.asList(image("d"), image("e"));

        assertTrue(AttachmentUtils.saveAttachmentImages(activity, "job-1", "att-1", three));
        // The second, shorter set is saved under the same ids, so the third page of the first set
        // must not survive.
        assertTrue(AttachmentUtils.saveAttachmentImages(activity, "job-1", "att-1", two));

        List<String> pages = AttachmentUtils.listAttachmentImages(activity, "job-1", "att-1");
        assertEquals(2, pages.size());
        // Stored page names count from 0, so the first page's path ends in 0.jpg.
        assertTrue(pages.get(0).endsWith("0.jpg"));
        // The bytes are those of the second set, so the earlier files were replaced, not kept.
        assertArrayEquals("d".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(pages.get(0)).toPath()));
        assertArrayEquals("e".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(pages.get(1)).toPath()));
    }

    /**
     * Writes the text as UTF-8 into a new .jpg temp file in the cache dir and returns its absolute
     * path; the content is not an image.
     */
    String image(String content) throws Exception {
        File file = File.createTempFile("page", ".jpg", activity.getCacheDir());
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }
}
