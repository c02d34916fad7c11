// Stand-in for OpenCV's org.opencv.core.MatOfPoint2f under a shortened name; is the real
// MatOfPoint2f. The code names only its toArray() (as E(), giving the shortened Point); the class
// letter is not in the code (the page detector's corners are its one use).
package hc;

import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

public class c_2 extends MatOfPoint2f {

    public c_2(Point... points) {
        super(points);
    }

    /** toArray() */
    public d_2[] E() {
        Point[] points = toArray();
        d_2[] result = new d_2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new d_2(points[i].x, points[i].y);
        }
        return result;
    }
}
