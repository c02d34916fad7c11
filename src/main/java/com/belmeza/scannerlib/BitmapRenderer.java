/*
 * Does the scanner's picture-file work on top of BitmapFactory and Matrix. Every read ends in one
 * of the decode methods, which give null for a missing or unreadable file. rotate passes a null
 * bitmap through unchanged, so loadBitmap and renderPage give null instead of throwing. A page is
 * read from its PageImage sourcePath (uncropped) or outputPath (cropped and edited), and
 * saveToFile writes JPEGs at JPEG_QUALITY.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads, turns, scales and writes page pictures. Files are JPEG; a picture that can't be read
 * gives null.
 */
public class BitmapRenderer {
    private static final String TAG = "BitmapRenderer";

    static final int JPEG_QUALITY = 90;

    public BitmapRenderer(Context context) {
    }

    /**
     * The picture at path as it is stored, or null.
     */
    public Bitmap loadBitmap(String path) {
        return decode(path, 1);
    }

    /**
     * The page as it looks: its cropped and edited picture turned by its rotation. sampleSize is
     * BitmapFactory's: 1 reads every pixel, 2 every second one.
     */
    public Bitmap loadBitmap(PageImage page, int sampleSize) {
        return rotate(decode(page.outputPath, sampleSize), page.rotation);
    }

    /**
     * The page's uncropped picture turned by its rotation: what the crop screen shows, in the
     * pixels the corners are measured in.
     */
    public Bitmap renderPage(PageImage page) {
        return rotate(decode(page.sourcePath, 1), page.rotation);
    }

    /**
     * The bitmap scaled down, keeping its shape, to at most maxMegapixels million pixels; the
     * bitmap itself when it is no bigger.
     */
    public Bitmap compress(Bitmap bitmap, int maxMegapixels) {
        // Computed in double so that width times height cannot overflow int. Example: 4000 x 3000
        // is 12 million pixels, over a limit of 10.
        double pixels = (double) bitmap.getWidth() * bitmap.getHeight();
        double max = maxMegapixels * 1000000.0;
        if (pixels <= max) {
            return bitmap;
        }
        // Scaling each side by the square root of the area ratio scales the area by the ratio
        // itself. sqrt(10/12) = 0.913 gives 3651 x 2738, about 9.996 million pixels. The casts
        // round down, so the result stays within the limit, and Math.max keeps a side from
        // reaching 0.
        double scale = Math.sqrt(max / pixels);
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a JPEG, replacing the file and creating its folder; false when it
     * can't be written.
     */
    public boolean saveToFile(Bitmap bitmap, File file) {
        File folder = file.getParentFile();
        // If the folder can't be made, opening the stream below throws and the method returns
        // false.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            // compress returns false when the bitmap can't be encoded, and that becomes the
            // result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file.getAbsolutePath(), e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The bitmap turned counter-clockwise by the given number of quarter turns (4 is none); a
     * point (x, y) of a w-wide picture goes to (y, w - x) with each turn.
     */
    public static Bitmap rotate(Bitmap bitmap, int quarterTurns) {
        // Normalises any count, negative ones included, to 0..3: -1 becomes 3 and 5 becomes 1. A
        // full turn therefore returns the bitmap itself without copying it.
        int turns = ((quarterTurns % 4) + 4) % 4;
        if (bitmap == null || turns == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Negative degrees make the Matrix turn counter-clockwise. createBitmap with filtering
        // applies the turn, and a quarter turn swaps width and height.
        matrix.postRotate(-90f * turns);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    static Bitmap decode(String path, int sampleSize) {
        // A missing file gives null without a log entry; an existing file that fails to decode is
        // logged below.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, so a sampleSize of 0 or less reads every pixel.
        options.inSampleSize = Math.max(1, sampleSize);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            Log.w(TAG, "cannot read " + path);
        }
        return bitmap;
    }

    /**
     * BitmapFactory.decodeFile through a buffered stream, which BitmapFactory reads as a stream
     * rather than by its file descriptor; null when the file can't be read.
     */
    static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            // When options has inJustDecodeBounds set, this call only fills outWidth and outHeight
            // and returns null; ExportTask.decode uses it that way.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
