package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.AttachmentAdapterDelegate;
import app.adapter.AttachmentViewHolder;
import app.adapter.DragAttachmentAdapter;
import app.adapter.ItemEventListener;

import app.fax.AccountManager;
import app.fax.AttachmentUtils;
import app.fax.db.FaxJob;
import app.fax.db.FaxJobColumns;

import app.fax2.DimenIds;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.StringIds;

import com.gartaza.faxlib.MySwipeRefreshLayout;
import com.gartaza.faxlib.db.Attachment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import androidx.core.content.ContextCompat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * Lists a fax job's attachments in a list whose rows can be dragged to reorder them. Each reorder
 * rewrites the stored order values of the attachments it affects. The screen opens in action mode,
 * and ending that mode leaves the activity.
 */
public class OrderableListActivity extends AppCompatActivity {
    static final Logger LOG = LoggerFactory.getLogger(OrderableListActivity.class);

    private ListSwipeHelper.OnSwipeListenerAdapter swipeListener;
    private ArrayList<Attachment> attachments;
    boolean actionModeActive = false;
    boolean pickMode;
    String emptyText = "";
    FloatingActionButton fab;
    TextView emptyView;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private Boolean swipeRefreshWanted;
    FaxJob faxJob;

    private DragListView dragListView;

    DragAttachmentAdapter attachmentAdapter;

    /**
     * While the mode is active, the adapter is in selection mode. Pull-to-refresh is switched off
     * only when swipeRefreshWanted is true. Ending the mode undoes both steps and then calls
     * onBackPressed, so closing the action bar closes the whole screen.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            attachmentAdapter.setSelectionMode(true);
            // This unboxes a Boolean. It must be assigned before any action mode starts, which
            // onCreate does before it calls startActionMode.
            if (swipeRefreshWanted) {
                swipeRefreshLayout.setEnabled(false);
            }
            setSelectionMode(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(String.format("%s - %s", getString(StringIds.action_mode_title), getString(StringIds.action_mode_subtitle)));

            // The title is set on every prepare call. Returning false tells the framework the menu
            // itself was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            attachmentAdapter.setSelectionMode(false);
            if (swipeRefreshWanted) {
                swipeRefreshLayout.setEnabled(true);
            }
            setSelectionMode(false);
            onBackPressed();
        }
    };
    AttachmentAdapterDelegate touchHandler;

    /**
     * Must run after attachments and touchHandler are assigned, because the adapter is built from
     * both. Only onChanged notifications refresh the empty view; other notification kinds leave it
     * as it was.
     */
    private void setupList() {

        dragListView.setLayoutManager(new LinearLayoutManager(this));
        dragListView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        attachmentAdapter = new DragAttachmentAdapter<>(this.attachments, touchHandler);
        dragListView.setAdapter(attachmentAdapter, true);
        dragListView.setCanDragHorizontally(false);
        attachmentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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
        updateEmptyView();
    }

