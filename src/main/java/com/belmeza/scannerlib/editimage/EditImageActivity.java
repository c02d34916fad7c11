/*
 * Shows one page's picture, rotated for display, with a slider whose colour filter previews a
 * brightness change live. Saving draws the unrotated picture through the same filter into a new
 * bitmap, writes it over outputPath and returns the page marked modified; an unchanged slider
 * returns the page without writing. Both the preview and the save build their filter from the
 * slider's current position through brightnessFilter.
 */
package com.belmeza.scannerlib.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belmeza.scannerlib.BitmapRenderer;
import com.belmeza.scannerlib.LayoutIds;
import com.belmeza.scannerlib.PageImage;
import com.belmeza.scannerlib.ResourceIds;

import java.io.File;

/**
 * Edits one page (extra "imageclass", a PageImage): its brightness. Saving writes the page's
 * picture again and returns the page, marked modified, under "imageclass"; cancelling returns
 * nothing.
 */
public class EditImageActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** The bar's middle leaves the page as it is; its ends take up to 255 off or add it. */
    static final int NO_CHANGE = 100;

    /**
     * The page received in the Intent; it is changed and returned on save.
     */
    private PageImage page;
    /**
     * The unrotated picture as loaded from outputPath; save filters this one, so the file stays
     * unrotated as PageImage requires.
     */
    private Bitmap picture;
    private ImageView imageView;
    private SeekBar brightnessBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.editImageActivity);
        page = (PageImage) getIntent().getExtras().getSerializable("imageclass");
        // Loads outputPath rather than sourcePath, so the crop and any earlier edits are kept.
        picture = new BitmapRenderer(getApplicationContext()).loadBitmap(page.outputPath);

        imageView = (ImageView) findViewById(ResourceIds.imageView);
        // Only the displayed copy is rotated; the filter changes colour alone, so the preview
        // matches the saved result.
        imageView.setImageBitmap(BitmapRenderer.rotate(picture, page.rotation));
        brightnessBar = (SeekBar) findViewById(ResourceIds.brightnessBar);
        // A range of 0 to 200 with the thumb starting in the middle at 100, where the filter adds
        // nothing.
        brightnessBar.setMax(2 * NO_CHANGE);
        brightnessBar.setProgress(NO_CHANGE);
        brightnessBar.setOnSeekBarChangeListener(this);
        findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        findViewById(ResourceIds.saveButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // If the picture failed to load, the save click does nothing and the screen stays open.
        if (view.getId() == ResourceIds.saveButton && picture != null) {
            // With the slider in the middle the file is not rewritten and modified is left as it
            // was.
            if (brightnessBar.getProgress() != NO_CHANGE) {
                // A fresh ARGB_8888 bitmap of the same size takes the filtered drawing, since the
                // loaded picture itself is not drawn on.
                Bitmap edited = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(brightnessFilter());
                new Canvas(edited).drawBitmap(picture, 0, 0, paint);
                new BitmapRenderer(getApplicationContext()).saveToFile(edited, new File(page.outputPath));
                page.modified = true;
            }
            Intent intent = new Intent();
            intent.putExtra("imageclass", page);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == ResourceIds.cancelButton) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applying the filter to the view redraws the preview without touching the bitmap.
        imageView.setColorFilter(brightnessFilter());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private ColorMatrixColorFilter brightnessFilter() {
        // Maps the slider to an offset added to red, green and blue: 150 gives +127.5, 0 gives
        // -255 and 200 gives +255; the last matrix row leaves alpha as it is.
        float offset = (brightnessBar.getProgress() - NO_CHANGE) * 255f / NO_CHANGE;
        return new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0}));
    }
}
