/*
 * An Android screen that lets the user adjust a four-corner crop over a rendered page and saves a
 * transformed copy of the source image. Corners live in three coordinate spaces: the PageImage
 * fields in the source image's unrotated frame, actualCorners in pixels of the displayed bitmap,
 * and screenCorners in pixels of the on-screen image measured from its top-left. initPoints and
 * rotatePoints convert between the first two, and updateActualPoints and scaleCorners convert
 * between the last two using the scale and offset that measureImage reads. Touch handling moves
 * handle views by their RelativeLayout margins, then reads those margins back into screenCorners,
 * the crop outline and the edge-midpoint handles. Edge drags slide the two neighbouring corners
 * along the adjacent sides and can snap them to lines from a background edge-detection pass.
 */
package com.belmeza.scannerlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Lets the user drag four corner handles and four edge-midpoint handles over a page image. On save
 * it maps the corners back to unrotated image coordinates, writes the transformed image and
 * returns the updated PageImage under "imageclass". Corner index order everywhere is 0 top-left, 1
 * bottom-left, 2 bottom-right, 3 top-right, as in PageImage. The handle views are named as if
 * transposed: cornerTopRight sits at corner 1, cornerBottomLeft at corner 3, and the edge views
 * top, right, bottom and left sit on the left, bottom, right and top sides.
 */
public class CropActivity extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnLayoutChangeListener {
  /**
   * Received through the "imageclass" extra and sent back under the same key; a save overwrites
   * its four corner points and sets edited.
   */
  private PageImage imageInfo;
  /**
   * The rendered page shown on screen; the edge-detection thread reads the same instance.
   */
  private Bitmap bitmap;
  private int imageIndex;

  private ImageView imageView;
  private Button cancelButton;   // Button to cancel cropping
  private Button saveButton;     // Button to save cropped image and edits
  private ImageButton resetButton;   // Button to reset crop points

