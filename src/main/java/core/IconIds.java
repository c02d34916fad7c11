/*
 * Static constants holding drawable resource ids, fixed when the class loads.
 */
package core;

import com.gartaza.extrafax.R;

/**
 * Icons of the add-document choices (camera, image file, PDF file), from the generated R.
 */
public final class IconIds {
    public final static int CAMERA = R.drawable.ic_camera;
    public final static int IMAGE = R.drawable.ic_image;
    public final static int PDF = R.drawable.ic_pdf;
}
