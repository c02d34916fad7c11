/*
 * Lets a page that is a TouchImageView decide whether a horizontal drag moves inside the image or
 * turns the page; every other view keeps ViewPager's default check.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
	public ExtendedViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {
			return ((TouchImageView)v).canScrollBy(-dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}
}
