/*
 * Drives the credit-transfer screen under Robolectric against the local fax service, checking both
 * what the screen shows and the balances the service holds afterwards. Each test first creates a
 * local user and grants it credits on the service, because the screen shows that balance on
 * opening and closes at once when there is no account. The helpers work in a fixed order. type
 * fills both fields and then idles, so the live checks have run before the button or the colours
 * are read. open waits for the balance text, so every later assertion sees a loaded screen.
 * quotaOnTheService reads balances from the service itself, not from the screen.
 */
package com.gartaza.faxlib;

import static com.gartaza.faxlib.TestApp.dialogSaying;
import static com.gartaza.faxlib.TestApp.idle;
import static com.gartaza.faxlib.TestApp.text;
import static com.gartaza.faxlib.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.CreatedUser;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.gartaza.faxlib.Api.UserQuotaTask;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.fax.FaxUserUtils;
import app.fax.db.EFaxUser;
import faxservice.FaxService;

/**
 * Transferring credits to another account (TransferCreditsActivity, from the main screen's drawer)
 * against the local fax service: the transfer itself, the live checks of the code and the amount,
 * and the service's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferCreditsActivityTest {

    /**
     * The Robolectric application, used as the context for intents, string lookups and the quota
     * task.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set again for every test in setUp; grantCredits on it is how a test gives the user a
     * starting balance.
     */
    FaxService service;

    @Before
    public void setUp() {
        service = TestApp.init();
    }

    /**
     * Both fields are set before a single idle, so the checks posted to the main looper see the
     * code and the amount together.
     */
    static void type(TransferCreditsActivity activity, String code, String credits) {
        ((EditText) activity.findViewById(R.id.transferCode)).setText(code);
        ((EditText) activity.findViewById(R.id.transferCredits)).setText(credits);
        idle();
    }

    /**
     * Looked up again on each call, so the enabled state read from it is always the current one.
     */
    static Button button(TransferCreditsActivity activity) {
        return activity.findViewById(R.id.transferButton);
    }

    /**
     * Runs the app's own quota task through TestApp.run and returns its result. Assertions
     * therefore compare with what the service stores, not with what the screen displays.
     */
    UserGetQuotaResult quotaOnTheService(String userUid) throws InterruptedException {
        return TestApp.run(new UserQuotaTask(app, new ProgressDialogLogger("test")), userUid).getResult();
    }

    TransferCreditsActivity open(Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume. The balance still arrives
        // asynchronously, and the wait on a non-empty balance text is what keeps later assertions
        // from seeing an empty screen.
        final TransferCreditsActivity activity = Robolectric.buildActivity(TransferCreditsActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.balance).length() > 0);
        return activity;
    }

    TransferCreditsActivity open() throws InterruptedException {
        return open(new Intent(app, TransferCreditsActivity.class));
    }

    @Test
    public void theDrawerOpensTheTransferWhichMovesCreditsToAnotherAccount() throws InterruptedException {
        // The sender is the app's local user and the friend is a second account. The friend's
        // username is what gets typed as the transfer code.
        EFaxUser user = TestApp.newLocalUser();
        service.grantCredits(user.getUserId(), new BigDecimal("20"));
        CreatedUser friend = TestApp.newUser();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        final NavigationView navigation = main.findViewById(R.id.navigation);
        // The drawer header's credit count is filled asynchronously; waiting for it makes sure the
        // menu action runs on a main screen whose account is loaded.
        waitFor(() -> ((TextView) navigation.getHeaderView(0).findViewById(R.id.drawer_credits)).length() > 0);
        assertTrue(navigation.getMenu().performIdentifierAction(R.id.nav_transfer_credits, 0));
        idle();
        // The drawer starts the transfer screen for a result, so it is read from the next
        // started-for-result intent rather than from a plain start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(TransferCreditsActivity.class.getName(), started.intent.getComponent().getClassName());

        // Opens exactly the intent the drawer built, so the screen gets the same extras.
        final TransferCreditsActivity activity = open(started.intent);
        assertEquals("20", text(activity, R.id.balance));
        // With nothing typed the button starts disabled.
        assertFalse(button(activity).isEnabled());

        // Registered before the transfer so it records every quota broadcast; exactly one is
        // expected on success.
        final List<UserGetQuotaResult> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getParcelableExtra("quota"));
            }
        }, new IntentFilter("com.gartaza.extrafax.update_quota"));

        type(activity, friend.username, "7.5");
        assertTrue(button(activity).isEnabled());
        button(activity).performClick();
        waitFor(() -> dialogSaying(app.getString(R.string.transfer_success)));

        // 20 granted minus 7.5 sent leaves 12.5 paid credits. compareTo is used because
        // BigDecimal.equals would tell 12.5 apart from 12.50.
        assertEquals(0, new BigDecimal("12.5").compareTo(quotaOnTheService(user.getUserId()).paidCredits));
        // The receiving side is read as non-expired credits, not paid ones.
        assertEquals(0, new BigDecimal("7.5").compareTo(quotaOnTheService(friend.userUid).nonExpiredCredits));
        // the new balance is stored and told to the other screens at once
        assertEquals(1, broadcast.size());
        assertEquals(0, new BigDecimal("12.5").compareTo(broadcast.get(0).nonExpiredCredits));
        // The stored user is updated asynchronously, so this polls instead of asserting once. Its
        // credits value is parsed as a BigDecimal string.
        waitFor(() -> new BigDecimal("12.5").compareTo(new BigDecimal(FaxUserUtils.loadUser().getCredits())) == 0);

        // Confirming the success dialog is what finishes the transfer screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void theCodeAndTheAmountAreCheckedAsTheyAreTyped() throws InterruptedException {
        EFaxUser user = TestApp.newLocalUser();
        service.grantCredits(user.getUserId(), new BigDecimal("10"));
        TransferCreditsActivity activity = open();
        EditText code = activity.findViewById(R.id.transferCode);
        EditText credits = activity.findViewById(R.id.transferCredits);

        // The baseline: a well-formed code and the whole balance of 10 enable the button and leave
        // both fields black.
        type(activity, "A-12345678-ab9", "10");
        assertTrue(button(activity).isEnabled());
        assertEquals(Color.BLACK, code.getCurrentTextColor());
        assertEquals(Color.BLACK, credits.getCurrentTextColor());

        // one capital letter, a dash, eight word characters, a dash and three
        for (String wrong : new String[]{"a-12345678-ab9", "A-1234567-ab9", "A-12345678-ab", "AB-12345678-ab9"}) {
            // The four codes break one part each: a lower-case first letter, seven middle
            // characters, two final characters and two leading capitals. Only the code field turns
            // red, since the amount of 10 stays valid.
            type(activity, wrong, "10");
            assertFalse(wrong, button(activity).isEnabled());
            assertEquals(wrong, Color.RED, code.getCurrentTextColor());
            assertEquals(wrong, Color.BLACK, credits.getCurrentTextColor());
        }

        // above zero and no more than the balance: more than the balance is refused before any request
        for (String wrong : new String[]{"0", "10.01", "."}) {
            // "0" is not above zero, "10.01" is one cent over the balance of 10, and "." is no
            // number. Each one turns only the amount red.
            type(activity, "A-12345678-ab9", wrong);
            assertFalse(wrong, button(activity).isEnabled());
            assertEquals(wrong, Color.RED, credits.getCurrentTextColor());
            assertEquals(wrong, Color.BLACK, code.getCurrentTextColor());
        }
        // The paid credits are still 10, which shows that none of the refused amounts reached the
        // service as a request.
        assertEquals(0, new BigDecimal("10").compareTo(quotaOnTheService(user.getUserId()).paidCredits));
    }

    @Test
    public void aCodeOfNoAccountShowsTheServicesMessage() throws InterruptedException {
        EFaxUser user = TestApp.newLocalUser();
        service.grantCredits(user.getUserId(), new BigDecimal("10"));
        TransferCreditsActivity activity = open();

        // The code is well formed, so the button enables and the request is sent, but it matches
        // no account; the refusal text comes from the service.
        type(activity, "Z-ZZZZZZZZ-ZZZ", "5");
        button(activity).performClick();
        waitFor(() -> dialogSaying("No user has the transfer code Z-ZZZZZZZZ-ZZZ."));

        // After a refusal the screen stays open, so the code can be corrected, and the sender's
        // balance is unchanged.
        assertFalse(activity.isFinishing());
        assertEquals(0, new BigDecimal("10").compareTo(quotaOnTheService(user.getUserId()).paidCredits));
    }

    @Test
    public void withoutAnAccountTheScreenSaysSoAndCloses() {
        // No local user was created. The screen finishes during setup and shows the not-found
        // message straight away, so no wait is needed.
        TransferCreditsActivity activity = Robolectric.buildActivity(TransferCreditsActivity.class, new Intent(app, TransferCreditsActivity.class)).setup().get();

        assertTrue(activity.isFinishing());
        assertTrue(dialogSaying(app.getString(R.string.user_not_found_message)));
    }
}
