/*
 * Hosts the fax job list together with a navigation drawer. onCreate builds the drawer toggle and
 * sends each drawer item to openFragmentScreen, which falls back to openActivityScreen. It then
 * fills the header through refreshDrawer from the cached account and registers quotaReceiver for
 * the two quota actions. Every screen opened from the drawer uses request 1200. When one returns
 * RESULT_OK with update_credit_control, onActivityResult sends a quota refresh through
 * AppBroadcasts. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the activity.
 */
package com.gartaza.faxlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.google.android.material.navigation.NavigationView;

import app.fax.AccountManager;
import app.fax.AppBroadcasts;
import app.fax.DecimalUtil;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;
import app.fax2.AccountInfo;
import app.fax2.FaxJobListFragment;
import io.reactivex.Observable;

/**
 * The main screen: the fax job list in content_frame under a navigation drawer whose header shows
 * the account and whose items open the screens nothing else opens. With ARG_READONLY the account
 * could not be loaded at start; the header says so until refreshDrawer gets account data.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read with default false, so a caller that omits it starts without the notice.
     */
    public static final String ARG_READONLY = "ARG_READONLY";

    /**
     * Kept so onOptionsItemSelected can hand it the home button press that opens and closes the
     * drawer.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * Header views, found once in onCreate in the NavigationView's first header view; only
     * refreshDrawer writes them afterwards.
     */
    TextView userText;
    TextView creditsText;
    TextView freeCreditsText;
    TextView noticeText;

    /**
     * When the credits change (update_quota, refresh_quota), loads the quota from the service into
     * the cached account, which the reload on resume shows again, and shows it in the header.
     */
    final BroadcastReceiver quotaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both are needed: the stored user for its id, and the cached account to hold the
            // quota. Without either, the broadcast is ignored.
            EFaxUser user = FaxUserUtils.loadUser();
            AccountInfo info = AccountManager.getInstance().getCachedUser();
            if (user == null || info == null) {
                return;
            }
            // The quota is set on the shared cached AccountInfo object, so anything reading the
            // cache sees it too. Errors are swallowed, so the header keeps the last credits it
            // showed.
            Observable.wrap(FaxDataLoader.getUserQuota(context, user.getUserId())).subscribe(quota -> {
                info.setQuota(quota);
                refreshDrawer(info);
            }, error -> { });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the action bar's home button to the drawer; syncState, called after the
        // listener is added, draws the icon for the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        // The drawer closes before the item's screen opens; returning false for an unknown id
        // leaves the item unselected.
        navigation.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawers();
            return openFragmentScreen(item.getItemId());
        });
        View header = navigation.getHeaderView(0);
        userText = (TextView) header.findViewById(R.id.drawer_user);
        creditsText = (TextView) header.findViewById(R.id.drawer_credits);
        freeCreditsText = (TextView) header.findViewById(R.id.drawer_free_credits);
        noticeText = (TextView) header.findViewById(R.id.drawer_notice);

        if (getIntent().getBooleanExtra(ARG_READONLY, false)) {
            noticeText.setVisibility(View.VISIBLE);
        }
        // Runs after the notice may have been made visible, so cached account data hides it again
        // at once, while a null cache keeps it.
        refreshDrawer(AccountManager.getInstance().getCachedUser());
        IntentFilter quotaChanges = new IntentFilter("com.gartaza.extrafax.update_quota");
        quotaChanges.addAction("com.gartaza.extrafax.refresh_quota");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(quotaReceiver, quotaChanges);

        // On recreation the fragment manager restores the existing list fragment; adding another
        // here would stack a second list in content_frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FaxJobListFragment()).commit();
        }
    }

    /**
     * Opens SimpleFragmentActivity with the fragment of a drawer item; it reports back whether the
     * credits may have changed.
     */
    boolean openFragmentScreen(int itemId) {
        // Favorites, invite friends and redeem map to the fragment names passed in the fragment
        // extra; every other id goes to openActivityScreen.
        String fragment;
        if (itemId == R.id.nav_favorites) {
            fragment = "favorites";
        } else if (itemId == R.id.nav_invite_friends) {
            fragment = "invite_friends";
        } else if (itemId == R.id.nav_redeem) {
            fragment = "redeem";
        } else {
            return openActivityScreen(itemId);
        }
        Intent intent = new Intent(this, SimpleFragmentActivity.class);
        intent.putExtra("fragment", fragment);
        // The title is the drawer item's own menu title, so the opened screen is headed with the
        // item that was tapped.
        intent.putExtra("title", ((NavigationView) findViewById(R.id.navigation)).getMenu().findItem(itemId).getTitle().toString());
        // Request 1200 is shared with openActivityScreen; onActivityResult does not check the code
        // and acts on the result alone.
        startActivityForResult(intent, 1200);
        return true;
    }

    /**
     * Opens the screen of a drawer item that is an activity of its own (transfer credits,
     * settings); like the fragment screens, it reports back whether the credits may have changed.
     */
    boolean openActivityScreen(int itemId) {
        Class<?> screen;
        if (itemId == R.id.nav_transfer_credits) {
            screen = TransferCreditsActivity.class;
        } else if (itemId == R.id.nav_settings) {
            screen = SettingsActivity.class;
        } else {
            // An id of neither kind returns false, which the navigation listener passes on as not
            // handled.
            return false;
        }
        startActivityForResult(new Intent(this, screen), 1200);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled screen, or one that sets no flag, leaves the
        // credits alone.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("update_credit_control", false)) {
            AppBroadcasts.sendQuotaRefresh(this);
        }
    }

    /**
     * Shows the user and the credits of info in the drawer header; null leaves it as it is.
     */
    public void refreshDrawer(AccountInfo info) {
        if (info == null) {
            return;
        }
        EFaxUser user = FaxUserUtils.loadUser();
        // Name order: the profile's username, else the stored user's id when the username is null
        // or empty, else empty text. For example, a null profile gives "", so a user id "u42" is
        // shown.
        String name = info.getProfile() != null ? info.getProfile().username : "";
        if ((name == null || name.isEmpty()) && user != null) {
            name = user.getUserId();
        }
        userText.setText(name);
        UserGetQuotaResult quota = info.getQuota();
        // Without a quota, the credit lines keep their previous text, but the notice below is
        // still hidden.
        if (quota != null) {
            creditsText.setText(getString(R.string.drawer_credits_format, DecimalUtil.formatAmount(quota.nonExpiredCredits)));
            freeCreditsText.setText(getString(R.string.drawer_free_credits_format, DecimalUtil.formatAmount(quota.freeCreditsAvailable)));
        }
        noticeText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; otherwise the manager would keep holding this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quotaReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button; any other item gets the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
