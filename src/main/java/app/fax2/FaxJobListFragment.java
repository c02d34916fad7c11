/*
 * Shows the user's locally stored fax jobs in a searchable, multi-select list and keeps the list,
 * the credit counters, the message badge and the announcement menu item in step with the server. A
 * reload runs AccountManager.loadUserInfo. ReloadMapper and FaxJobSyncEmitter then ask the server
 * about unfinished sent jobs, SyncResultConsumer writes the answer through JobRecordUpdater, and
 * SyncSuccessListener reloads the list before FullLoadObserver updates the drawer, credits and
 * announcement. The faxJobs list is edited in place by that chain, by activity results and by the
 * broadcast handlers, each followed by notifyDataSetChanged. Rx subscriptions and the broadcast
 * receiver are released in onDestroy.
 */
package app.fax2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FaxJobListAdapter;
import app.broadcast.BroadcastCallback;
import app.broadcast.BroadcastHandler;
import app.fax.AccountManager;
import app.fax.AppBroadcasts;
import app.fax.DateUtil;
import app.fax.DecimalUtil;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.JobRecordUpdater;
import app.fax.LayerDrawableHelper;
import app.fax.MessageCounter;
import app.fax.MessageLoader;
import app.fax.NetworkException;
import app.fax.RateUsPrompt;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;

import com.gartaza.faxlib.Api.AnnouncementInfo;
import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiErrorException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.JobQueryRequest;
import com.gartaza.faxlib.Api.JobsMap;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserLoginData;
import com.gartaza.faxlib.Api.UserLoginReqData;
import com.gartaza.faxlib.CreateFaxJobActivity;
import com.gartaza.faxlib.FaxJobUtils;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.InAppActivity;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.activities.ActivityMessages;
import com.gartaza.faxlib.activities.AnnouncementActivity;
import com.gartaza.faxlib.activities.FaxJobDetailActivity;
import com.gartaza.faxlib.broadcast.MyBroadcastReceiver;
import com.gartaza.faxlib.db.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import androidx.core.view.MenuItemCompat;
import com.google.common.collect.ImmutableMap;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Must be hosted by MainActivity: onCreateView casts the host to it, and later code calls its
 * drawer, action bar and menu inflater.
 */
public class FaxJobListFragment extends Fragment {

    static final Logger LOG = LoggerFactory.getLogger(FaxJobListFragment.class);
    /**
     * Request code for the sign-in activity; onActivityResult turns its result into a
     * login-refresh broadcast. It has to differ from the literal codes 1001, 1103, 1104 and 1105
     * used for the other screens started from here.
     */
    private final static int loginRequestCode = 1012;


    /////////////////////////////////////////////////////////////////////////////
    ///

    static FaxJob findFaxJobById(List<FaxJob> jobs, String jobId) {

        // Returns the first job whose jobUid equals jobId ignoring case, or null when jobId or
        // jobs is null or nothing matches. Null entries and jobs without a jobUid are logged and
        // skipped. For example, id "ab12" matches a job whose jobUid is "AB12".
        FaxJob matchedJob = null;

        if (jobId != null) {
            LOG.debug("find by job id: " + jobId);
            if (jobs != null) {
                for (FaxJob job : jobs) {
                    if (job == null) {
                        LOG.error("faxjob is null ");
                        continue;
                    }

                    if (job.jobUid == null) {
                        LOG.error("findByJobId job id is null : " + job.id);
                        continue;
                    }

                    if (jobId.equalsIgnoreCase(job.jobUid)) {
                        matchedJob = job;
                        break;
                    }
                }
            }
        }

        return matchedJob;
    }

    /////////////////////////////////////////////////////////////////////////////
    ///

    ListView listView;
    TextView noticeText;
    GridLayout buyCreditsLayout;
    TextView freeQuotaText;
    TextView paidQuotaText;
    TextView creditLabel;
    ImageButton profileButton;
    FaxJobListAdapter faxJobAdapter;
    HudProgressHandler progressHandler;
    FloatingActionButton addFaxButton;
    SearchView searchView;
    TextView titleText;

    /**
     * First filled in onCreateView and handed to the adapter. Every later update clears, adds,
     * removes or replaces entries on this same reference and never assigns a new list.
     */
    List<FaxJob> faxJobs;

    /**
     * Collects the subscriptions started by reloads, message counts and quota refreshes. onDestroy
     * disposes them all at once, which stops delivery to observers that would touch this
     * fragment's views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    static final String TAG = FaxJobListFragment.class.getName();

    /**
     * Time of the last reload that passed the throttle in refreshAllData. Because it starts as
     * null, the first call always loads.
     */
    Date lastRefreshDate = null;

    /////////////////////////////////////////////////////////////////////////////
    ///

    private Lock lock = new ReentrantLock();

    /////////////////////////////////////////////////////////////////////////////
    ///

