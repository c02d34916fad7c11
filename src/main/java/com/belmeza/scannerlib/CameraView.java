package com.belmeza.scannerlib;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

import org.opencv.android.JavaCameraView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CameraView is a camera preview which takes pictures and controls color effect, resolution and flash mode.
 */
public class CameraView extends JavaCameraView implements Camera.PictureCallback, Camera.AutoFocusCallback {
	static final Logger LOG = LoggerFactory.getLogger("CameraView");

	/**
	 * cameraActivity receives the taken picture
	 */
	private CameraActivity cameraActivity;
	public boolean autoFocusSucceeded = true;

	/**
	 * constructor
	 *
	 * @param context
	 * @param attribute
	 */
	public CameraView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}

	/**
	 * Picks a picture size with the frame's aspect ratio: the tallest one below 6000000 pixels, or the
	 * tallest matching one when that is below 1000000 pixels or reduced is set. Falls back to the
	 * tallest supported size when the choice is still below 1000000 pixels.
	 */
	public void chooseBestPictureSize (final int width, final int height, boolean reduced) {
		List<Camera.Size> supportSizes = mCamera.getParameters().getSupportedPictureSizes();

		float frameRatio = (float)width/(float)height;
		int frameNo = 0;
		int matchingNo = 0;
		int matchingSize = 0;
		int maxSize = 0;
		int belowLimitSize = 0;
		int belowLimitNo = 0;
		int maxNo = 0;
		for (int i=0; i<supportSizes.size(); i++){
			LOG.debug("Picture support size : " + supportSizes.get(i).width +"x" + supportSizes.get(i).height );
			// The tallest size is tracked over every size, whatever its ratio, for the last
			// fallback below.
			if (supportSizes.get(i).height > maxSize ) {
				maxSize = supportSizes.get(i).height;
				maxNo = i;
			}
			float supportRatio = (float) supportSizes.get(i).width/(float) supportSizes.get(i).height;
			// Ratios must match within 0.05 absolute. A 4:3 size (1.333) never matches a 16:9
			// frame (1.778).
			if ( Math.abs ( frameRatio - supportRatio ) < 0.05f ) {
				if (supportSizes.get(i).height > matchingSize) {
					matchingSize = supportSizes.get(i).height;
					matchingNo = i;
				}
				// This keeps the tallest matching size under 6000000 pixels. For a 1280x720 frame
				// with 4000x2250 (9000000) and 3264x1836 (5992704), it picks 3264x1836.
				if ( supportSizes.get(i).width * supportSizes.get(i).height < 6000000 && supportSizes.get(i).height > belowLimitSize) {
					belowLimitNo = i;
					belowLimitSize = supportSizes.get(i).height;
				}
			}
		}
		frameNo = belowLimitNo;
		// Under 1000000 pixels, or when reduced is set, the tallest matching size wins. In the
		// example above, that is 4000x2250.
		if ( supportSizes.get(frameNo).width * supportSizes.get(frameNo).height < 1000000 || reduced) {
			frameNo = matchingNo;
		}
		if ( supportSizes.get(frameNo).width * supportSizes.get(frameNo).height < 1000000) {
			frameNo = maxNo;
		}
		Camera.Parameters params= mCamera.getParameters();
		params.setPictureSize(supportSizes.get(frameNo).width, supportSizes.get(frameNo).height);
		mCamera.setParameters(params);
		LOG.debug("Picture set to size : " + supportSizes.get(frameNo).width +"x" + supportSizes.get(frameNo).height );
	}


	/**
	 * Take Picture
	 *
	 * @param cameraActivity
	 */
	public void takePicture(CameraActivity cameraActivity) {
		LOG.debug("Taking picture");
		if (mCamera == null) {
			LOG.error("camera is null error");
			return;
		}
		this.cameraActivity = cameraActivity;
		// Frames stop arriving during capture. onPictureTaken registers this view again.
		mCamera.setPreviewCallback(null);
		mCamera.takePicture(null, null, this);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[],
	 * android.hardware.Camera)
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		LOG.debug("onPictureTaken");
		// The Camera API stops the preview after a picture, so it is restarted before the data is
		// handed on.
		this.mCamera.startPreview();
		this.mCamera.setPreviewCallback(this);

		// cameraActivity is set only by takePicture, so this callback expects a prior takePicture
		// call.
		cameraActivity.onPictureData(data);
	}

	/**
	 * getEffect
	 *
	 * @return const string
	 */
	public String getEffect() {
		return mCamera.getParameters().getColorEffect();
	}

	/**
	 * set color effect
	 *
	 * @param effect
	 */
	public void setEffect(String effect) {
		Camera.Parameters params = mCamera.getParameters();
		params.setColorEffect(effect);
		mCamera.setParameters(params);
	}

	public List<Camera.Size> getResolutionList() {
		return mCamera.getParameters().getSupportedPreviewSizes();
	}

	public Camera.Size getResolution() {
		return mCamera.getParameters().getPreviewSize();
	}

	public void setResolution(Camera.Size resolution) {
		disconnectCamera();
		mMaxHeight = resolution.height;
		mMaxWidth = resolution.width;
		connectCamera(getWidth(), getHeight());
	}

	/**
	 * get supported effect list
	 *
	 * @return return effect list
	 */
	public List<String> getEffectList() {
		return mCamera.getParameters().getSupportedColorEffects();
	}

	public Camera getCamera() {
		return mCamera;
	}
/**
 * @param flashMode
 * Sets the given flash mode
 * For AUTO the setting is in Auto mode
 * For ON is in always on
 * For OFF is in always off
 */
public void setupCameraFlashLight(FlashMode flashMode) {
	// Without a camera this does nothing. Any mode other than ON or AUTO, including NIL, turns the
	// flash off.
	if (mCamera != null) {
		Camera.Parameters params = mCamera.getParameters();
		if(params!=null) {
			if (flashMode==FlashMode.ON) {

				params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

				try {
					mCamera.setParameters(params);
				} catch (Exception e) {
					Log.d("CameraView", e.getMessage());
				}
			} else {
				if(flashMode==FlashMode.AUTO) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					mCamera.setParameters(params);
				}
				else {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(params);
				}

			}
		}
	}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			LOG.debug("onAutoFocus true");
			autoFocusSucceeded = true;
		} else {
			LOG.debug("onAutoFocus false");
			autoFocusSucceeded = false;
		}
	}

	public enum FlashMode {
		 NIL,OFF,ON,AUTO;
		/**
		 * The name must match a constant exactly, e.g. "ON". "on", an unknown name or null
		 * (valueOf throws on null) all give NIL.
		 */
		public static FlashMode parse(String modeName) {
			FlashMode mode = null;

			try {
				mode = valueOf(modeName);
			} catch (Exception e) {
				mode = NIL;
			}

			return mode;
		}

	}

}
