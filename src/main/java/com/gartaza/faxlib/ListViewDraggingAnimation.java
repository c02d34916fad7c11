/*
 * Fills a drag-to-reorder list with the sample strings and shows it with single-choice mode.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;

import java.util.ArrayList;

import app.fax2.IdRes;
import app.fax2.LayoutRes;
import core.SampleData;
import app.fax2.StableIdListAdapter;

/**
 * Sample activity that shows a DynamicListView filled with sample items.
 */
public class ListViewDraggingAnimation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_list_dragging);

		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < SampleData.items.length; i++) {
			items.add(SampleData.items[i]);
		}

		// DynamicListView.setAdapter throws unless the adapter reports stable ids and implements
		// ItemSwapper, so the adapter used here has to meet both.
		StableIdListAdapter adapter = new StableIdListAdapter(this, LayoutRes.list_item_text, items);
		DynamicListView listView = (DynamicListView) findViewById(IdRes.dynamic_list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}
}
