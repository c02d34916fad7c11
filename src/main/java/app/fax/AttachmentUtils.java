/*
 * Manages the app's stored copies of fax attachments and the files derived from them, all under
 * the app's private files directory. Each attachment's content is copied to a name built from its
 * uuid and extension while an MD5 checksum and byte size are computed; PDFs and images then get a
 * page count, and the attachment is appended to its fax job's list. PDF imports can take a
 * password and pass the stored copy through the PDF engine's removePassword before reading page
 * info and saving a scaled PNG preview, while cover pages and thumbnails are shrunk to a quarter
 * of the screen and written as PNGs. Per-attachment page images live in attachment_images/<fax
 * set>/<attachment> as 0.jpg, 1.jpg and so on, written by saveAttachmentImages and read back in
 * order by listAttachmentImages. The remaining helpers classify files as PDF, image or CSV by MIME
 * type, falling back to the extension when the type is the generic binary one.
 */
package app.fax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import app.fax.db.FaxJob;
import files.FileMover;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.pdf.PdfEngineProvider;
import pdf.PdfPageInfo;
import pdf.PdfResult;
import app.fax2.StringIds;

import com.gartaza.faxlib.db.Attachment;
import com.belmeza.scannerlib.ImageFileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AttachmentUtils {
    static final String TAG = "a";
    static final Logger LOG =  LoggerFactory.getLogger("AttachmentUtils");

    /**
     * Resolves the stored copy in the files directory as "<uuid>.<extension of name>", so both
     * uuid and name must be set first; copyAndHash writes to this same path.
     */
    public static File getAttachmentFile(Context context, Attachment attachment) {
        String fileName = getAttachmentFileName(attachment);
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * Returns the paths of 0.jpg, 1.jpg, ... in order and stops at the first missing index, so a
     * gap hides every later page. An absent folder gives an empty list, and an exception keeps
     * whatever was gathered before it.
     */
    public static ArrayList<String> listAttachmentImages(Context context, String faxSetUUID, String attachmentUUID)
    {
        ArrayList<String> imageList = new ArrayList<String>();
        try {
            String folderPath = context.getFilesDir().getAbsolutePath() + File.separator + "attachment_images" + File.separator + faxSetUUID + File.separator + attachmentUUID;
            File folder = new File(folderPath);
            if(folder.exists()) {
                for (int i = 0; i < Integer.MAX_VALUE; ++i) {
                    String imageFileName = String.valueOf(i) + ".jpg";
                    File imageFile = new File(folder, imageFileName);
                    if (!imageFile.exists())
                        break;

                    String imagefilepath = imageFile.getPath();
                    imageList.add(imagefilepath);
                }
            }
        }
        catch(Exception exception)
        {
            Log.d("abc", exception.getMessage());
        }
        return imageList;
    }
    /**
     * Removes the attachment's whole image folder. The result of deleteRecursively is not checked,
     * so true only means no exception was thrown; a missing folder also gives true.
     */
    public static boolean deleteAttachmentImages(Context context, String faxSetUUID, String attachmentUUID)
    {
        ArrayList<String> imageList = new ArrayList<String>();
        try
        {
            String folderPath = context.getFilesDir().getAbsolutePath() + File.separator + "attachment_images" + File.separator + faxSetUUID + File.separator + attachmentUUID;
            File folder = new File(folderPath);
            if(folder.exists())
            {
                deleteRecursively(folder);
            }
        }
        catch(Exception exception)
        {
            Log.d("abc", exception.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Works like deleteAttachmentImages one level up, removing the image folders of every
     * attachment in the fax set.
     */
    public static boolean deleteAttachmentFolder(Context context, String faxSetUUID)
    {
        ArrayList<String> imageList = new ArrayList<String>();
        try
        {
            String folderPath = context.getFilesDir().getAbsolutePath() + File.separator + "attachment_images" + File.separator + faxSetUUID;
            File folder = new File(folderPath);
            if(folder.exists())
            {
                deleteRecursively(folder);
            }
        }
        catch(Exception exception)
        {
            Log.d("abc", exception.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Deletes "<id>_coverpage.png" for the job if it exists; a failed delete is not reported to
     * the caller.
     */
    public static void deleteCoverPage(Context context, FaxJob faxJob) {
        File coverPagePath = getCoverPageFile(context, faxJob);
        boolean exists = coverPagePath.exists();
        if(exists) {
            try
            {
                boolean result = coverPagePath.delete();
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Replaces the folder's contents with the given files in list order, so entry i becomes i.jpg,
     * the layout listAttachmentImages expects. Returns false on the first exception, which can
     * leave only some pages copied.
     */
    public static boolean saveAttachmentImages(Context context, String faxSetUUID, String attachmentUUID, List<String>processedFileList)
    {
        try {
            String folderPath = context.getFilesDir().getAbsolutePath() + File.separator + "attachment_images" + File.separator + faxSetUUID + File.separator + attachmentUUID;
            File folder = new File(folderPath);
            if(!folder.exists()) {
                folder.mkdirs();
            }

            // Old pages are cleared first so a shorter new list leaves no stale higher-numbered
            // files for listAttachmentImages to pick up. If listFiles returns null, the resulting
            // exception is caught and false is returned.
            File[] imageFiles = folder.listFiles();
            for(File imageFile : imageFiles) {
                imageFile.delete();
            }

            for(int index = 0; index < processedFileList.size(); index++)
            {
                String newFileName = String.valueOf(index) + ".jpg";
                File destinationFile = new File(folder, newFileName);
                String originalFilePath = processedFileList.get(index);
                ImageFileCopier.copy(originalFilePath, destinationFile.getPath());
            }
        }
        catch(Exception exception)
        {
            Log.d("abc", exception.getMessage());
            return false;

        }
        return true;
    }

    /**
     * PDFs open through the PDF engine's view intent, started without a result. Other files are
     * copied to the external cache under their display name so the viewer sees the real extension,
     * and the MIME type is looked up from that path.
     */
    public static void openAttachment(Activity activity, Attachment attachment, int requestCode) {
        File filePath = getAttachmentFile(activity, attachment);
        if(isPdfFile(attachment.name)) {
            Intent intent = PdfEngineProvider.getInstance().getEngine().createViewIntent(activity, filePath.getAbsolutePath(), attachment.name);
            activity.startActivity(intent);
        }
        else {
            File destinationPath = new File(activity.getExternalCacheDir(), attachment.name);
            copyFile(filePath, destinationPath);
            String type = MimeTypes.getMimeType(destinationPath.getAbsolutePath());

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(destinationPath), type);

            // resolveActivity returns null when no installed app accepts the intent; in that case
            // an alert is shown instead.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle("No App found to handle the file!")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Creates an attachment with a fresh uuid, copies and hashes the file, sets the page count and
     * appends it to faxSet's attachments. For a protected PDF, show() does not wait for input. The
     * page count below is read right away with an empty password. Throws IllegalStateException,
     * adding nothing, when the file can't be copied.
     */
    public static Attachment addAttachment(Context context, FaxJob faxSet, File attachmentPath) {
        Attachment attachment = new Attachment();
        attachment.uuid = UUID.randomUUID().toString();
        attachment.setFaxJob(faxSet);
        attachment.name = attachmentPath.getName();
        File destinationPath = copyAndHash(context, attachmentPath, attachment);
        if(destinationPath == null) {
            throw new IllegalStateException("Cannot copy the attachment!");
        }
        // The type is judged from the source file's own name.
        if(AttachmentUtils.isPdfFile(attachmentPath.getName())) {
            boolean isPasswordProtected = PdfEngineProvider.getInstance().getEngine().isPasswordProtected(destinationPath.getAbsolutePath());
            if(isPasswordProtected) {
                // ask for the password
                LOG.debug("isPasswordProtected pdf asking password");
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                final EditText input = new EditText(context);
                input.setHint(StringIds.passwordHint);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                dialog.setView(input);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.pdfPasswordTitle, attachmentPath.getName()));
                // Runs later, when the user taps OK. If canDecrypt accepts the typed password,
                // removePassword is called on the stored copy with it; a rejected password just
                // closes the dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringIds.okButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = input.getText().toString();
                        boolean canDecryptPdf = PdfEngineProvider.getInstance().getEngine().canDecrypt(destinationPath.getAbsolutePath(), password);
                        if(canDecryptPdf) {
                            LOG.debug("Tried to use password to open pdf successfully!");
                            PdfEngineProvider.getInstance().getEngine().removePassword(destinationPath.getAbsolutePath(), password, destinationPath);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            int pages = PdfEngineProvider.getInstance().getEngine().getPageCount(destinationPath.getAbsolutePath(), "");
            // A count of zero or less leaves pages at the 0 that copyAndHash set.
            if (pages > 0) {
                attachment.pages = pages;
            }
        }
        else if(AttachmentUtils.isImageFileName(attachmentPath.getName())){
            // Images count as one page; any other type keeps 0 pages.
            attachment.pages = 1;
        }
        attachment.setFaxJob(faxSet);
        // The attachment is appended only after the copy has succeeded; a failed copy throws above
        // and adds nothing.
        faxSet.getAttachments().add(attachment);

        return attachment;
    }

    public static String getAttachmentFileName(Attachment attachment) {
        String extension = getFileExtension(attachment.name);
        return attachment.uuid + "." + extension;
    }

    public static File getAttachmentPngFile(Context context, Attachment attachment) {
        String fileName = getAttachmentPngName(attachment);
        return new File(context.getFilesDir(), fileName);
    }

    public static String getAttachmentPngName(Attachment attachment) {
        return attachment.uuid + ".png";
    }

    /**
     * Overwrites the stored copy with attachmentPath and refreshes size, checksum and pages. The
     * page count is read from the source path, not from the copy. Throws IllegalStateException when
     * the file can't be copied.
     */
    public static void updateAttachmentInfo(Context context, Attachment attachment, File attachmentPath) {
        // The copy goes to the path built from attachment.name, so a source with a different
        // extension still lands on the old stored file name. copyAndHash also resets pages to 0.
        File destinationPath = copyAndHash(context, attachmentPath, attachment);
        if(destinationPath == null) {
            throw new IllegalStateException("Cannot copy the attachment!");
        }
        // The type is judged by the new source's name; types other than PDF and image end with 0
        // pages.
        if(AttachmentUtils.isPdfFile(attachmentPath.getName())) {
            int pages = PdfEngineProvider.getInstance().getEngine().getPageCount(attachmentPath.getAbsolutePath(), "");
            if(pages > 0) {
                attachment.pages = pages;
            }
        }
        else if(AttachmentUtils.isImageFileName(attachmentPath.getName())){
            attachment.pages = 1;
        }
    }

    /**
     * Copies in 1024-byte chunks and overwrites dst. Any exception returns false and may leave a
     * partial dst, and both streams are closed in finally whatever happens.
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            return true;
        }
        catch(Exception e) {
            return false;
        }
        finally {
            if(in != null) {
                try {
                    in.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null) {
                try {
                    out.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes src to the attachment's stored file while feeding every chunk to an MD5 digest and
     * counting the bytes, then sets size and checkSum and resets pages to 0 for the caller to fill
     * in. Returns dst, or null on any failure such as a missing source, an I/O error or no MD5
     * provider.
     */
    private static File copyAndHash(Context context, File src, Attachment attachment) {
        File dst = getAttachmentFile(context, attachment);
        InputStream in = null;
        FileOutputStream out = null;

        try {
            long totalLength = 0;
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                digest.update(buf, 0, len);
                // Example: a 2500-byte file is read as 1024, 1024 and 452 bytes, so totalLength is
                // 2500, which becomes size.
                totalLength = totalLength + len;
            }
            attachment.size = out.getChannel().size();
            attachment.checkSum = HexUtils.toHex(digest.digest());
            attachment.size = totalLength;
            attachment.pages = 0;
            return dst;
        }
        catch(Exception e) {
            return null;
        }
        finally {
            if(in != null) {
                try {
                    in.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null) {
                try {
                    out.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Imports a PDF under displayFileName and reports failure as an OperationResult carrying a
     * PdfStatus instead of throwing. The steps run in order: copy and hash, check the password
     * with canDecrypt, pass the stored copy through removePassword if the password is not empty,
     * then read page info with an empty password. The attachment joins faxJob only when the page
     * count is positive.
     */
    public static OperationResult<Attachment, PdfStatus> importPdfAttachment(Activity activity, FaxJob faxJob, File attachmentPath,String displayFileName, String password) {
        LOG.debug("adding attachment...");
        Attachment attachment = null;
        // The check uses the display name, not the file path, and nothing is copied when it fails.
        if(!isPdfFile(displayFileName))
        {
            return new OperationResult<Attachment, PdfStatus>(new Exception("Invalid PDF file!"), PdfStatus.INVALID_PDF);
        }
        attachment = new Attachment();
        attachment.uuid = UUID.randomUUID().toString();
        attachment.setFaxJob(faxJob);
        attachment.name = displayFileName;
        LOG.debug("attachment name: " + attachment.name);
        File destinationPath = copyAndHash(activity, attachmentPath, attachment);
        if(destinationPath == null) {
            return new OperationResult<Attachment, PdfStatus>(new Exception("Cannot copy the PDF!"), PdfStatus.PDF_PROCESS_ERROR);
        }
        LOG.debug("attachment doc path: " + destinationPath.getAbsolutePath());
        LOG.debug("valid pdf file");
        Log.d("abc", "valid pdf file");
        if(!PdfEngineProvider.getInstance().getEngine().canDecrypt(destinationPath.getAbsolutePath(), password)) {
            return new OperationResult<Attachment, PdfStatus>(new Exception("Invalid PDF password"), PdfStatus.INVALID_PASSWORD);
        }
        else {

            // For a non-empty password, removePassword writes to a temporary file in the cache
            // directory, and FileMover.move then puts that file at the stored copy's path. An
            // IOException returns PDF_PROCESS_ERROR.
            if(!password.isEmpty()) {
                try
                {
                    File destDir = activity.getCacheDir();
                    File destFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf", destDir);
                    PdfEngineProvider.getInstance().getEngine().removePassword(destinationPath.getAbsolutePath(), password, destFile);

                    FileMover.move(destFile, destinationPath);
                } catch (IOException e)
                {
                    e.printStackTrace();
                    return new OperationResult<Attachment, PdfStatus>(new Exception("Cannot remove PDF password!"), PdfStatus.PDF_PROCESS_ERROR);
                }
            }
        }
        // The page info is read with an empty password, after any password step above has run on
        // the stored copy.
        PdfResult<PdfPageInfo> pdfInfo = PdfEngineProvider.getInstance().getEngine().getPageInfo(destinationPath.getAbsolutePath(), "");
        if(pdfInfo.isSuccess())
        {
            int pages = pdfInfo.getValue().getPageCount();
            LOG.debug("attachment page count: " + String.valueOf(pages));
            // A count of zero returns PDF_PROCESS_ERROR and the attachment is not added.
            if (pages > 0) {
                attachment.pages = pages;

                // The preview is optional; without one no thumbnail PNG is written, but the import
                // still succeeds.
                Bitmap preview = pdfInfo.getValue().getPreviewBitmap();
                if (preview != null) {
                    saveScaledThumbnail(activity, attachment, preview);
                }

                attachment.setFaxJob(faxJob);
                faxJob.getAttachments().add(attachment);

                LOG.debug("add the attachment");
            } else {
                return new OperationResult<Attachment, PdfStatus>(new Exception("PDF_PROCESS_ERROR"), PdfStatus.PDF_PROCESS_ERROR);
            }
        }
        else
        {
            return new OperationResult<Attachment, PdfStatus>(new Exception("cannot process the PDF"), PdfStatus.PDF_PROCESS_ERROR);
        }
        return new OperationResult(attachment);
    }

    /**
     * Deletes depth-first, removing children before their directory, and returns false at the
     * first item that can't be deleted, leaving the rest in place. A plain file is simply deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    /**
     * Keyed by the job's id, so each job has one cover page; for example, id 42 gives
     * "42_coverpage.png".
     */
    public static String getCoverPageName(FaxJob faxSet) {
        return faxSet.id + "_" + "coverpage" + ".png";
    }

    public static File getCoverPageFile(Context context, FaxJob faxSet) {
        String fileName = getCoverPageName(faxSet);
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * The target box is a quarter of the screen on each side. In landscape, when width exceeds
     * height the two are swapped so the box stays portrait: a 1920x1080 screen gives 480x270,
     * swapped to 270x480.
     */
    public static Bitmap saveScaledThumbnail(Activity activity, Attachment attachment, Bitmap bitmap) {
        Rect displayRect = AttachmentUtils.getScreenRect(activity);
        int width = displayRect.width() / 4;
        int height = displayRect.height() / 4;
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        return saveAttachmentThumbnail(activity, attachment, width, height, bitmap);
    }

    /**
     * Downscales only when the bitmap exceeds the box on either side, using
     * ThumbnailUtils.extractThumbnail, which scales and centre-crops to exactly width x height; a
     * smaller bitmap keeps its size. It writes a PNG over any earlier file and returns the bitmap
     * it wrote. A null bitmap writes nothing and returns null, and a file that can't be opened is
     * logged while the bitmap is still returned.
     */
    public static Bitmap saveAttachmentThumbnail(Context context, Attachment attachment, int width, int height, Bitmap bitmap) {
        final File destinationPath = getAttachmentPngFile(context, attachment);

        Bitmap resultBitmap = bitmap;

        if(bitmap != null) {
            if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
                resultBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(destinationPath.getAbsolutePath(), false);
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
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

        return resultBitmap;
    }

    /**
     * The box is a quarter of the screen with no orientation swap, unlike saveScaledThumbnail. The
     * imageDirectory path is decoded as an image file.
     */
    public static Bitmap createCoverPage(Activity activity, FaxJob faxSet, File imageDirectory) {
        Rect displayRect = AttachmentUtils.getScreenRect(activity);
        int width = displayRect.width() / 4;
        int height = displayRect.height() / 4;
        return createCoverPageFromPath(activity, faxSet, width, height, imageDirectory.getAbsolutePath());
    }

    /**
     * Follows the same scaling and writing rules as saveAttachmentThumbnail, but the target is the
     * job's cover page file.
     */
    public static Bitmap saveCoverPage(Context context, FaxJob faxSet, int width, int height, Bitmap bitmap) {
        File destinationPath = getCoverPageFile(context, faxSet);

        Bitmap resultBitmap = bitmap;
        if(bitmap != null) {
            if(bitmap.getWidth() > width || bitmap.getHeight() > height) {
                resultBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(destinationPath.getAbsolutePath(), false);
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return resultBitmap;
    }

    /**
     * BitmapFactory.decodeFile returns null for a path it cannot decode; saveCoverPage then writes
     * nothing and null is returned.
     */
    public static Bitmap createCoverPageFromPath(Context context, FaxJob faxSet, int width, int height, String directoryPath) {
        Bitmap resultBitmap = BitmapFactory.decodeFile(directoryPath);
        resultBitmap = AttachmentUtils.saveCoverPage(context, faxSet, width, height, resultBitmap);
        return resultBitmap;
    }

    /**
     * Outcome categories paired with failed OperationResult values; importPdfAttachment returns
     * INVALID_PDF, INVALID_PASSWORD and PDF_PROCESS_ERROR.
     */
    public enum PdfStatus {
        OK, INVALID_PASSWORD, INVALID_PDF, PDF_PROCESS_ERROR, INVALID_PDF_SIZE
    }

    /**
     * Returns the text after the last dot, so "scan.page.jpg" gives "jpg". With no dot,
     * lastIndexOf gives -1 and the whole name comes back: "README" gives "README".
     */
    public static String getFileExtension(String filename) {
        return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
    }

    /**
     * Returns the default display's size in pixels as a rectangle anchored at 0,0; callers here
     * use only its width and height.
     */
    public static Rect getScreenRect(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new Rect(0, 0, screenSize.x, screenSize.y);
    }

    /**
     * The MIME type comes from the file name and the extension from FileUtils; isCsvMime applies
     * the binary fallback.
     */
    public static boolean isCsvFile(String filename) {
        return isCsvMime(MimeTypes.getMimeType(filename),FileUtils.getFileExtension(filename));
    }

    /**
     * Only the name is examined, not the contents; an unknown (null) type counts as not an image.
     */
    public static boolean isImageFileName(String filename) {
        String mime = MimeTypes.getMimeType(filename);
        return mime != null && mime.startsWith("image/");
    }


    /**
     * True when the MIME type matches one of the three CSV types, ignoring case. A generic
     * "application/octet-stream" type is replaced by MimeTypeMap's type for the extension, but
     * only when the extension starts with a dot: ("application/octet-stream", ".csv") looks up
     * "csv", while ("application/octet-stream", "csv") stays binary and gives false. A null mime
     * gives false.
     */
    public static boolean isCsvMime (String mime,String extension) {
        final String CSV_MIME_TYPE ="text/csv";
        final String CSV_MIME_TYPE_2 ="text/comma-separated-values";
        final String CSV_MIME_TYPE_3 ="application/csv";

        final String CSV_MIME_TYPES[] = {
            CSV_MIME_TYPE,
            CSV_MIME_TYPE_2,
            CSV_MIME_TYPE_3
        };

        final String BINARY_MIME_TYPE = "application/octet-stream";
        String ext = null;
        String mimeTypeFromExtension = null;
        if(BINARY_MIME_TYPE.equalsIgnoreCase(mime)) {
            if(extension != null && extension.startsWith(".")) {
                ext = extension.substring(1);
                mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                LOG.debug("mimeTypeFromExtension: {}", mimeTypeFromExtension);
                mime = mimeTypeFromExtension;
            }
        }
        for(int i=0;i<CSV_MIME_TYPES.length;i++) {
            if(CSV_MIME_TYPES[i].equalsIgnoreCase(mime)) return true;
        }
        return false;
    }

    public static boolean isImageMime (String mime) {
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isPdfMime (String mime) {
        return mime != null && mime.equalsIgnoreCase("application/pdf");
    }

    /**
     * A direct PDF type wins. Otherwise only the generic binary type falls back to the extension,
     * which must start with a dot and map to "application/pdf"; any other MIME type gives false
     * whatever the extension.
     */
    public static boolean isPdfMimeOrExtension (String mime,String extension) {
        final String BINARY_MIME_TYPE = "application/octet-stream";
        String ext = null;
        String mimeTypeFromExtension = null;

        if(AttachmentUtils.isPdfMime(mime)) {
            return true;
        }
        if(BINARY_MIME_TYPE.equalsIgnoreCase(mime)) {

            if(extension != null && extension.startsWith(".")) {
                ext = extension.substring(1);
                mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                LOG.debug("mimeTypeFromExtension: {}", mimeTypeFromExtension);
                if(mimeTypeFromExtension != null && mimeTypeFromExtension.equalsIgnoreCase("application/pdf")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The type is judged from the name alone: "scan.final.pdf" is cut to ".pdf" before the
     * lookups. A name with no dot, or whose only dot is the first character, is used unchanged.
     */
    public static boolean isPdfFile(String filename) {
        // keep only the part from the last dot on
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex > 0) {
            filename = filename.substring(dotIndex);
        }
        String mimeType = MimeTypes.getMimeType(filename);
        String ext = FileUtils.getFileExtension(filename);
        return isPdfMimeOrExtension(mimeType,ext);
    }

}
