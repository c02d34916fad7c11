/*
 * Tests PageDetector, EdgeDetector and ChangeChecker.transform on one drawn picture. Before each
 * test the OpenCV native code is loaded and a 400 by 600 dark grey bitmap gets a white
 * quadrilateral through CORNERS. PageDetector works on the picture converted to an OpenCV Mat.
 * EdgeDetector is called statically with the bitmap, and its results are then read through
 * isBlocked and the line getters, so detectEdges must run first. Native graphics mode makes the
 * Canvas really draw into the bitmap.
 */
package com.belmeza.scannerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules under the scanner's pages: finding the page in a picture, the lines the crop handles
 * snap to, and straightening a page from its corners, on a drawn picture of a white page, tilted,
 * on a dark table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDetectionTest {

    /** The page's corners: top-left, bottom-left, bottom-right, top-right. */
    static final Point[] CORNERS = {new Point(60, 50), new Point(40, 560), new Point(370, 540), new Point(350, 70)};

    /**
     * Redrawn before every test, so no test sees another's changes.
     */
    Bitmap picture;

    @Before
    public void drawPicture() {
        // If the OpenCV native code cannot load, the test stops here instead of failing inside a
        // Mat call.
        assertTrue(OpenCVLoader.initDebug());
        picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.DKGRAY);
        Path page = new Path();
        page.moveTo(CORNERS[0].x, CORNERS[0].y);
        for (int i = 1; i < 4; i++) {
            page.lineTo(CORNERS[i].x, CORNERS[i].y);
        }
        // Closing the path joins the top-right corner back to the top-left, so the fill covers the
        // whole page.
        page.close();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(page, paint);
    }

    @Test
    public void thePageIsFoundWithItsCornersInOrder() {
        Mat mat = new Mat();
        // bitmapToMat produces a four-channel RGBA Mat, which is the form detect() receives here.
        Utils.bitmapToMat(picture, mat);
        PageDetector.DetectResult result = new PageDetector().detect(mat);

        assertTrue(result.isFound());
        org.opencv.core.Point[] corners = result.getCorners().toArray();
        assertEquals(4, corners.length);
        // The corners must come back in the same order as CORNERS, each within 4 pixels on both
        // axes.
        for (int i = 0; i < 4; i++) {
            assertEquals("x of corner " + i, CORNERS[i].x, corners[i].x, 4);
            assertEquals("y of corner " + i, CORNERS[i].y, corners[i].y, 4);
        }

        Mat table = new Mat();
        // A freshly created bitmap is all transparent black with no page in it, so nothing should
        // be found.
        Utils.bitmapToMat(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888), table);
        assertFalse(new PageDetector().detect(table).isFound());
    }

    /**
     * A position near a side of the page is blocked by that side, whose ends come upper first; the
     * middle of the page is near no line.
     */
    @Test
    public void aHandleNearASideIsBlockedByIt() {
        EdgeDetector.detectEdges(picture);

        // (48, 300) lies near the left side, which at y = 300 is at about x = 60 - 20 * 250 / 510,
        // roughly 50.
        assertTrue(EdgeDetector.isBlocked(new Point(48, 300)));
        Point top = EdgeDetector.getTopLine();
        Point bottom = EdgeDetector.getBottomLine();
        // The upper end comes first, meaning it has the smaller y, since bitmap rows grow
        // downward.
        assertTrue(top.y < bottom.y);
        // both ends lie on the left side, from (60, 50) to (40, 560)
        assertEquals(60 - 20 * (top.y - 50) / 510.0, top.x, 4);
        // The expected x follows the left side, which loses 20 in x over its 510 rows; an end at y
        // = 305, for example, should sit at x = 60 - 10 = 50.
        assertEquals(60 - 20 * (bottom.y - 50) / 510.0, bottom.x, 4);

        // The page's middle is far from all four sides.
        assertFalse(EdgeDetector.isBlocked(new Point(200, 300)));
    }

    /** The tilted page comes out upright, as big as its longer sides, with no table left. */
    @Test
    public void transformStraightensThePage() {
        // CORNERS is passed as Android points, in the same order the detector returns corners.
        Bitmap page = new ChangeChecker(RuntimeEnvironment.getApplication()).transform(picture, CORNERS);

        // The expected width rounds to 330, the horizontal run of the bottom side, which is longer
        // than the top's 290. The expected height rounds to 511, the left side's length, which is
        // longer than the right side's 470 rows.
        assertEquals(Math.round(Math.hypot(330, 10)), page.getWidth(), 1);
        assertEquals(Math.round(Math.hypot(20, 510)), page.getHeight(), 1);
        // Sampling every fifth pixel inside a 4-pixel border, every sample must be near white, so
        // no dark table is left inside the result.
        for (int x = 4; x < page.getWidth() - 4; x += 5) {
            for (int y = 4; y < page.getHeight() - 4; y += 5) {
                assertTrue(Color.red(page.getPixel(x, y)) > 200);
            }
        }
    }
}
