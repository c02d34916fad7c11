package com.gartaza.faxlib.Api;

import java.io.File;

/**
 * Pairs a URL with the file it is downloaded to.
 */
public class UploadFile {
    public String url;
    public File file;

    public UploadFile(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
