// Stand-in for OpenCV Android's org.opencv.android.JavaCameraView: opens the platform camera
// (android.hardware.Camera) when the device has one and starts its preview; the preview frames are
// not turned into Mats, so no frame reaches the listener.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import java.util.List;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

    protected Camera mCamera;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        if (mCamera != null) {
            return true;
        }
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        try {
            // This always opens camera index 0, whereas OpenCV's JavaCameraView picks the camera
            // by its camera index.
            mCamera = Camera.open(0);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                mCamera.setParameters(params);
            }
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (RuntimeException e) {
            disconnectCamera();
            return false;
        }
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /** The largest supported size within the view and within mMaxWidth x mMaxHeight when they are set. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        int maxWidth = limit(width, mMaxWidth);
        int maxHeight = limit(height, mMaxHeight);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width <= maxWidth && size.height <= maxHeight
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    private static int limit(int viewSize, int maxSize) {
        int limit = viewSize > 0 ? viewSize : Integer.MAX_VALUE;
        return maxSize > 0 ? Math.min(limit, maxSize) : limit;
    }
}
