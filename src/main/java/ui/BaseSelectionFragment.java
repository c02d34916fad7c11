/*
 * The unchecked cast delays a wrong host's ClassCastException until the listener is used; before
 * the fragment is attached, getListener returns null.
 */
package ui;

import androidx.fragment.app.Fragment;

/**
 * A page that asks its host activity, the listener of type L, what is selected and tells it what
 * the user selects.
 */
public class BaseSelectionFragment<L> extends Fragment {

    /**
     * The host activity as the listener; the host must implement L.
     */
    @SuppressWarnings("unchecked")
    protected L getListener() {
        return (L) getActivity();
    }
}
