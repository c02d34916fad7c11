package app.fax2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.extrafax.R;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.TestApp;
import com.gartaza.faxlib.Api.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.fax.AccountManager;
import app.fax.db.EFaxUser;
import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import com.gartaza.faxlib.FaxJobUtils;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class FaxJobListProbeTest {
    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); } }
    @Test
    public void probe() throws Exception {
        TestApp.init();
        Application app = RuntimeEnvironment.getApplication();
        EFaxUser user = TestApp.newLocalUser();
        TestObserver<AccountInfo> observer = new TestObserver<>();
        AccountManager.getInstance().loadUserInfo(app, true).subscribe(observer);
        long end = System.currentTimeMillis() + 10000;
        while (!observer.isTerminated() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }

        final FaxJob job = new FaxJob();
        job.coverPageId = "basic"; job.from = "Alice";
        FaxRecipient r = new FaxRecipient();
        r.number = "+85221234567"; r.name = "Bob"; r.setFaxJob(job); job.getRecipients().add(r);
        ProgressDialogLogger logger = new ProgressDialogLogger("test");
        JobUidRequest uidRequest = new JobUidRequest();
        uidRequest.userId = user.getUserId();
        uidRequest.refJobUid = job.id;
        job.jobUid = TestApp.run(new CreateJobUidTask(app, logger), uidRequest).getResult().jobUid;
        ApiResult<JobCreateResult> created = TestApp.run(new UploadFilesRequest(app, logger, AccountManager.getInstance().getCachedUser().getPrice()), job);
        System.out.println("PROBE upload " + created.isSuccess() + " " + created.getError());
        job.status = "Sent";
        AccountManager.database.d(s -> job.save(s));

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = c.get();
        idle(100);
        FaxJob stored = FaxJobUtils.findJobByUid(job.jobUid);
        System.out.println("PROBE after open " + stored.getRecipients().get(0).status + " " + stored.completed);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        System.out.println("PROBE swipe size " + swipe.getWidth() + "x" + swipe.getHeight());
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        idle(200);
        stored = FaxJobUtils.findJobByUid(job.jobUid);
        System.out.println("PROBE after pull " + stored.getRecipients().get(0).status + " " + stored.completed + " refreshing " + swipe.isRefreshing());
        ListView list = main.findViewById(R.id.lvInbox);
        FaxJob shown = (FaxJob) list.getAdapter().getItem(0);
        System.out.println("PROBE shown " + shown.completed + " " + shown.getRecipients().get(0).status);
        View row = list.getChildAt(0);
        System.out.println("PROBE row status icon " + ((ImageView) row.findViewById(R.id.statusIcon)).getVisibility());
        c.pause(); c.resume(); idle(100);
        System.out.println("PROBE last " + ((FaxJobListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).lastRefreshDate);
    }
}
