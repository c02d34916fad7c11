/*
 * Describes one scanned page as a Serializable record passed between the scanner's screens in
 * Intent extras, as EditImageActivity does with "imageclass". The fields are public and written
 * directly by the screens; the only behaviour is setFullCorners, which resets the crop corners to
 * cover a whole picture.
 */
package com.belmeza.scannerlib;

import java.io.Serializable;

/**
 * One scanned page. The picture as loaded is kept at sourcePath; cropping warps it into outputPath,
 * which editing may change further. rotation counts quarter turns counter-clockwise and is applied
 * when the page is shown or exported, so both files stay unrotated. The four corners are in
 * sourcePath's pixels, in the crop screen's order: 0 top-left, 1 bottom-left, 2 bottom-right,
 * 3 top-right. path is where the finished page is written on export, relative to the app's files
 * folder (the compose screen reads it that way).
 */
public class PageImage implements Serializable {
    /**
     * Fixed so that a PageImage written into an Intent reads back under the same version.
     */
    private static final long serialVersionUID = 1L;

    public String path;
    public String sourcePath;
    public String outputPath;

    /**
     * Counted in quarter turns; EditImageActivity hands it to BitmapRenderer.rotate when showing
     * the page.
     */
    public int rotation;

    /** Cropped on the crop screen. */
    public boolean edited;

    /** Changed on the edit screen; cropping again would start from sourcePath and lose that. */
    public boolean modified;

    /**
     * Corners 0 to 3, each an x and y pair in sourcePath's pixels.
     */
    public float x0, y0;
    public float x1, y1;
    public float x2, y2;
    public float x3, y3;

    /** Corners on the whole picture of the given size. */
    void setFullCorners(int width, int height) {
        // For a 1000x800 picture this gives (0,0), (0,800), (1000,800) and (1000,0), the crop
        // order from top-left going counter-clockwise.
        x0 = 0;
        y0 = 0;
        x1 = 0;
        y1 = height;
        x2 = width;
        y2 = height;
        x3 = width;
        y3 = 0;
    }
}
