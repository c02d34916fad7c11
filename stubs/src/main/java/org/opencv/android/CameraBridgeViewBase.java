// Stand-in for OpenCV Android's org.opencv.android.CameraBridgeViewBase (it needs a camera device
// and OpenCV's Android native libraries): a plain view that opens its camera through the subclass
// while it is enabled, permitted and visible, and reports no camera frames.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    private static final String TAG = "CameraBridge";

    protected int mMaxWidth;
    protected int mMaxHeight;

    private CvCameraViewListener2 mListener;
    private boolean mEnabled;
    private boolean mCameraPermissionGranted;
    private boolean mStarted;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStopped();

        void onCameraViewStarted(int width, int height);

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void setCameraPermissionGranted() {
        mCameraPermissionGranted = true;
        checkCurrentState();
    }

    public void enableView() {
        mEnabled = true;
        checkCurrentState();
    }

    public void disableView() {
        mEnabled = false;
        checkCurrentState();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        checkCurrentState();
    }

    /** Opens the camera for a frame of at most width x height; false when there is no camera. */
    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    private void checkCurrentState() {
        // Unlike OpenCV's class, this check has no surface-exists condition, so the camera opens
        // as soon as the view is enabled, permitted and visible, even before its surface exists.
        boolean wanted = mEnabled && mCameraPermissionGranted && getVisibility() == VISIBLE;
        if (wanted == mStarted) {
            return;
        }
        if (wanted) {
            if (!connectCamera(getWidth(), getHeight())) {
                Log.e(TAG, "No camera to connect to");
                return;
            }
            mStarted = true;
            if (mListener != null) {
                // This passes the view's size, whereas OpenCV passes the chosen camera frame size.
                mListener.onCameraViewStarted(getWidth(), getHeight());
            }
        } else {
            mStarted = false;
            disconnectCamera();
            if (mListener != null) {
                mListener.onCameraViewStopped();
            }
        }
    }
}
