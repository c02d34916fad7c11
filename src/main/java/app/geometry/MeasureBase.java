/*
 * Implements MeasureListener and DeviceInfo with an empty onTransform, so transform events passed
 * to this base class change nothing.
 */
package app.geometry;

import device.DeviceInfo;

import transform.TransformTarget;

public class MeasureBase implements MeasureListener, DeviceInfo {

    @Override
    public void onTransform(TransformTarget target, float contentTop, float contentWidth, float contentLeft, float contentHeight, float scale) {

    }
}