  /**
   * Runs after each layout of the image view. Measuring has to come first because scaleCorners and
   * showLoupeImage read the scale and offset it sets. Handles are rebuilt from actualCorners,
   * which change only in initPoints and updateActualPoints.
   */
  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    Log.d(TAG, "onLayoutChange: ");
    measureImage();
    scaleCorners();
    showLoupeImage();
  }

  /**
   * Draws the outline through the four corner-handle centres, given in parent-layout coordinates.
   */
  private CropView cropView;
  /**
   * Gets a copy of the bitmap at displayed size and is pointed at screenCorners positions while a
   * corner is dragged.
   */
  private LoupeView loupeView;

  // The View for each draggable corner on the image
  private ImageView cornerTopLeftView, cornerTopRightView, cornerBottomRightView, cornerBottomLeftView;

  // The View for each draggable edge midpoint on the image
  private ImageView leftEdgeView, topEdgeView, rightEdgeView, bottomEdgeView;

  private static final String TAG = "CropActivity";

  static {
    // Runs once when the class is loaded; initDebug loads OpenCV's native code, and a failure is
    // only logged, so the activity still starts.
    if (!org.opencv.android.OpenCVLoader.initDebug()) {
      Log.i(TAG, "OpenCV init fail");
    } else {
      Log.i(TAG, "OpenCV init success");
    }
  }

  // Point for each corner, these are the actual corners that are used for creating
  // the transformed image
  Point[] actualCorners = new Point[4];

  // The x,y position of each of the four points, these match up 1:1 to the corners
  Point[] screenCorners = {new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};

  // X,Y location of the top left corner of the image on the screen
  private int offsetX, offsetY;

  // Width and height of the displayed image on the screen
  private int scaledWidth, scaledHeight;

  // Original image width, height
  private int imageWidth, imageHeight;

  // Scaling factors for the image
  private float scaleX, scaleY;

  // LayoutParams of the view currently being dragged
  private RelativeLayout.LayoutParams dragLayoutParams;

  // Offsets when touching
  private float touchOffsetX, touchOffsetY;

  // Slopes of the two sides moved along when an edge handle is dragged
  Float firstSlope, secondSlope;

  // Flag to check whether corners have been snapped to detected edges
  private boolean isSnapped = false;


  /**
   * Called on ACTION_DOWN, so both slopes stay fixed for the whole drag. Top/bottom edges store
   * dy/dx of the top side (0 to 3) and the bottom side (1 to 2). Left/right edges store dx/dy of
   * the left side (1 to 0) and the right side (2 to 3). Corner views leave both slopes unchanged.
   */
  private void computeSlopes(View v) {
    // Both slopes are float divisions, so a side whose two ends share an x (or a y for the dx/dy
    // pair) gives an infinite or NaN slope rather than an exception. Example: corner 0 at (20, 30)
    // and corner 3 at (220, 50) give a top slope of 20 / 200 = 0.1.
    if (v == topEdgeView || v == bottomEdgeView) {
      firstSlope = ((float) screenCorners[3].y - screenCorners[0].y) / ((float) screenCorners[3].x - screenCorners[0].x);
      secondSlope = ((float) screenCorners[2].y - screenCorners[1].y) / ((float) screenCorners[2].x - screenCorners[1].x);
    } else if (v == rightEdgeView || v == leftEdgeView) {
      firstSlope = ((float) screenCorners[0].x - screenCorners[1].x) / ((float) screenCorners[0].y - screenCorners[1].y);
      secondSlope = ((float) screenCorners[3].x - screenCorners[2].x) / ((float) screenCorners[3].y - screenCorners[2].y);
    }
  }

  // Onclick handler when clicking on a button
  @Override
  public void onClick(View v) {
    // Buttons are told apart by resource id, so one listener serves all three.
    int id = v.getId();
    if (id == ResourceIds.cancelButton) {
      setResult(RESULT_CANCELED, new Intent());
      finish();
    } else if (id == ResourceIds.resetButton) {
      // Reset puts the corners on the displayed image's own corners, in index order: top-left
      // (0,0), bottom-left (0,h), bottom-right (w,h), top-right (w,0). actualCorners stays
      // untouched until a save or pause converts these positions back.
      screenCorners[0].x = 0;
      screenCorners[0].y = 0;
      screenCorners[1].x = 0;
      screenCorners[1].y = scaledHeight;
      screenCorners[2].x = scaledWidth;
      screenCorners[2].y = scaledHeight;
      screenCorners[3].x = scaledWidth;
      screenCorners[3].y = 0;
      placeHandles();
      placeMidHandles();
    } else if (id == ResourceIds.saveButton) {
      // Returns the cropped image, and transformed image
      imageInfo.edited = true;
      // The order matters. rotatePoints reads actualCorners, so the screen positions must become
      // bitmap pixels first, and the transform below then reads the four points that rotatePoints
      // has just stored in imageInfo.
      updateActualPoints();
      rotatePoints();

      BitmapRenderer renderer = new BitmapRenderer(getApplicationContext());
      // The transform runs on the image loaded from sourcePath, using the corner points that
      // rotatePoints put in that image's frame, not on the bitmap shown on screen.
      Bitmap loadedImage = renderer.loadBitmap(imageInfo.sourcePath);
      Bitmap editedImage = renderer.compress(new ChangeChecker(getApplicationContext()).transform(loadedImage, new Point[]{
        new Point((int) imageInfo.x0, (int) imageInfo.y0),
        new Point((int) imageInfo.x1, (int) imageInfo.y1),
        new Point((int) imageInfo.x2, (int) imageInfo.y2),
        new Point((int) imageInfo.x3, (int) imageInfo.y3)
      }), 10);
      // The result is written to outputPath, and the caller gets the updated PageImage carrying
      // the new corner points.
      renderer.saveToFile(editedImage, new File(imageInfo.outputPath));

      Intent intent = new Intent();
      Bundle extras = new Bundle();
      // Same key that onCreate reads, so the caller gets back the object it sent, now with edited
      // corners.
      extras.putSerializable("imageclass", imageInfo);

      intent.putExtras(extras);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getRealSize includes the system bars, so the ratio below uses the full panel size.
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getRealSize(size);

    // Height over width below 1.4 picks the 4:3 layout. Example: 1536x2048 gives 1.33 and uses the
    // 4:3 layout, while 1080x1920 gives 1.78 and uses the normal one; a landscape size always
    // gives less than 1.
    if (((float) size.y / (float) size.x) < 1.4f) {
      setContentView(LayoutIds.activityCrop4x3);
      Log.i(TAG, "4:3 mode");
    } else {
      setContentView(LayoutIds.activityCrop);
      Log.i(TAG, "Normal mode");
    }

    try {
      // If the extras are missing or hold no PageImage, the exception is only printed and
      // imageInfo stays null. The index defaults to 0 when absent.
      imageInfo = (PageImage) getIntent().getExtras().getSerializable("imageclass");
      imageIndex = getIntent().getIntExtra("index",0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    cropView = (CropView) findViewById(ResourceIds.cropView);
    loupeView = (LoupeView) findViewById(ResourceIds.loupeView);

    imageView = (ImageView) findViewById(ResourceIds.imageView);
    imageView.addOnLayoutChangeListener(this);

    // Width and height of this rendered bitmap are the frame that initPoints and rotatePoints
    // convert against.
    bitmap = new BitmapRenderer(getApplicationContext()).renderPage(imageInfo);

    imageWidth = bitmap.getWidth();
    imageHeight = bitmap.getHeight();

    Log.i(TAG, "Image height : " + imageHeight + " width : " + imageWidth);
    // Edge detection runs off the UI thread so the screen appears without waiting for it.
    // moveAdjacentHandles later queries EdgeDetector for its results.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Log.d(TAG, "b4 GetEdgedLines");
          EdgeDetector.detectEdges(bitmap);
          Log.d(TAG, "after GetEdgedLines");
        } catch (Exception e) {
          Log.e(TAG, String.valueOf(e.getMessage()));
        } catch (Throwable t) {
          throw t;
        }
      }
    }).start();

    // Called last because initPoints inside it needs imageInfo, imageWidth and imageHeight already
    // set.
    setupImage();
  }

  /**
   * Shows the bitmap, scales the corners once the image is measured, and wires up the buttons and handles
   */
  private void setupImage() {
    imageView.setImageBitmap(bitmap);

    // The pre-draw callback fires once the first layout has given the view its size and image
    // matrix. Returning false skips that frame, so the handles first appear already in place. The
    // listener removes itself, leaving later size changes to onLayoutChange.
    imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        measureImage();
        scaleCorners();
        showLoupeImage();
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    });

    // Runs now, before the pre-draw callback, so actualCorners is filled by the time scaleCorners
    // first reads it.
    initPoints();

    cancelButton = (Button) findViewById(ResourceIds.cancelButton);
    saveButton = (Button) findViewById(ResourceIds.saveButton);
    resetButton = (ImageButton) findViewById(ResourceIds.resetButton);

    cancelButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    resetButton.setOnClickListener(this);

    cornerTopLeftView = (ImageView) findViewById(ResourceIds.cornerTopLeft);
    cornerTopRightView = (ImageView) findViewById(ResourceIds.cornerTopRight);
    cornerBottomRightView = (ImageView) findViewById(ResourceIds.cornerBottomRight);
    cornerBottomLeftView = (ImageView) findViewById(ResourceIds.cornerBottomLeft);

    leftEdgeView = (ImageView) findViewById(ResourceIds.edgeLeft);
    topEdgeView = (ImageView) findViewById(ResourceIds.edgeTop);
    rightEdgeView = (ImageView) findViewById(ResourceIds.edgeRight);
    bottomEdgeView = (ImageView) findViewById(ResourceIds.edgeBottom);

    // All eight handles share onTouch, which tells corners from edges by comparing view identity.
    cornerTopLeftView.setOnTouchListener(this);
    cornerTopRightView.setOnTouchListener(this);
    cornerBottomRightView.setOnTouchListener(this);
    cornerBottomLeftView.setOnTouchListener(this);

    leftEdgeView.setOnTouchListener(this);
    topEdgeView.setOnTouchListener(this);
    rightEdgeView.setOnTouchListener(this);
    bottomEdgeView.setOnTouchListener(this);
  }


  /**
   * Generates a loupe view/magnifier glass
   */
  private void showLoupeImage() {
    // Scaling to the displayed size makes screenCorners coordinates index the same pixels inside
    // the loupe's bitmap. measureImage must have run first, because createScaledBitmap throws for
    // a width or height of zero or less.
    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
    Bitmap sized = Bitmap.createScaledBitmap(drawable.getBitmap(), scaledWidth, scaledHeight, true);
    loupeView.setBitmap(sized);
  }

  /**
   * Updates the actual transform corners to match the current screen points
   */
  private void updateActualPoints() {

    Log.i(TAG, "updateActualPoints");
    // Both axes divide by scaleX, which equals scaleY when the image matrix keeps the aspect
    // ratio. Example: screen (300, 450) at scaleX 0.5 becomes (600, 900) bitmap pixels.
    actualCorners[0].x = Math.round(screenCorners[0].x / scaleX);
    actualCorners[0].y = Math.round(screenCorners[0].y / scaleX);

    actualCorners[1].x = Math.round(screenCorners[1].x / scaleX);
    actualCorners[1].y = Math.round(screenCorners[1].y / scaleX);

    actualCorners[2].x = Math.round(screenCorners[2].x / scaleX);
    actualCorners[2].y = Math.round(screenCorners[2].y / scaleX);

    actualCorners[3].x = Math.round(screenCorners[3].x / scaleX);
    actualCorners[3].y = Math.round(screenCorners[3].y / scaleX);
  }

  /**
   * Computes the center of a view relative to the top left corner of the displayed image
   * <p/>
   * v - a corner view that is being dragged
   */
  private Point cornerCenter(View v) {
    RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) v.getLayoutParams();

    // Example: leftMargin 100, offsetX 40 and width 60 give an x of 100 - 40 + 30 = 90 from the
    // image's left edge. placeHandle does the reverse conversion.
    return new Point(l.leftMargin - offsetX + l.width / 2, l.topMargin
        - offsetY + l.height / 2);
  }

  /**
   * Computes the absolute coordinates of the center of four points and uses them to draw the crop corners
   */
  private void updateCropView() {
    RelativeLayout.LayoutParams topLeft = (RelativeLayout.LayoutParams) cornerTopLeftView.getLayoutParams();
    RelativeLayout.LayoutParams topRight = (RelativeLayout.LayoutParams) cornerTopRightView.getLayoutParams();
    RelativeLayout.LayoutParams bottomRight = (RelativeLayout.LayoutParams) cornerBottomRightView.getLayoutParams();
    RelativeLayout.LayoutParams bottomLeft = (RelativeLayout.LayoutParams) cornerBottomLeftView.getLayoutParams();
    // Unlike cornerCenter, the offset is not removed here, so these centres are in the parent
    // layout's coordinates, as the crop view draws them. Array order follows the corner indices 0
    // to 3.
    Point[] points = new Point[]{
        new Point((int) (topLeft.leftMargin + topLeft.width * 0.5), (int) (topLeft.topMargin + topLeft.height * 0.5)),
        new Point((int) (topRight.leftMargin + topRight.width * 0.5), (int) (topRight.topMargin + topRight.height * 0.5)),
        new Point((int) (bottomRight.leftMargin + bottomRight.width * 0.5), (int) (bottomRight.topMargin + bottomRight.height * 0.5)),
        new Point((int) (bottomLeft.leftMargin + bottomLeft.width * 0.5), (int) (bottomLeft.topMargin + bottomLeft.height * 0.5))
    };
    cropView.setPoints(points);
  }

  /**
   * Show a zoomed image depending on the crop corner being dragged
   *
   * @param v The view being dragged
   * @param e The motion event
   */
  private void updateLoupe(View v, MotionEvent e) {
    // Only the corner branch of dragHandle calls this, so one of the four cases always matches.
    // The motion event is not read.
    float loupeX = 0, loupeY = 0;

    if (v == cornerTopLeftView) {
      loupeX = screenCorners[0].x;
      loupeY = screenCorners[0].y;
    } else if (v == cornerTopRightView) {
      loupeX = screenCorners[1].x;
      loupeY = screenCorners[1].y;
    } else if (v == cornerBottomRightView) {
      loupeX = screenCorners[2].x;
      loupeY = screenCorners[2].y;
    }

    if (v == cornerBottomLeftView) {
      loupeX = screenCorners[3].x;
      loupeY = screenCorners[3].y;
    }

    loupeView.setActive(true, loupeX, loupeY);
  }

  /**
   * Update the position of all corners around the image when one of the corners is moved
   */
  private void updateScreenCorners() {
    // New Point objects replace the elements, so any reference held to an old element no longer
    // follows the handles. The values come from layout margins, so the views must already have
    // their new params.
    screenCorners[0] = cornerCenter(cornerTopLeftView);
    screenCorners[1] = cornerCenter(cornerTopRightView);
    screenCorners[2] = cornerCenter(cornerBottomRightView);
    screenCorners[3] = cornerCenter(cornerBottomLeftView);
  }

  /**
   * Moves a point along a line of the given slope until it meets the line through p1 and p2,
   * used to snap corners to detected edges
   *
   * @param inverse  Whether the slope is dy/dx instead of dx/dy
   * @param slope    Slope of the side the point moves along
   * @param parallel Point the side goes through
   * @param p1       First point of the detected line
   * @param p2       Second point of the detected line
   */
  private Point intersectLine(boolean inverse, float slope, Point parallel, Point p1, Point p2) {
    Point ans = new Point(parallel.x, parallel.y);
    if (inverse) {
      // A near-horizontal detected line has no usable crossing for this mode, so the point stays
      // where it was.
      if (Math.abs(p1.y - p2.y) < 1) return ans;
      float inverseSlope = (float) (p2.x - p1.x) / (p2.y - p1.y);
      // A vertical detected line fixes x directly, avoiding division by its infinite dx/dy.
      if (Math.abs(p2.x - p1.x) < 1) {
        ans.x = p1.x;
      } else {
        // Solves slope*(x - px) + py = (x - p1.x) / inverseSlope + p1.y for x. Example: slope 0,
        // parallel (100, 50), p1 (30, 0), p2 (50, 200) give inverseSlope 0.1 and x = (-50 - 300) /
        // -10 = 35; y below then stays 50, and the detected line does pass through (35, 50).
        ans.x = (int) ((slope * parallel.x - parallel.y - p1.x / inverseSlope + p1.y) / (slope - 1 / inverseSlope));
      }
      ans.y = (int) (slope * ans.x - slope * parallel.x + parallel.y);
    } else {
      // Mirror of the branch above with x and y swapped: the side is x as a function of y, and a
      // near-vertical detected line leaves the point unchanged.
      if (Math.abs(p1.x - p2.x) < 1) return ans;
      float inverseSlope = (float) (p2.y - p1.y) / (p2.x - p1.x);
      if (Math.abs(p2.y - p1.y) < 1) {
        ans.y = p1.y;
      } else {
        ans.y = (int) ((slope * parallel.y - parallel.x - p1.y / inverseSlope + p1.x) / (slope - 1 / inverseSlope));
      }
      ans.x = (int) (slope * ans.y - slope * parallel.y + parallel.x);
    }
    return ans;
  }

  /**
   * Slides a point onto the side through parallel, keeping pos.x and computing y when inverse is
   * set, or keeping pos.y and computing x otherwise. Example: inverse, slope 0.1, parallel (100,
   * 50) and pos (200, 90) give (200, 60).
   */
  private Point projectOntoLine(boolean inverse, float slope, Point parallel, Point pos) {
    Point ans = new Point(pos.x, pos.y);

    if (inverse) {
      ans.y = (int) (slope * (ans.x - parallel.x) + parallel.y);
    } else {
      ans.x = (int) (slope * (ans.y - parallel.y) + parallel.x);
    }

    return ans;
  }

  /**
   * Moves the two corner views next to a dragged edge handle onto the sides that meet it, either
   * following the finger or snapped to a detected line. It needs computeSlopes to have run for the
   * same view on ACTION_DOWN.
   */
  private void moveAdjacentHandles(View v, Point pos) {
    int position;
    int otherPosition;
    boolean inverse = false;
    View adjV1 = cornerTopLeftView, adjV2 = cornerTopRightView;
    // position names a corner on the side that firstSlope describes, otherPosition a corner on the
    // secondSlope side, and adjV1 and adjV2 are the corners that move. Example: for topEdgeView,
    // corners 0 and 1 slide along the top side (through 3) and the bottom side (through 2), using
    // dy/dx slopes.
    if (v == topEdgeView) {
      position = 3;
      otherPosition = 2;
      inverse = true;
    } else if (v == rightEdgeView) {
      position = 0;
      otherPosition = 3;
      adjV1 = cornerTopRightView;
      adjV2 = cornerBottomRightView;
    } else if (v == bottomEdgeView) {
      position = 0;
      otherPosition = 1;
      inverse = true;
      adjV1 = cornerBottomLeftView;
      adjV2 = cornerBottomRightView;
    } else if (v == leftEdgeView) {
      position = 1;
      otherPosition = 2;
      adjV1 = cornerTopLeftView;
      adjV2 = cornerBottomLeftView;
    } else {
      inverse = true;
      position = 3;
      otherPosition = 2;
    }

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
    // Centre of the edge handle in image-relative screen pixels, the same space as screenCorners.
    Point actualPos = new Point(pos.x - offsetX + params.width / 2, pos.y - offsetY + params.height / 2);
    Point modifyPos1, modifyPos2;
    // Divided by each axis's own scale to give bitmap pixels, the space the edge detector ran in.
    Point actualSmallPos = new Point((int) (actualPos.x / scaleX), (int) (actualPos.y / scaleY));
    if (EdgeDetector.isBlocked(actualSmallPos)) {
      // After one snap, further moves inside the blocked region leave the corners where the snap
      // put them. Leaving the region clears the flag so the next entry snaps again.
      if (isSnapped) return;
      isSnapped = true;
      Point detectedTopLine = EdgeDetector.getTopLine();
      Point detectedBottomLine = EdgeDetector.getBottomLine();
      // The detected line's points are in bitmap pixels and are scaled to screen pixels before
      // intersecting.
      Point tp = new Point((int) (detectedTopLine.x * scaleX), (int) (detectedTopLine.y * scaleY));
      Point bp = new Point((int) (detectedBottomLine.x * scaleX), (int) (detectedBottomLine.y * scaleY));
      modifyPos1 = intersectLine(inverse, firstSlope, screenCorners[position], tp, bp);
      modifyPos2 = intersectLine(inverse, secondSlope, screenCorners[otherPosition], tp, bp);
    } else {
      isSnapped = false;
      // Outside the blocked region both corners follow the finger, each kept on its own side.
      modifyPos1 = projectOntoLine(inverse, firstSlope, screenCorners[position], actualPos);
      modifyPos2 = projectOntoLine(inverse, secondSlope, screenCorners[otherPosition], actualPos);
    }
    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adjV1.getLayoutParams();
    // The computed centres go back to layout margins, by adding the offset and subtracting half
    // the view size, before the corner ordering rules are applied.
    modifyPos1 = clampToBounds(adjV1, new Point(modifyPos1.x + offsetX - params1.width / 2, modifyPos1.y + offsetY - params1.height / 2));
    params1.leftMargin = modifyPos1.x;
    params1.topMargin = modifyPos1.y;
    adjV1.setLayoutParams(params1);
    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) adjV2.getLayoutParams();
    modifyPos2 = clampToBounds(adjV2, new Point(modifyPos2.x + offsetX - params2.width / 2, modifyPos2.y + offsetY - params2.height / 2));
    params2.leftMargin = modifyPos2.x;
    params2.topMargin = modifyPos2.y;
    adjV2.setLayoutParams(params2);
  }

  /**
   * Works in layout margins. A corner may not move past its two neighbours by less than one handle
   * size, and a move that fails the slope test is refused by returning the dragged view's current
   * margins. Views other than the four corners pass through unchanged.
   */
  private Point clampToBounds(View v, Point pos) {
    int left = pos.x, top = pos.y;
    RelativeLayout.LayoutParams topLeft = (RelativeLayout.LayoutParams) cornerTopLeftView.getLayoutParams();
    RelativeLayout.LayoutParams topRight = (RelativeLayout.LayoutParams) cornerTopRightView.getLayoutParams();
    RelativeLayout.LayoutParams bottomRight = (RelativeLayout.LayoutParams) cornerBottomRightView.getLayoutParams();
    RelativeLayout.LayoutParams bottomLeft = (RelativeLayout.LayoutParams) cornerBottomLeftView.getLayoutParams();
    if (v == cornerTopLeftView) {
      // Keeps this handle at least one handle width left of, and one height above, its neighbours,
      // so handles cannot overlap or cross.
      if (left > bottomLeft.leftMargin - bottomLeft.width) {
        left = bottomLeft.leftMargin - bottomLeft.width;
      }
      if (top > topRight.topMargin - topRight.height) {
        top = topRight.topMargin - topRight.height;
      }
      // Integer slopes of the two lines to the neighbours; division truncates, so 1.9 counts as 1.
      // With positive handle sizes, the clamps above and this test keep both divisors positive.
      // Example: top 200, neighbour tops 100 and 500, lefts 400 and 250, left 300 give 1 and 6, so
      // the move is accepted.
      if (top > bottomLeft.topMargin && left > topRight.leftMargin) {
        int slope1 = (top - bottomLeft.topMargin) / (bottomLeft.leftMargin - left);
        int slope2 = (topRight.topMargin - top) / (left - topRight.leftMargin);
        if (slope1 > slope2) {
          // Refused moves keep dragLayoutParams' margins, the position the dragged view already
          // has.
          return new Point(dragLayoutParams.leftMargin, dragLayoutParams.topMargin);
        }
      }
    } else if (v == cornerTopRightView) {
      // Same rules for this view's neighbours: stay left of the one whose leftMargin bounds it and
      // below the one above, then compare the two slopes.
      if (left > bottomRight.leftMargin - bottomRight.width) {
        left = bottomRight.leftMargin - bottomRight.width;
      }
      if (top < topLeft.topMargin + topLeft.height) {
        top = topLeft.topMargin + topLeft.height;
      }
      if (top < bottomRight.topMargin && left > topLeft.leftMargin) {
        int slope1 = (bottomRight.topMargin - top) / (bottomRight.leftMargin - left);
        int slope2 = (top - topLeft.topMargin) / (left - topLeft.leftMargin);
        if (slope1 > slope2) {
          return new Point(dragLayoutParams.leftMargin, dragLayoutParams.topMargin);
        }
      }
    } else if (v == cornerBottomRightView) {
      // This view is bounded from the left and from above, so the clamps raise values instead of
      // lowering them.
      if (left < topRight.leftMargin + topRight.width) {
        left = topRight.leftMargin + topRight.width;
      }
      if (top < bottomLeft.topMargin + bottomLeft.height) {
        top = bottomLeft.topMargin + bottomLeft.height;
      }
      if (top < topRight.topMargin && left < bottomLeft.leftMargin) {
        int slope1 = (topRight.topMargin - top) / (left - topRight.leftMargin);
        int slope2 = (top - bottomLeft.topMargin) / (bottomLeft.leftMargin - left);
        if (slope1 > slope2) {
          return new Point(dragLayoutParams.leftMargin, dragLayoutParams.topMargin);
        }
      }
    } else if (v == cornerBottomLeftView) {
      // Bounded from the left by one neighbour and from below by the other.
      if (left < topLeft.leftMargin + topLeft.width) {
        left = topLeft.leftMargin + topLeft.width;
      }
      if (top > bottomRight.topMargin - bottomRight.height) {
        top = bottomRight.topMargin - bottomRight.height;
      }
      if (top > topLeft.topMargin && left < bottomRight.leftMargin) {
        int slope1 = (top - topLeft.topMargin) / (left - topLeft.leftMargin);
        int slope2 = (bottomRight.topMargin - top) / (bottomRight.leftMargin - left);
        if (slope1 > slope2) {
          return new Point(dragLayoutParams.leftMargin, dragLayoutParams.topMargin);
        }
      }
    }
    // The accepted position, possibly moved by the clamps above.
    return new Point(left, top);
  }

  /**
   * Handles dragging of each corner/handle around the cropping rectangle
   *
   * @param v The view being dragged
   * @param e The motion event
   */
  private void dragHandle(View v, MotionEvent e) {
    // Subtracting the offset recorded on ACTION_DOWN keeps the handle under the spot where the
    // finger first grabbed it.
    int left = (int) (e.getRawX() - touchOffsetX);
    int top = (int) (e.getRawY() - touchOffsetY);

    // Constrain to the image space
    if (left < offsetX - dragLayoutParams.width / 2) {
      left = offsetX - dragLayoutParams.width / 2;
    } else if (left > offsetX + scaledWidth - dragLayoutParams.width / 2) {
      left = offsetX + scaledWidth - dragLayoutParams.width / 2;
    }

    if (top < offsetY - dragLayoutParams.height / 2) {
      top = offsetY - dragLayoutParams.height / 2;
    } else if (top > offsetY + scaledHeight - dragLayoutParams.height / 2) {
      top = offsetY + scaledHeight - dragLayoutParams.height / 2;
    }

    // Corners move themselves, then refresh the outline, the loupe and the edge handles, in that
    // order, so each step reads margins already updated.
    if (v == cornerTopLeftView || v == cornerTopRightView || v == cornerBottomRightView ||
        v == cornerBottomLeftView) {
      Point newPos = clampToBounds(v, new Point(left, top));
      dragLayoutParams.leftMargin = newPos.x;
      dragLayoutParams.topMargin = newPos.y;
      v.setLayoutParams(dragLayoutParams);
      // Must follow setLayoutParams, since screenCorners is read back from the margins.
      updateScreenCorners();
      updateCropView();
      updateLoupe(v, e);
      placeMidHandles();
    } else {
      // Adjacent corners are placed before the edge handle and before screenCorners is refreshed,
      // so the outline and midpoints use the corners' new positions.
      moveAdjacentHandles(v, new Point(left, top));
      dragLayoutParams.leftMargin = left;
      dragLayoutParams.topMargin = top;
      v.setLayoutParams(dragLayoutParams);
      updateScreenCorners();
      updateCropView();
      // placeMidHandles then puts every edge handle, this one included, on the midpoint of its
      // corners. It edits the shared LayoutParams objects in place and relies on the layout
      // already requested above.
      placeMidHandles();
    }

  }

  /**
   * Place one corner handle view on the screen as dragged
   *
   * @param i which corner
   */
  private void placeHandle(int i) {
    // An index outside 0 to 3 falls back to corner 0.
    ImageView handleView = cornerTopLeftView;
    Point corner = screenCorners[0];
    if (i == 0) {
      handleView = cornerTopLeftView;
      corner = screenCorners[0];
    } else if (i == 1) {
      handleView = cornerTopRightView;
      corner = screenCorners[1];
    } else if (i == 2) {
      handleView = cornerBottomRightView;
      corner = screenCorners[2];
    } else if (i == 3) {
      handleView = cornerBottomLeftView;
      corner = screenCorners[3];
    }

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handleView.getLayoutParams();

    // Reverse of cornerCenter. Example: corner (90, 120), offset (40, 60) and a 60x60 view give
    // margins (100, 150).
    layoutParams.leftMargin = corner.x + offsetX - layoutParams.width / 2;
    layoutParams.topMargin = corner.y + offsetY - layoutParams.height / 2;
    handleView.setLayoutParams(layoutParams);
  }


  private void placeHandles() {
    placeHandle(0);
    placeHandle(1);
    placeHandle(2);
    placeHandle(3);
    // Called after all four handles are placed, so the outline uses the new margins.
    updateCropView();
  }

  /**
   * Indices 4 to 7 pick the edge handles between corner views 0 and 1, 1 and 2, 2 and 3, and 0 and
   * 3. Any other index does nothing. Margins are changed in place without setLayoutParams, so they
   * take effect at the next layout pass.
   */
  private void placeMidHandle(int i) {
    if (i == 7) {
      RelativeLayout.LayoutParams ltl = (RelativeLayout.LayoutParams) cornerTopLeftView.getLayoutParams();
      RelativeLayout.LayoutParams lbl = (RelativeLayout.LayoutParams) cornerBottomLeftView.getLayoutParams();
      RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) leftEdgeView.getLayoutParams();
      // Averaging the two corner margins puts the edge centre on the midpoint of the corner
      // centres when edge and corner views share a size.
      mlp.leftMargin = (ltl.leftMargin + lbl.leftMargin) / 2;
      mlp.topMargin = (ltl.topMargin + lbl.topMargin) / 2;
    } else if (i == 6) {
      RelativeLayout.LayoutParams lbr = (RelativeLayout.LayoutParams) cornerBottomRightView.getLayoutParams();
      RelativeLayout.LayoutParams lbl = (RelativeLayout.LayoutParams) cornerBottomLeftView.getLayoutParams();
      RelativeLayout.LayoutParams mbp = (RelativeLayout.LayoutParams) bottomEdgeView.getLayoutParams();
      mbp.leftMargin = (lbr.leftMargin + lbl.leftMargin) / 2;
      mbp.topMargin = (lbr.topMargin + lbl.topMargin) / 2;
    } else if (i == 5) {
      RelativeLayout.LayoutParams lbr = (RelativeLayout.LayoutParams) cornerBottomRightView.getLayoutParams();
      RelativeLayout.LayoutParams ltr = (RelativeLayout.LayoutParams) cornerTopRightView.getLayoutParams();
      RelativeLayout.LayoutParams mrp = (RelativeLayout.LayoutParams) rightEdgeView.getLayoutParams();
      mrp.leftMargin = (lbr.leftMargin + ltr.leftMargin) / 2;
      mrp.topMargin = (lbr.topMargin + ltr.topMargin) / 2;
    } else if (i == 4) {
      RelativeLayout.LayoutParams ltr = (RelativeLayout.LayoutParams) cornerTopRightView.getLayoutParams();
      RelativeLayout.LayoutParams ltl = (RelativeLayout.LayoutParams) cornerTopLeftView.getLayoutParams();
      RelativeLayout.LayoutParams mtp = (RelativeLayout.LayoutParams) topEdgeView.getLayoutParams();
      mtp.leftMargin = (ltr.leftMargin + ltl.leftMargin) / 2;
      mtp.topMargin = (ltr.topMargin + ltl.topMargin) / 2;
    }
  }

  private void placeMidHandles() {
    // Must follow any corner move, since every midpoint is read from the current corner margins.
    placeMidHandle(4);
    placeMidHandle(5);
    placeMidHandle(6);
    placeMidHandle(7);
  }

  // Maps the actual corners back to the unrotated image coordinates stored in the image info
  private void rotatePoints() {
    // Reverse of initPoints for each quarter-turn count. Java's % keeps the sign, so a negative
    // rotation matches no branch and the stored points stay as they were.
    if (imageInfo.rotation % 4 == 0) {
      imageInfo.x0 = actualCorners[0].x;
      imageInfo.y0 = actualCorners[0].y;

      imageInfo.x1 = actualCorners[1].x;
      imageInfo.y1 = actualCorners[1].y;

      imageInfo.x2 = actualCorners[2].x;
      imageInfo.y2 = actualCorners[2].y;

      imageInfo.x3 = actualCorners[3].x;
      imageInfo.y3 = actualCorners[3].y;


    } else if (imageInfo.rotation % 4 == 1) {
      // One quarter turn: the source x comes from the bitmap height minus y, and the corner
      // indices shift by one place.
      imageInfo.x0 = imageHeight - actualCorners[1].y;
      imageInfo.y0 = actualCorners[1].x;

      imageInfo.x1 = imageHeight - actualCorners[2].y;
      imageInfo.y1 = actualCorners[2].x;

      imageInfo.x2 = imageHeight - actualCorners[3].y;
      imageInfo.y2 = actualCorners[3].x;

      imageInfo.x3 = imageHeight - actualCorners[0].y;
      imageInfo.y3 = actualCorners[0].x;
    } else if (imageInfo.rotation % 4 == 2) {
      // Half turn: both axes mirror and the indices shift by two. Example: width 1000, height 800
      // and actualCorners[2] at (900, 700) give x0 = 100 and y0 = 100.
      imageInfo.x0 = imageWidth - actualCorners[2].x;
      imageInfo.y0 = imageHeight - actualCorners[2].y;

      imageInfo.x1 = imageWidth - actualCorners[3].x;
      imageInfo.y1 = imageHeight - actualCorners[3].y;

      imageInfo.x2 = imageWidth - actualCorners[0].x;
      imageInfo.y2 = imageHeight - actualCorners[0].y;

      imageInfo.x3 = imageWidth - actualCorners[1].x;
      imageInfo.y3 = imageHeight - actualCorners[1].y;
    } else if (imageInfo.rotation % 4 == 3) {
      // Three quarter turns: the source y comes from the bitmap width minus x, and the indices
      // shift by three.
      imageInfo.x0 = actualCorners[3].y;
      imageInfo.y0 = imageWidth - actualCorners[3].x;

      imageInfo.x1 = actualCorners[0].y;
      imageInfo.y1 = imageWidth - actualCorners[0].x;

      imageInfo.x2 = actualCorners[1].y;
      imageInfo.y2 = imageWidth - actualCorners[1].x;

      imageInfo.x3 = actualCorners[2].y;
      imageInfo.y3 = imageWidth - actualCorners[2].x;

    }
  }


  @Override
  public void onPause() {
    super.onPause();

    // Saves the current handle positions into actualCorners, so a later layout change rebuilds the
    // handles where the user left them.
    updateActualPoints();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  /**
   * Measures the imageview and gets the current scaling
   */
  private void measureImage() {

    if (imageView != null && imageView.getDrawable() != null) {
      float[] f = new float[9];
      // The scale and translation of the image matrix are read from the 3x3 values array.
      imageView.getImageMatrix().getValues(f);

      // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
      scaleX = f[Matrix.MSCALE_X];
      scaleY = f[Matrix.MSCALE_Y];

      // Example: a 2000-pixel-wide bitmap at scale 0.45 shows 900 pixels wide.
      scaledWidth = Math.round(imageWidth * scaleX);
      scaledHeight = Math.round(imageHeight * scaleY);

      int actualWidth = imageView.getWidth();
      int actualHeight = imageView.getHeight();

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

      // Centring the shown image within the view matches scale types that centre the drawable.
      // Example: view width 1080, scaledWidth 900 and leftMargin 0 give offsetX 90.
      offsetX = params.leftMargin + (actualWidth - scaledWidth) / 2;
      offsetY = params.topMargin + (actualHeight - scaledHeight) / 2;
    }
  }

  /**
   * Scale the screencorner coordinates to match the ratio of the scaled image
   */
  private void scaleCorners() {
    // Reverse of updateActualPoints, using scaleX for y as well. Example: (600, 900) at scale 0.5
    // becomes (300, 450).
    screenCorners[0].x = Math.round(actualCorners[0].x * scaleX);
    screenCorners[0].y = Math.round(actualCorners[0].y * scaleX);

    screenCorners[1].x = Math.round(actualCorners[1].x * scaleX);
    screenCorners[1].y = Math.round(actualCorners[1].y * scaleX);

    screenCorners[2].x = Math.round(actualCorners[2].x * scaleX);
    screenCorners[2].y = Math.round(actualCorners[2].y * scaleX);

    screenCorners[3].x = Math.round(actualCorners[3].x * scaleX);
    screenCorners[3].y = Math.round(actualCorners[3].y * scaleX);

    // Handles are placed before the midpoints because placeMidHandles reads the corner margins.
    placeHandles();
    placeMidHandles();
  }


  // Initializes the corner points from the image info, taking the rotation into account
  private void initPoints() {
    // Converts the stored source-frame corners into pixels of the displayed bitmap, shifting the
    // corner indices by one place per quarter turn. It expects a non-negative rotation; a negative
    // one matches no branch and leaves the array entries null.
    if (imageInfo.rotation % 4 == 0) {
      actualCorners[0] = new Point((int) imageInfo.x0, (int) imageInfo.y0);
      actualCorners[1] = new Point((int) imageInfo.x1, (int) imageInfo.y1);
      actualCorners[2] = new Point((int) imageInfo.x2, (int) imageInfo.y2);
      actualCorners[3] = new Point((int) imageInfo.x3, (int) imageInfo.y3);
    } else if (imageInfo.rotation % 4 == 1) {
      // One quarter turn: the displayed x is the source y, and the displayed y is the bitmap
      // height minus the source x. Displayed corner 0 comes from stored corner 3.
      actualCorners[0] = new Point((int) imageInfo.y3, (int) (imageHeight - imageInfo.x3));
      actualCorners[1] = new Point((int) imageInfo.y0, (int) (imageHeight - imageInfo.x0));
      actualCorners[2] = new Point((int) imageInfo.y1, (int) (imageHeight - imageInfo.x1));
      actualCorners[3] = new Point((int) imageInfo.y2, (int) (imageHeight - imageInfo.x2));
    } else if (imageInfo.rotation % 4 == 2) {
      // Half turn: both axes mirror against the bitmap size, and displayed corner 0 comes from
      // stored corner 2.
      actualCorners[0] = new Point((int) (imageWidth - imageInfo.x2), (int) (imageHeight - imageInfo.y2));
      actualCorners[1] = new Point((int) (imageWidth - imageInfo.x3), (int) (imageHeight - imageInfo.y3));
      actualCorners[2] = new Point((int) (imageWidth - imageInfo.x0), (int) (imageHeight - imageInfo.y0));
      actualCorners[3] = new Point((int) (imageWidth - imageInfo.x1), (int) (imageHeight - imageInfo.y1));
    } else if (imageInfo.rotation % 4 == 3) {
      // Three quarter turns: the displayed x is the bitmap width minus the source y, and displayed
      // corner 0 comes from stored corner 1.
      actualCorners[0] = new Point((int) (imageWidth - imageInfo.y1), (int) imageInfo.x1);
      actualCorners[1] = new Point((int) (imageWidth - imageInfo.y2), (int) imageInfo.x2);
      actualCorners[2] = new Point((int) (imageWidth - imageInfo.y3), (int) imageInfo.x3);
      actualCorners[3] = new Point((int) (imageWidth - imageInfo.y0), (int) imageInfo.x0);
    }

    Log.i(TAG, String.format("initPoints: %s, %s, %s, %s",
            actualCorners[0].toString(), actualCorners[1].toString(), actualCorners[2].toString(), actualCorners[3].toString()));
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // getAction is compared whole, so pointer events for extra fingers match no branch and are
    // ignored.
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      dragLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
      // The grab offset and the slopes are taken once per touch, so the whole drag uses the sides
      // as they were when the finger went down.
      touchOffsetX = event.getRawX() - dragLayoutParams.leftMargin;
      touchOffsetY = event.getRawY() - dragLayoutParams.topMargin;
      computeSlopes(v);
    } else if (action == MotionEvent.ACTION_MOVE) {
      // Each move goes through dragHandle with the params stored on ACTION_DOWN.
      dragHandle(v, event);
    } else if (action == MotionEvent.ACTION_UP) {
      loupeView.setActive(false, 0, 0);

    }
    // Returning true claims the gesture, so this view keeps receiving the MOVE and UP events.
    return true;
  }


}