    private synchronized void refreshMessages(boolean forcedLoad) {

        // Recounts messages from local storage right away. When forcedLoad is true, it also
        // fetches messages for the stored user and recounts again once that call succeeds; a
        // failed fetch leaves the first count in place.
        updateMessageCount();

        if (forcedLoad) {
            EFaxUser user = FaxUserUtils.loadUser();

            MessageLoader.loadMessagesAsync(activity, user,
                    new ApiCallback<List<Message>>() {
                        @Override
                        public void onResult(ApiResult<List<Message>> apiResult) {
                            if (apiResult.isSuccess()) {
                                updateMessageCount();
                            }
                        }
                    }
            );
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    ///
    MenuItem messagesMenuItem = null;
    MenuItem announcementMenuItem = null;
    MenuItem accountMenuItem = null;
    /**
     * The host activity, set in onCreateView. Methods that use it assume the view has already been
     * created.
     */
    private MainActivity activity;

    /**
     * Loads the sign-in activity by class name, so a missing class only prints a
     * ClassNotFoundException instead of failing to link. The extras ask it to run in login mode
     * and close after login, and its result returns under loginRequestCode.
     */
    private void launchGoogleSignIn() {
        try {
            Class clazz = Class.forName("com.gartaza.faxlib.googledrivebackup.SignInActivity");
            Intent intent = new Intent(getContext(), clazz);
            intent.putExtra("login_mode", true);
            intent.putExtra("server_client_id", FaxLibManager.getInstance().getConfig().getServerClientId());
            intent.putExtra("auto_close_after_login", true);
            startActivityForResult(intent, loginRequestCode);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the announcement menu item when the announcement exists, and hides it for null or a
     * non-existent one. The menu item is null until onCreateOptionsMenu runs, hence the checks. A
     * version that differs from the one stored in preferences is stored first and then opened in
     * AnnouncementActivity, so a given version opens on its own only once while that preference
     * holds it.
     */
    private void updateAnnouncement(AnnouncementInfo announcement) {
        if (announcement == null) {
            if (announcementMenuItem != null) {
                announcementMenuItem.setVisible(false);
            }

            return;
        }

        if(announcement.exist) {

            if (announcementMenuItem != null) {
                announcementMenuItem.setVisible(true);
            }

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            String SHOWED_IMPORTANT_NOTICES = "PREF_SHOWED_IMPORTANT_NOTICES";
            String showedIds = sharedPref.getString(SHOWED_IMPORTANT_NOTICES, "");

            // The preference holds the last version shown, not a list of ids. For example, with
            // "3" stored and "4" incoming, the page opens and "4" is stored; "3" incoming again
            // opens nothing.
            boolean needShowNotice = showedIds != null && !showedIds.equals(announcement.version);

            if (needShowNotice) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(SHOWED_IMPORTANT_NOTICES, announcement.version);
                // commit writes synchronously, so the new version is already stored when the
                // delayed launch is queued, and a call arriving right after sees it and queues
                // nothing.
                editor.commit();

                // The Handler binds to the calling thread's Looper. The activity starts 500 ms
                // later on that thread, not inside this call.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, AnnouncementActivity.class);
                        intent.putExtra("url", announcement.url);
                        startActivity(intent);
                    }
                }, 500);
            }
        } else {
            if (announcementMenuItem != null) {
                announcementMenuItem.setVisible(false);
            }
        }
    }
    /////////////////////////////////////////////////////////////////////////////
    ///

    final void updateJobRecords(final JobsMap jobs,
                          final Transaction.Success successListener,
                          final Transaction.Error errorListener) {
        // A pass-through so the nested static sync classes, which hold only a fragment reference,
        // can reach JobRecordUpdater. The two listeners carry the outcome back into the Rx stream.
        JobRecordUpdater.updateJobRecords(jobs, successListener, errorListener);
    }

    /**
     * Runs on the main thread once a full reload has emitted. It refreshes the host's drawer,
     * re-reads the stored user for the credit views, recounts messages and applies the
     * announcement from the account settings.
     */
    final void onFullLoadSuccess(AccountInfo accountInfo) {
        activity.refreshDrawer(accountInfo);
        updateCreditControl(FaxUserUtils.loadUser());
        updateMessageCount();

        updateAnnouncement(accountInfo.settings);
    }
    /////////////////////////////////////////////////////////////////////////////
    ///

