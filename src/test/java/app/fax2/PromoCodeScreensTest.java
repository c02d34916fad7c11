/*
 * Exercises the two promo-code screens that SimpleFragmentActivity hosts, picked by its fragment
 * extra, against the local fax service. Codes are created by the service for a user through
 * promoCodeOf, while the user made with newLocalUser is the one whose screens are opened. Screen
 * changes that arrive later are awaited with waitFor on a visible condition, and service answers
 * appear as dialogs read through latestDialog and dialogSaying. setUp creates no user, so each
 * test makes its own, and the last test relies on there being none.
 */
package app.fax2;

import static com.gartaza.faxlib.TestApp.dialogSaying;
import static com.gartaza.faxlib.TestApp.latestDialog;
import static com.gartaza.faxlib.TestApp.text;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.ApiClient;
import com.gartaza.faxlib.Api.CreatePromoCodeRequest;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.PromoCodeRedeemTask;
import com.gartaza.faxlib.Api.PromoRedeemRequest;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.SimpleFragmentActivity;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.activities.SimpleWebViewActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;

/**
 * Sharing and redeeming promo codes: ShareFragment and RedeemCodeFragment in SimpleFragmentActivity
 * (fragment "invite_friends" and "redeem"), against the local fax service.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeScreensTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.init();
    }

    /**
     * Builds and resumes the host with the fragment to show and the title it takes.
     */
    SimpleFragmentActivity open(String fragment, String title) {
        Intent intent = new Intent(app, SimpleFragmentActivity.class)
                .putExtra("fragment", fragment)
                .putExtra("title", title);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    /**
     * Has the service create a promo code for the given user id and returns it, waiting for the
     * request to finish.
     */
    String promoCodeOf(String userUid) throws InterruptedException {
        return TestApp.run(new CreatePromoCodeRequest(app, new ProgressDialogLogger("test")), userUid).getResult().promoCode;
    }

    static String dialogMessage() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    /**
     * Waits until the input is shown and the message hidden, the state in which the screen takes a
     * code; after a successful redemption the reverse holds.
     */
    SimpleFragmentActivity openRedeem() throws InterruptedException {
        final SimpleFragmentActivity activity = open("redeem", "Redeem a promo code");
        waitFor(() -> activity.findViewById(R.id.codeInput).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.messageView).getVisibility() == View.INVISIBLE);
        return activity;
    }

    /**
     * Enters the code and clicks redeem without waiting, so callers waitFor the outcome.
     */
    void redeem(SimpleFragmentActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.codeInput)).setText(code);
        activity.findViewById(R.id.redeemButton).performClick();
    }

    /**
     * The shown code is the one the service made for this user. The link opens its promo page
     * under the API base URL in SimpleWebViewActivity, and share wraps a text/plain ACTION_SEND,
     * with the screen's title as subject, in a chooser.
     */
    @Test
    public void theUsersCodeIsShownWithItsLinkAndShared() throws InterruptedException {
        EFaxUser user = TestApp.newLocalUser();
        String code = promoCodeOf(user.getUserId());

        final SimpleFragmentActivity activity = open("invite_friends", "Invite friends");
        waitFor(() -> !text(activity, R.id.description_text).isEmpty());

        assertEquals("Invite friends", activity.getTitle().toString());
        assertEquals(code, text(activity, R.id.description_text));
        assertEquals("Use my promo code " + code + " to get 10.00 fax credits.", text(activity, R.id.title_text));

        activity.findViewById(R.id.link_button).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiClient.getInstance().getBaseUrl() + "/promo/" + code, page.getStringExtra("link"));
        assertEquals(app.getString(R.string.share_page_title), page.getStringExtra("title"));

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Invite friends", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    /**
     * The friend's code belongs to a second user, and the local user made afterwards redeems it.
     * The receiver is registered before the screen opens so the single update_quota broadcast is
     * caught. Amounts use compareTo because BigDecimal equals also compares scale: 10 and 10.00
     * match by compareTo but not by equals.
     */
    @Test
    public void aFriendsCodeAddsCreditsAtOnceAndClosesTheInput() throws InterruptedException {
        String friendsCode = promoCodeOf(TestApp.newUser().userUid);
        TestApp.newLocalUser();
        final List<UserGetQuotaResult> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add((UserGetQuotaResult) intent.getParcelableExtra("quota"));
            }
        }, new IntentFilter("com.gartaza.extrafax.update_quota"));
        final SimpleFragmentActivity activity = openRedeem();

        redeem(activity, friendsCode);
        final String success = app.getString(R.string.redeem_success);
        waitFor(() -> dialogSaying(success));

        assertEquals(1, broadcasts.size());
        assertEquals(0, new BigDecimal("10").compareTo(broadcasts.get(0).nonExpiredCredits));
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(FaxUserUtils.loadUser().getCredits())));

        // Dismissing the success dialog switches the screen to its redeemed state: input and
        // button hidden, and a message naming the code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.messageView).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.codeInput).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.redeemButton).getVisibility());
        assertEquals("You have redeemed the promo code " + friendsCode + ".", text(activity, R.id.messageView));
    }

    /** A code redeemed from the drawer shows in the drawer's credits at once, without a pull. */
    @Test
    public void aCodeRedeemedFromTheDrawerShowsInItsCredits() throws InterruptedException {
        // The drawer starts at Credits: 0; the redeem screen is built from the intent the drawer's
        // menu item started, so both screens exist side by side.
        String friendsCode = promoCodeOf(TestApp.newUser().userUid);
        TestApp.newLocalUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        final TextView credits = ((NavigationView) main.findViewById(R.id.navigation)).getHeaderView(0).findViewById(R.id.drawer_credits);
        waitFor(() -> credits.length() > 0);
        assertEquals("Credits: 0", credits.getText().toString());

        assertTrue(((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_redeem, 0));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        final SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        waitFor(() -> activity.findViewById(R.id.codeInput).getVisibility() == View.VISIBLE);
        redeem(activity, friendsCode);

        // The drawer shows the new credits while the redeem screen is still open and has returned
        // no result.
        waitFor(() -> credits.getText().toString().equals("Credits: 10"));
        // the account that the main screen shows again on resume holds it too
        assertEquals(0, new BigDecimal("10").compareTo(AccountManager.getInstance().getCachedUser().getQuota().nonExpiredCredits));
    }

    /** Unknown and already used codes are refused by the service, whose message is shown. */
    @Test
    public void theServicesRefusalIsShown() throws InterruptedException {
        // Codes of two other users, so the second is still unused after the first has been
        // redeemed elsewhere.
        String friendsCode = promoCodeOf(TestApp.newUser().userUid);
        String otherCode = promoCodeOf(TestApp.newUser().userUid);
        EFaxUser user = TestApp.newLocalUser();
        final SimpleFragmentActivity activity = openRedeem();

        // ZZZZ1234 has eight characters, enough to pass the local check, so the refusal comes from
        // the service.
        redeem(activity, "ZZZZ1234");
        waitFor(() -> dialogSaying("The promo code ZZZZ1234 is not valid."));
        assertEquals("The promo code ZZZZ1234 is not valid.", dialogMessage());

        // the user redeems a code elsewhere while this screen still offers the input
        PromoRedeemRequest elsewhere = new PromoRedeemRequest();
        elsewhere.userId = user.getUserId();
        elsewhere.promoCode = friendsCode;
        assertTrue(TestApp.run(new PromoCodeRedeemTask(app, new ProgressDialogLogger("test")), elsewhere).isSuccess());
        // The screen still offers the input, yet the service refuses a second redemption by this
        // user, even of another unused code.
        redeem(activity, otherCode);
        waitFor(() -> dialogSaying("You have already redeemed a promo code."));
        assertEquals("You have already redeemed a promo code.", dialogMessage());
    }

    /** A code shorter than 8 characters is refused on the spot; the service is not asked. */
    @Test
    public void aCodeUnder8CharactersIsRefusedWithoutARequest() throws InterruptedException {
        TestApp.newLocalUser();
        SimpleFragmentActivity activity = openRedeem();
        // Kept so that a dialog shown by the click can be told apart by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        redeem(activity, "ABCDEFG");

        // shown during the click, before anything could come back from the service
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(refused == before);
        assertEquals(app.getString(R.string.redeem_code_error), shadowOf(refused).getMessage().toString());
        // After idling, the refusal is still the latest dialog: nothing that ran afterwards showed
        // another.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused == ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Both promo screens need the app's user; without one they say so and ask nothing. */
    @Test
    public void withoutAUserBothScreensAskForOne() {
        String loginRequired = app.getString(R.string.user_not_found_message);
        // setUp makes no user, so loadUser finds none.
        assertNull(FaxUserUtils.loadUser());

        SimpleFragmentActivity share = open("invite_friends", "Invite friends");
        assertEquals(loginRequired, dialogMessage());
        // Without a user the share button starts no chooser.
        share.findViewById(R.id.share_button).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());

        open("redeem", "Redeem a promo code");
        assertEquals(loginRequired, dialogMessage());
    }
}
