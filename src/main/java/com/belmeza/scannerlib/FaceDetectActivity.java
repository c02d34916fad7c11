package com.belmeza.scannerlib;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Point;
import org.opencv.core.Scalar;

public class FaceDetectActivity extends org.opencv.android.CameraActivity implements CameraBridgeViewBase.CvCameraViewListener2 {

	private CameraBridgeViewBase cameraView;

	private PageDetector pageDetector;

	private Mat lastFrame;

	public FaceDetectActivity() {
		Log.i("OCVSample::Activity", "Instantiated new " + this.getClass());
	}

	/**
	 * Releases the last frame.
	 */
	@Override
	public void onCameraViewStopped() {
		if (lastFrame != null) {
			lastFrame.release();
		}
	}

	@Override
	protected List<? extends CameraBridgeViewBase> getCameraViewList() {
		return Collections.singletonList(cameraView);
	}

	/**
	 * Allocates the frame buffer.
	 */
	@Override
	public void onCameraViewStarted(int width, int height) {
		lastFrame = new Mat();
	}

	@Override
	public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
		// Each call replaces lastFrame with the incoming frame, dropping the Mat allocated in onCameraViewStarted.
		lastFrame = inputFrame.rgba();
		// Draws the detected quadrilateral onto the frame
		PageDetector.DetectResult result = pageDetector.detect(lastFrame);
		if (result.isFound()) {
			Point[] points = result.getCorners().toArray();
			// Corner i joins corner (i + 1) % 4, so corner 3 closes back to corner 0. At least
			// four corners are required.
			for (int i = 0; i < 4; i++) {
				Imgproc.line(lastFrame, points[i], points[(i + 1) % 4], new Scalar(0.0, 255.0, 0.0), 3);
			}
		}
		return lastFrame;
	}

	/**
	 * This method is invoked when the activity is first started (or restarted fully)
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("OCVSample::Activity", "called onCreate");
		super.onCreate(savedInstanceState);
		// Layout, camera view and detector are set up only when this check passes. Otherwise
		// cameraView stays null, which is why the lifecycle methods test it.
		if (OpenCVLoader.initDebug()) {
			Log.i("OCVSample::Activity", "OpenCV loaded successfully");
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(LayoutIds.faceDetectActivity);

			// Setup camera
			cameraView = (CameraBridgeViewBase) findViewById(ResourceIds.cameraView);

			cameraView.setVisibility(CameraBridgeViewBase.VISIBLE);
			cameraView.setCvCameraViewListener(this);

			pageDetector = new PageDetector();
		} else {
			Log.e("OCVSample::Activity", "OpenCV initialization failed!");
		}
	}

	/**
	 * This method is called just prior to the activity being destroyed.
	 * It is a final call, the camera view should therefore be disconnected.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cameraView != null) {
			cameraView.disableView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cameraView != null) {
			// The same call runs on pause and on destroy, so it has to tolerate a view already
			// handled.
			cameraView.disableView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cameraView != null) {
			cameraView.enableView();
		}
	}
}
