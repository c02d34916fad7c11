/*
 * Wraps Apache PDFBox for the attachment screens. Each public file method loads the document again
 * from its path, works on it and closes it in a finally block. No document is kept open between
 * calls, and no state is shared apart from the logger. The load and close helpers handle a null
 * password and a document that failed to load. The intent methods never touch the file's contents:
 * they only point the viewer or a share target at the file.
 */
package app.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pdf.PdfPageInfo;
import pdf.PdfResult;

/**
 * Reads, unlocks and renders PDF files with Apache PDFBox, and builds the intents that view or
 * share them. A null or empty password means none. No method throws: a file that can't be read
 * gives false, -1, null or a failed result.
 */
public class PdfEngine {
    /**
     * Failures are logged here rather than thrown, so the log is the only record of why a method
     * returned false, -1 or null.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(PdfEngine.class);

    /**
     * The in-app viewer. It is named rather than referenced, as the viewer is a screen of its own
     * that this engine does not depend on.
     */
    static final String VIEWER_ACTIVITY = "com.gartaza.mypdfviewer.MyPDFViewerActivity";

    /**
     * Pages are rendered at 72 dpi, one pixel per PDF point: an A4 page gives 595x841.
     */
    static final float RENDER_SCALE = 1f;

    /**
     * Loads PDFBox once so the first file does not pay for it. PDFBox draws with Java2D, which
     * needs no display. False if the library can't be loaded.
     */
    public Boolean initialize() {
        try {
            // Keeps any value that was set earlier and only fills in headless mode when nothing is
            // set.
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            // Creating and closing an empty document forces PDFBox's classes to load now.
            new PDDocument().close();
            LOGGER.debug("{} {} loaded", getName(), getVersion());
            return true;
        } catch (Throwable t) {
            LOGGER.error("cannot load {}: {}", getName(), t.getMessage());
            return false;
        }
    }

    public String getName() {
        return "PDFBox";
    }

    public String getVersion() {
        return Version.getVersion();
    }

    /**
     * True only when the file needs a password to be opened: it fails to load without one. A file
     * that is not a PDF, or that has only an owner password, is not password protected.
     */
    public boolean isPasswordProtected(String path) {
        // Stays null if load throws, so the finally block's close has nothing to close.
        PDDocument document = null;
        try {
            // Loads with an empty password, which opens unencrypted files and files whose user
            // password is empty.
            document = load(path, "");
            return false;
        } catch (InvalidPasswordException e) {
            return true;
        } catch (IOException e) {
            LOGGER.warn("cannot read {}: {}", path, e.getMessage());
            return false;
        } finally {
            close(document);
        }
    }

    /**
     * True when the file opens with the password; false for a wrong password or a file that is
     * not a PDF.
     */
    public boolean openWithPassword(String path, String password) {
        PDDocument document = null;
        try {
            document = load(path, password);
            return true;
        } catch (IOException e) {
            LOGGER.debug("cannot open {}: {}", path, e.getMessage());
            return false;
        } finally {
            close(document);
        }
    }

    /**
     * Same as openWithPassword: an unprotected PDF can be decrypted with any password.
     */
    public boolean canDecrypt(String path, String password) {
        // Example: an unencrypted file gives true for any password, because load opens it anyway.
        return openWithPassword(path, password);
    }

