/*
 * All state is static and guarded by the EdgeDetector class lock. isBlocked reads lines,
 * blockDistance and current together, and the end of detectEdges replaces them together, so a snap
 * never mixes a new line list with an old distance. Each segment is stored as {x1, y1, x2, y2}.
 */
package com.belmeza.scannerlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the straight lines of the picture on the crop screen, so that an edge handle dragged near
 * one snaps to it. Lines and positions are in the picture's pixels. isBlocked() picks the line a
 * position is near; getTopLine() and getBottomLine() give that line's two ends, the upper one
 * first. Detection runs on a worker thread while the screen already answers, so every member is
 * synchronized and, until detection ends, no position is blocked.
 */
public class EdgeDetector {

    private static List<int[]> lines = new ArrayList<int[]>();
    private static int blockDistance = 10;
    /**
     * Null until isBlocked returns true, and again after each new detection. getTopLine and
     * getBottomLine read it, so they belong after a true isBlocked.
     */
    private static int[] current;

    /** Replaces the lines with those of the bitmap. */
    public static void detectEdges(Bitmap bitmap) {
        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        Mat grey = new Mat();
        Imgproc.cvtColor(rgba, grey, Imgproc.COLOR_RGBA2GRAY);
        rgba.release();
        // The 5 x 5 blur smooths noise before Canny. Canny's thresholds of 50 and 150 keep strong
        // edges plus the weaker ones joined to them.
        Imgproc.GaussianBlur(grey, grey, new Size(5, 5), 0);
        Mat edges = new Mat();
        Imgproc.Canny(grey, edges, 50, 150);
        grey.release();
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Mat found = new Mat();
        // The Hough search runs in 1-pixel and half-degree steps and needs 50 votes. It drops
        // segments shorter than a quarter of the short side and bridges gaps up to 20 pixels. A
        // 2000-pixel short side therefore keeps only lines of 500 pixels or more.
        Imgproc.HoughLinesP(edges, found, 1, Math.PI / 360, 50, shortSide / 4.0, 20);
        edges.release();

        List<int[]> result = new ArrayList<int[]>();
        for (int i = 0; i < found.rows(); i++) {
            double[] l = found.get(i, 0);
            result.add(new int[]{(int) l[0], (int) l[1], (int) l[2], (int) l[3]});
        }
        found.release();
        // Detection runs outside the lock so handle drags aren't held up; only the swap of results
        // is locked. current is cleared because it pointed into the old list.
        synchronized (EdgeDetector.class) {
            lines = result;
            // Example: a short side of 2000 gives 50 pixels, and one of 300 gives 7, which is
            // raised to 10.
            blockDistance = Math.max(10, shortSide / 40);
            current = null;
        }
    }

    /**
     * True when the position is within a fortieth of the picture's short side (at least 10
     * pixels) of a line; that line becomes the one the ends are read from.
     */
    public static synchronized boolean isBlocked(Point position) {
        int[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int[] line : lines) {
            double d = distance(position.x, position.y, line);
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = line;
            }
        }
        // nearest stays null when there are no lines. On a tie the earlier line is kept, since
        // only a strictly smaller distance replaces it.
        if (nearest == null || nearestDistance > blockDistance) {
            return false;
        }
        current = nearest;
        return true;
    }

    /** The upper end of the line found by isBlocked() (the left one on a level line). */
    public static synchronized Point getTopLine() {
        return upperFirst(current) ? new Point(current[0], current[1]) : new Point(current[2], current[3]);
    }

    /** The lower end of the line found by isBlocked(). */
    public static synchronized Point getBottomLine() {
        return upperFirst(current) ? new Point(current[2], current[3]) : new Point(current[0], current[1]);
    }

    private static boolean upperFirst(int[] line) {
        // Picture y grows downward, so the end with the smaller y is the upper one. On a level
        // line the end with the smaller x comes first.
        return line[1] < line[3] || (line[1] == line[3] && line[0] <= line[2]);
    }

    /** Distance from (x, y) to the segment. */
    static double distance(double x, double y, int[] line) {
        double dx = line[2] - line[0];
        double dy = line[3] - line[1];
        double lengthSquared = dx * dx + dy * dy;
        // t is the point's projection onto the line, clamped to 0..1 to stay on the segment; a
        // zero-length segment uses its first end. Example: segment (0,0)-(10,0) and point (15,3)
        // give t = 1.5, clamped to 1. The distance is then to (10,0): sqrt(25 + 9), about 5.83.
        double t = lengthSquared == 0 ? 0 : ((x - line[0]) * dx + (y - line[1]) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        double px = line[0] + t * dx - x;
        double py = line[1] + t * dy - y;
        return Math.sqrt(px * px + py * py);
    }
}
