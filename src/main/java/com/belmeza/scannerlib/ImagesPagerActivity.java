/*
 * Shows a list of PageImage pages in a swipeable pager and lets the user crop, edit, rotate or
 * delete the current page, then save. PageAdapter reads the activity's images list directly, so
 * each change to the list is followed by detaching the adapter and rebuilding it through
 * showImages. Crop and edit return a replacement PageImage under request code 1. Save hands the
 * list and page geometry to ExportTask, and its "filename" result becomes this activity's result.
 * Subclasses must call bindViews before showImages.
 */
package com.belmeza.scannerlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import androidx.viewpager.widget.ViewPager;

import com.belmeza.scannerlib.editimage.EditImageActivity;

import java.util.ArrayList;

import app.fax2.StringIds;

public class ImagesPagerActivity extends Activity
		implements View.OnClickListener, ResultCallback {

	static final Logger LOG = LoggerFactory.getLogger("ImagesPagerActivity");

	protected Button cancelButton;
	protected Button saveButton;
	protected ImageButton cropButton;
	protected ImageButton rotateButton;
	protected ImageButton menuButton;
	protected TextView pageCounter;
	protected ImageButton editButton;
	protected String pdfFilename = "pdfImage.pdf";

	/**
	 * Page size and margins, copied into the export bundle when the user saves.
	 */
	float pageWidth;
	float pageHeight;
	float leftMargin;
	float rightMargin;
	float topMargin;
	float bottomMargin;
	boolean detectEnabled;
	boolean externalStorage;
	boolean blackAndWhite;

	/**
	 * Page count recorded by the last showImages call with a non-empty list; used as the counter's
	 * denominator and checked by removeImage.
	 */
	private int pageCount = 0;
	/**
	 * Set by subclasses to the number of pages first loaded; compared with the current size to
	 * flag deletions as edits.
	 */
	protected int originalCount = 0;
	/**
	 * Index of the page on screen; crop, edit, rotate and delete all act on it.
	 */
	protected int currentIndex = 0;

	ArrayList<PageImage> images = new ArrayList<>();
	ExtendedViewPager viewPager = null;
	PageAdapter pagerAdapter = null;


	@Override
	public void onResult(String taskId, Bundle data) {
		// Collects the page paths in their current order. The edit flag is false only when
		// ChangeChecker reports no changes and the count still equals originalCount; with 3 pages
		// loaded and one deleted, 2 differs from 3, so edit is true.
		if (taskId == "filename") {
			String filename = data.getString("filename");
			String[] imagePath = new String[images.size()];
			for (int i = 0; i < images.size(); i++) {
				imagePath[i] = images.get(i).path;
			}
			Intent intent = new Intent();
			intent.putExtra("filenames", imagePath);
			intent.putExtra("pdfFilename", filename);
			intent.putExtra("action", "CHANGED");
			if (!new ChangeChecker(getApplicationContext()).hasChanges(images) && originalCount == images.size()) {
				intent.putExtra("edit", false);
			} else {
				intent.putExtra("edit", true);
			}
			setResult(RESULT_OK, intent);

			finish();
		}
	}

	@Override
	public void log(String tag, String message) {
		Log.d(tag, message);
	}

	private void cropCurrentImage() {
		// Sends the current page to CropActivity under request code 1, the same code the edit
		// button uses, so onActivityResult handles both alike.
		Intent intent = new Intent();
		intent.setClass(ImagesPagerActivity.this, CropActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imageclass", images.get(currentIndex));
		intent.putExtras(bundle);
		ImagesPagerActivity.this.startActivityForResult(intent, 1);
	}
	private void removeImage (int index){
		if ( pageCount <= 0)
			return;
		// Detaches the adapter before the list shrinks, so the pager never reads a stale count. If
		// the last page was removed, the index steps back: with 3 pages, removing index 2 leaves 2
		// pages and shows index 1.
		viewPager.setAdapter(null);
		images.remove(index);
		if(index==images.size())
			--index;
		showImages(images, index);
	}

	private TouchImageView currentImageView(){
		// The page the adapter last marked as primary.
		return pagerAdapter.currentView;
	}
	private void rotateCurrentImage() {
		// The rotation counter advances only when the view reports that it rotated, and it stays
		// within 0 to 3: 3 plus 1 gives 4, and modulo 4 gives 0.
		if (currentImageView().rotateImage(this)) {
			images.get(currentIndex).rotation++;
			images.get(currentIndex).rotation = images.get(currentIndex).rotation % 4;
		}
	}



	/**
	 * shows the page popup menu, whose delete item removes the current image
	 * @param view
	 */
	private void showPopupMenu(View view) {

		String tag =(String) view.getTag();
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(com.belmeza.scannerlib.MenuIds.pageMenu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id =item.getItemId();
				if(id==ResourceIds.deleteItem){
				    removeImage(currentIndex);
				    return true;

				} else {
					return false;
				}
			}
		});

		popup.show();
	}


	/**
	 * Must run after the layout is set and before showImages, which uses these views.
	 */
	protected void bindViews() {
		cancelButton = (Button) findViewById(ResourceIds.cancelButton);
		saveButton = (Button) findViewById(ResourceIds.saveButton);
		cropButton = (ImageButton) findViewById(ResourceIds.cropButton);
		rotateButton = (ImageButton) findViewById(ResourceIds.rotateButton);
		editButton = (ImageButton) findViewById(ResourceIds.editButton);
		menuButton =(ImageButton)findViewById(ResourceIds.menuButton);
		pageCounter = (TextView) findViewById(ResourceIds.pageCounter);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cropButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
	}


	/**
	 * Builds a fresh adapter on every call and shows a 1-based counter, such as "2/5" for index 1
	 * of 5. For an empty list it disables and dims the rotate, crop, menu and edit buttons but
	 * leaves Save and Cancel active.
	 */
	protected void showImages(ArrayList<PageImage> images, int currentIndex) {
		if (images.size() > 0) {

			viewPager = (ExtendedViewPager) findViewById(ResourceIds.viewPager);
			pagerAdapter = new PageAdapter(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentIndex);

			this.currentIndex = currentIndex;
			pageCount = images.size();
			pageCounter.setText(String.valueOf(currentIndex + 1) + "/" + pageCount);
			viewPager.setOnPageChangeListener(pageChangeListener);
		} else {
			rotateButton.setEnabled(false);
			cropButton.setEnabled(false);
			menuButton.setEnabled(false);
			editButton.setEnabled(false);
			rotateButton.setImageAlpha(getResources().getInteger(IntegerIds.disabledAlpha));
			cropButton.setImageAlpha(getResources().getInteger(IntegerIds.disabledAlpha));
			menuButton.setImageAlpha(getResources().getInteger(IntegerIds.disabledAlpha));
			editButton.setImageAlpha(getResources().getInteger(IntegerIds.disabledAlpha));
			pageCounter.setText(" ");
		}
	}

	public void refreshPages() {
		// Rebinding the adapter makes the pager recreate its page views, so changed bitmaps are
		// reloaded.
		pagerAdapter.reload(viewPager, currentIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from either crop or edit. OK replaces the page at currentIndex with
		// the returned one, and cancel rebuilds the pager from the unchanged list.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				PageImage page = (PageImage) data.getExtras().getSerializable("imageclass");
				if (currentIndex >= 0 && images.size() > currentIndex) {
					images.remove(currentIndex);
					images.add(currentIndex, page);
					viewPager.setAdapter(null);
					showImages(images, currentIndex);

				} else {
					LOG.error("image current index failed");
					Toast.makeText(this, "Image Index out of range!", Toast.LENGTH_LONG).show();
				}
			}
			if (resultCode == RESULT_CANCELED) {
				Log.i("ImagesPagerActivity", "Crop cancel");
				if (viewPager != null) {
					viewPager.setAdapter(null);
				}
				showImages(images, currentIndex);
			}
		}
	}

	@Override
	public void  onClick(View view){
		int id = view.getId();
		if (id == ResourceIds.cancelButton) {
			setResult(RESULT_CANCELED, new Intent());
			finish();

		}

        else if (id == ResourceIds.saveButton) {
			// Saving with no pages left skips the export and reports DELETED to the caller.
			if (images.size() == 0) {
				Intent intent = new Intent();
				intent.putExtra("action", "DELETED");
				Log.i("ImagesPagerActivity", "result DELETED");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("images", images);
				bundle.putFloat("pageWidth", pageWidth);
				bundle.putFloat("pageHeight", pageHeight);
				bundle.putFloat("leftMargin", leftMargin);
				bundle.putFloat("rightMargin", rightMargin);
				bundle.putFloat("topMargin", topMargin);
				bundle.putFloat("bottomMargin", bottomMargin);

				// The result arrives later in onResult under the "filename" task id.
				new ExportTask(this, this).exportPdf(bundle);
			}
		}
		else if (id == ResourceIds.cropButton) {
			// A page already marked as modified needs confirmation before cropping; the negative
			// button closes the dialog and leaves the page as it is.
			if (images.get(currentIndex).modified) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(StringIds.cropWarning);
				builder.setPositiveButton(StringIds.cropConfirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        cropCurrentImage();
					}
				});

				builder.setNegativeButton(StringIds.cropCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			} else {
				cropCurrentImage();
			}

		}
		else if (id == ResourceIds.rotateButton) {
			rotateCurrentImage();
		}
		else if (id == ResourceIds.editButton) {
			Intent intent = new Intent();
			intent.setClass(ImagesPagerActivity.this, EditImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("imageclass", images.get(currentIndex));
			intent.putExtras(bundle);
			ImagesPagerActivity.this.startActivityForResult(intent, 1);
		}
		else if (id == ResourceIds.menuButton) {
            showPopupMenu(view);
		}
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ImagesPagerActivity", "onCreate");
	}

	/**
	 * Keeps currentIndex and the counter in step with swipes.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			pageCounter.setText(String.valueOf(position + 1) + "/" + pageCount);
			currentIndex = position;
		}
	};

	/**
	 * Pager adapter whose page count follows the activity's list as it is now, which is why list
	 * changes are paired with an adapter reset. Each page is a new TouchImageView, and that view
	 * also serves as the page's key object.
	 */
	static class PageAdapter extends PagerAdapter {
		ImagesPagerActivity activity;
		TouchImageView currentView;

		public PageAdapter(ImagesPagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return activity.images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Records the page on screen so rotation acts on the visible view.
			currentView = (TouchImageView) object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView tiv = new TouchImageView(container.getContext());
			// Renders the page's bitmap from its PageImage each time a page view is created.
			Bitmap bitmap = new BitmapRenderer(container.getContext()).loadBitmap(activity.images.get(position), 1);
			tiv.setImageBitmap(bitmap);
			container.addView(tiv, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return tiv;
		}

		public void reload(ViewPager pager, int position) {
			// Setting the adapter to null and back makes ViewPager drop all pages and rebuild
			// them, and setCurrentItem then restores the position.
			pager.setAdapter(null);
			pager.setAdapter(this);
			pager.setCurrentItem(position);
		}
	}
}
