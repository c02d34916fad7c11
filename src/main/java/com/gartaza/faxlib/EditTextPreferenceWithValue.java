/*
 * Gives a text-entry preference a row layout with its own value field, which shows the current
 * text, and lets typing into its dialog be blocked. Each constructor records the edit field's
 * input type so that setInputLocked can restore it after locking. Locking sets the input type to
 * TYPE_NULL. The value field is looked up when the row is bound and refreshed whenever setText
 * stores new text.
 */
package com.gartaza.faxlib;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.fax2.IdRes;
import app.fax2.LayoutRes;

public class EditTextPreferenceWithValue extends EditTextPreference 
{

	public EditTextPreferenceWithValue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(LayoutRes.preference_with_value);
		originalInputType = getEditText().getInputType();
		if (inputLocked) {
			getEditText().setInputType(InputType.TYPE_NULL);
			
		}
	}

	public EditTextPreferenceWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(LayoutRes.preference_with_value);
		originalInputType = getEditText().getInputType();
		if (inputLocked) {
			getEditText().setInputType(InputType.TYPE_NULL);
			
		}
	}

	public EditTextPreferenceWithValue(Context context) {
		super(context);
		setLayoutResource(LayoutRes.preference_with_value);
		originalInputType = getEditText().getInputType();
		if (inputLocked) {
			getEditText().setInputType(InputType.TYPE_NULL);			
		}
	}
	
	boolean inputLocked;
	/**
	 * Captured in the constructors before any lock is applied, so unlocking returns the edit field
	 * to the type it was created with rather than to TYPE_NULL.
	 */
	int originalInputType;
	
	public void setInputLocked(boolean inputLocked) {
		this.inputLocked = inputLocked;
		if (this.inputLocked) {
			getEditText().setInputType(InputType.TYPE_NULL);
		}
		else {
			getEditText().setInputType(originalInputType);
		}
	}

	private TextView valueView;

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Kept so that setText can update the shown value later without a rebind; it stays null if
		// the bound layout has no such view.
		valueView = (TextView) view.findViewById(IdRes.preference_value);
		if (valueView != null) {
			valueView.setText(this.getText());
		}

		
		
	}
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void setText (String text) {
		super.setText(text);
		// Before the first bind valueView is still null, and the next onBindView shows the stored
		// text instead.
		if (valueView != null) {
			valueView.setText(this.getText());
		}
	}
	

}
