/*
 * Callback receiving a transform target with content bounds and a scale factor.
 */
package app.geometry;

import transform.TransformTarget;

public interface MeasureListener {
    void onTransform(TransformTarget target, float contentTop, float contentWidth, float contentLeft, float contentHeight, float scale);
}
