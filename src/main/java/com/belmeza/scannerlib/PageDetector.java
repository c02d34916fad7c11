/*
 * Locates a document page in an OpenCV picture and returns its four corners in the source's
 * pixels. The picture is turned grey, scaled down to WORK_SIZE, blurred, edge-detected and
 * dilated; every contour is then simplified to a polygon, and the largest convex four-sided one
 * above the area limit wins. The winner's points are scaled back and put into the fixed corner
 * order by order, and DetectResult wraps them or null.
 */
package com.belmeza.scannerlib;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the page in a picture: the biggest outline with four corners that is convex and covers at
 * least a tenth of the picture.
 */
public class PageDetector {

    /** Pictures are searched at most this wide or high; the corners are scaled back. */
    static final int WORK_SIZE = 800;

    /**
     * Share of the working picture's area a candidate must cover; at 800x600 that is 48000 square
     * pixels.
     */
    static final double MIN_AREA_PART = 0.1;

    /**
     * Searches an 8-bit grey, RGB or RGBA picture. The corners come in the crop screen's order:
     * top-left, bottom-left, bottom-right, top-right.
     */
    public DetectResult detect(Mat picture) {
        // The input Mat is only read: a grey copy is made in every case, so the caller's picture
        // is not changed by the resize and blur.
        Mat grey = new Mat();
        if (picture.channels() == 4) {
            Imgproc.cvtColor(picture, grey, Imgproc.COLOR_RGBA2GRAY);
        } else if (picture.channels() == 3) {
            Imgproc.cvtColor(picture, grey, Imgproc.COLOR_RGB2GRAY);
        } else {
            picture.copyTo(grey);
        }
        // Only ever shrinks: a 3200x2400 picture gets 0.25 and is worked on at 800x600, while a
        // 640x480 one keeps 1.0.
        double scale = Math.min(1.0, (double) WORK_SIZE / Math.max(grey.cols(), grey.rows()));
        if (scale < 1.0) {
            Imgproc.resize(grey, grey, new Size(grey.cols() * scale, grey.rows() * scale), 0, 0, Imgproc.INTER_AREA);
        }
        Imgproc.GaussianBlur(grey, grey, new Size(5, 5), 0);
        Mat edges = new Mat();
        Imgproc.Canny(grey, edges, 50, 150);
        // Dilation joins edge pieces that Canny left with small gaps, so the page border can form
        // one closed contour.
        Imgproc.dilate(edges, edges, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3)));

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        // RETR_LIST takes every contour without nesting, so a page inside a frame is still a
        // candidate.
        Imgproc.findContours(edges, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        double minArea = MIN_AREA_PART * grey.cols() * grey.rows();
        Point[] best = null;
        double bestArea = 0;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
            MatOfPoint2f approx = new MatOfPoint2f();
            // The tolerance is 2% of the contour's perimeter, so a slightly bumpy border still
            // reduces to four points.
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
            if (approx.rows() != 4) {
                continue;
            }
            double area = Math.abs(Imgproc.contourArea(approx));
            // Area is checked before the convexity test, so only candidates that could win pay for
            // it; equal areas keep the earlier contour.
            if (area >= minArea && area > bestArea && Imgproc.isContourConvex(new MatOfPoint(approx.toArray()))) {
                best = approx.toArray();
                bestArea = area;
            }
        }
        grey.release();
        edges.release();
        // No four-cornered convex contour was large enough; the result then reports not found.
        if (best == null) {
            return new DetectResult(null);
        }
        // Dividing by scale maps working pixels back to the input: with scale 0.25, x = 200
        // becomes 800.
        for (Point point : best) {
            point.x /= scale;
            point.y /= scale;
        }
        return new DetectResult(new MatOfPoint2f(order(best)));
    }

    /**
     * Top-left has the smallest x + y, bottom-right the largest; top-right the smallest y - x,
     * bottom-left the largest.
     */
    static Point[] order(Point[] corners) {
        // Every role starts at the first point and is replaced only by a strictly better one, so
        // ties keep the earlier point. For (0,0), (0,10), (10,10), (10,0) the sums are 0, 10, 20,
        // 10 and y - x is 0, 10, 0, -10, giving top-left (0,0), bottom-right (10,10), top-right
        // (10,0) and bottom-left (0,10).
        Point topLeft = corners[0], bottomLeft = corners[0], bottomRight = corners[0], topRight = corners[0];
        for (Point p : corners) {
            if (p.x + p.y < topLeft.x + topLeft.y) topLeft = p;
            if (p.x + p.y > bottomRight.x + bottomRight.y) bottomRight = p;
            if (p.y - p.x < topRight.y - topRight.x) topRight = p;
            if (p.y - p.x > bottomLeft.y - bottomLeft.x) bottomLeft = p;
        }
        return new Point[]{topLeft, bottomLeft, bottomRight, topRight};
    }

    /**
     * Holds the detection outcome; isFound and getCorners both read the single corners field.
     */
    public static class DetectResult {
        private final MatOfPoint2f corners;

        DetectResult(MatOfPoint2f corners) {
            this.corners = corners;
        }

        public boolean isFound() {
            return corners != null;
        }

        /** The four corners; null when no page was found. */
        public MatOfPoint2f getCorners() {
            return corners;
        }
    }
}
