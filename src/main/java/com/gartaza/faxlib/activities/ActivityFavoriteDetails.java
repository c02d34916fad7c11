/*
 * Shows and edits the members of one saved favourite group. Members are loaded from the database
 * oldest first, listed through an adapter, and added, edited, renamed, deleted or imported through
 * dialogs and child activities. Added, edited and imported entries all go through
 * saveImportedMembers, which drops duplicates by trimmed phone and name, saves in an async batch,
 * then reloads the list and shows a count summary. A price query run at creation, and again on
 * resume when the throttle allows, supplies the number resolver that the adapter, dialogs and
 * import use. Child activity results come back through handlers registered by startForResult or
 * through fixed request codes.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.GroupMemberAdapter;
import app.fax.AccountManager;
import app.fax.CountryCodeResolver;
import app.fax.CreditEntryUtil;
import app.fax.DateUtil;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.JobStatusHelper;
import app.fax.PriceQueryCallback;
import app.fax.db.GroupMemberColumns;
import app.fax2.ActivityHost;
import app.fax2.ActivityResultHandler;
import app.fax2.FaxDatabase;
import app.fax2.IdRes;
import app.fax2.KeyValueCallback;
import app.fax2.LayoutRes;
import app.fax2.MenuRes;
import app.fax2.PhoneNumberDialog;
import app.fax2.StringIds;

import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.adapters.KeyValue;
import com.gartaza.faxlib.db.Favourite;
import com.gartaza.faxlib.db.GroupMember;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements ActivityHost so other code can start child activities through startForResult and have
 * their results routed back through onActivityResult.
 */
public class ActivityFavoriteDetails extends AppCompatActivity  implements ActivityHost  {
    final static Logger LOG= LoggerFactory.getLogger(ActivityFavoriteDetails.class);
    final static String CLASS_TAG = ActivityFavoriteDetails.class.getName();

    Toolbar toolbar;
    TextView nameText;
    TextView countText;
    ImageView editNameIcon;
    Favourite favourite;
    /**
     * Set from the "is_pick_mode" extra. Together with isActionMode it hides the edit controls and
     * blocks item taps and renaming.
     */
    boolean isPickMode;
    /**
     * True while the multi-choice action mode is open. Only that mode's create and destroy
     * callbacks set and clear it.
     */
    boolean isActionMode;
    LinearLayout priceContainer;
    String defaultEmptyText;

    /**
     * Pending result handlers keyed by request code. SparseArray keeps its keys sorted, so the
     * last key is the highest, which startForResult relies on.
     */
    SparseArray<ActivityResultHandler> activityResultListeners;

    // Registers the handler under a new request code and starts its activity for a result.
    @Override
    public int startForResult(ActivityResultHandler handler) {
        synchronized (this) {
            // The request code is one above the highest pending one (0 with none pending), so it
            // never equals a pending handler's. Synchronizing keeps two registrations apart.
            int index = activityResultListeners.size() == 0 ? 0 : activityResultListeners.keyAt(activityResultListeners.size() - 1) + 1;
            Intent intent=handler.getIntent();
            // The handler is stored before the activity starts, so a result can always find it.
            // onActivityResult removes it once it has run.
            activityResultListeners.append(index,handler);
            startActivityForResult(intent,index);
            return index;

        }
    }
    @Override
    public Activity getActivity() {
        return this;
    }
    FloatingActionButton addMemberButton;
    ListView memberListView;
    GroupMemberAdapter memberAdapter;
    /**
     * The same list object is given to the adapter in onCreate. It is only changed in place
     * (clear, addAll, remove) and never replaced, so the adapter's reference stays current.
     */
    List<GroupMember> members;
    private SwipeRefreshLayout swipeRefresh;
    TextView emptyView;

