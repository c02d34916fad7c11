// Stand-in for OpenCV's org.opencv.core.Point under its shortened name; is the real Point.
package hc;

import org.opencv.core.Point;

public class d_2 extends Point {

    public d_2(double x, double y) {
        super(x, y);
    }
}
