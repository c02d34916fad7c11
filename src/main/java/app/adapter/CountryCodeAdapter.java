/*
 * Shows a country code list with a flag icon, name, dialing prefix, optional credit amount and a
 * check mark, using the filtering and checking kept by SelectableFilterAdapter. Each bind sets or
 * clears every view because rows are reused.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaza.faxlib.Api.MyCountryCode;

import java.util.List;

import app.binding.ViewHolderFactory;
import app.fax.DecimalUtil;
import app.holder.CountryCodeViewHolder;
import androidx.core.content.ContextCompat;

public class CountryCodeAdapter extends SelectableFilterAdapter<MyCountryCode, CountryCodeViewHolder> {

    public CountryCodeAdapter(Context context, List<MyCountryCode> items) {
        super(context, items);
    }

    @Override
    public CountryCodeViewHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return ViewHolderFactory.create(CountryCodeViewHolder.class, inflater, parent);
    }

    @Override
    public CountryCodeViewHolder bind(CountryCodeViewHolder holder, MyCountryCode countryCode, Boolean check) {
        // An icon of 0 means there is no drawable resource, so the image is cleared and a reused
        // row does not keep the previous country's flag.
        if (countryCode.icon != 0) {
            Drawable icon = ContextCompat.getDrawable(context, countryCode.icon);
            // If the resource cannot be loaded, the row keeps whatever image it had before.
            if (icon != null)
                holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        holder.nameView.setText(countryCode.name);
        holder.prefixView.setText(countryCode.prefix);
        if (countryCode.credits != null) {
            holder.creditsView.setVisibility(View.VISIBLE);
            holder.creditsView.setText(DecimalUtil.formatAmount(countryCode.credits));
        } else {
            // INVISIBLE rather than GONE keeps the credits view's space in the row.
            holder.creditsView.setVisibility(View.INVISIBLE);
        }
        // Unchecked rows hide the box entirely instead of showing it empty.
        if (check) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        return holder;
    }

}
