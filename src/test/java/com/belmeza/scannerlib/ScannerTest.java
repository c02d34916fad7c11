/*
 * Drives the scanner screens end to end under Robolectric. Tests write JPEG photos into the app's
 * temp directory and start ImagesActivity, CropActivity, EditImageActivity, PdfActivity or
 * CameraActivity with the extras the compose screen sends. They press buttons and read the result
 * intent through FaxJobArguments. Background work is awaited with waitFor on a condition, such as
 * the pager adapter being set or the activity finishing. When one screen starts another for a
 * result, the test builds the started activity from the recorded intent and feeds its result back
 * with answer(), because Robolectric does not perform that hand-off itself.
 */
package com.belmeza.scannerlib;

import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmeza.scannerlib.editimage.EditImageActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import app.fax.FileUtils;
import app.fax2.FaxJobArguments;
import app.fax2.StringIds;
import app.pdf.TestPdfs;

/**
 * The scanner's jobs through its screens, opened with the intents the compose screen sends, on
 * pictures the tests draw. Native graphics, so that pictures are really read, drawn and written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    /**
     * Shared by the helpers for file locations, building intents and reading results.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * A JPEG photo of a white page (inset by margin) on a dark grey table, with a black mark at
     * the page's top left corner, where the picker puts files.
     */
    File photo(String name, int width, int height, int margin) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // With margin 40 on a 400 by 600 photo, the page spans 40 to 360 by 40 to 560, so a page
        // cut out of it measures 320 by 520, the sizes later checks expect.
        canvas.drawRect(margin, margin, width - margin, height - margin, paint);
        paint.setColor(Color.BLACK);
        // The 60-pixel black square, inset 10 from the page's top left, shows where that corner
        // ends up after a rotation.
        canvas.drawRect(margin + 10, margin + 10, margin + 70, margin + 70, paint);
        File file = new File(FileUtils.getTempDir(context), name);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy, so pixel checks on pages from these photos use ranges rather than exact
        // colours.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** ImagesActivity as the compose screen opens it for picked pictures, with its pages shown. */
    ImagesActivity openImages(File... pictures) throws Exception {
        String[] paths = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            paths[i] = pictures[i].getAbsolutePath();
        }
        Intent intent = new Intent(context, ImagesActivity.class);
        // The activity receives absolute path strings, not Files, under the images extra.
        intent.putExtra("images", paths);
        // false keeps the pages in colour, so their grey levels remain measurable.
        intent.putExtra("isBlackAndWhite", false);
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // exist when the test looks them up.
        final ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        // The adapter is filled in after setup returns, so the test waits for it before reading
        // pages.
        waitFor(() -> activity.pagerAdapter != null);
        return activity;
    }

    /** Presses save and returns the result the compose screen gets. */
    Intent save(final Activity activity) throws Exception {
        activity.findViewById(ResourceIds.saveButton).performClick();
        // Save finishes the activity once its output is written. The test waits for finishing,
        // requires RESULT_OK and returns the intent for FaxJobArguments to read.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    static int pdfPages(File pdf) throws Exception {
        // try-with-resources closes the loaded document; only its page count is needed.
        try (PDDocument document = PDDocument.load(pdf)) {
            return document.getNumberOfPages();
        }
    }

    @Test
    public void picturesBecomeOnePdfWithAPagePerPicture() throws Exception {
        ImagesActivity activity = openImages(photo("a.jpg", 400, 600, 40), photo("b.jpg", 400, 600, 40));

        // The counter shows the current page, counting from 1, over the total.
        assertEquals("1/2", ((TextView) activity.findViewById(ResourceIds.pageCounter)).getText().toString());
        // the page was found on the table: its corners are the white rectangle's
        PageImage first = activity.images.get(0);
        // Only the left x and the bottom y are checked; the margin of 40 puts them at 40 and 600 -
        // 40 = 560.
        assertEquals(40, first.x0, 4);
        assertEquals(560, first.y1, 4);

        Intent result = save(activity);
        // A save with no changes reports CHANGED with edit false; the crop, rotate, delete and
        // edit tests expect edit true instead.
        assertEquals("CHANGED", result.getStringExtra("action"));
        assertFalse(result.getBooleanExtra("edit", true));
        // FaxJobArguments reads the PDF file and the list of page image files from the result's
        // extras.
        FaxJobArguments arguments = new FaxJobArguments(context, result.getExtras());
        assertEquals(2, pdfPages(arguments.getPdfFile()));
        List<File> pages = arguments.getFiles();
        assertEquals(2, pages.size());
        // each finished page is the page without the table
        Bitmap page = BitmapRenderer.decode(pages.get(0).getAbsolutePath(), new BitmapFactory.Options());
        assertEquals(320, page.getWidth(), 4);
        assertEquals(520, page.getHeight(), 4);
    }

    /** The finished page of the saved result at index. */
    Bitmap savedPage(Intent result, int index) {
        File file = new FaxJobArguments(context, result.getExtras()).getFiles().get(index);
        return BitmapRenderer.decode(file.getAbsolutePath(), new BitmapFactory.Options());
    }

    /** Answers the screen's last startActivityForResult with the screen that it started. */
    static void answer(Activity opener, Activity opened) {
        // getNextStartedActivityForResult consumes the recorded request, so each call answers one
        // start. The opener then receives the opened screen's result code and intent.
        shadowOf(opener).receiveResult(shadowOf(opener).getNextStartedActivityForResult().intent,
                shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        // Runs the posted work, so the opener has handled the result before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Dragging the handle in the middle of the page's left side 60 pixels to the right moves the
     * side in, so the saved page is narrower by that much of the picture.
     */
    @Test
    public void cropMovesASideOfTheSavedPage() throws Exception {
        ImagesActivity pages = openImages(photo("a.jpg", 400, 600, 40));
        pages.findViewById(ResourceIds.cropButton).performClick();
        // Pressing crop only records the started intent. peek leaves it queued so answer() can
        // consume it later.
        Intent cropIntent = shadowOf(pages).peekNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());

        final CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        final View corner = crop.findViewById(ResourceIds.cornerTopLeft);
        // The handles are positioned after layout; a positive left margin on the top-left corner
        // shows the crop view has placed them.
        waitFor(() -> ((ViewGroup.MarginLayoutParams) corner.getLayoutParams()).leftMargin > 0);
        // The handle under edgeTop is the one this test drags. The touch starts at its centre,
        // taken from its margins and size.
        View leftSide = crop.findViewById(ResourceIds.edgeTop);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftSide.getLayoutParams();
        float x = params.leftMargin + params.width / 2f;
        float y = params.topMargin + params.height / 2f;
        // A full down, move, up sequence at the same y shifts the handle 60 pixels to the right.
        leftSide.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        leftSide.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 60, y));
        leftSide.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 60, y));
        crop.findViewById(ResourceIds.saveButton).performClick();
        // Save finishes the crop screen at once, with no background work to wait for.
        assertTrue(crop.isFinishing());
        answer(pages, crop);

        PageImage page = pages.images.get(0);
        // edited records the crop change. Both left corners moved right together, so x0 and x1
        // stay within a pixel of each other and the side stays upright.
        assertTrue(page.edited);
        assertTrue(page.x0 > 100);
        assertEquals(page.x0, page.x1, 1);
        Intent result = save(pages);
        assertTrue(result.getBooleanExtra("edit", false));
        Bitmap saved = savedPage(result, 0);
        // The saved width is the right edge, 360, minus the new x0, within 3 pixels; the height is
        // still 560 - 40 = 520.
        assertEquals(360 - page.x0, saved.getWidth(), 3);
        assertEquals(520, saved.getHeight(), 4);
    }

    /** A quarter turn counter-clockwise: the page lies on its side, its top left mark at the bottom left. */
    @Test
    public void rotateTurnsTheSavedPage() throws Exception {
        ImagesActivity pages = openImages(photo("a.jpg", 400, 600, 40));
        pages.findViewById(ResourceIds.rotateButton).performClick();
        // One press adds one quarter turn, stored as rotation 1.
        assertEquals(1, pages.images.get(0).rotation);

        Intent result = save(pages);
        assertTrue(result.getBooleanExtra("edit", false));
        Bitmap saved = savedPage(result, 0);
        // The 320 by 520 page turned a quarter comes out 520 wide and 320 high.
        assertEquals(520, saved.getWidth(), 4);
        assertEquals(320, saved.getHeight(), 4);
        // Turned counter-clockwise, the mark (10 to 70 in from the page's top left) lands at x 10
        // to 70 and y 320 - 70 to 320 - 10, that is 250 to 310. So (40, 280) is dark and (40, 40)
        // is white page.
        assertTrue(Color.red(saved.getPixel(40, 280)) < 60);
        assertTrue(Color.red(saved.getPixel(40, 40)) > 200);
    }

    /** Deletes the shown page through the page menu. */
    static void deleteShownPage(ImagesActivity pages) {
        pages.findViewById(ResourceIds.menuButton).performClick();
        // The menu opens in its own popup window, so after idling the test searches every root
        // view the window manager holds for a ListView.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = null;
        for (View view : ((ShadowWindowManagerImpl) shadowOf(pages.getWindowManager())).getViews()) {
            // Keeps the first list found across all windows.
            menu = menu != null ? menu : findList(view);
        }
        assertNotNull(menu);
        // Item 0 is the delete entry, as the tests using this helper rely on; the click goes
        // through the list's item listener as a tap would.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page menu's delete takes the shown page out; saving then gives the pages left. */
    @Test
    public void deleteTakesThePageOutOfThePdf() throws Exception {
        ImagesActivity pages = openImages(photo("a.jpg", 400, 600, 40), photo("b.jpg", 400, 600, 40),
                photo("c.jpg", 400, 600, 40));
        deleteShownPage(pages);

        // Deleting the first of three pages leaves the pager on page one of two.
        assertEquals("1/2", ((TextView) pages.findViewById(ResourceIds.pageCounter)).getText().toString());
        Intent result = save(pages);
        assertTrue(result.getBooleanExtra("edit", false));
        assertEquals(2, pdfPages(new FaxJobArguments(context, result.getExtras()).getPdfFile()));
    }

    /**
     * Depth-first search that returns the first ListView, the view itself included, or null when
     * there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Averages the red channel over a grid sampled every 8 pixels; on grey pages, red stands for
     * brightness.
     */
    static int brightness(Bitmap bitmap) {
        long sum = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 8) {
            for (int y = 0; y < bitmap.getHeight(); y += 8) {
                sum += Color.red(bitmap.getPixel(x, y));
            }
        }
        // The divisor is the sample count per axis, rounded up to match the loops. A 320-pixel
        // side gives (320 + 7) / 8 = 40 samples, and a 321-pixel side gives 41.
        return (int) (sum / (((bitmap.getWidth() + 7) / 8) * ((bitmap.getHeight() + 7) / 8)));
    }

    /**
     * Editing darkens the page that is saved; the page is then marked modified, so cropping it
     * again asks first.
     */
    @Test
    public void editChangesTheSavedPage() throws Exception {
        ImagesActivity pages = openImages(photo("a.jpg", 400, 600, 40));
        pages.findViewById(ResourceIds.editButton).performClick();
        Intent editIntent = shadowOf(pages).peekNextStartedActivityForResult().intent;
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().get();
        ((SeekBar) edit.findViewById(ResourceIds.brightnessBar)).setProgress(50);
        edit.findViewById(ResourceIds.saveButton).performClick();
        answer(pages, edit);

        // modified is set once answer() has delivered the edit screen's result.
        assertTrue(pages.images.get(0).modified);
        pages.findViewById(ResourceIds.cropButton).performClick();
        // On a modified page, crop shows a warning dialog with the cropWarning text instead of
        // starting the crop screen, so nothing is recorded as started.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(context.getString(StringIds.cropWarning),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(pages).peekNextStartedActivityForResult());
        // Dismissed so the later save runs with no dialog on top.
        warning.dismiss();

        Bitmap saved = savedPage(save(pages), 0);
        int brightness = brightness(saved);
        // Page white is near 255 and the table is cut away, so an average between 80 and 150 shows
        // that the edit darkened the saved page.
        assertTrue("brightness " + brightness, brightness < 150 && brightness > 80);
    }

    /** Saving after every page was deleted makes no PDF and reports DELETED. */
    @Test
    public void savingWithNoPageLeftReportsDeleted() throws Exception {
        ImagesActivity pages = openImages(photo("a.jpg", 400, 600, 40));
        deleteShownPage(pages);
        // With no page left the page actions are off, but saving still works and reports the
        // deletion.
        assertFalse(pages.findViewById(ResourceIds.cropButton).isEnabled());

        Intent result = save(pages);
        assertEquals("DELETED", result.getStringExtra("action"));
        // No PDF is returned, so getPdfFile gives null.
        assertNull(new FaxJobArguments(context, result.getExtras()).getPdfFile());
    }

    /**
     * A PDF document of the compose screen opens as a viewer of its pages, black and white as the
     * fax sends them, without the buttons that change or save them; closing gives no result.
     */
    @Test
    public void pdfOpensAsAViewerOfItsPages() throws Exception {
        // The PDF goes in the app's files directory, which matches isExtStorage false below.
        File pdf = TestPdfs.make(new File(context.getFilesDir(), "document.pdf"), 3);
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("pdf", pdf.getAbsolutePath());
        intent.putExtra("isDetect", false);
        intent.putExtra("isExtStorage", false);
        // isUseAsViewer hides the save and crop buttons checked below.
        intent.putExtra("isUseAsViewer", true);
        intent.putExtra("isBlackAndWhite", true);
        final PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        waitFor(() -> viewer.pagerAdapter != null);

        assertEquals("1/3", ((TextView) viewer.findViewById(ResourceIds.pageCounter)).getText().toString());
        assertEquals(View.GONE, viewer.findViewById(ResourceIds.saveButton).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(ResourceIds.cropButton).getVisibility());
        // loadBitmap is given the first page and 1; the result is 595 wide, the A4 width at 72
        // dpi.
        Bitmap page = new BitmapRenderer(context).loadBitmap(viewer.images.get(0), 1);
        assertEquals(595, page.getWidth());
        for (int x = 0; x < page.getWidth(); x += 7) {
            for (int y = 0; y < page.getHeight(); y += 7) {
                int red = Color.red(page.getPixel(x, y));
                // Black-and-white mode leaves only near-black or near-white pixels; a red value
                // from 40 to 215 would be grey.
                assertTrue("grey " + red, red < 40 || red > 215);
            }
        }
        // (50, 800) lies in the black square at the page's lower left.
        assertTrue(Color.red(page.getPixel(50, 800)) < 40);

        viewer.findViewById(ResourceIds.cancelButton).performClick();
        assertTrue(viewer.isFinishing());
        // Cancel finishes with RESULT_CANCELED, so the compose screen receives no document.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }

    /**
     * The picture the camera takes goes to the page screen with the paper size; what that screen
     * returns is the camera screen's result.
     */
    @Test
    public void cameraPictureGoesToThePagesAndTheirResultBack() throws Exception {
        Intent intent = new Intent(context, CameraActivity.class);
        // The paper size is given in millimetres, here 216 by 279.
        intent.putExtra("pageWidth", 216f);
        intent.putExtra("pageHeight", 279f);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        File photo = photo("camera.jpg", 400, 600, 40);
        // onPictureData is handed the JPEG bytes as the camera would deliver them; the screen then
        // starts ImagesActivity for a result.
        camera.onPictureData(Files.readAllBytes(photo.toPath()));

        Intent pagesIntent = shadowOf(camera).peekNextStartedActivityForResult().intent;
        assertEquals(ImagesActivity.class.getName(), pagesIntent.getComponent().getClassName());
        // The paper size is passed on to the page screen unchanged.
        assertEquals(216f, pagesIntent.getFloatExtra("pageWidth", 0), 0);
        assertEquals(279f, pagesIntent.getFloatExtra("pageHeight", 0), 0);
        final ImagesActivity pages = Robolectric.buildActivity(ImagesActivity.class, pagesIntent).setup().get();
        waitFor(() -> pages.pagerAdapter != null);
        // The page screen is saved first. Its result is then fed back to the camera screen, which
        // finishes with it as its own result.
        Intent result = save(pages);
        answer(camera, pages);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File pdf = new FaxJobArguments(context, shadowOf(camera).getResultIntent().getExtras()).getPdfFile();
        // The camera's result names the same PDF that the page screen wrote.
        assertEquals(result.getStringExtra("pdfFilename"), pdf.getAbsolutePath());
        try (PDDocument document = PDDocument.load(pdf)) {
            // 216 mm at 72 points per 25.4 mm is about 612.3 points, which must match the first
            // page's width within half a point.
            assertEquals(216 * 72 / 25.4, document.getPage(0).getMediaBox().getWidth(), 0.5);
        }
    }
}
