/*
 * Shows one cover page as a thumbnail with a selected or unselected marker, and lets a tap select
 * it. newInstance packs the page number and the parcelable record into the fragment arguments, and
 * onCreate reads them back, so the fragment needs those arguments before it is created.
 * onCreateView loads the cover page file from FaxDataLoader, decodes it into the thumbnail, and
 * asks the selection listener whether this record is selected. The marker is set only while the
 * view is built, and a tap just forwards the record to the listener's select.
 */
package com.gartaza.faxlib.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartaza.faxlib.Api.CoverPageRecord;
import com.gartaza.faxlib.Api.FaxDataLoader;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import resources.Layouts;
import resources.SelectionIcons;
import resources.ViewIds;

import ui.BaseSelectionFragment;

public class CoverPagePreviewFragment extends BaseSelectionFragment<CoverPagePreviewFragment.CoverPageSelectionListener> {
    /**
     * Key under which newInstance stores the record and onCreate reads it back; both sides must
     * use the same key.
     */
    private static String RECORD_KEY = "cover_page_record";
    static final Logger logger = LoggerFactory.getLogger("ScreenSlidePageFragment");

    ImageView thumbnailView;
    ImageView selectionIcon;

    private int pageNumber;

    private CoverPageRecord record;

    public CoverPagePreviewFragment() {

    }

    /**
     * Values go into the arguments Bundle rather than fields so they survive the framework
     * re-creating the fragment through the empty constructor.
     */
    public static CoverPagePreviewFragment newInstance(int pageNumber, CoverPageRecord record) {
        CoverPagePreviewFragment fragment = new CoverPagePreviewFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        args.putParcelable(RECORD_KEY, record);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: arguments must hold both keys as newInstance writes them, since record is
        // dereferenced on the next line.
        pageNumber = getArguments().getInt("page");
        record = getArguments().getParcelable(RECORD_KEY);
        logger.debug(String.format("page_number: %d, id: %s", pageNumber, record.id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(Layouts.fragment_cover_page, container, false);
        System.out.println("onCreateView");
        selectionIcon = view.findViewById(ViewIds.selection_icon);
        thumbnailView = view.findViewById(ViewIds.thumbnail);

        logger.debug(String.format("updateView id: %s", record.id));
        // Selection state is owned by the listener; this view only mirrors it as of creation time.
        if (getListener().isSelected(record)) {
            selectionIcon.setImageResource(SelectionIcons.selected);
        } else {
            selectionIcon.setImageResource(SelectionIcons.unselected);
        }

        File file = FaxDataLoader.getCoverPageFile(getContext(), record);
        // decodeFile returns null when the file is missing or not an image, which leaves the
        // thumbnail empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        thumbnailView.setImageBitmap(bitmap);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already selected page does nothing, so select is not called twice for
                // the same record from here.
                if (!getListener().isSelected(record)) {
                    getListener().select(record);
                }
            }
        });

        return view;
    }

    /**
     * Implemented by the host that owns the selection: it answers isSelected and receives select
     * when a page is tapped.
     */
    public interface CoverPageSelectionListener {
        boolean isSelected(CoverPageRecord record);
        void select(CoverPageRecord record);
    }
}
