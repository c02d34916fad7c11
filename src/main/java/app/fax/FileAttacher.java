package app.fax;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileAttacher {

    static final Logger log = LoggerFactory.getLogger(FileAttacher.class);

    /**
     * Keeps the page images a scan was made of (files) with the attachment made from its PDF
     * (tempFile), where AttachmentUtils lists them and FaxJobUtils.deleteJob removes them.
     * selectedAttachUri is "<fax job id>_<attachment uuid>"; ids hold no '_'.
     */
    public static void attachFiles(List<File> files, File tempFile, Context context, String selectedAttachUri) {
        int split = selectedAttachUri.indexOf('_');
        if (files.isEmpty() || split < 0) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        if (!AttachmentUtils.saveAttachmentImages(context, selectedAttachUri.substring(0, split), selectedAttachUri.substring(split + 1), paths)) {
            log.error("cannot keep the page images of " + tempFile.getName());
        }
    }
}
