/*
 * Creates a row holder, then fills it from one data item and its selected flag, returning the
 * holder.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.ViewHolderFactory;

public interface ItemBinder<V extends ViewHolderFactory, D> {
    V createView(LayoutInflater inflater, ViewGroup parent);

    V bind(V vh, D data, Boolean selected);
}