    /**
     * The empty view shows for both a null and a zero-length item list. INVISIBLE rather than GONE
     * keeps its layout space while it is hidden.
     */
    void updateEmptyView() {
        if (attachmentAdapter.getItemList() != null) {
            if (attachmentAdapter.getItemList().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a FaxJob query keyed on faxJobId and returns its result.
     */
    FaxJob loadFaxJob(String faxJobId) {

        return new Select()
                .from(FaxJob.class)
                .where(FaxJobColumns.idColumn.eq(faxJobId)).querySingle();

    }

    /**
     * In pick mode the button gets the same call whether selection starts or ends. Outside pick
     * mode, starting and ending selection make different calls.
     */
    public void setSelectionMode(boolean active) {
        actionModeActive = active;
        if (pickMode) {
            fab.hide();
        } else {
            if (active) {
                fab.hide();
            } else {
                fab.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_orderable_list);

        // Starts empty so the list always has a non-null backing list, even when the job id extra
        // is absent or null.
        attachments = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra("ARG_FAXJOB_ID")) {
            String id = intent.getStringExtra("ARG_FAXJOB_ID");
            if (id != null) {
                faxJob = loadFaxJob(id);
                // The cast throws at runtime if getAttachments returns a List that is not an
                // ArrayList. The drag handler indexes this same list by row position.
                attachments = (ArrayList<Attachment>) faxJob.getAttachments();
            }
        }


        pickMode = intent.getBooleanExtra("pick_mode", false);

        LOG.debug("standard mode");
        Log.d("aaa", "item click non isPickMode");
        ItemEventListener itemListener = new ItemEventListener() {
            @Override
            public void onItemClick(AttachmentViewHolder holder, View v) {
                Attachment a = (Attachment) holder.itemView.getTag();

                AttachmentUtils.openAttachment(OrderableListActivity.this, a, 7777);
            }

            @Override
            public boolean onItemTouch(AttachmentViewHolder holder, View v, MotionEvent evt) {
                return false;
            }

            @Override
            public boolean onItemLongClick(AttachmentViewHolder holder, View v) {
                Log.d("setresult", "item click non isPickMode onItemTouch");
                // A long click starts a new action mode only outside pick mode and only when none
                // is already active, so modes never stack.
                if (!pickMode) {
                    if (!actionModeActive) {
                        startActionMode(actionModeCallback);
                    }
                }
                return false;
            }

            @Override
            public void onRemoveClick(AttachmentViewHolder holder, View v) {
                Attachment a = (Attachment) holder.itemView.getTag();

                AttachmentUtils.openAttachment(OrderableListActivity.this, a, 7777);
                Log.d("setresult", "item click non isPickMode onItemDetails");
            }

        };

        touchHandler = new AttachmentAdapterDelegate();
        touchHandler.setListener(itemListener);


        swipeRefreshLayout = findViewById(IdRes.swipe_refresh_layout);

        dragListView = findViewById(IdRes.drag_list_view);
        // The 300-pixel bottom padding, with clipping to padding turned off, lets the last rows
        // scroll up out of that strip while rows can still draw inside it.
        dragListView.getRecyclerView().setPadding(0, 0, 0, 300);
        dragListView.getRecyclerView().setClipToPadding(false);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Pull-to-refresh stays off. Every later enable or disable call is gated on this flag, so
        // as set here they do nothing.
        swipeRefreshWanted = false;
        swipeRefreshLayout.setEnabled(false);

        emptyView = (TextView) findViewById(IdRes.empty_view);
        emptyView.setText(emptyText);
        emptyView.setVisibility(View.INVISIBLE);

        fab = findViewById(IdRes.orderable_fab);
        if (pickMode) {
            fab.hide();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                if (swipeRefreshWanted) {
                    if (!actionModeActive) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (swipeRefreshWanted) {
                    if (!actionModeActive) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
                if (fromPosition != toPosition) {
                    for (Attachment a : attachments) {

                    }
                    // Positions are used as indexes into attachments as it stands when the drag
                    // ends.
                    Attachment moving = attachments.get(fromPosition);
                    Attachment target = attachments.get(toPosition);
                    // Shift the stored order values of the items between both positions and persist them
                    if (toPosition < fromPosition) {
                        long tmpOrder = target.order;
                        while (toPosition < fromPosition) {

                            final Attachment t = attachments.get(toPosition);
                            t.order = attachments.get(toPosition + 1).order;
                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper session) {
                                    t.update(session);
                                }
                            });
                            toPosition++;
                        }
                        moving.order = tmpOrder;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper session) {
                                moving.update(session);
                            }
                        });
                    } else {
                        // Mirror case: 10, 20, 30, 40 dragged from 0 to 2. tmpOrder is 30,
                        // position 2 takes 20, position 1 takes 10, and the moved item takes 30,
                        // so it sorts third.
                        long tmpOrder = target.order;
                        while (toPosition > fromPosition) {
                            final Attachment t = attachments.get(toPosition);
                            t.order = attachments.get(toPosition - 1).order;
                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper session) {
                                    t.update(session);
                                }
                            });
                            toPosition--;
                        }
                        moving.order = tmpOrder;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper session) {
                                moving.update(session);
                            }
                        });
                    }
                    // Prints every attachment's uuid, name and order to standard output after each
                    // reorder.
                    for (Attachment a : attachments) {
                        System.out.println(String.format("%s - %s order: %d", a.uuid, a.name, a.order));
                    }
                }
            }
        });

        swipeRefreshLayout.setScrollingView(dragListView.getRecyclerView());
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, DimenIds.REFRESH_COLOR));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads nothing; it only clears the spinner after 2000 ms.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }

        });

        swipeListener = new ListSwipeHelper.OnSwipeListenerAdapter() {
            @Override
            public void onItemSwipeStarted(ListSwipeItem item) {
                if (swipeRefreshWanted) {
                    if (!actionModeActive) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
                if (swipeRefreshWanted) {
                    if (!actionModeActive) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }

                if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT) {
                    final Attachment swiped = (Attachment) item.getTag();
                    int pos = dragListView.getAdapter().getPositionForItem(swiped);

                    dragListView.getAdapter().removeItem(pos);
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper session) {
                            swiped.delete(session);
                        }
                    });

                }
            }
        };
        dragListView.setSwipeListener(swipeListener);

        setupList();


        // Started at once, so the screen opens in selection mode.
        startActionMode(actionModeCallback);


    }


}
