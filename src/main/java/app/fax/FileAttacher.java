package app.fax;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileAttacher {

    static final kc.d_2 log = kc.f_2.k(FileAttacher.class);

    public static void attachFiles(List<File> files, File tempFile, Context context, String selectedAttachUri) {
    }
}