    @Override
    public void onResume() {
        super.onResume();

        LOG.debug("onResume");
        // Every resume asks for a non-forced refresh. Within a minute of the last load, the
        // throttle turns this into just a message recount.
        refreshAllData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Menu items exist only after onCreateOptionsMenu, so earlier calls are ignored.
     */
    void setMessagesVisible(boolean visible) {
        if (messagesMenuItem != null) {
            messagesMenuItem.setVisible(visible);
        }
    }


    /**
     * Binds the credit views and makes the credit area open the in-app purchase screen under
     * request code 1103; onActivityResult redraws credits on RESULT_OK. The configured app name
     * decides the layout: two names hide the free-credit label and count, one other hides the
     * whole purchase grid, and any other name shows everything.
     */
    void initCreditViews(View view, final Activity hostActivity) {

        buyCreditsLayout = (GridLayout) view.findViewById(R.id.buyCreditsLayout);

        freeQuotaText = (TextView) view.findViewById(R.id.freeCreditsTextView);
        paidQuotaText = (TextView) view.findViewById(R.id.creditsTextView);
        profileButton = (ImageButton) view.findViewById(R.id.profileButton);
        creditLabel = (TextView) view.findViewById(R.id.creditLabel);

        buyCreditsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(hostActivity, InAppActivity.class);
                startActivityForResult(intent, 1103);
            }
        });

        if("snapfax".equals(FaxLibManager.getInstance().getConfig().getName()) || "fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
            creditLabel.setVisibility(View.GONE);
            freeQuotaText.setVisibility(View.GONE);
        } else if ("extrafax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            buyCreditsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Debug output of the stored user's free pages and credits. It returns quietly when no user is
     * stored.
     */
    void logCredits(){
        EFaxUser user = FaxUserUtils.loadUser();
        if (user == null) {
            return;
        }
        String s = String.format("free: %s, credits: %s", user.getFreePagesAvailable(), user.getCredits());
        Log.d("qq", "print credit: " + s);
    }

    /**
     * Entry point for every reload. Messages are always recounted first; a non-forced call within
     * one minute of lastRefreshDate then stops. For example, with the last refresh at 10:00:00, a
     * call at 10:00:40 computes 10:01:00, which is after now, so it returns; a call at 10:01:05
     * proceeds. Exceptions thrown while the load is being set up are only logged, while errors of
     * the asynchronous load reach FullLoadObserver.
     */
    void refreshAllData(boolean forcedLoad) {


        try {
            LOG.debug("refreshAllData : forced: {}", forcedLoad);

            refreshMessages(false);

            if (!forcedLoad && lastRefreshDate != null && DateUtil.addMinutes(lastRefreshDate, 1).after(new Date())) {
                return;
            }

            // Set when the load starts, not when it succeeds, so further non-forced calls inside
            // the minute do not start a second overlapping load.
            lastRefreshDate = new Date();
            reloadData(forcedLoad);
            Log.d(TAG, "after reloadData");
            logCredits();
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
        }
    }



    /**
     * Builds and starts the full-load chain. It loads user info, shows a spinner while subscribed,
     * turns each AccountInfo into a job sync through ReloadMapper, and delivers the result to
     * FullLoadObserver on the main thread. forced goes both to AccountManager.loadUserInfo and to
     * the observer.
     */
    void reloadData(boolean forced) {

        Log.d(TAG, "reloadData");
        logCredits();

        LOG.debug("reloadData");
        final MainActivity context = activity;

        Observable<AccountInfo> loadUserInfo = AccountManager.getInstance().loadUserInfo(context, forced);

        // doOnSubscribe sits below the subscribeOn calls, so show runs on the thread that calls
        // reloadData. doFinally sits before flatMap, so the spinner is dismissed when the
        // user-info stream completes, fails or is disposed, while the job sync may still be
        // running.
        final KProgressHUD spinner = ProgressHudFactory.createSpinner(context);
        loadUserInfo = loadUserInfo.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        spinner.show();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        spinner.dismiss();
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new ReloadMapper(this, context))
        .observeOn(AndroidSchedulers.mainThread())
        ;
        // Keeping the observer in disposables lets onDestroy cut delivery to a destroyed fragment.
        disposables.add(
            loadUserInfo.subscribeWith
            (
                new FullLoadObserver(this, context, forced)
            )
        );
        LOG.debug("endofline reload data");

    }


    /**
     * Counts messages on the io scheduler and applies the result on the main thread. Unread
     * messages are counted only when at least one message exists. With 0 messages, the menu item
     * is hidden and the badge is left alone; with 7 messages of which 2 are unread, the item shows
     * with badge 2. onError does nothing, so a failed count leaves the menu as it was.
     */
    synchronized void updateMessageCount() {
        Disposable disposable = Observable.just(Boolean.TRUE)
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, Pair<Long, Long>>() {
                    @Override
                    public Pair<Long, Long> apply(Boolean x) throws Exception {
                        long allCount = MessageCounter.countAllMessages();
                        long unreadCount = 0;
                        if (allCount > 0) {
                            unreadCount = MessageCounter.countUnreadMessages();
                        }
                        return new Pair<>(allCount, unreadCount);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<Long, Long>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Pair<Long, Long> counts) {

                        setMessagesVisible(counts.first > 0);
                        if (counts.first > 0) {
                            updateMessageBadge(counts.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        disposables.add(disposable);
    }

    /**
     * Parses the user's credit strings into BigDecimal, treating null or empty as zero. For
     * example, credits "12.5" and free pages "" give 12.5 paid and 0 free. A string BigDecimal
     * cannot parse throws NumberFormatException to the caller. With no user, only an error is
     * logged and the views keep their text.
     */
    void updateCreditControl(EFaxUser user) {

        BigDecimal freePagesAvailable = BigDecimal.ZERO;
        BigDecimal credits = BigDecimal.ZERO;

        if (user != null) {
            // display the credit and free credit
            if (user.getCredits() != null && !user.getCredits().isEmpty())
                credits = new BigDecimal(user.getCredits());

            if (user.getFreePagesAvailable() != null && !user.getFreePagesAvailable().isEmpty())
                freePagesAvailable = new BigDecimal(user.getFreePagesAvailable());

            updateCreditViews(freePagesAvailable, credits, user.getFreeCreditPeriod());
        } else {
            LOG.error("updateCreditControl efaxuser is null");
        }
    }

    /**
     * Formats both amounts with DecimalUtil and picks the label from period. "M" in any letter
     * case selects the monthly free-credit label; anything else, or null, selects the plain one.
     * It writes to the views directly, so initCreditViews must have run first.
     */
    void updateCreditViews(BigDecimal freeCredits, BigDecimal paidCredits, String period) {

        String freePagesAvailableStr = DecimalUtil.formatAmount(freeCredits);
        String creditsStr = DecimalUtil.formatAmount(paidCredits);

        if (period != null && period.equalsIgnoreCase("M")) {
            creditLabel.setText(AccountManager.getInstance().getStringOrEmpty(R.string.free_credits_monthly_label));
        } else {
            creditLabel.setText(AccountManager.getInstance().getStringOrEmpty(R.string.free_credits_label));
        }

        paidQuotaText.setText(creditsStr);
        freeQuotaText.setText(freePagesAvailableStr);
    }


    /**
     * The cast requires the messages icon to be a LayerDrawable. The long count is narrowed to int
     * for the badge helper.
     */
    void updateMessageBadge(long count) {
        if (messagesMenuItem != null) {
            LayerDrawable icon = (LayerDrawable) messagesMenuItem.getIcon();
            LayerDrawableHelper.setBadgeCount(activity, icon, (int) count);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    ///

    public FaxJobListFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment, and the menu item
        // fields stay null.
        setHasOptionsMenu(true);
    }

    /**
     * Results are handled per request code. 1105 (create) and 1001 (detail) reload the list from
     * storage, 1103 (purchase) redraws credits, 1104 (messages) recounts messages, and the sign-in
     * code rebroadcasts the login state. The 1105 check stands apart from the if/else chain that
     * follows, and none of that chain's branches match it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // create fax
        if(requestCode == 1105) {
            // The list is reloaded whatever the result code, so any job the create screen stored
            // shows up either way.
            if(resultCode == Activity.RESULT_OK) {
                LOG.debug("CREATE_FAX_INTENT result ok");
                faxJobs.clear();
                faxJobs.addAll(FaxJobUtils.listAllJobs());
                faxJobAdapter.notifyDataSetChanged();
            } else {
                LOG.debug("CREATE_FAX_INTENT result not ok");
                faxJobs.clear();
                faxJobs.addAll(FaxJobUtils.listAllJobs());
                faxJobAdapter.notifyDataSetChanged();
            }
        }

        // fax job detail
        if (requestCode == 1001) {
            // Only RESULT_OK from the detail screen reloads; other result codes leave the list
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                faxJobs.clear();
                faxJobs.addAll(FaxJobUtils.listAllJobs());
                faxJobAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1103) {

            LOG.debug("InAppActivity_INTENT");

            //update for free fax
            if (resultCode == Activity.RESULT_OK) {
                EFaxUser user = FaxUserUtils.loadUser();

                if (user != null)
                    updateCreditControl(user);
            }
        } else if (requestCode == 1104) {

            refreshMessages(false);

        } else if (requestCode == loginRequestCode) {
            // On RESULT_OK, the login data parcelled under "login" is rebroadcast; any other
            // result sends the refresh with null.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {
                    UserLoginReqData loginReqData = bundle.getParcelable("login");
                    AppBroadcasts.sendLoginRefresh(getContext(), loginReqData);
                }
            } else {
                AppBroadcasts.sendLoginRefresh(getContext(), null);
            }
        }
    }


    /**
     * Inflates the main menu, keeps the messages, announcement and account items for later
     * updates, and installs the search view. The account item starts sign-in, and its listener
     * returns false so normal menu handling still runs. The account item is hidden when the
     * configured platform is "H".
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        messagesMenuItem = menu.findItem(R.id.action_messages);
        announcementMenuItem = menu.findItem(R.id.action_announcement);
        accountMenuItem = menu.findItem(R.id.action_account);
        accountMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                launchGoogleSignIn();
                return false;
            }
        });

        refreshMessages(false);
        AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();

        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
            accountMenuItem.setVisible(false);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        preferences.getString("pref_account_type", "0");
        preferences.getString("pref_login_sync", "0");
        preferences.getString("pref_login_id", "");
        preferences.getString("pref_id_token", "");
        String photoUrl = preferences.getString("pref_photo_url", "");

        // Only a non-empty stored photo URL is loaded into the account icon. The catch absorbs any
        // failure while setting the icon, such as getActivity() returning null after the fragment
        // has detached.
        if (!photoUrl.isEmpty()) {
            Picasso.get().load(photoUrl).placeholder(R.drawable.ic_account).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    try {
                        accountMenuItem.setIcon(new BitmapDrawable(FaxJobListFragment.this.getActivity().getResources(), bitmap));
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

        // Uses only the cached account, with no network call, so the announcement item is right as
        // soon as the menu exists; no cached account hides it.
        if (accountInfo != null) {

            updateAnnouncement(accountInfo.settings);

            UserLoginData loginData = accountInfo.getProfile().login;
        } else {
            updateAnnouncement(null);
        }

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The SearchView is built with the action bar's themed context so it matches the bar,
        // installed as the item's action view, and shown as a field rather than an icon.
        searchView = new SearchView(activity.getSupportActionBar().getThemedContext());
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setIconifiedByDefault(false);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            // Collapsing restores the normal screen: the no-jobs empty text and the add button
            // come back. Clearing the query fires onQueryTextChange with an empty string, which
            // resets the filter. The messages item reappears through a recount, the keyboard is
            // hidden, and the menu is rebuilt.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                //reset title
                titleText.setText(R.string.no_fax_jobs);

                searchView.setQuery("", false);
                addFaxButton.show();


                updateMessageCount();

                // Make sure the soft keyboard is hidden along with the action item
                View v = activity.getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                getActivity().invalidateOptionsMenu();

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // While searching, the empty view reads as no results, the add button and messages
                // item are hidden, and the keyboard is toggled open for the focused search field.
                titleText.setText(R.string.no_search_results);
                addFaxButton.hide();
                messagesMenuItem.setVisible(false);

                // Set cursor and bring up the keyboard
                item.getActionView().requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });


        // Typing and submitting both filter the adapter with the current text. Returning true from
        // submit marks the query as handled by this listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                faxJobAdapter.getFilter().filter(newText);
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                faxJobAdapter.getFilter().filter(query);
                return true;
            }
        });
    }


    /**
     * Retry button of the load-error dialog. It holds the observer only to reach its fragment.
     */
    static class RetryClickListener implements DialogInterface.OnClickListener {

        final FullLoadObserver observer;

        RetryClickListener(FullLoadObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The retry is forced: the throttle in refreshAllData would stop it, because the
            // failed attempt already set lastRefreshDate.
            observer.fragment.refreshAllData(true);
        }
    }

    /**
     * Cancel button of the load-error dialog. It does nothing beyond letting the dialog close, so
     * the screen keeps the data it already shows.
     */
    static class CancelClickListener implements DialogInterface.OnClickListener {

        final FullLoadObserver observer;

        CancelClickListener(FullLoadObserver observer) {
            this.observer = observer;
        }


        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    /**
     * Passes a failed job-record write to the stream as an error, so FullLoadObserver shows the
     * retry dialog. Once onError has run, the emitter is terminated and the onComplete that
     * follows is ignored.
     */
    static class SyncErrorListener implements Transaction.Error {


        final SyncResultConsumer consumer;

        SyncErrorListener(SyncResultConsumer consumer) { this.consumer = consumer; }

        @Override
        public void onError(Transaction task, Throwable e) {
            consumer.downstream.onError(e);
            consumer.downstream.onComplete();
        }
    }


    /**
     * After the job records are stored, reloads the fragment's list from storage, then emits the
     * AccountInfo captured by FaxJobSyncEmitter and completes, which lets FullLoadObserver run
     * onFullLoadSuccess. The list is refreshed before onNext, so the new statuses are already in
     * it when the drawer and credits update.
     */
    static class SyncSuccessListener implements Transaction.Success {

        final SyncResultConsumer consumer;

        SyncSuccessListener(SyncResultConsumer consumer) { this.consumer = consumer;}

        @Override
        public void onSuccess(Transaction task) {
            // The consumer, emitter and mapper chain leads back to the fragment that started the
            // reload.
            consumer.emitter.mapper.fragment.faxJobs.clear();
            consumer.emitter.mapper.fragment.faxJobs.addAll(FaxJobUtils.listAllJobs());
            consumer.emitter.mapper.fragment.faxJobAdapter.notifyDataSetChanged();

            consumer.downstream.onNext(consumer.emitter.info);
            consumer.downstream.onComplete();
        }
    }

    /**
     * Receives the server's job map and hands it to updateJobRecords with listeners bound to this
     * consumer. The downstream emitter stays open until one of those listeners terminates it, so
     * AccountInfo is emitted only after storage has been written.
     */
    static class SyncResultConsumer implements Consumer<JobsMap> {

        final FaxJobSyncEmitter emitter;
        final ObservableEmitter<AccountInfo> downstream;

        SyncResultConsumer(FaxJobSyncEmitter emitter, ObservableEmitter<AccountInfo> downstream) {
            this.emitter = emitter;
            this.downstream = downstream;
        }

        @Override
        public void accept(JobsMap result) throws Exception {

            emitter.mapper.fragment.updateJobRecords(result, new SyncSuccessListener(this), new SyncErrorListener(this));

        }
    }

    /**
     * Emits the AccountInfo it was created with, after an optional job sync. It builds a query for
     * the stored user's unfinished sent jobs. With none, it emits at once and completes; otherwise
     * it queries the server and leaves termination to SyncResultConsumer's listeners.
     */
    static class FaxJobSyncEmitter implements ObservableOnSubscribe<AccountInfo> {

        final ReloadMapper mapper;
        final AccountInfo info;

        FaxJobSyncEmitter(ReloadMapper mapper, AccountInfo info) {
            this.mapper = mapper;
            this.info = info;
        }


        @Override
        public void subscribe(ObservableEmitter<AccountInfo> downstream) throws Exception {

            // Requires a stored user. A null from loadUser makes this line throw, and
            // Observable.create passes that exception to the observer as an error.
            EFaxUser user = FaxUserUtils.loadUser();
            JobQueryRequest qRequest = new JobQueryRequest();
            qRequest.userUid = user.getUserId();


            // query the server only for sent jobs that are not known to be completed. They are
            // read from storage: this runs off the UI thread, which may change the screen's list.
            for (FaxJob job : FaxJobUtils.listAllJobs()) {

                // Archived jobs are never queried. The two branches below together accept a job
                // whose completed is null or false, whose jobUid is non-empty, and whose status is
                // not "Draft" in any letter case. For example, completed null with status "Sent"
                // is added, completed true is skipped, and status "draft" is skipped.
                if(job.archived) continue;

                if ((job.completed == null
                        && job.jobUid != null
                        && !job.jobUid.isEmpty()
                        && !"Draft".equalsIgnoreCase(job.status))
                    ) {
                    qRequest.jobUids.add(job.jobUid);
                } else if (job.completed != null
                        && !job.completed
                        && job.jobUid != null
                        && !job.jobUid.isEmpty()
                        && !"Draft".equalsIgnoreCase(job.status)) {

                    qRequest.jobUids.add(job.jobUid);
                }
            }

            // With nothing to ask, the account info passes straight through without a network
            // call.
            if(qRequest.jobUids.size() == 0) {
                downstream.onNext(info);
                downstream.onComplete();

                return;
            }
            // The query's result reaches the downstream emitter only through SyncResultConsumer
            // and the transaction listeners it creates.
            FaxDataLoader.queryJob(mapper.context, qRequest)
                    .subscribe(new SyncResultConsumer(this, downstream));

        }
    }

    /**
     * The flatMap step of reloadData. It turns each AccountInfo into a new Observable that syncs
     * job statuses and then re-emits the same AccountInfo. It holds the fragment and context for
     * the nested sync classes.
     */
    static class ReloadMapper implements Function<AccountInfo, ObservableSource<AccountInfo>>
    {
        final FaxJobListFragment fragment;
        final Context context;
        ReloadMapper(FaxJobListFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }


        @Override
        public ObservableSource<AccountInfo> apply(AccountInfo accountInfo) throws Exception {
            return Observable.create(new FaxJobSyncEmitter(this, accountInfo));
        }
    }


    /**
     * Final subscriber of the reload chain, called on the main thread. onNext applies the loaded
     * account. onError picks a message (the network-error string by default, the exception's own
     * message for NetworkException, an extracted message for ApiErrorException) and shows a
     * Retry/Cancel dialog.
     */
    static class FullLoadObserver extends DisposableObserver<AccountInfo> {

        final FaxJobListFragment fragment;
        final Context context;
        final boolean forced;

        FullLoadObserver(FaxJobListFragment fragment, Context context, boolean forced) {
            this.fragment = fragment;
            this.context = context;
            this.forced = forced;
        }


        @Override
        public void onComplete() {
        }

        @Override
        public void onNext(AccountInfo accountInfo) {
            Log.d(TAG, "fullLoadingData finish");

            fragment.onFullLoadSuccess(accountInfo);
            fragment.logCredits();

        }

        @Override
        public void onError(Throwable error) {
            Log.d(TAG, "fullLoadingData error");
            LOG.error(error.getLocalizedMessage());

            String message = fragment.getContext().getString(R.string.network_error_message);
            if (error instanceof NetworkException) {
                message = error.getMessage();
            } else if (error instanceof ApiErrorException) {
                message = ErrorMessageExtractor.getErrorMessage((ApiErrorException) error);
            }

            DialogInterface.OnClickListener onOKListener = new RetryClickListener(this);
            DialogInterface.OnClickListener onCancelListener = new CancelClickListener(this);

            Dialogs.showChoiceDialog(context, "", message, Dialogs.DialogButtons.RETRY_CANCEL,
                    onOKListener,
                    onCancelListener
            );
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    ///
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The cast ties this fragment to MainActivity. The reference is kept for menus, drawer
        // refresh and intents for as long as the fragment lives.
        activity = (MainActivity) super.getActivity();

        progressHandler = new HudProgressHandler(activity, "");
        progressHandler.onFinish();

        View view = inflater.inflate(R.layout.fragment_fax_job, container, false);
        initCreditViews(view, activity);
        logCredits();

        // Credits are shown from the stored user immediately, before any network refresh arrives.
        EFaxUser user = FaxUserUtils.loadUser();
        if (user != null)
            updateCreditControl(user);

        // Add Fax Button
        addFaxButton = (FloatingActionButton) view.findViewById(R.id.addFaxButton);
        // Opens the create screen under request code 1105; onActivityResult reloads the list on
        // return.
        addFaxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CreateFaxJobActivity.class);
                startActivityForResult(intent, 1105);
            }
        });

        listView = (ListView) view.findViewById(R.id.lvInbox);
        noticeText = (TextView) view.findViewById(R.id.noRecordText);

        // The list starts from all locally stored jobs. The adapter receives this same reference,
        // which later updates edit in place.
        faxJobs = FaxJobUtils.listAllJobs();
        faxJobAdapter = new FaxJobListAdapter(activity.getApplication(), faxJobs);


        listView.setAdapter(faxJobAdapter);

        // Setup the pull refresh layout
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh forces a reload past the one-minute throttle. The refreshing indicator
        // is cleared in finally as soon as the load has started, because the load runs
        // asynchronously and shows its own spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    refreshAllData(true);
                } catch (Exception ex) {
                    LOG.error("refresh error: " + ex.getMessage());
                } finally {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // In this mode, a long press starts the contextual action mode below, while short taps
        // still reach the item click listener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An unarchived draft reopens in the create screen with its id, under 1105. Every
                // other job, archived drafts included, opens the detail screen under 1001 with the
                // settings-error flag. A null job or null status is logged and shown to the user
                // with the list position.
                FaxJob faxJob = (FaxJob) parent.getItemAtPosition(position);
                if (faxJob != null) {
                    if (faxJob.status != null) {

                        if (faxJob.status.equalsIgnoreCase("Draft") && !faxJob.archived) {
                            Intent intent = new Intent(activity, CreateFaxJobActivity.class);
                            intent.putExtra("draft_faxjobid", faxJob.id);
                            startActivityForResult(intent, 1105);
                        } else {
                            Intent intent = new Intent(activity, FaxJobDetailActivity.class);
                            intent.putExtra("faxJobId", faxJob.id);
                            intent.putExtra("settingErrors", hasSettingErrors);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        LOG.error(String.format("faxjob status is null at: %d", position));
                        Dialogs.showSimpleMessage(getActivity(), String.format("faxjob status is null at: %d", position));
                    }
                } else {
                    LOG.error(String.format("faxjob is null at: %d", position));
                    Dialogs.showSimpleMessage(getActivity(), String.format("faxjob is null at: %d", position));
                }
            }
        });

        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Entering action mode inflates the delete menu and puts the adapter in select
                // mode; onDestroyActionMode clears the selection again.
                activity.getMenuInflater().inflate(R.menu.menu_fax_job_actions, menu);
                faxJobAdapter.setSelectMode(true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                // The selection is read from the adapter, not the ListView, because the
                // confirmation dialog below decides which checked rows really count as selected.
                SparseBooleanArray selected = faxJobAdapter.getSelected();

                if (item.getItemId() == R.id.menuDeleteJob) {
                    if (selected.size() > 0) {
                        String selectedJobs = "selected:";
                        // Jobs are collected first and deleted in a second loop, so removing from
                        // faxJobs cannot shift positions still being read. For example, with
                        // positions 2 and 5 selected, deleting 2 first would make position 5 point
                        // at the job that was at 6.
                        List<FaxJob> jobsToDelete = new ArrayList<>();
                        for (int i = 0; i < selected.size(); i++) {
                            selectedJobs += " " + String.valueOf(selected.keyAt(i)) + ",";
                            FaxJob job = (FaxJob) faxJobAdapter.getItem(selected.keyAt(i));
                            jobsToDelete.add(job);
                        }

                        for (FaxJob job : jobsToDelete) {
                            //delete in-memory and local storage
                            try {
                                // Each job is removed through FaxJobUtils, deleted in a database
                                // transaction and dropped from the list. A failure for one job is
                                // logged, that job stays in the list, and the loop continues with
                                // the rest.
                                FaxJobUtils.deleteJob(getActivity(), job);
                                AccountManager.database.executeTransaction(session -> job.delete(session));
                                faxJobs.remove(job);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LOG.error(ex.getMessage());
                            }
                        }
                        Toast.makeText(activity, R.string.delete_fax_job_msg, Toast.LENGTH_SHORT).show();

                        //The new search list will not contain the deleted item.
                        if (!searchView.getQuery().toString().isEmpty()) {
                            faxJobAdapter.getFilter().filter(searchView.getQuery());
                        }
                        faxJobAdapter.notifyDataSetChanged();
                    }
                    // The action mode ends whenever delete is tapped, even with nothing selected.
                    mode.finish();
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                faxJobAdapter.clearSelection();
            }

            @Override
            public void onItemCheckedStateChanged(final ActionMode mode, final int position, long id, final boolean checked) {

                // Checking a draft or a completed job selects it at once. Any other job needs
                // confirmation: OK selects it and retitles the mode, and Cancel unchecks the row
                // in both the adapter and the ListView so they agree. Unchecking always deselects.
                // The title is then set from the adapter's count, so while a dialog is open it
                // leaves out the pending row.
                if (checked) {

                    FaxJob job = (FaxJob) faxJobAdapter.getItem(position);

                    // completed is a Boolean that may be null; Boolean.TRUE.equals treats null as
                    // not completed without unboxing.
                    boolean selectWithoutConfirm = "Draft".equalsIgnoreCase(job.status)
                            || Boolean.TRUE.equals(job.completed);

                    if (selectWithoutConfirm) {

                        faxJobAdapter.setSelected(position, checked);

                    } else {
                        String message = getString(R.string.old_fax_job_msg);

                        DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                faxJobAdapter.setSelected(position, checked);
                                final int count = faxJobAdapter.getSelected().size();
                                final String title = AccountManager.getInstance().getFormattedStringOrRaw(R.string.selected_fax_job_msg_template, count);
                                mode.setTitle(title);
                            }
                        };

                        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                faxJobAdapter.deselect(position);
                                listView.setItemChecked(position, false);
                            }
                        };

                        Dialogs.showConfirmDialog(getContext(), "", message, onOKListener, onCancelListener);
                    }

                } else {
                    faxJobAdapter.deselect(position);
                }
                int nr = faxJobAdapter.getSelected().size();
                String title = AccountManager.getInstance().getFormattedStringOrRaw(R.string.selected_fax_job_msg_template, nr);
                mode.setTitle(title);
            }
        });

        // The title text doubles as the list's empty view, which is why search swaps its text
        // between the no-jobs and no-results strings.
        titleText = (TextView) view.findViewById(R.id.titleText);
        listView.setEmptyView(titleText);

        SharedPreferences sPref =
                PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());

        // Settings are validated once, when the view is created. Any error shows the notice, hides
        // the add button, and is passed on to detail screens through hasSettingErrors.
        FaxSettings settings = FaxSettings.load(sPref);
        List<String> errors = SettingsValidator.validate(settings);
        if (errors.size() > 0) {
            hasSettingErrors = true;
            noticeText.setVisibility(View.VISIBLE);
            addFaxButton.hide();
        } else {
            hasSettingErrors = false;
            noticeText.setVisibility(View.GONE);
            addFaxButton.show();
        }

        // The receiver registered here is unregistered in onDestroy, after which none of the
        // handlers below are called.
        broadcastReceiver.register(activity);
        refreshAllData(false);

        //show rate us prompt
        RateUsPrompt.showRateDialog(getActivity());

        return view;
    }


    @Override
    public void onDestroy() {
        // After dispose, the CompositeDisposable cannot be reused: any later add disposes the new
        // item immediately.
        super.onDestroy();

        //fragment destroyed, detach callbacks
        disposables.dispose();
        broadcastReceiver.unregister(activity);
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///

    BroadcastHandler<ArrayList<String>> updateFaxJobHandler = new BroadcastHandler<ArrayList<String>>("com.gartaza.extrafax.update_faxjob") {

        @Override
        protected ArrayList<String> parseExtras(Bundle bundle) {
            return bundle.getStringArrayList("ids");
        }

        @Override
        public boolean handle(Context context, ArrayList<String> ids) {

            LOG.debug("BROADCAST_UPDATE_FAXJOB");
            boolean uiNeedRefresh = false;
            for(String id: ids) {

                LOG.debug("faxjobid: {}", id);

                if (id != null && !id.isEmpty()) {
                    FaxJob existingJob = findFaxJobById(faxJobs, id);

                    if (existingJob != null) {
                        int index = faxJobs.indexOf(existingJob);
                        faxJobs.remove(existingJob);
                        FaxJob job = FaxJobUtils.findJobByUid(id);
                        faxJobs.add(index, job);
                        uiNeedRefresh = true;
                        LOG.debug("updated faxjob");
                    }
                }
            }

            if (uiNeedRefresh) {
                faxJobAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };


    /**
     * Puts a newly stored job at the top of the list. If storage has no job for the id, the whole
     * list is reloaded from storage instead. The credit views are also redrawn from the stored
     * user.
     */
    BroadcastHandler<String> addedFaxJobHandler = new BroadcastHandler<String>("com.gartaza.extrafax.added_faxjob") {

        @Override
        protected String parseExtras(Bundle extras) {
            return extras.getString("id");
        }

        @Override
        public boolean handle(Context context, String id) {

            LOG.debug("BROADCASE_added_FAXJOB");

            LOG.debug("faxjobid: {}", id);
            FaxJob job = FaxJobUtils.findJobByUid(id);
            if (job == null) {
                LOG.error(String.format("BROADCASE_added_FAXJOB : faxjob id: %s not found!", id));
                LOG.debug("reload all faxjobs");
                faxJobs.clear();
                faxJobs.addAll(FaxJobUtils.listAllJobs());
                faxJobAdapter.notifyDataSetChanged();
            } else {
                faxJobs.add(0, job);
                faxJobAdapter.notifyDataSetChanged();
            }

            //refresh credit control
            EFaxUser user = FaxUserUtils.loadUser();
            if(user != null) {
                updateCreditControl(user);
            }
            return true;
        }
    };

    /**
     * Fetches the quota for the stored user's id, saves it on the io scheduler, and then writes
     * the formatted free and paid amounts to the views on the main thread. Errors are ignored, and
     * the subscription is kept in disposables.
     */
    BroadcastHandler<Void> refreshQuotaHandler = new BroadcastHandler<Void>("com.gartaza.extrafax.refresh_quota") {
        @Override
        protected Void parseExtras(Bundle bundle) {
            return null;
        }

        @Override
        public boolean handle(Context context, Void ignore) {

            LOG.debug("BROADCAST_REFRESH_QUOTA");
            EFaxUser user = FaxUserUtils.loadUser();

            Disposable disposable =
            FaxDataLoader.getUserQuota(context, user.getUserId())
                    .observeOn(Schedulers.io())
                    .map(new Function<UserGetQuotaResult, UserGetQuotaResult>() {
                        @Override
                        public UserGetQuotaResult apply(UserGetQuotaResult quota) throws Exception {
                            FaxUserUtils.saveQuota(quota);
                            return quota;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                            new DisposableObserver<UserGetQuotaResult>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(final UserGetQuotaResult quota) {
                                    final String freePagesAvailableStr = DecimalUtil.formatAmount(quota.freeCreditsAvailable);
                                    final String creditsStr = DecimalUtil.formatAmount(quota.nonExpiredCredits);

                                    Log.d("abc", String.format("free: %s paid: %s", freePagesAvailableStr, creditsStr));

                                    paidQuotaText.setText(creditsStr);
                                    freeQuotaText.setText(freePagesAvailableStr);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }
                    );

            disposables.add(disposable);

            return true;
        }
    };


    /**
     * Reapplies the account icon after a login change. A stored photo URL is loaded into the icon;
     * otherwise the default account drawable is restored.
     */
    BroadcastHandler<UserLoginReqData> refreshLoginHandler
                        = new BroadcastHandler<UserLoginReqData>("com.gartaza.extrafax.refresh_login") {

        @Override
        protected UserLoginReqData parseExtras(Bundle bundle) {
            return bundle.getParcelable("login");
        }

        @Override
        public boolean handle(Context context, UserLoginReqData loginReqData) {
            LOG.debug("BROADCAST_REFRESH_LOGIN");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            preferences.getString("pref_account_type", "0");
            preferences.getString("pref_login_sync", "0");
            preferences.getString("pref_login_id", "");
            preferences.getString("pref_id_token", "");
            String photoUrl = preferences.getString("pref_photo_url", "");

            if (!photoUrl.isEmpty()) {
                Picasso.get().load(photoUrl).placeholder(R.drawable.ic_account).into(new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        try {
                            accountMenuItem.setIcon(new BitmapDrawable(FaxJobListFragment.this.getActivity().getResources(), bitmap));
                        } catch (Exception ignore) {
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            } else {
                accountMenuItem.setIcon(R.drawable.ic_account);
            }

            return true;
        }
    };

    /**
     * Applies a quota carried in the broadcast under "quota" directly, with no network call. A
     * missing bundle or key gives null, and nothing changes.
     */
    BroadcastHandler<UserGetQuotaResult> updateQuotaHandler = new BroadcastHandler<UserGetQuotaResult>("com.gartaza.extrafax.update_quota") {

        @Override
        protected UserGetQuotaResult parseExtras(Bundle bundle) {

           if(bundle != null && bundle.containsKey("quota")) {
               return bundle.getParcelable("quota");
           }
           return null;
        }

        @Override
        public boolean handle(Context context, UserGetQuotaResult quota) {
            LOG.debug("updateQuotaBroadcastHandler");

            if(quota != null) {
                updateCreditViews(quota.freeCreditsAvailable, quota.nonExpiredCredits, quota.freeCreditsPeriod);
            }
            return true;
        }
    };


    /**
     * A broadcast that already carries messages only triggers a recount from storage. An empty or
     * missing list makes refreshMessages fetch from the server first.
     */
    BroadcastHandler<ArrayList<Message>> refreshMessageHandler = new BroadcastHandler<ArrayList<Message>>("com.gartaza.extrafax.refresh_message") {

        @Override
        protected ArrayList<Message> parseExtras(Bundle bundle) {
            return bundle.getParcelableArrayList("simple_messages");
        }

        @Override
        public boolean handle(Context context, ArrayList<Message> messages) {
            LOG.debug("BROADCAST_REFRESH_MESSAGE");
            if(messages != null && messages.size() != 0) {
                refreshMessages(false);
            } else {
                refreshMessages(true);
            }

            return true;
        }
    };

    /**
     * Shows the rate prompt whenever this broadcast arrives; no extras are read.
     */
    BroadcastHandler<Void> rateUsHandler = new BroadcastHandler<Void>("com.gartaza.extrafax.rate_us") {

        @Override
        protected Void parseExtras(Bundle bundle) {
            return null;
        }

        @Override
        public boolean handle(Context context, Void ignore) {
            LOG.debug("updateLocalBroadcastRateUsHandler");
            RateUsPrompt.showRateDialog(getActivity());
            return true;
        }
    };



    /**
     * Maps each handler's action string to the handler, for MyBroadcastReceiver. ImmutableMap's
     * builder throws on a duplicate key, so every action must be distinct. Field initializers run
     * in declaration order, so the handlers above already exist here.
     */
    Map<String, BroadcastCallback> receiverHandlers = ImmutableMap.<String, BroadcastCallback>builder()
            .put(addedFaxJobHandler.getAction(), addedFaxJobHandler)
            .put(updateFaxJobHandler.getAction(), updateFaxJobHandler)
            .put(refreshQuotaHandler.getAction(), refreshQuotaHandler)
            .put(refreshMessageHandler.getAction(), refreshMessageHandler)
            .put(updateQuotaHandler.getAction(), updateQuotaHandler)
            .put(rateUsHandler.getAction(), rateUsHandler)
            .put(refreshLoginHandler.getAction(), refreshLoginHandler)
            .build();

    MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver(receiverHandlers);

    ///////////////////////////////////////////////////////////////////////


    private SwipeRefreshLayout swipeRefresh;


    /**
     * Set in onCreateView from settings validation and passed to the detail screen as
     * "settingErrors".
     */
    boolean hasSettingErrors;


    /////////////////////////////////////////////////////////////////////////////
    ///

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Messages opens the message list under 1104, and the return triggers a recount. The
        // announcement item opens the cached announcement only when it exists and its URL is
        // non-empty, yet it counts as handled even when nothing opens. Other items go to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_messages) {

            Intent intent = new Intent(activity, ActivityMessages.class);
            startActivityForResult(intent, 1104);
            return true;
        } else if (id == R.id.action_announcement) {

            AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();

            if (accountInfo != null) {
                AnnouncementInfo announcementInfo = accountInfo.settings;
                if (announcementInfo != null && announcementInfo.exist && !announcementInfo.url.isEmpty()) {
                    Intent intent = new Intent(activity, AnnouncementActivity.class);
                    intent.putExtra("url", announcementInfo.url);
                    startActivity(intent);
                }
            }

            return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
