/*
 * Shows a PDF's pages on the scanner's page screen by configuring the inherited page settings from
 * the Intent and asking ExportTask to load the PDF. ExportTask calls back onResult with "images"
 * and the loaded PageImage list, which is then bound and shown from page one. In viewer mode the
 * controls that change or save pages are hidden after loading, because the button fields are only
 * bound in onResult.
 */
package com.belmeza.scannerlib;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import org.opencv.android.OpenCVLoader;

/**
 * The pages of a PDF (extra "pdf", a path) on the scanner's page screen, rendered by the app's PDF
 * engine and then handled as ImagesActivity handles pictures: saving gives the caller a new PDF of
 * the pages. With isUseAsViewer the pages are only shown: the buttons that change or save them
 * are hidden, so the screen closes without a result. isDetect is off unless asked for.
 */
public class PdfActivity extends ImagesPagerActivity {

	private boolean useAsViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before anything binds its views in onResult.
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.imagesActivity);
		// The page size and margins are those ImagesActivity takes, with the same defaults.
		pageWidth = getIntent().getFloatExtra("pageWidth", 210.0f);
		pageHeight = getIntent().getFloatExtra("pageHeight", 297.0f);
		leftMargin = getIntent().getFloatExtra("leftMargin", 0f);
		rightMargin = getIntent().getFloatExtra("rightMargin", 0f);
		topMargin = getIntent().getFloatExtra("topMargin", 0f);
		bottomMargin = getIntent().getFloatExtra("bottomMargin", 0f);
		// Page detection stays off unless the caller asks, so the PDF's pages are not cropped on
		// loading.
		detectEnabled = getIntent().getBooleanExtra("isDetect", false);
		externalStorage = getIntent().getBooleanExtra("isExtStorage", true);
		blackAndWhite = getIntent().getBooleanExtra("isBlackAndWhite", false);
		useAsViewer = getIntent().getBooleanExtra("isUseAsViewer", false);

		// Without OpenCV the screen stays empty: the layout is shown but no pages are ever loaded.
		if (!OpenCVLoader.initDebug()) {
			Log.e("PdfActivity", "OpenCV library not found");
			return;
		}
		// The loader receives the PDF path along with the same flags the screen took from its
		// Intent.
		Bundle bundle = new Bundle();
		bundle.putString("pdf", getIntent().getStringExtra("pdf"));
		bundle.putBoolean("isDetect", detectEnabled);
		bundle.putBoolean("isExtStorage", externalStorage);
		bundle.putBoolean("isBlackAndWhite", blackAndWhite);
		// The activity serves as both arguments, one of them presumably as the ResultCallback that
		// receives "images".
		new ExportTask(this, this).loadPdf(bundle);
	}

	@Override
	public void onResult(String taskId, Bundle data) {
		// Only "images" is handled here; other task ids are left to the inherited onResult.
		super.onResult(taskId, data);
		if ("images".equals(taskId)) {
			// The buttons are bound only now, so the viewer-mode hiding below must come after this
			// call.
			bindViews();
			images = (ArrayList<PageImage>) data.getSerializable("images");
			showImages(images, 0);
			// Records how many pages were loaded at first.
			originalCount = images.size();
			// All five controls that crop, rotate, edit, save or open the page menu are hidden,
			// which leaves no way to save.
			if (useAsViewer) {
				saveButton.setVisibility(View.GONE);
				cropButton.setVisibility(View.GONE);
				rotateButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				menuButton.setVisibility(View.GONE);
			}
		}
	}
}