    /**
     * Used for the async batch save of new members. Single deletes and renames go through
     * AccountManager.database instead.
     */
    final DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class)    ;
    /**
     * Maps member id to member. It is filled in onCreate and resolves the id returned by request
     * 1001. Entries are removed whenever the matching member leaves the list.
     */
    HashMap<Long,GroupMember> membersById;
    /**
     * Adds phone/name pairs as new members of the favourite. A pair is skipped when its trimmed
     * "phone;name" key matches a stored member or an earlier pair in the batch. Kept pairs get
     * successive dates, starting from now or from the edited member's date, so they keep their
     * place in the date-ordered list. Example: editing a member dated T to a new number saves one
     * member dated T, then deletes the old row.
     */
    void saveImportedMembers(Favourite favourite , ArrayList<KeyValue> pairs, final GroupMember existing)
    {
        // An empty batch returns at once. There is then no save, no summary, and any edited member
        // is left untouched.
        if(pairs.size()==0)
            return;
        // The counters are read later inside the transaction callback. An anonymous class can
        // capture only effectively final locals, so each count sits in a mutable AtomicInteger.
        AtomicInteger skip=new AtomicInteger();
        AtomicInteger valid=new AtomicInteger();
        AtomicInteger invalid=new AtomicInteger();
        skip.set(0);
        valid.set(0);
        invalid.set(0);
        Date date=new Date();
        // When editing, the replacement takes the old member's date, so the ascending date order
        // keeps it in the same spot.
        if(existing!=null){
            date=existing.addedDate;
            Log.d("setresult",date.toString());
        }
        // Seeded with keys of the members already stored. Example: phone " 555 " and name "Ann "
        // give the key "555;Ann", so only exact repeats after trimming are skipped.
        HashSet<String> keyset=new HashSet<>();
        List<GroupMember> currents= favourite.getMembers();
        for(GroupMember member:currents){
            String key=String.format("%s;%s",member.phoneNumber.trim(),member.name.trim());
            if(!keyset.contains(key))
                keyset.add(key);
        }
        ArrayList<GroupMember> updates=new ArrayList<>();
        for(KeyValue applyedPair:pairs){
            String phone=applyedPair.key.trim();
            String name=applyedPair.value.trim();
            String key=String.format("%s;%s",phone,name);
            // If an edit turns a member into a copy of another member, the pair is skipped here.
            // Nothing is added, and the old member is then kept.
            if(keyset.contains(key)){
                LOG.debug("skip: "+phone);
                skip.incrementAndGet();
                continue;
            }
            // Adding the key now also catches a repeat later in the same batch.
            keyset.add(key);
            GroupMember member=new GroupMember();
            member.setFavourite(favourite);
            member.name=name;
            member.phoneNumber=phone;
            member.addedDate=date;
            updates.add(member);
            // Invalid numbers are still saved; this check only decides which counter they raise
            // for the summary. priceQueryHolder must already be set by a successful price query,
            // or this call cannot run.
            if(priceQueryHolder.splitNumberPrefix(member.phoneNumber).isValid()) {
                valid.incrementAndGet();
            }
            else {
                invalid.incrementAndGet();
            }
            // The date moves on after each member, so one batch gets successive dates and
            // ascending order reproduces the input order.
            date=DateUtil.addMillis(date,1);

        }


        // All new members are saved in one async transaction. The callbacks below run only after
        // it finishes.
        FastStoreModelTransaction task= FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(GroupMember.class)).addAll(updates).build();
        database.beginTransactionAsync(task).success(new Transaction.Success() {
            @Override
            public void onSuccess(Transaction transaction) {
                if(existing!=null) {
                    // The old member is deleted only after its replacement is saved, and only if
                    // at least one member was added. This way a failed or fully skipped edit never
                    // loses the original.
                    if ((valid.get() + invalid.get()) > 0) {
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper wrapper) {
                                existing.delete(wrapper);
                            }
                        });
                    }
                }

                // The list is reloaded from the database instead of appending the new members, so
                // it reflects the stored rows in date order.
                members.clear();
                List<GroupMember> newlists=loadMembers();
                members.addAll(newlists);
                memberAdapter.showAll();
                memberAdapter.notifyDataSetChanged();
                // The summary is built from the valid, skipped and invalid counts. An empty
                // message shows no dialog.
                String message = JobStatusHelper.buildCountSummary(valid.get(),skip.get(),invalid.get());

                if(!message.isEmpty()) {
                    Dialogs.showAlert(ActivityFavoriteDetails.this, "", message);
                }

            }
        }).error(new Transaction.Error() {
            @Override
            public void onError(Transaction transaction, Throwable exception) {
                // On a failed batch only the exception message is shown. The list and any edited
                // member stay as they were.
                Dialogs.showSimpleMessage(ActivityFavoriteDetails.this,exception.getMessage());
            }
        }).build().execute();

    }

    /**
     * The switch has only a default branch, so every item is reported as handled and nothing is
     * done.
     */
    private Toolbar.OnMenuItemClickListener toolbarMenuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            LOG.debug("onmenuitemclick");

            int id = menuItem.getItemId();


            switch (id) {
                default:
                    return true;
            }
        }
    };

    /**
     * Null until the first successful price query. After that it is created once and only updated.
     * Import, the number dialog and the validity counts in saveImportedMembers all read it.
     */
    CountryCodeResolver priceQueryHolder=null;

    /**
     * Runs the price query with a progress HUD. On failure the user picks retry, which calls this
     * method again, or cancel, which finishes the activity. On success the resolver is created or
     * refreshed and given to the adapter.
     */
    void fetchPriceQuery() {
        String prompt = AccountManager.getInstance().getStringOrEmpty(StringIds.price_query_loading);
        HudProgressHandler busyUI = new HudProgressHandler(this, prompt);
        CreditEntryUtil.queryPriceWithRetry(this, new PriceQueryCallback() {

            @Override
            public void onPriceQueryResult(Boolean success, PriceQueryResult result) {
                if (!success) {
                    Dialogs.showChoiceDialog(ActivityFavoriteDetails.this,"", AccountManager.getInstance().getStringOrEmpty(StringIds.price_query_failed), Dialogs.DialogButtons.RETRY_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            fetchPriceQuery();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    // The resolver is built once and then reused. Later results replace its data
                    // in place, so everyone holding it keeps the same object.
                    if (priceQueryHolder == null) {
                        priceQueryHolder = new CountryCodeResolver(result);
                        memberAdapter.setNumberParser(priceQueryHolder);
                    } else {
                        priceQueryHolder.setQueryResult(result);
                        memberAdapter.setNumberParser(priceQueryHolder);
                    }
                }
            }
        }, busyUI, 60 * 60 * 24);
    }
    /**
     * Selects this favourite's members by favourite id, oldest creation date first. The dates set
     * in saveImportedMembers depend on this order. The query runs synchronously on the calling
     * thread.
     */
    List<GroupMember> loadMembers()
    {
        List<GroupMember> loaded = new Select()
                .from(GroupMember.class)
                .where(GroupMemberColumns.favouriteIdColumn.eq(favourite.getFavouriteId()))
                .orderBy(OrderBy.fromProperty(GroupMemberColumns.createDateColumn).ascending())
                .queryList();
        return loaded;
    }
    /**
     * Start time of the last refresh. Null before the first one, so the first non-forced call is
     * never throttled.
     */
    Date lastRefreshTime=null;
    boolean refreshing = false;
    /**
     * Refetches price data. A non-forced call is throttled: stamp is lastRefreshTime passed
     * through DateUtil.addMinutes with 1, and the call returns while stamp is still after the
     * current time.
     */
    void refreshAllData(boolean force) {
        try {
            LOG.debug("refreshAllData : forced: {}",force);

            if (!force) {
                if (lastRefreshTime != null) {
                    Date stamp = DateUtil.addMinutes(lastRefreshTime, 1);

                    if (stamp.after(new Date())) {
                        return;
                    }
                }
            }
            // The time is stamped before the fetch, so a fetch that then fails still blocks
            // non-forced refreshes for the interval.
            lastRefreshTime = new Date();
            fetchPriceQuery();

        } catch (Exception exC){
            LOG.error(exC.getMessage());
        }
    }
    /**
     * Opens the import screen with the current price result and waits on request code 1002. The
     * chosen numbers come back as a JSON file path. priceQueryHolder must be set before this runs.
     */
    void importCsv() {
        Intent intent = new Intent(ActivityFavoriteDetails.this, ImportCSVActivity.class);
        intent.putExtra("PriceQueryResult", priceQueryHolder.getQueryResult());
        startActivityForResult(intent,1002);

    }
    /**
     * Opens the number dialog. With a member it is pre-filled for editing; with null it adds a new
     * member. Results go to saveImportedMembers with that member, so an edit saves a new row and
     * deletes the old one rather than updating in place.
     */
    void editMember(final GroupMember existing) {
        PhoneNumberDialog dialog = new PhoneNumberDialog(this, priceQueryHolder);
        if (existing != null) {
            dialog.setInitialText(existing.name);
            dialog.setNumber(existing.phoneNumber);
        }
        dialog.setListener(new KeyValueCallback() {
            @Override
            public void onPair(String key, String value) {
                // Unchanged values end the edit without saving. The comparison is untrimmed, so a
                // change in spaces only still reaches saveImportedMembers, where the trimmed key
                // makes it a skip.
                if (existing != null &&
                        (key.equals(existing.phoneNumber)) &&
                        (value.equals(existing.name)))
                    return;


                // A single pair is wrapped in a list so one-off entries and batches share one save
                // path.
                ArrayList<KeyValue> pairs = new ArrayList<KeyValue>();
                pairs.add(new KeyValue(key, value));
                onKeyValues(pairs);

            }

            @Override
            public void onKeyValues(ArrayList<KeyValue> pairs) {
                saveImportedMembers(favourite, pairs, existing);
            }
        });
        dialog.show();
    }
    /**
     * Hides the rename icon and the add button in pick or action mode and shows them otherwise.
     * Call it after either flag changes.
     */
    void updateEmptyState() {

        if (isPickMode || isActionMode) {
            editNameIcon.setVisibility(View.GONE);
            addMemberButton.hide();
        } else {
            editNameIcon.setVisibility(View.VISIBLE);
            addMemberButton.show();

        }
    }

        /**
         * Handlers registered through startForResult come first: a match is run, removed, and ends
         * processing. Otherwise fixed codes apply: 1012 only logs the returned numbers, 1001
         * removes a deleted member, 1103 reloads the user, and 1002 imports members from a JSON
         * file.
         */
        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        String message=String.format("details:  onActivityResult");
        Log.d("setresult",message);
        super.onActivityResult(requestCode, resultCode, intent);

        // Lookup and removal hold the same lock as startForResult, so registering and consuming a
        // handler cannot interleave.
        synchronized (this) {
            ActivityResultHandler listener = activityResultListeners.get(requestCode);
            if (listener != null) {
                Log.d("setresult", String.format("back from onActivityResultListenerSparseArray"));
                listener.onActivityResult(resultCode, intent);
                activityResultListeners.remove(requestCode);
                return;
            }
        }
        // This block is separate from the else-if chain below. After it, 1012 is still compared
        // with the other codes, though it matches none of them.
        if(requestCode==1012) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<KeyValue> numbers = intent.getParcelableArrayListExtra("numbers");
                for(KeyValue pair:numbers){
                    LOG.debug(pair.key+" value: "+pair.value);
                }
            }


        }
        if (requestCode == 1001) {

            if (Activity.RESULT_OK == resultCode) {

                // The extra carries a member id, and an id not in membersById is ignored. The
                // member is then removed from the list, the map and the database before the
                // adapter is notified.
                if (intent.hasExtra("delete_message_id")) {
                    Long message_id = intent.getLongExtra("delete_message_id", -1);
                    if(!membersById.containsKey(message_id))
                        return;
                    final GroupMember removed=membersById.get(message_id);
                    members.remove(removed);
                    membersById.remove(removed.getMemberId());
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper wrapper) {
                            removed.delete(wrapper);
                        }
                    });
                    memberAdapter.notifyDataSetChanged();
                }


            }

        }
        else if (requestCode == 1103) {

            LOG.debug("InAppActivity_INTENT");

            if (resultCode == RESULT_OK) {
                FaxUserUtils.loadUser();
            }
        }
        else if(requestCode==1002){
            if(Activity.RESULT_OK==resultCode){
                ArrayList<KeyValue> pairs=new ArrayList<KeyValue>();
                // The import screen passes a file path. The file holds a JSON array of KeyValue
                // pairs.
                String path=intent.getStringExtra("numbers_csv_path");
                File file=new File(path);
                try {
                    Gson converter = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type ArrayList<KeyValue>.
                    // Gson needs it to build KeyValue elements instead of generic maps.
                    TypeToken<ArrayList<KeyValue>> token= new TypeToken<ArrayList<KeyValue>>() {

                    };
                    Type listType = token.getType();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
                    // The reader is closed even when parsing throws.
                    try {
                        pairs = converter.fromJson(reader, listType);
                    } finally {
                        reader.close();
                    }
                } catch (Exception exc){
                    LOG.error(exc.getMessage());
                } finally {
                    // The temporary file is deleted whether or not the read succeeded.
                    if(file.exists())
                    file.delete();
                }
                // Imported pairs come with no existing member, so their dates start from now and
                // nothing is deleted.
                saveImportedMembers(favourite,pairs,null);
            }

        }


    }

    @Override
    public void onBackPressed() {
        LOG.debug("onBackPressed");
        Log.d("setresult", "activity facvorite details onBackPressed");
        // Every exit through back, including the home button, reports RESULT_OK to the caller with
        // no data.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    /**
     * Builds the screen from the "favourite" parcel and the "is_pick_mode" extra. Members and the
     * id map are loaded before the adapter is built on the same list. The handler array is created
     * before any handler can register. It ends with a forced price refresh, which the resolver
     * needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_favorite_details);

        toolbar = findViewById(IdRes.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The favourite must be supplied, since loadMembers and the title both read it right away.
        favourite = getIntent().getParcelableExtra("favourite");
        isPickMode = getIntent().getBooleanExtra("is_pick_mode", false);
        addMemberButton = findViewById(IdRes.fab_add_member);
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMember(null);
            }
        });

        FaxUserUtils.loadUser();

        memberListView = findViewById(IdRes.list_members);

        members = loadMembers();

        membersById=new HashMap<>();

        for(GroupMember m:members){
            membersById.put(m.getMemberId(),m);
        }

        LayoutInflater.from(this);

        activityResultListeners = new SparseArray<ActivityResultHandler>();
        memberAdapter = new GroupMemberAdapter(this, members);
        memberListView.setAdapter(memberAdapter);
        nameText = findViewById(IdRes.text_favourite_name);
        editNameIcon = findViewById(IdRes.image_edit_name);
        priceContainer = findViewById(IdRes.layout_name_container);

        countText = findViewById(IdRes.text_member_count);
        // The count label is set now and again on every adapter change through the observer below.
        // Deletes, reloads and imports therefore all update it.
        String countingText=AccountManager.getInstance().getFormattedStringOrRaw(StringIds.member_count_format, memberAdapter.getCount());
        countText.setText(countingText);
        memberAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                String countingText=AccountManager.getInstance().getFormattedStringOrRaw(StringIds.member_count_format,memberAdapter.getCount());
                countText.setText(countingText);

            }
        });
        updateEmptyState();

        // Renaming is offered only outside pick and action modes. A title is accepted when its
        // trimmed length is below 255: 254 characters pass, 255 are rejected.
        priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPickMode || isActionMode) {
                    return;
                }
                String title = AccountManager.getInstance().getStringOrEmpty(StringIds.rename_favourite_title);
                String subtitle = AccountManager.getInstance().getStringOrEmpty(StringIds.rename_favourite_message);
                String positiveLabel = AccountManager.getInstance().getStringOrEmpty(StringIds.rename_favourite_positive);
                Dialogs.createTextInputDialog(getActivity(), title, subtitle, positiveLabel, favourite.title, new Dialogs.TextValidator() {
                            @Override
                            public boolean isValid(String text) {
                                return text.trim().length() < 255;
                            }
                        },
                        new Dialogs.DialogCallback() {
                            @Override
                            public boolean shouldDismiss() {
                                return true;
                            }

                            @Override
                            public void onConfirm(AlertDialog dialog, String text) {

                                String rename = text.trim();
                                // The in-memory favourite is changed before the save, so the
                                // stored row and the label show the same trimmed text.
                                favourite.title = rename;
                                AccountManager.database.executeTransaction(new ITransaction() {
                                    @Override
                                    public void execute(DatabaseWrapper wrapper) {

                                        favourite.save(wrapper);

                                    }
                                });
                                nameText.setText(favourite.title);




                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {

                            }
                        });

            }
        });

        nameText.setText(favourite.title);

        // Tapping the icon only logs. Renaming is reached through the container listener above.
        editNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LOG.debug("edit favourite name");

            }
        });


        swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipe_refresh);
        swipeRefresh.setRefreshing(false);
        // The layout is disabled, so its refresh listener runs only if setEnabled(true) is called.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshAllData(false);
                } catch (Exception ex){
                    LOG.error(ex.getMessage());
                }

            }
        });
        // Pick mode turns selection off. Otherwise a long press starts the multi-choice action
        // mode with its delete action.
        if (isPickMode) {
            memberListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            memberListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        }

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps edit a member only outside pick and action modes. In action mode the list
                // uses taps to toggle selection.
                if (isPickMode || isActionMode) {
                    return;
                }
                GroupMember member = (GroupMember) parent.getItemAtPosition(position);
                editMember(member);


            }
        });


        memberListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Deletes each checked member in its own transaction and removes it from the list and
            // the map. It then resets the adapter and reapplies any search query so the shown rows
            // still match it. The action mode ends after delete even when nothing was checked.
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == IdRes.action_delete) {
                        if (memberAdapter.getCheckedItems().size() > 0) {
                            for (final GroupMember selected : memberAdapter.getCheckedItems()) {
                                AccountManager.database.executeTransaction(new ITransaction() {
                                    @Override
                                    public void execute(DatabaseWrapper wrapper) {
                                        selected.delete(wrapper);
                                    }
                                });

                                members.remove(selected);
                                membersById.remove(selected.getMemberId());

                            }

                            Toast.makeText(ActivityFavoriteDetails.this, StringIds.members_deleted, Toast.LENGTH_SHORT).show();
                            memberAdapter.showAll();
                            if (!searchView.getQuery().toString().isEmpty() ) {
                                memberAdapter.getFilter().filter(searchView.getQuery());
                            }


                            memberAdapter.notifyDataSetChanged();
                        }
                        mode.finish();
                }
                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(MenuRes.menu_member_selection, menu);
                isActionMode = true;
                updateEmptyState();
                return true;
            }

            public void onDestroyActionMode(ActionMode mode) {
                memberAdapter.clearChecked();
                isActionMode = false;
                updateEmptyState();
            }

            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // List positions count header views, so they are shifted to adapter positions.
                // Example: with one header, list position 3 is adapter item 2.
                int realPosition = position - memberListView.getHeaderViewsCount();
                if (checked) {
                    memberAdapter.checkAt(realPosition);
                } else {
                    memberAdapter.uncheckAt(realPosition);
                }
                int count = memberAdapter.getCheckedItems().size();


                mode.setTitle(AccountManager.getInstance().getFormattedStringOrRaw(StringIds.selected_count_format, count));

            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing changes when the mode is prepared, so false tells the framework the menu
                // was not updated.
                return false;
            }
        });
        updateEmptyState();
        emptyView = (TextView) findViewById(IdRes.text_empty);
        // The default empty text is kept so that collapsing the search can restore it after the
        // no-results text.
        defaultEmptyText=AccountManager.getInstance().getFormattedStringOrRaw(StringIds.empty_list_format, AccountManager.getInstance().getStringOrEmpty(StringIds.empty_list_hint));
        emptyView.setText(defaultEmptyText);

        memberListView.setEmptyView(emptyView);

        PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A forced refresh at creation. The non-forced call from the following onResume is then
        // subject to the one-minute throttle.
        refreshAllData(true);

    }

    /**
     * Created in onCreateOptionsMenu. The delete action reads its query to reapply the filter.
     */
    SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_favorite_details, menu);
        MenuItem searchItem = menu.findItem(IdRes.action_search);
        // Built with the action bar's themed context and set as the item's action view. It is not
        // iconified, so the field is shown at once.
        searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchItem.setActionView(searchView);
        searchView.setIconifiedByDefault(false);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            // Collapsing restores the default empty text, clears the query without submitting,
            // shows the count again and hides the keyboard if a view has focus.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                emptyView .setText(defaultEmptyText);
                searchView.setQuery("", false);
                countText.setVisibility(View.VISIBLE);
                View view=getCurrentFocus();
                if(view!=null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;  // Return true to collapse action view
            }

            // While searching, the empty view shows the no-results text, and focus and the soft
            // keyboard move to the search field.
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                emptyView.setText(StringIds.no_search_results);
                item.getActionView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;  // Return true to expand action view
            }
        });


            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Both submitting and typing filter the adapter. They also hide the count label,
                // which shows the total member count rather than the filtered count.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    memberAdapter.getFilter().filter(query);
                    countText.setVisibility(View.GONE);

                    return true;  // Query handled here
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                memberAdapter.getFilter().filter(newText);
                countText.setVisibility(View.GONE);

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * Home acts as back, so it also returns RESULT_OK. Delete-all asks for confirmation, deletes
     * each member in its own transaction, then empties the list and the map. Import opens the CSV
     * screen. Every branch still passes the item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == IdRes.action_delete_all) {
            Dialogs.showChoiceDialog(this,"", AccountManager.getInstance().getStringOrEmpty(StringIds.confirm_delete_all), Dialogs.DialogButtons.OK_CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    for (final GroupMember member : members) {
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper wrapper) {
                                member.delete(wrapper);
                            }

                        });
                    }
                    // The list and map are cleared only after the loop, so the loop never changes
                    // the list it is iterating over.
                    members.clear();
                    membersById.clear();
                    memberAdapter.notifyDataSetChanged();

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                }
            });

        } else if (id == IdRes.action_import_csv) {

            importCsv();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume");
        // A non-forced refresh, so resuming within the throttle window does not query prices
        // again.
        refreshAllData(false);

    }



}
