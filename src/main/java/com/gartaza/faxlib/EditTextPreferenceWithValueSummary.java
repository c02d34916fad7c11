/*
 * Shows a text preference's value as its summary and swaps each character for maskChar when the
 * edit field's input type carries the password variation bits. The summary is set when the row
 * view is created and again when the dialog closes with OK, so the row shows the saved value
 * without further work.
 */
package com.gartaza.faxlib;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

public class EditTextPreferenceWithValueSummary extends EditTextPreference 
{
	public static Character maskChar = '*';

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		String text = this.getText();
		String summary = "";		
		// With no stored text the summary is left as it was.
		if (text != null)
		{			
			int mask = super.getEditText().getInputType();
			
			// All bits of TYPE_TEXT_VARIATION_PASSWORD must be set. For example, TYPE_CLASS_TEXT |
			// TYPE_TEXT_VARIATION_PASSWORD (0x81) masks the text, while plain TYPE_CLASS_TEXT
			// (0x1) shows it.
			if (((mask & EditorInfo.TYPE_TEXT_VARIATION_PASSWORD) == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)) {
				StringBuffer sb = new StringBuffer();
				int len = text.length();
				for (int i=0; i<len; i++) {
					sb.append(maskChar);
				}
				summary = sb.toString();
			}
			else {
				summary = text;
			}
			this.setSummary(summary);
			
		}
		return super.onCreateView(parent);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// When the user selects "OK", show the new value as the summary
		if (positiveResult) {
			// Masked as in onCreateView when the input type has the password variation bits.
			CharSequence text = this.getEditText().getText();
			if ((this.getEditText().getInputType() & EditorInfo.TYPE_TEXT_VARIATION_PASSWORD) == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD) {
				// A new char array of length n holds n NUL characters, each replaced by maskChar,
				// so a 5-character entry shows as five mask characters.
				text = new String(new char[text.length()]).replace('\0', maskChar);
			}
			this.setSummary(text);
		}
	}	
	
	public EditTextPreferenceWithValueSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
