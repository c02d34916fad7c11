package com.gartaza.faxlib.Api;

import java.io.File;

/**
 * Pairs a form field name with the file sent under it.
 */
public class UploadFile {
    public String name;
    public File file;

    public UploadFile(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
