/*
 * Subclass of MeasureBase that adds an accessor for a measured float value.
 */
package app.geometry;

public class MeasureCell extends MeasureBase {
    public float getMeasuredValue() {
        throw null;
    }
}