    /**
     * Writes an unencrypted copy of the file to output. output may be the file itself: the copy
     * is made in memory before anything is written. False, with output untouched, when the
     * password does not open the file.
     */
    public boolean removePassword(String path, String password, File output) {
        byte[] unlocked;
        PDDocument document = null;
        // First phase: decrypt and save into memory. The document is then closed before the output
        // file is opened.
        try {
            document = load(path, password);
            // Tells save to write the document without any encryption dictionary.
            document.setAllSecurityToBeRemoved(true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            document.save(buffer);
            unlocked = buffer.toByteArray();
        } catch (IOException e) {
            LOGGER.warn("cannot remove the password of {}: {}", path, e.getMessage());
            return false;
        } finally {
            close(document);
        }

        OutputStream out = null;
        try {
            // Passing false truncates any existing file, including the input when output is the
            // same path.
            out = new FileOutputStream(output, false);
            out.write(unlocked);
            return true;
        } catch (IOException e) {
            LOGGER.warn("cannot write {}: {}", output.getAbsolutePath(), e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * -1 when the file can't be opened with the password.
     */
    public int getPageCount(String path, String password) {
        PDDocument document = null;
        try {
            document = load(path, password);
            // The count is read before the finally block closes the document.
            return document.getNumberOfPages();
        } catch (IOException e) {
            LOGGER.warn("cannot count the pages of {}: {}", path, e.getMessage());
            return -1;
        } finally {
            close(document);
        }
    }

    /**
     * The page count and the first page rendered as the preview.
     */
    public PdfResult<PdfPageInfo> getPageInfo(String path, String password) {
        PDDocument document = null;
        // Catches Exception rather than IOException, so rendering errors also become a failed
        // result instead of escaping.
        try {
            document = load(path, password);
            int pageCount = document.getNumberOfPages();
            // An empty document gives a count of 0 and a null preview.
            Bitmap preview = pageCount > 0 ? render(document, 0) : null;
            return new PdfResult<PdfPageInfo>(new PdfPageInfo(pageCount, preview));
        } catch (Exception e) {
            LOGGER.warn("cannot read {}: {}", path, e.getMessage());
            return new PdfResult<PdfPageInfo>(e);
        } finally {
            close(document);
        }
    }

    /**
     * The page (0 is the first) as a bitmap at 72 dpi; null when the file can't be opened or has
     * no such page.
     */
    public Bitmap renderPage(String path, String password, int pageIndex) {
        PDDocument document = null;
        try {
            document = load(path, password);
            // Example: for a 3-page file, indexes 0 to 2 render, while 3 or -1 return null without
            // logging.
            if (pageIndex < 0 || pageIndex >= document.getNumberOfPages()) {
                return null;
            }
            return render(document, pageIndex);
        } catch (IOException e) {
            LOGGER.warn("cannot render page {} of {}: {}", pageIndex, path, e.getMessage());
            return null;
        } finally {
            close(document);
        }
    }

    /**
     * Opens the file in the app's PDF viewer, which reads it straight from path.
     */
    public Intent createViewIntent(Context context, String path, String title) {
        Intent intent = new Intent();
        // Targets the viewer class by name inside the app's own package. The extras keys must
        // match what the viewer reads.
        intent.setClassName(context, VIEWER_ACTIVITY);
        intent.putExtra("fileName", path);
        intent.putExtra("title", title);
        // The viewer is told the path is not on external storage.
        intent.putExtra("isExtStorage", false);
        return intent;
    }

    /**
     * A chooser that sends the file to another app through the app's file provider, with subject
     * as its subject and title. From a context that is not an activity it starts a new task.
     */
    public Intent createShareIntent(Context context, String path, String subject) {
        // The authority must equal the one declared for the FileProvider in the manifest, or
        // getUriForFile rejects it.
        String authority = context.getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(context, authority, new File(path));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Lets the receiving app read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return chooser;
    }

    static PDDocument load(String path, String password) throws IOException {
        // null becomes "", so a null password and an empty one load the file the same way.
        return PDDocument.load(new File(path), password == null ? "" : password);
    }

    /**
     * PDFBox renders into a BufferedImage; its ARGB pixels become the Android bitmap.
     */
    static Bitmap render(PDDocument document, int pageIndex) throws IOException {
        // RGB rendering gives an opaque image. A page whose background is transparent therefore
        // comes out without transparency.
        BufferedImage image = new PDFRenderer(document).renderImage(pageIndex, RENDER_SCALE, ImageType.RGB);
        int width = image.getWidth();
        int height = image.getHeight();
        // Passing width as the scan size fills the array row by row. For a 100x50 image that is
        // 5,000 ints, and pixel (x, y) is at y*100+x.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        // Each int from getRGB is already in ARGB order, which is the layout ARGB_8888 expects.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    static void close(PDDocument document) {
        // Accepts null so that every finally block can call it even when load threw.
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
