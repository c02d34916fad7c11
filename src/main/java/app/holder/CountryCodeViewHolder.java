/*
 * Holds the views of one country row, looked up once when the holder is built. The adapter then
 * sets their content directly on every bind.
 */
package app.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaza.extrafax.R;

import app.binding.ViewHolderFactory;

/**
 * One row of a country list (CountryCodeAdapter): flag, name, prefix, credits per page and the
 * check mark of the selected country.
 */
public class CountryCodeViewHolder extends ViewHolderFactory {

    /**
     * The layout that root must come from. Any id below that is missing from it leaves its field
     * null.
     */
    public static final int LAYOUT = R.layout.country_code_item;

    public final ImageView iconView;
    public final TextView nameView;
    public final TextView prefixView;
    public final TextView creditsView;
    /**
     * Shows which country is selected. The adapter sets it when it binds the row.
     */
    public final CheckBox checkBox;

    public CountryCodeViewHolder(View root) {
        super(root);
        // The casts hold only if the layout declares these views with matching types, or a
        // ClassCastException is thrown at construction.
        iconView = (ImageView) root.findViewById(R.id.iconView);
        nameView = (TextView) root.findViewById(R.id.nameView);
        prefixView = (TextView) root.findViewById(R.id.prefixView);
        creditsView = (TextView) root.findViewById(R.id.creditsView);
        checkBox = (CheckBox) root.findViewById(R.id.checkBox);
    }
}
