/*
 * Shows KeyValue pairs as selectable, filterable rows. Holder creation is handed to
 * ViewHolderFactory, and binding writes the key as an internationally formatted phone number and
 * the value as plain text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.fax.PhoneNumbers;

import app.binding.ViewHolderFactory;
import viewholders.KeyValueViewHolder;

import com.gartaza.faxlib.adapters.KeyValue;

import java.util.List;

public class KeyValueAdapter extends SelectableFilterAdapter<KeyValue, KeyValueViewHolder> {
    public KeyValueAdapter(Context context, List<KeyValue> list) {
        super(context, list);
    }

    @Override
    public KeyValueViewHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return ViewHolderFactory.create(KeyValueViewHolder.class, inflater, parent);
    }

    @Override
    public KeyValueViewHolder bind(KeyValueViewHolder holder, KeyValue item, Boolean selectionMode) {
        final String normalized = PhoneNumbers.formatInternational(item.key);
        // A null value is shown as empty text, so nothing from an earlier bind is left on the
        // reused holder.
        holder.valueText.setText(item.value != null ? item.value : "");
        holder.keyText.setText(normalized);

        return holder;
    }
}
