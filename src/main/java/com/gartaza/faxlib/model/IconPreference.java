/*
 * A Preference whose layout holds an icon image and a text view, with the icon drawable taken from
 * a styled XML attribute. The icon and the text view's visibility are kept in fields and applied
 * to fresh views each time onBindView runs. setIcon stores a new drawable and calls notifyChanged,
 * while setIconVisibility only stores the value, so it shows at the next bind.
 */
package com.gartaza.faxlib.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.StyleableResources;

public class IconPreference extends Preference {
	
	private Drawable icon = null;

	ImageView iconView = null;


	TextView textView = null;

	public IconPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
 	public IconPreference(Context context, AttributeSet attrs, int defStyle) {
 		super(context, attrs, defStyle);

 		setLayoutResource(LayoutRes.preference_icon);


 		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.IconPreference, defStyle, 0);
 		// Inflates a throwaway view so the child views can be found before binding; onBindView
 		// later replaces both references with the bound views.
 		View view = getView(null, null);
 		iconView = (ImageView) view.findViewById(IdRes.icon);
 		icon = a.getDrawable(StyleableResources.IconPreference_icon);

		textView = (TextView) view.findViewById(IdRes.icon_text);
		textView.setVisibility(iconVisibility);
 	}
	
	public ImageView getIconView() {
		return iconView;
	}
	
 	/**
 	 * Applied to the text view, not the image; field initialisers run before the constructor body,
 	 * so the constructor already sees INVISIBLE.
 	 */
 	int iconVisibility = View.INVISIBLE;

	public void setIconVisibility(int visibility) {
		iconVisibility = visibility;
	}

	@Override
	protected void onBindView(View view) { 
 		super.onBindView(view);

 		iconView = (ImageView) view.findViewById(IdRes.icon);
 	
 		textView = (TextView) view.findViewById(IdRes.icon_text);
		textView.setVisibility(iconVisibility);
 		
 		if (iconView != null) {
 			if (icon != null) {
 				iconView.setImageDrawable(icon);
 			} else {
 				// With no drawable the image is set GONE, so it takes no space in the row.
 				iconView.setVisibility(View.GONE);
 			}
 		}
 	}
 	
	@Override
	public void setIcon(Drawable icon) {
 		// Only a non-null drawable that differs from the current one is stored, so passing null
 		// never clears the icon and never triggers notifyChanged.
 		if ((this.icon == null && icon != null) || (icon != null && !icon.equals(this.icon)) ) {
 			this.icon = icon;
 			
 			notifyChanged();
 		}
	}


}
