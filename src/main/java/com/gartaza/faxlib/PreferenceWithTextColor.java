/*
 * Reads android:textColor once in the constructor into textColor, then paints the title with it
 * each time the row's view is bound.
 */
package com.gartaza.faxlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Preference whose title is drawn in the colour given by android:textColor in the preference xml,
 * as the delete-account row is.
 */
public class PreferenceWithTextColor extends Preference {

	ColorStateList textColor;

	public PreferenceWithTextColor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only one attribute is requested, so index 0 is textColor, and it is null when the xml
		// sets none. The TypedArray is recycled straight after, as the framework requires.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor}, defStyle, 0);
		textColor = a.getColorStateList(0);
		a.recycle();
	}

	public PreferenceWithTextColor(Context context, AttributeSet attrs) {
		// The two-argument form is the one layout inflation uses; it passes defStyle 0.
		this(context, attrs, 0);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Without a colour in the xml the title keeps the theme's colour.
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		if (titleView != null && textColor != null) {
			titleView.setTextColor(textColor);
		}
	}
}
