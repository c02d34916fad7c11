/*
 * Shows the OpenCV camera preview and writes the picture the capture button takes to a JPEG in the
 * cache. It then starts ImagesActivity on that file for a result. The camera view runs only
 * between onResume and onPause. The cancel button and the page screen's answer both end this
 * screen and pass the result back to its caller.
 */
package com.belmeza.scannerlib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gartaza.extrafax.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.opencv.android.CameraBridgeViewBase;

/**
 * The camera capture screen. The picture taken goes on to the page screen (ImagesActivity) with
 * the page size given here (pageWidth, pageHeight, in millimetres), and that screen's result is
 * this screen's result.
 */
public class CameraActivity extends org.opencv.android.CameraActivity implements View.OnClickListener {
	static final String TAG = "CameraActivity";

	static final int PAGES_REQUEST = 1;

	private CameraView cameraView;

	private File pictureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.cameraActivity);
		cameraView = (CameraView) findViewById(ResourceIds.cameraView);
		cameraView.setVisibility(View.VISIBLE);
		findViewById(ResourceIds.captureButton).setOnClickListener(this);
		findViewById(ResourceIds.cancelButton).setOnClickListener(this);
	}

	@Override
	protected List<? extends CameraBridgeViewBase> getCameraViewList() {
		// The OpenCV base screen takes the camera views it manages from this list.
		return Collections.singletonList(cameraView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraView.enableView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cameraView.disableView();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.captureButton) {
			cameraView.takePicture(this);
		} else if (view.getId() == ResourceIds.cancelButton) {
			// A cancel gives an empty Intent rather than null as the result data.
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	/**
	 * The JPEG the camera took: written to the cache and handed to the page screen.
	 */
	public void onPictureData(byte[] data) {
		if (data == null || data.length == 0) {
			// No file is written, and the screen stays open for another capture.
			Toast.makeText(this, R.string.scanner_no_picture, Toast.LENGTH_LONG).show();
			return;
		}
		// The millisecond time keeps the names of successive pictures apart. The file is kept in a
		// field so it can be deleted once the page screen answers.
		pictureFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(pictureFile);
			try {
				out.write(data);
			} finally {
				// Closed in finally so the stream is freed even when write throws.
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot write the picture", e);
			Toast.makeText(this, R.string.scanner_no_picture, Toast.LENGTH_LONG).show();
			// After a failed write the page screen is not started.
			return;
		}
		Intent intent = new Intent(this, ImagesActivity.class);
		intent.putExtra("images", new String[]{pictureFile.getAbsolutePath()});
		// The page size comes from this screen's own Intent and defaults to 210 x 297 mm (A4) when
		// none is given.
		intent.putExtra("pageWidth", getIntent().getFloatExtra("pageWidth", 210.0f));
		intent.putExtra("pageHeight", getIntent().getFloatExtra("pageHeight", 297.0f));
		startActivityForResult(intent, PAGES_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PAGES_REQUEST) {
			// The page screen has made its own copy of the picture.
			if (pictureFile != null) {
				pictureFile.delete();
			}
			// The page screen's resultCode and data, a cancel included, are handed back unchanged.
			setResult(resultCode, data);
			finish();
		}
	}
}
