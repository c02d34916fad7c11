/*
 * Writes small PDFs with PDFBox for the engine and scanner tests. Each call builds a new document,
 * adds the requested number of A4 pages with one filled square each, optionally encrypts it, saves
 * it over the given file and returns that same File.
 */
package app.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.File;
import java.io.IOException;

/**
 * PDFs for tests, made with PDFBox: A4 pages (595x841 pixels at 72 dpi), each white with a black
 * square of 100 points at its lower left corner.
 */
public final class TestPdfs {

    private TestPdfs() {
    }

    public static File make(File file, int pages) throws IOException {
        return make(file, pages, null);
    }

    /** With a user password, the file opens only with it (AES 128). */
    public static File make(File file, int pages, String userPassword) throws IOException {
        // try-with-resources closes the document even when adding pages or saving throws.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // Grey level 0 is black for fills; the square spans 0 to 100 points from the
                    // page's lower-left origin.
                    content.setNonStrokingColor(0f);
                    content.addRect(0, 0, 100, 100);
                    content.fill();
                }
            }
            if (userPassword != null) {
                // The owner password is the user password with a prefix, so the two always differ.
                // AccessPermission with no arguments grants every permission.
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + userPassword, userPassword, new AccessPermission());
                // protect() only registers the policy; the encryption is applied when the document
                // is saved below.
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(file);
        }
        return file;
    }
}
