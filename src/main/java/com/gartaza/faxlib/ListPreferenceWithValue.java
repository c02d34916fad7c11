/*
 * A list preference whose row layout has a separate value field. On each bind, that field is
 * filled with the display entry for the selected value.
 */
package com.gartaza.faxlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.fax2.IdRes;
import app.fax2.LayoutRes;

public class ListPreferenceWithValue extends ListPreference 
{

	/**
	 * The three-argument ListPreference constructor exists only from Lollipop on, which the
	 * TargetApi mark reflects.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListPreferenceWithValue(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setLayoutResource(LayoutRes.preference_with_value);

	}

	public ListPreferenceWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(LayoutRes.preference_with_value);
	}

	public ListPreferenceWithValue(Context context) {
		super(context);
		setLayoutResource(LayoutRes.preference_with_value);
	}
	
    private TextView valueView;

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		valueView = (TextView) view.findViewById(IdRes.preference_value);
		if (valueView != null) {
			// getEntry gives the label shown for the chosen value, not the stored value, and is
			// null when the value matches no entry.
			valueView.setText(this.getEntry());
		}
	}	
}
