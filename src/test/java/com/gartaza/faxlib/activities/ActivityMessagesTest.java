/*
 * Checks the messages list and a message's details against the three messages the local service
 * gives each new user. setUp creates a local user and runs the account load through loadUserInfo.
 * It blocks until the observable terminates without error, so the messages are already stored
 * before any screen opens. Both tests read the list through its adapter and open the details
 * screen with the exact intent the list started. The delete test hands the details screen's result
 * back to the list by hand, as the framework would.
 */
package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.db.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.fax.AccountManager;
import app.fax.MessageCounter;
import app.fax2.AccountInfo;
import io.reactivex.observers.TestObserver;

/**
 * The messages screen as the job list opens it, with the messages the account load (MessageLoader,
 * messages/query) stored from the local fax service, which greets each new user with three.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessagesTest {

    /**
     * Set in setUp after TestApp.init.
     */
    Application app;

    @Before
    public void setUp() throws InterruptedException {
        TestApp.init();
        app = RuntimeEnvironment.getApplication();
        TestApp.newLocalUser();
        TestObserver<AccountInfo> observer = new TestObserver<>();
        // Subscribing starts the load; waitFor on isTerminated blocks until it completes or fails,
        // and assertNoErrors stops the test there if the load failed.
        AccountManager.getInstance().loadUserInfo(app, true).subscribe(observer);
        TestApp.waitFor(observer::isTerminated);
        observer.assertNoErrors();
    }

    static List<String> subjects(ListView list) {
        List<String> subjects = new ArrayList<>();
        // Reads items from the adapter, not from child views, so rows that are not laid out are
        // included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            subjects.add(((Message) list.getAdapter().getItem(i)).subject);
        }
        return subjects;
    }

    /** Unread messages show their date in blue. */
    static boolean shownUnread(ListView list, int position) {
        // Builds a fresh row view for the position from the adapter, so it reflects the message's
        // current read state.
        TextView date = list.getAdapter().getView(position, null, list).findViewById(R.id.message_date);
        return date.getCurrentTextColor() == Color.BLUE;
    }

    @Test
    public void theServiceMessagesAreListedAndATapOpensOneAsRead() {
        ActivityController<ActivityMessages> controller = Robolectric.buildActivity(ActivityMessages.class,
                new Intent(app, ActivityMessages.class)).setup();
        ListView list = controller.get().findViewById(R.id.message_list);

        // Compared as sets, because the order of the three messages is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Welcome", "How credits work", "Invite friends")),
                new HashSet<>(subjects(list)));
        // All three messages start unread.
        assertEquals(3, MessageCounter.countUnreadMessages());
        assertTrue(shownUnread(list, 0));

        Message first = (Message) list.getAdapter().getItem(0);
        // A tap alone marks the message read: the unread count drops from 3 to 2 and its date
        // leaves blue before the details screen is even created.
        shadowOf(list).performItemClick(0);

        Intent opened = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMessageDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, MessageCounter.countUnreadMessages());
        assertFalse(shownUnread(list, 0));

        ActivityMessageDetails details = Robolectric.buildActivity(ActivityMessageDetails.class, opened).setup().get();
        assertEquals(first.subject, ((TextView) details.findViewById(R.id.subject_text)).getText().toString());
        assertFalse(((TextView) details.findViewById(R.id.date_text)).getText().toString().isEmpty());
        WebView body = details.findViewById(R.id.message_web_view);
        // The details show the body as HTML loaded with a base URL; its data is the message body
        // unchanged.
        assertEquals(first.body, shadowOf(body).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aMessageDeletedInItsDetailsLeavesTheListAndTheDatabase() {
        ActivityController<ActivityMessages> controller = Robolectric.buildActivity(ActivityMessages.class,
                new Intent(app, ActivityMessages.class)).setup();
        ListView list = controller.get().findViewById(R.id.message_list);
        Message first = (Message) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        ActivityMessageDetails details = Robolectric.buildActivity(ActivityMessageDetails.class, opened).setup().get();
        // Deleting from the details screen finishes it.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertTrue(details.isFinishing());
        // Robolectric does not pass the result back by itself, so the details screen's result code
        // and intent are delivered to the list here.
        shadowOf(controller.get()).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Three messages minus the deleted one leave two, both in the list and in the database.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(subjects(list).contains(first.subject));
        assertEquals(2, MessageCounter.countAllMessages());
    }
}
