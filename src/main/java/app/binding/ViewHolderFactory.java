/*
 * Builds row view holders by reflection. The layout id is read from the holder class's static
 * LAYOUT field, that layout is inflated, and the holder is built through its one-View constructor,
 * which stores the root for getRootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the row view holders, and the factory that makes them. A holder class has a public
 * constructor taking its root view, where it looks its views up once; a holder made from a layout
 * names that layout in a public static int LAYOUT.
 */
public abstract class ViewHolderFactory {

    protected final View rootView;

    protected ViewHolderFactory(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Inflates the holder's LAYOUT into parent (not attached) and binds the new views.
     */
    public static <T extends ViewHolderFactory> T create(Class<T> type, LayoutInflater inflater, ViewGroup parent) {
        int layout;
        try {
            // getInt(null) reads a static field. A missing or non-public LAYOUT becomes an
            // IllegalArgumentException.
            layout = type.getField("LAYOUT").getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " names no LAYOUT", e);
        }
        return create(type, inflater.inflate(layout, parent, false));
    }

    /**
     * Binds the views under root.
     */
    public static <T extends ViewHolderFactory> T create(Class<T> type, View root) {
        try {
            // getConstructor finds only a public constructor taking exactly one View. An abstract
            // class or a constructor that throws also becomes an IllegalArgumentException.
            return type.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " cannot be made from a view", e);
        }
    }
}
