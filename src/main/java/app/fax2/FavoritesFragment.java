/*
 * Shows saved favourite groups in a list backed by the database, where the user can open, fax,
 * add, search, delete and reorder them. onCreateView reads the pick flag from the arguments and
 * builds the row, drag, swipe and add-button listeners. It then loads the list and binds it in
 * setupRecyclerView, and onCreateOptionsMenu later wires up the search view. These callbacks share
 * the favourites list handed to the adapter and the actionModeActive flag, which blocks row taps
 * while selection or search is open. Detail screens start with request code 101, and their return
 * reloads the list; in pick mode a tap returns the favourite's member numbers to the calling
 * activity instead.
 */
package app.fax2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.DragAttachmentAdapter;
import app.adapter.DragEventListener;
import app.adapter.FavouriteAdapterDelegate;
import app.adapter.FavouriteViewHolder;
import app.fax.AccountManager;
import app.fax.Dialogs;
import app.fax.db.FavouriteColumns;
import com.gartaza.faxlib.CreateFaxJobActivity;
import com.gartaza.faxlib.MySwipeRefreshLayout;
import com.gartaza.faxlib.activities.ActivityFavoriteDetails;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class FavoritesFragment extends Fragment {
    final static Logger LOG = LoggerFactory.getLogger(ActivityFavoriteDetails.class);
    /**
     * Argument key for the pick flag: newInstance writes it and onCreateView reads it back.
     */
    static String pickModeKey = "pick_mode";
    TextView emptyView;
    /**
     * Filled in onCreate and put back into the empty view when search collapses, after expanding
     * search has replaced it with the searching text.
     */
    String emptyText = "";
    private MySwipeRefreshLayout swipeRefresh;
    private DragListView dragList;
    /**
     * Reads all favourites sorted by the order column, highest value first; both onCreateView and
     * the return from the details screen rebuild the list from it.
     */
    static List<Favourite> loadFavourites() {
        return new Select()
                .from(Favourite.class)
                .orderBy(OrderBy.fromProperty(FavouriteColumns.orderColumn).descending())
                .queryList();
    }
    /**
     * The same list instance is handed to the adapter, and the drag handling, the reload and the
     * add dialog all work on it in place or by index.
     */
    private ArrayList<Favourite> favourites;

    DragAttachmentAdapter adapter;

    FavouriteAdapterDelegate itemClickManager;
    FloatingActionButton addButton;

    boolean pickMode;

    SearchView searchView;

    public static FavoritesFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag goes into the fragment arguments rather than a field, so it is available again when
     * the framework recreates the fragment.
     */
    public static FavoritesFragment newInstance(boolean pickMode) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putBoolean(pickModeKey, pickMode);
        fragment.setArguments(args);

        return fragment;
    }

    private void setupRecyclerView() {
        dragList.setLayoutManager(new LinearLayoutManager(getActivity()));

        dragList.getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter wraps the favourites list, so this must run after onCreateView has loaded
        // that list and created itemClickManager.
        adapter = new DragAttachmentAdapter<>(favourites, itemClickManager);
        dragList.setAdapter(adapter, true);
        dragList.setCanDragHorizontally(false);

        // Whole-set notifications such as notifyDataSetChanged, and removals such as a swipe's,
        // refresh the empty view.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyView();
            }
        });

        // Sets the first state by hand, since no observer callback fires for the initial binding.
        updateEmptyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The empty view is shown when the adapter has no list or an empty one; INVISIBLE rather than
     * GONE keeps its layout space.
     */
    void updateEmptyView() {
        if (adapter.getItemList() != null) {
            if (adapter.getItemList().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * actionModeActive also turns true while search is expanded, so row taps and long-presses are
     * ignored then too. In pick mode every call hides the add button; otherwise it hides while
     * active.
     */
    public void setSelectionMode(boolean active) {
        actionModeActive = active;
        if(pickMode){
            addButton.hide();
        }else{
            if(active) {
                addButton.hide();
            }else{
                addButton.show();
            }
        }
    }

    /**
     * Selection mode for bulk delete, started from the select menu item or by long-pressing a row.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            // Deletes each selected favourite from the database in its own transaction, then
            // removes the same items from the adapter. Finishing the mode runs
            // onDestroyActionMode, which clears selection and shows the add button again outside
            // pick mode.
            if (id == IdRes.DELETE) {
                HashSet<Favourite> selectedItems = adapter.getSelectedItems();
                for (final Favourite f : selectedItems) {
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper dbSession) {
                            f.delete(dbSession);
                        }
                    });
                }

                adapter.removeSelectedItems();

                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(MenuRes.ACTION_MODE, menu);
            // Makes rows selectable and hides the add button through setSelectionMode; returning
            // true lets the mode start.
            adapter.setSelectionMode(true);
            if(swipeEnabledOnStart){
                swipeRefresh.setEnabled(false);
            }
            setSelectionMode(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.setSelectionMode(false);
            if(swipeEnabledOnStart){
                swipeRefresh.setEnabled(true);
            }
            setSelectionMode(false);
        }
    };
    /**
     * Set to false in onCreateView, so the refresh layout stays disabled and every guarded enable
     * or disable of it below is skipped.
     */
    private Boolean swipeEnabledOnStart;
    /**
     * Created in onCreateView and attached to the list only when the swipe-mode menu item is
     * chosen.
     */
    private ListSwipeHelper.OnSwipeListenerAdapter swipeListener;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.debug("favoritesfragement onActivityResult");
        Log.d("setresult","favoritesfragement onActivityResult");
        Log.d("setresult",String.format("requestCode: %d, RESULT_OK: %b (%d), data: %s", requestCode, (resultCode == Activity.RESULT_OK), resultCode, (data == null ? "is null" : data.toString())));

        // Only request code 101, used by every launch of the details screen, is handled; other
        // codes are ignored.
        switch (requestCode) {
            case 101:
                Log.d("setresult","onActivityResult INTENT_ACTIVITY_FAVORITE_DETAILS onActivityResult");
                // Refilled in place rather than replaced, so the adapter keeps working on the same
                // list object.
                favourites.clear();
                favourites.addAll(loadFavourites());

                String existingText = searchView.getQuery().toString();
                // Reapplies a non-empty search query so the reloaded rows stay filtered as the
                // user left them.
                if(!existingText.isEmpty()) {
                    adapter.getFilter().filter(existingText);
                }
                adapter.notifyDataSetChanged();
                Log.d("setresult","favoritesfragement notifyDataSetChanged");

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Built once per fragment instance by inserting the no-favourites text into the
        // empty-message format.
        emptyText = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.EMPTY_MESSAGE_FORMAT, AccountManager.getInstance().getStringOrEmpty(StringIds.NO_FAVOURITES));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.FAVOURITES, menu);
        // Pick mode hides the select item, and long-press is ignored there too, so bulk selection
        // is not offered while picking.
        if (pickMode) {
            MenuItem selectItem = menu.findItem(IdRes.SELECT);
            selectItem.setVisible(false);
        }

        final MenuItem item = menu.findItem(IdRes.SEARCH);
        searchView = (SearchView) item.getActionView();
        // Shows the search field as an open text box instead of an icon once the action view
        // appears.
        searchView.setIconifiedByDefault(false);
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                emptyView.setText(StringIds.SEARCHING);
                // Reuses selection mode so row taps and long-presses are ignored and the add
                // button hides while searching.
                setSelectionMode(true);
                final View v = item.getActionView();
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so it opens for the search field that was just
                // focused.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                emptyView.setText(emptyText);
                // Clears the text without submitting it; setSelectionMode(false) then lets rows
                // react to taps again.
                searchView.setQuery("", false);
                setSelectionMode(false);
                // The keyboard is hidden through the focused view's window token, so the step is
                // skipped when nothing has focus.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;
            }

        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LOG.debug(String.format("onQueryTextSubmit %s", query));
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LOG.debug(String.format("onQueryTextChange %s", newText));
                // Each keystroke refilters the adapter with the current text.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes.SELECT) {
            // Starts bulk selection; unlike the mode items below, this branch falls through and
            // returns the superclass result.
            getActivity().startActionMode(actionModeCallback);
        } else if (id == IdRes.SWIPE_MODE) {
            // Swipe and drag exclude each other: swipe mode turns dragging off and attaches the
            // swipe listener, and drag mode does the reverse. The menu is invalidated so it is
            // rebuilt for the new mode.
            dragList.setDragEnabled(false);
            dragList.setSwipeListener(swipeListener);
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (id == IdRes.DRAG_MODE) {
            dragList.setDragEnabled(true);
            dragList.setSwipeListener(null);
            getActivity().invalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * True while the action mode or the search is open; row taps and long-presses check it.
     */
    boolean actionModeActive = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.FAVOURITES, container, false);

        // Stays false when the fragment has no arguments, for example when built without
        // newInstance.
        pickMode = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            pickMode = bundle.getBoolean(pickModeKey, false);
        }
        LOG.debug("standard mode");
        Log.d("aaa", "item click non isPickMode");

        DragEventListener itemListener = new DragEventListener() {
            @Override
            public boolean onItemTouch(FavouriteViewHolder holder, View v, MotionEvent event) {
                // Returning false leaves touch events to the normal handling.
                return false;
            }

            @Override
            public void onActionClick(FavouriteViewHolder holder, View view) {
                // Rows carry their Favourite in the view tag, and each callback below reads the
                // favourite from there.
                Favourite favourite = (Favourite) holder.itemView.getTag();

                Intent intent = new Intent(getActivity(), ActivityFavoriteDetails.class);
                intent.putExtra("favourite", favourite);
                intent.putExtra("is_pick_mode", pickMode);
                // Request code 101 makes onActivityResult reload the list when the details screen
                // returns.
                startActivityForResult(intent, 101);
                Log.d("setresult","item click non isPickMode onItemDetails");
            }

            @Override
            public boolean onItemLongClick(FavouriteViewHolder holder, View view) {
                Log.d("setresult","item click non isPickMode onItemTouch");
                // Starts bulk selection only outside pick mode and only when no selection or
                // search is active; the callback returns false in every case.
                if (!pickMode) {
                    if (!actionModeActive) {
                        getActivity().startActionMode(actionModeCallback);
                    }
                }
                return false;
            }

            @Override
            public void onItemClick(FavouriteViewHolder holder, View view) {
                // Taps are ignored while selection or search is active.
                if(!actionModeActive) {
                    if (!pickMode) {

                        Log.d("aaa", "item click non isPickMode onItemClicked");
                        final Favourite favourite = (Favourite) holder.itemView.getTag();

                        // The choices are indexed 0 to 2 (open details, send a fax, cancel), and
                        // the switch below matches these indices.
                        CharSequence[] items = {getResources().getString(StringIds.OPEN), getResources().getString(StringIds.SEND_FAX), getResources().getString(StringIds.CANCEL)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        Intent intent = new Intent(getActivity(), ActivityFavoriteDetails.class);
                                        intent.putExtra("favourite", favourite);
                                        intent.putExtra("is_pick_mode", pickMode);
                                        startActivityForResult(intent, 101);
                                        Log.d("setresult","item click non isPickMode onItemDetails");
                                    }
                                    break;
                                    case 1: {
                                        Intent intent = new Intent(getActivity(), CreateFaxJobActivity.class);

                                        // Each group member becomes a KeyValue of phone number and
                                        // name; for example, a favourite with two members gives
                                        // the new fax job a two-entry list.
                                        List<GroupMember> members = favourite.getMembers();
                                        ArrayList<KeyValue> numbers = new ArrayList<>();
                                        for(GroupMember gm : members){
                                            numbers.add(new KeyValue(gm.phoneNumber, gm.name));
                                        }

                                        intent.putParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS", numbers);
                                        startActivity(intent);
                                    }
                                    break;
                                    default:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return;
                    }

                    Log.d("aaa", "item click isPickMode on item clicked");
                    Favourite fav = (Favourite) holder.itemView.getTag();

                    List<GroupMember> members = fav.getMembers();
                    ArrayList<KeyValue> numbers = new ArrayList<>();
                    for(GroupMember gm : members){
                        numbers.add(new KeyValue(gm.phoneNumber, gm.name));
                    }

                    // A favourite without members returns nothing and leaves the screen open;
                    // otherwise the numbers go back to the caller and the activity finishes.
                    if(numbers.size()>0) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("numbers", numbers);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        };
        itemClickManager=new FavouriteAdapterDelegate();
        itemClickManager.setListener(itemListener);

        swipeRefresh = view.findViewById(IdRes.SWIPE_REFRESH);
        dragList = view.findViewById(IdRes.DRAG_LIST);
        // 300 pixels of bottom padding, with clipping turned off, lets the list scroll past its
        // last row into the padded area.
        dragList.getRecyclerView().setPadding(0, 0, 0, 300);
        dragList.getRecyclerView().setClipToPadding(false);
        dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        swipeEnabledOnStart = false;
        swipeRefresh.setEnabled(swipeEnabledOnStart);

        emptyView = view.findViewById(IdRes.EMPTY_VIEW);
        emptyView.setText(emptyText);

        // Starts invisible; setupRecyclerView sets the real visibility once the adapter exists.
        emptyView.setVisibility(View.INVISIBLE);

        addButton = (FloatingActionButton) view.findViewById(IdRes.ADD_BUTTON);
        // In pick mode the add button is hidden from the start, and setSelectionMode keeps it
        // hidden.
        if(pickMode) {
            addButton.hide();
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = AccountManager.getInstance().getStringOrEmpty(StringIds.NEW_FAVOURITE_TITLE);
                String msg = AccountManager.getInstance().getStringOrEmpty(StringIds.NEW_FAVOURITE_MESSAGE);
                String okButton = AccountManager.getInstance().getStringOrEmpty(StringIds.OK);
                Dialogs.TextValidator validator = new Dialogs.TextValidator() {
                    @Override
                    public boolean isValid(String text) {
                        // Allows at most 254 characters after trimming, and the check itself also
                        // accepts an empty title; for example, "  Team  " trims to 4 characters
                        // and passes.
                        return text.trim().length() < 255;
                    }
                };


                Dialogs.createTextInputDialog(getActivity(), title, msg, okButton, "", validator, new Dialogs.DialogCallback() {
                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog, String input) {
                        String title = input.trim();

                        // The new favourite is inserted into the database, put first in the list
                        // and opened in the details screen, whose return through request 101
                        // reloads the list.
                        final Favourite favourite = new Favourite();
                        favourite.title = title;
                        favourite.createdAt = new Date();

                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper dbSession) {
                                favourite.insert(dbSession);
                            }
                        });
                        favourites.add(0, favourite);
                        adapter.setItems(favourites);
                        adapter.notifyDataSetChanged();

                        Intent intent = new Intent(getActivity(), ActivityFavoriteDetails.class);
                        intent.putExtra("favourite", favourite);
                        intent.putExtra("is_pick_mode", pickMode);

                        startActivityForResult(intent, 101);
                        Log.d("setresult","startActivityForResult INTENT_ACTIVITY_FAVORITE_DETAILS");
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {

                    }
                });
            }
        });

        dragList.setDragListListener(new DragListView.DragListListenerAdapter() {

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (swipeEnabledOnStart) {
                    if(!actionModeActive) {
                        swipeRefresh.setEnabled(true);
                    }
                }

                // Shift the stored timestamps so the saved order follows the new positions
                if (fromPosition != toPosition) {
                    // Both entries are read before any timestamp changes; temp keeps the target
                    // entry's timestamp because the first loop step overwrites it.
                    Favourite favHigh = favourites.get(fromPosition);
                    Favourite favLow = favourites.get(toPosition);
                    // Moving up, for example from 3 to 1: entry 1 takes entry 2's timestamp, entry
                    // 2 takes entry 3's, and the entry read at 3 gets entry 1's old value, so the
                    // three timestamps rotate by one place.
                    if (toPosition < fromPosition) {
                        long temp = favLow.timestamp;
                        int i;
                        for (i = toPosition; i < fromPosition; i +=1) {
                            // Copied to a final local so each queued database callback updates its
                            // own entry. Every entry is written in a separate executeTransaction call.
                            final Favourite current = favourites.get(i);
                            current.timestamp = favourites.get(i+1).timestamp;
                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper dbSession) {
                                    current.update(dbSession);
                                }
                            });
                        }
                        favHigh.timestamp = temp;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper dbSession) {
                                favHigh.update(dbSession);
                            }
                        });
                    } else{
                        // Moving down mirrors this, for example from 1 to 3: entry 3 takes entry
                        // 2's timestamp, entry 2 takes entry 1's, and the entry read at 1 gets
                        // entry 3's old value.
                        long temp = favLow.timestamp;

                        int i;
                        for (i = toPosition; i > fromPosition; i-=1) {
                            final Favourite current = favourites.get(i);
                            current.timestamp = favourites.get(i-1).timestamp;
                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper dbSession) {
                                    current.update(dbSession);
                                }
                            });
                        }

                        favHigh.timestamp = temp;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper dbSession) {
                                favHigh.update(dbSession);
                            }
                        });
                    }
                }
            }

            @Override
            public void onItemDragStarted(int position) {
                // Disables refresh while dragging and re-enables it when the drag ends, in both
                // cases only if it started enabled and no selection is active.
                if (swipeEnabledOnStart) {
                    if(!actionModeActive) {
                        swipeRefresh.setEnabled(false);
                    }
                }
            }
        });

        // Loaded before setupRecyclerView, which hands this list to the adapter.
        favourites = new ArrayList<>(loadFavourites());

        swipeRefresh.setScrollingView(dragList.getRecyclerView());
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), DimenIds.REFRESH_COLOR));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refreshing loads nothing; it only clears the spinner after 2000 ms.
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        swipeListener = new ListSwipeHelper.OnSwipeListenerAdapter() {

            @Override
            public void onItemSwipeStarted(ListSwipeItem item) {
                if (swipeEnabledOnStart) {
                    if(!actionModeActive) {
                        swipeRefresh.setEnabled(false);
                    }
                }
            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
                if (swipeEnabledOnStart) {
                    if(!actionModeActive) {
                        swipeRefresh.setEnabled(true);
                    }
                }

                // Swipe to delete on left
                if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT) {
                    final Favourite favourite = (Favourite) item.getTag();
                    // The position comes from the favourite stored in the swiped row's tag.
                    int pos = dragList.getAdapter().getPositionForItem(favourite);

                    dragList.getAdapter().removeItem(pos);

                    // The database row is deleted after the list item, in its own transaction; a
                    // right swipe leaves the item in place.
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper dbSession) {
                            favourite.delete(dbSession);
                        }
                    });
                }
            }
        };

        // Runs last because it needs favourites, itemClickManager and emptyView from the steps
        // above.
        setupRecyclerView();

        return view;
    }
}
