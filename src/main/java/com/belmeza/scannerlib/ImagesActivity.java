/*
 * Opens the page pager on image files passed by path. It reads the page geometry and processing
 * flags from the launching intent and asks ExportTask to load the images. When the "images" result
 * arrives, it binds the buttons and shows the pages from the first one. The number loaded is kept
 * in originalCount so the parent can later tell whether pages were removed.
 */
package com.belmeza.scannerlib;

import android.app.ActivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import org.opencv.android.OpenCVLoader;

public class ImagesActivity extends ImagesPagerActivity
{
	String[] imagePaths;

	/**
	 * Set in onCreate before loadIntentExtras runs, so the load bundle carries the final value.
	 */
	private boolean reducedSize = false;

	private void loadIntentExtras() {
		imagePaths = getIntent().getStringArrayExtra("images");
		// Missing extras fall back to these defaults: page size 210 by 297, zero margins,
		// detection and external storage on, black and white off.
		pageWidth = getIntent().getFloatExtra("pageWidth", 210.0f);
		pageHeight = getIntent().getFloatExtra("pageHeight", 297.0f);
		leftMargin = getIntent().getFloatExtra("leftMargin", 0f);
		rightMargin = getIntent().getFloatExtra("rightMargin", 0f);
		topMargin = getIntent().getFloatExtra("topMargin", 0f);
		bottomMargin = getIntent().getFloatExtra("bottomMargin", 0f);
		detectEnabled = getIntent().getBooleanExtra("isDetect", true);
		externalStorage = getIntent().getBooleanExtra("isExtStorage", true);
		blackAndWhite = getIntent().getBooleanExtra("isBlackAndWhite", false);
		Log.d("abc", String.format("AsyncWork(ImagesActivity: %b", blackAndWhite));
		ExportTask exportTask = new ExportTask(this, this);
		Bundle bundle = new Bundle();
		bundle.putStringArray("images", imagePaths);
		bundle.putBoolean("isDetect", detectEnabled);
		bundle.putBoolean("isExtStorage", externalStorage);
		bundle.putBoolean("isReducedSize", reducedSize);
		bundle.putBoolean("isBlackAndWhite", blackAndWhite);
		exportTask.loadImages(bundle);
	}

	@Override
	public void onResult(String taskId, Bundle data) {
		super.onResult(taskId, data);
		// bindViews must come before showImages, which writes to the page counter and the buttons.
		if (taskId == "images") {
			bindViews();
			images = (ArrayList<PageImage>) data.getSerializable("images");
			showImages(images, 0);
			originalCount = images.size();
		}
	}

	@Override
	public void log(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ImagesActivity", "vm version : " + System.getProperty("java.vm.version"));
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int memoryClass = activityManager.getLargeMemoryClass();
		Log.i("ImagesActivity", "large memoryClass:" + Integer.toString(memoryClass));
		Log.i("ImagesActivity", "memoryClass:" + Integer.toString(activityManager.getMemoryClass()));

		// Devices whose large memory class is below 128 MB get reduced-size loading; a class of 96
		// sets it, 256 leaves it false.
		if (memoryClass < 128) {
			reducedSize = true;
		}
		setContentView(LayoutIds.imagesActivity);
		// Images are requested only when the bundled OpenCV library initialises; otherwise only a
		// log line is written and the pager is never filled.
		if (!OpenCVLoader.initDebug())
			Log.d("ImagesActivity", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
		else {
			Log.d("ImagesActivity", "OpenCV library found inside package. Using it!");
			loadIntentExtras();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
