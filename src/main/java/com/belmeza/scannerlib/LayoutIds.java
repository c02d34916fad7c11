/*
 * Gathers the scanner's layout resource ids from the app's generated R, so the scanner's screens
 * name their layouts through this class.
 */
package com.belmeza.scannerlib;

import com.gartaza.extrafax.R;

/**
 * The scanner's layouts, from the generated R.
 */
public final class LayoutIds {
    /**
     * Used by PdfActivity for its page screen.
     */
    public final static int imagesActivity = R.layout.scanner_images;
    public final static int activityCrop = R.layout.scanner_crop;
    public final static int activityCrop4x3 = R.layout.scanner_crop_4x3;
    public final static int faceDetectActivity = R.layout.scanner_face_detect;
    public final static int cameraActivity = R.layout.scanner_camera;
    public final static int editImageActivity = R.layout.scanner_edit_image;
}
