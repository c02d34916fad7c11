/*
 * Collects the view and menu item ids used across the scanner's screens from the app's generated
 * R. EditImageActivity looks up imageView, brightnessBar, cancelButton and saveButton here; the
 * rest are read by other screens that load the layouts from LayoutIds.
 */
package com.belmeza.scannerlib;

import com.gartaza.extrafax.R;

/**
 * The scanner's view and menu item ids, from the generated R.
 */
public final class ResourceIds {
    /**
     * Ids of the page screen's toolbar, counter and pager, plus deleteItem from the page menu.
     */
    public final static int cancelButton = R.id.cancelButton;
    public final static int saveButton = R.id.saveButton;
    public final static int cropButton = R.id.cropButton;
    public final static int rotateButton = R.id.rotateButton;
    public final static int editButton = R.id.editButton;
    public final static int menuButton = R.id.menuButton;
    public final static int pageCounter = R.id.pageCounter;
    public final static int viewPager = R.id.viewPager;
    public final static int deleteItem = R.id.deleteItem;

    /**
     * Ids of the crop screen: the crop and loupe views, the four corner handles and the four edge
     * handles.
     */
    public final static int resetButton = R.id.resetButton;
    public final static int cropView = R.id.cropView;
    public final static int loupeView = R.id.loupeView;
    public final static int imageView = R.id.imageView;
    public final static int cornerTopLeft = R.id.cornerTopLeft;
    public final static int cornerTopRight = R.id.cornerTopRight;
    public final static int cornerBottomRight = R.id.cornerBottomRight;
    public final static int cornerBottomLeft = R.id.cornerBottomLeft;
    public final static int edgeLeft = R.id.edgeLeft;
    public final static int edgeTop = R.id.edgeTop;
    public final static int edgeRight = R.id.edgeRight;
    public final static int edgeBottom = R.id.edgeBottom;

    /**
     * Ids of the camera view, its capture button and the brightness slider.
     */
    public final static int cameraView = R.id.cameraView;
    public final static int captureButton = R.id.captureButton;
    public final static int brightnessBar = R.id.brightnessBar;
}
