// Stand-in for OpenCV's org.opencv.core.Scalar under its shortened name; is the real Scalar.
package hc;

import org.opencv.core.Scalar;

public class e_2 extends Scalar {

    public e_2(double v0, double v1, double v2) {
        super(v0, v1, v2);
    }
}
