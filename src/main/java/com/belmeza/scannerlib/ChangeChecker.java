/*
 * Page helpers for the scanner screens. hasChanges reads the PageImage flags to tell whether any
 * page differs from how it was loaded. transform straightens a page from its four corners with an
 * OpenCV perspective warp.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.List;

/**
 * Tells whether pages were changed, and straightens a page from its four corners.
 */
public class ChangeChecker {

    public ChangeChecker(Context context) {
    }

    /** True when a page was cropped, edited or turned. */
    public boolean hasChanges(List<PageImage> images) {
        for (PageImage image : images) {
            // Rotation counts quarter turns, so 4 or 8 is upright and counts as no change. -1 is
            // not a multiple of 4 and counts as turned.
            if (image.edited || image.modified || image.rotation % 4 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The quadrilateral within the bitmap warped into an upright rectangle. The corners come in
     * the crop screen's order (top-left, bottom-left, bottom-right, top-right); the rectangle is
     * as wide as the longer of the top and bottom sides and as high as the longer of the left and
     * right sides.
     */
    public Bitmap transform(Bitmap bitmap, Point[] corners) {
        // Example: a top side from (10, 20) to (310, 20) is 300 long and a bottom side from (0,
        // 420) to (320, 420) is 320, so width is 320. With left and right sides of 400 each,
        // height is 400.
        int width = (int) Math.round(Math.max(length(corners[0], corners[3]), length(corners[1], corners[2])));
        int height = (int) Math.round(Math.max(length(corners[0], corners[1]), length(corners[3], corners[2])));
        // Corners that coincide give a length of 0. Raising it to 1 keeps the warp size and the
        // bitmap valid, since createBitmap throws on a zero size.
        width = Math.max(1, width);
        height = Math.max(1, height);

        MatOfPoint2f from = new MatOfPoint2f(
                new org.opencv.core.Point(corners[0].x, corners[0].y),
                new org.opencv.core.Point(corners[1].x, corners[1].y),
                new org.opencv.core.Point(corners[2].x, corners[2].y),
                new org.opencv.core.Point(corners[3].x, corners[3].y));
        // The targets are listed in the same order as the corners: top-left goes to (0, 0) and
        // bottom-right to (width, height). The two lists have to stay in matching order.
        MatOfPoint2f to = new MatOfPoint2f(
                new org.opencv.core.Point(0, 0),
                new org.opencv.core.Point(0, height),
                new org.opencv.core.Point(width, height),
                new org.opencv.core.Point(width, 0));
        Mat matrix = Imgproc.getPerspectiveTransform(from, to);

        Mat source = new Mat();
        // bitmapToMat gives a four-channel RGBA Mat, so the warp and the result keep all four
        // channels.
        Utils.bitmapToMat(bitmap, source);
        Mat warped = new Mat();
        Imgproc.warpPerspective(source, warped, matrix, new Size(width, height));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(warped, result);
        // Mats hold native memory that the garbage collector does not free, so the working Mats
        // are released before returning.
        source.release();
        warped.release();
        matrix.release();
        return result;
    }

    private static double length(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
