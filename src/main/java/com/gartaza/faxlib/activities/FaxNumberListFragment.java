/*
 * Lists draft fax jobs in a RecyclerView with a search box that filters them, and hands the chosen
 * job's recipients to the host activity. onAttach takes the host as the listener, and onCreate,
 * which runs after it, loads the drafts and builds the KeyValueAdapter with that listener. Search
 * text goes to the adapter's filter; each published result calls notifyDataSetChanged, whose
 * observer calls updateEmptyState to flip the ViewSwitcher between the list and the status text.
 * Expanding and collapsing the search action swaps the status text between the no-results and
 * empty-list messages and shows or hides the keyboard.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.adapters.KeyValue;

import app.fax.db.FaxJob;

import androidx.core.view.MenuItemCompat;

import resources.Layouts;
import resources.Menus;
import app.fax2.StringIds;
import resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A Fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFaxNumberSelectedListener}
 * interface.
 */
public class FaxNumberListFragment extends Fragment {

    /**
     * Argument key read in onCreate to choose between a linear list and a grid.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    KeyValueAdapter adapter;
    SearchView searchView;
    ViewSwitcher viewSwitcher;
    TextView statusText;
    /**
     * Stays 1, a linear list, when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    /**
     * Host activity; set in onAttach and cleared in onDetach.
     */
    private OnFaxNumberSelectedListener listener;

    // Shows the status text when the list is empty and the list otherwise.
    void updateEmptyState() {
        // The ViewSwitcher has two children and getNextView is the hidden one, so showNext runs
        // only when the hidden one is the wanted one. Example: no items while the list shows, next
        // view is empty_text, so showNext reveals the status text; if empty_text already shows,
        // next is the list and nothing changes.
        if (adapter.getItemCount() == 0) {
            if (ViewIds.empty_text == viewSwitcher.getNextView().getId()) {
                viewSwitcher.showNext();
            }
        } else {
            if (ViewIds.list == viewSwitcher.getNextView().getId()) {
                viewSwitcher.showNext();
            }
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FaxNumberListFragment() {
    }

    @SuppressWarnings("unused")
    public static FaxNumberListFragment newInstance(int columnCount) {
        FaxNumberListFragment fragment = new FaxNumberListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time so a host lacking the interface fails at once rather than on the
        // first tap.
        if (context instanceof OnFaxNumberSelectedListener) {
            listener = (OnFaxNumberSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A Bundle missing the key yields 0 here, which onCreateView also treats as a linear
            // list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Without this call onCreateOptionsMenu is not invoked and no search box appears.
        setHasOptionsMenu(true);

        // Drafts are loaded once per fragment creation and handed to the adapter as its full list.
        List<FaxJob> faxHistoryRecords = FaxJobUtils.listDraftJobs();
        adapter = new KeyValueAdapter(getActivity(), faxHistoryRecords, listener);
        // Fires when the filter's publishResults calls notifyDataSetChanged, keeping the empty
        // view in step with the filtered list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                updateEmptyState();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(Menus.search, menu);
        MenuItem searchMenuItem = menu.findItem(ViewIds.action_search);

        // If the menu resource lacks the search item, search setup stops here and no query
        // listener is attached.
        if (searchMenuItem == null) {
            Log.d("aaa", "cannot find action search");
            return;
        }

        // The action view must be the androidx SearchView imported above, or this cast throws.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconifiedByDefault(false);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While searching, an empty list means nothing matched, so the status text changes
                // message.
                statusText.setText(StringIds.no_search_results);
                item.getActionView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling shows the keyboard when it is hidden, so the user can type at once into
                // the focused search field.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;  // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restores the empty-list message for the unfiltered list.
                statusText.setText(StringIds.empty_list);
                // setQuery with an empty string fires onQueryTextChange with "", and the adapter
                // filter maps an empty query back to the full list.
                searchView.setQuery("", false);
                View v = getActivity().getCurrentFocus();
                // The keyboard is hidden through the focused view's window token, so this is
                // skipped when nothing has focus.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                return true;  // Return true to collapse action view
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Filter runs the matching on a worker thread and publishes on the main thread;
                // returning true keeps SearchView from its default submit handling.
                adapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke so results follow the text as it is typed.
                adapter.getFilter().filter(s);
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragment_fax_number_list, container, false);

        // Set the adapter
        View listView = view.findViewById(ViewIds.list);
        viewSwitcher = (ViewSwitcher) view.findViewById(ViewIds.view_switcher);
        statusText = (TextView) view.findViewById(ViewIds.empty_text);


        // If the layout's list view is not a RecyclerView, no adapter is set, yet the empty state
        // is still updated below.
        if (listView instanceof RecyclerView) {
            Context context = listView.getContext();
            RecyclerView recyclerView = (RecyclerView) listView;
            // Example: 0 or 1 gives a vertical linear list, 3 gives a grid of three columns.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        // Sets the initial state, since the observer only reacts to later data changes.
        updateEmptyState();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference when the fragment leaves its activity.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item ids are handled, and the method returns true for every item, reporting each
        // selection as consumed here.
        switch (item.getItemId()) {
        }

        return true;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFaxNumberSelectedListener {
        /**
         * Receives the recipients of one job as number/name pairs, in the job's recipient order.
         */
        void onFaxNumbersSelected(ArrayList<KeyValue> keyValueList);
    }
}
