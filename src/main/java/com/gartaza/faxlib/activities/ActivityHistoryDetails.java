/*
 * Shows a list of fax numbers passed in the launching intent under "fax_numbers", and keeps a
 * price query result for the account current. onCreate wires the list, adapter, floating button,
 * send bar, swipe refresh and multi-choice listener, then forces a first refresh. onResume
 * refreshes again, but refreshAllData skips any unforced refresh within one minute of the last.
 * Results from other screens come back through onActivityResult, either to a handler registered
 * with startForResult or to fixed request codes that delete an entry, log returned numbers or
 * reload the user. The noSelection and actionModeActive flags together decide whether the floating
 * button, favourite icon, send bar and item taps act, and a search view in the options menu
 * filters the adapter as the query text changes.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.KeyValueAdapter;

import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.GroupMember;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.core.view.MenuItemCompat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.fax.AccountManager;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.DateUtil;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.PriceQueryCallback;

import app.fax2.ActivityHost;
import app.fax2.ActivityResultHandler;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.MenuRes;
import app.fax2.StringIds;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityHistoryDetails extends AppCompatActivity implements ActivityHost {

    static final Logger log = LoggerFactory.getLogger(ActivityHistoryDetails.class);
    static final String className = ActivityHistoryDetails.class.getName();

    /**
     * Maps each request code started through startForResult to its handler; an entry stays here
     * until its result arrives in onActivityResult.
     */
    SparseArray<ActivityResultHandler> pendingResults;

    Toolbar toolbar;

    ListView listView;
    KeyValueAdapter adapter;
    /**
     * Keyed by the message id that request code 1001 returns; a deleted entry is removed from here
     * and from numbers.
     */
    HashMap<Long, GroupMember> membersById = new HashMap<>();
    TextView emptyView;

    FloatingActionButton fab;
    ImageView favouriteIcon;
    LinearLayout sendBar;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * actionModeActive is true between onCreateActionMode and onDestroyActionMode; with
     * noSelection it gates the floating button, favourite icon, send bar and item clicks.
     */
    boolean actionModeActive;
    boolean noSelection = true;
    SearchView searchView;
    TextView titleView;
    List<KeyValue> numbers;


    private Toolbar.OnMenuItemClickListener toolbarMenuListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            log.debug("onmenuitemclick");
            menuItem.getItemId();

            return true;
        }

    };

    /**
     * Registers the handler under a new request code and starts its intent for result;
     * the handler receives the result in onActivityResult.
     */
    @Override
    public synchronized int startForResult(ActivityResultHandler handler) {
        // The request code is one above the highest pending one: with none
        // pending the first handler gets 0, the next 1. The method is synchronized on the same
        // monitor as the lookup in onActivityResult, so registering and removing never interleave.
        int idx = pendingResults.size() == 0 ? 0 : pendingResults.keyAt(pendingResults.size() - 1) + 1;
        Intent intent = handler.getIntent();
        pendingResults.append(idx, handler);
        startActivityForResult(intent, idx);
        return idx;
    }

    /**
     * Null until the first successful price query; later successes update this same instance
     * instead of replacing it.
     */
    CountryCodeResolver priceResult = null;

    /**
     * Starts the price query with a progress hud built from the localized message; the answer
     * arrives in the callback below.
     */
    void loadPriceQuery() {

        final String message = AccountManager.getInstance().getStringOrEmpty(StringIds.price_query_progress);

        final HudProgressHandler hud = new HudProgressHandler(this, message);

        CreditEntryUtil.queryPrice(ActivityHistoryDetails.this, new PriceQueryCallback() {
            @Override
            public void onPriceQueryResult(Boolean result, PriceQueryResult queryResult) {
                // Any unsuccessful result, including a null Boolean, offers Retry or
                // Cancel. Retry runs the whole query again with a new progress hud. Cancel closes
                // this screen.
                if (!Boolean.TRUE.equals(result)) {
                    String title = "";
                    Dialogs.showChoiceDialog(ActivityHistoryDetails.this, title, AccountManager.getInstance().getStringOrEmpty(StringIds.price_query_failed),
                            Dialogs.DialogButtons.RETRY_CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadPriceQuery();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }
                    );
                } else {
                    if (priceResult == null) {
                        priceResult = new CountryCodeResolver(queryResult);
                    } else {
                        priceResult.setQueryResult(queryResult);
                    }
                }

            }
        }, hud);

    }

    /**
     * Time of the last refresh that passed the throttle; null until the first one.
     */
    Date lastRefresh = null;

    /**
     * Throttles refreshes to one per minute unless forced: with lastRefresh at 10:00:00, an
     * unforced call at 10:00:40 sees 10:01:00 still ahead of now and returns, while one at
     * 10:01:05 goes on.
     */
    void refreshAllData(boolean forced) {
        try {
            log.debug("refreshAllData : forced: {}", forced);
            if (forced == false) {
                if (lastRefresh != null) {
                    Date oneMinAfter = DateUtil.addMinutes(lastRefresh, 1);
                    if (oneMinAfter.after(new Date())) {
                        return;
                    }
                }
            }
            // The timestamp is set before the query starts, so a query that later fails still
            // counts toward the one-minute window.
            lastRefresh = new Date();

            loadPriceQuery();

        } catch (Exception ex) {
            // Any exception is logged by its message only and not rethrown, so the lifecycle
            // callbacks that call this carry on.
            log.error(ex.getMessage());
        }
    }

    /**
     * The floating button and favourite icon appear only when there is a selection and no action
     * mode is running; otherwise both are hidden.
     */
    void updateFabState() {
        if (noSelection || actionModeActive) {

            favouriteIcon.setVisibility(View.GONE);
            this.fab.hide();
        } else {
            favouriteIcon.setVisibility(View.VISIBLE);
            this.fab.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handlers registered through startForResult take precedence. A matching request code is handled
        // once, removed, and the fixed codes below are then skipped.
        synchronized (this) {
            ActivityResultHandler handler = pendingResults.get(requestCode);
            if (handler != null) {
                handler.onActivityResult(resultCode, intent);
                pendingResults.remove(requestCode);
                return;

            }
        }

        // Returned numbers are only logged; on RESULT_OK the intent is read without a null check,
        // so the caller must supply one.
        if (requestCode == 1012) {
            if (resultCode == Activity.RESULT_OK) {
                List<KeyValue> numbers = intent.getParcelableArrayListExtra("numbers");
                for (KeyValue kv : numbers) {
                    log.debug("" + kv.key + " value: " + kv.value);
                }
            }
        }

        if (requestCode == 1001) {
            // a message was deleted in the details screen
            if (resultCode == Activity.RESULT_OK) {
                if (intent.hasExtra("delete_message_id")) {
                    // The -1 default is not reached because hasExtra was checked first; the long
                    // is boxed to Long to match the map's key type.
                    Long messageId = intent.getLongExtra("delete_message_id", -1);
                    if (membersById.containsKey(messageId)) {
                        final GroupMember message = membersById.get(messageId);
                        // The entry is taken out of the list and the map first, the database
                        // delete then runs in a transaction, and the adapter is told to redraw
                        // last.
                        numbers.remove(message);
                        membersById.remove(Long.valueOf(message.getMemberId()));
                        AccountManager.database.executeTransaction(new ITransaction() {
                                    @Override
                                    public void execute(DatabaseWrapper session) {
                                        message.delete(session);

                                    }
                                }
                        );
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 1103) {
            log.debug("InAppActivity_INTENT");
            if (resultCode == Activity.RESULT_OK) {

                // A successful result from request 1103 reloads the current user.
                FaxUserUtils.loadUser();

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up only after setContentView, since the layout must be set before
        // findViewById can find them.
        setContentView(LayoutRes.activity_history_details);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This list reference is handed to the adapter below and is also the list onActivityResult
        // removes deleted entries from.
        this.numbers = getIntent().getParcelableArrayListExtra("fax_numbers");

        fab = (FloatingActionButton) findViewById(IdRes.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Loads the user when the screen starts; onActivityResult loads it again after request
        // 1103.
        FaxUserUtils.loadUser();

        listView = (ListView) findViewById(IdRes.list_view);

        LayoutInflater inflater = LayoutInflater.from(this);

        // This must exist before startForResult or onActivityResult runs, because both use it without a
        // null check.
        pendingResults = new SparseArray<>();

        this.adapter = new KeyValueAdapter(this, numbers);

        listView.setAdapter(adapter);

        this.titleView = (TextView) findViewById(IdRes.title_text);

        this.favouriteIcon = (ImageView) findViewById(IdRes.favourite_icon);

        sendBar = (LinearLayout) findViewById(IdRes.send_bar);

        // Runs only after fab and favouriteIcon are found, since updateFabState uses both; it runs
        // again once the list listeners are set.
        this.updateFabState();

        sendBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps unless something is selected and no action mode is running.
                if (noSelection || actionModeActive) {
                    return;
                }

                String title = AccountManager.getInstance().getStringOrEmpty(StringIds.input_dialog_title);
                String label = AccountManager.getInstance().getStringOrEmpty(StringIds.input_dialog_label);
                String positive = AccountManager.getInstance().getStringOrEmpty(StringIds.input_dialog_positive);
                String hint = "";
                Dialogs.TextValidator validator = new Dialogs.TextValidator() {
                    @Override
                    public boolean isValid(String text) {
                        // Accepts text whose trimmed length is under 255: 254 characters pass, 255
                        // fail.
                        return text.trim().length() < 255;
                    }
                };
                Dialogs.DialogCallback callback = new Dialogs.DialogCallback() {
                    @Override
                    public void onCancel(AlertDialog dialog) {

                    }

                    @Override
                    public boolean shouldDismiss() {
                        return true;
                    }

                    @Override
                    public void onConfirm(final AlertDialog dialog, final String text) {

                    }
                };
                Dialogs.createTextInputDialog(ActivityHistoryDetails.this.getActivity(), title, label, positive,
                        hint, validator, callback);
            }
        });
        // The bar is hidden right after its listener is set.
        sendBar.setVisibility(View.GONE);

        favouriteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                log.debug("edit favourite name");
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh);
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh starts disabled; when its gesture fires it runs an unforced refresh, so
        // a pull within a minute of the last refresh does nothing.
        swipeRefresh.setEnabled(false);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshAllData(false);
                } catch (Exception ex) {
                    log.error(ex.getMessage());
                }
            }
        });


        // Choice mode is fixed here from noSelection at creation time: none when nothing is
        // selectable, otherwise multi-choice with an action mode.
        if (noSelection) {

            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        } else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                // Taps do nothing while there is no selection or
                                                // while action mode is running.
                                                if (noSelection) {
                                                    return;
                                                }
                                                if (actionModeActive) {

                                                    return;
                                                }
                                            }
                                        }
        );


        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();

                // The selection action closes the action mode, which in turn clears the checked
                // items through onDestroyActionMode.
                if (id == IdRes.action_selected) {
                    int count = adapter.getCheckedItems().size();

                    mode.finish();
                }
                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(MenuRes.history_details_selection, menu);
                // Entering action mode hides the floating button and favourite icon through
                // updateFabState; leaving it below shows them again if a selection exists.
                actionModeActive = true;
                updateFabState();
                return true;
            }

            public void onDestroyActionMode(ActionMode mode) {
                adapter.clearChecked();
                actionModeActive = false;
                updateFabState();
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False means the menu inflated in onCreateActionMode is left unchanged.
                return false;
            }

            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // List positions count header views while adapter indices do not: with one header,
                // list position 3 maps to adapter index 2.
                position -= listView.getHeaderViewsCount();
                if (checked) {
                    adapter.checkAt(position);
                } else {
                    adapter.uncheckAt(position);
                }
                int cntChoice = adapter.getCheckedItems().size();
                // The action mode title shows the adapter's checked count after this change.
                mode.setTitle(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.selected_count, Integer.valueOf(cntChoice)));
            }


        });


        this.updateFabState();

        emptyView = (TextView) findViewById(IdRes.empty_view);
        listView.setEmptyView(emptyView);


        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Forced so the first price query always runs; the onResume that follows makes an unforced
        // call, which is skipped because lastRefresh is under a minute old.
        refreshAllData(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.history_details, menu);

        MenuItem searchItem = menu.findItem(IdRes.action_search);

        // The search view is built with the action bar's themed context so it is styled like the
        // toolbar.
        searchView = new SearchView(getSupportActionBar().getThemedContext());

        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setIconifiedByDefault(false);

        MenuItemCompat.setOnActionExpandListener(
                searchItem,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing restores the normal empty text, clears the query without
                        // submitting it, and hides the keyboard if a view has focus.
                        emptyView.setText(StringIds.empty_list);
                        searchView.setQuery("", false);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Expanding switches the empty text to the search message, focuses the
                        // search field and toggles the keyboard.
                        emptyView.setText(StringIds.empty_search);
                        View searchView = item.getActionView();
                        searchView.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;
                    }
                }
        );

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Each change of the text filters the adapter; returning false leaves the event to
                // the SearchView's default handling.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Submitting filters with the final text and returns true to mark the submit as
                // handled.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button acts like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == IdRes.action_confirm) {

            String confirmMessage = AccountManager.getInstance().getStringOrEmpty(StringIds.confirm_message);

            Dialogs.showChoiceDialog(this, "",
                    confirmMessage,
                    Dialogs.DialogButtons.OK_CANCEL,

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming only redraws the list from the adapter's current data.
                            adapter.notifyDataSetChanged();

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // if this button is clicked, just close the dialog and continue

                        }
                    }

            );

        }
        // Every branch falls through to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        log.debug("onResume");

        // Unforced, so coming back to this screen within a minute of the last refresh skips the
        // price query.
        refreshAllData(false);


    }

    @Override
    public Activity getActivity() {
        // Returns this activity for ActivityHost; the send bar passes it to the text input dialog.
        return this;
    }

}
