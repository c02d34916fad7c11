/*
 * Opens the announcement screen the way the job list does, with the url from the account load
 * against the local fax service. The test waits for the asynchronous account load, takes the
 * announcement from its settings, and starts AnnouncementActivity with that url. It then checks
 * that the screen's WebView loaded the url and that the action bar shows the announcement title.
 */
package app.fax2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.Api.AnnouncementInfo;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.activities.AnnouncementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fax.AccountManager;
import io.reactivex.observers.TestObserver;

/**
 * The announcement screen as the job list opens it: with the url of the announcement that the
 * account load got from the local fax service.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementScreenTest {

    @Test
    public void theAnnouncementScreenLoadsTheAnnouncementsUrl() throws InterruptedException {
        // Sets up the test app before the application and a new local user are used.
        TestApp.init();
        Application app = RuntimeEnvironment.getApplication();
        TestApp.newLocalUser();
        TestObserver<AccountInfo> observer = new TestObserver<>();
        // The true argument is passed as the job list passes it. The load is asynchronous, so the
        // observer is waited on until it terminates before its value is read.
        AccountManager.getInstance().loadUserInfo(app, true).subscribe(observer);
        TestApp.waitFor(observer::isTerminated);
        // The account info's settings carry the announcement; a new local user's account is
        // expected to have one.
        AnnouncementInfo announcement = observer.values().get(0).settings;
        assertTrue(announcement.exist);

        Intent intent = new Intent(app, AnnouncementActivity.class);
        // The screen reads its page address from the "url" extra.
        intent.putExtra("url", announcement.url);
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();

        WebView page = screen.findViewById(R.id.web_view);
        // ShadowWebView records the last loadUrl call, so this shows the url reached the WebView
        // unchanged.
        assertEquals(announcement.url, shadowOf(page).getLastLoadedUrl());
        assertEquals(app.getString(R.string.action_announcement), screen.getSupportActionBar().getTitle().toString());
    }
}
