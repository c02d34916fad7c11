/*
 * Makes the app's asynchronous pieces usable from plain test code: API tasks and UserManager
 * report through callbacks on the main looper, so each helper registers a callback that records
 * the result and then sets an AtomicBoolean, then spins the looper with
 * TestDatabase.runMainLooperUntil until the flag flips. Other helpers idle the Robolectric main
 * looper, poll conditions against a wall-clock limit, and find, locate and touch views. The only
 * state shared between calls is the down time of the touch gesture in progress.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.BaseApiTask;
import com.gartaza.faxlib.Api.CreateUserRequest;
import com.gartaza.faxlib.Api.CreatedUser;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.fax.db.EFaxUser;
import app.fax2.TestDatabase;
import faxservice.FaxService;

/**
 * What tests need besides the app: the local fax service replacement (started once per JVM) and
 * helpers that run the app's API tasks, the main looper, and the screens' views and dialogs. The
 * app itself is set up by its Application (com.gartaza.extrafax.ExtraFaxApp, as
 * TestExtraFaxApp), which Robolectric makes for each test, so each test starts from an empty
 * database in its own application's files.
 */
public final class TestApp {

    private TestApp() {
    }

    public static FaxService init() {
        return FaxService.start();
    }

    /**
     * Runs an API task as the app does (execute, result on the main looper) and returns what its
     * callback got, or null if it got nothing within five seconds.
     */
    @SafeVarargs
    public static <P, T> ApiResult<T> run(BaseApiTask<P, T> task, P... params) throws InterruptedException {
        // Both are set from the callback; done is written after result, so once the loop sees done
        // the result is already in place.
        final AtomicReference<ApiResult<T>> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        task.setCallback(new ApiCallback<T>() {
            @Override
            public void onResult(ApiResult<T> apiResult) {
                result.set(apiResult);
                done.set(true);
            }
        });
        // The callback is attached before execute, so a fast result cannot be missed.
        task.execute(params);
        TestDatabase.runMainLooperUntil(done);
        return result.get();
    }

    /**
     * A new user on the fax service, made with the app's CreateUserRequest.
     */
    public static CreatedUser newUser() throws InterruptedException {
        return run(new CreateUserRequest(RuntimeEnvironment.getApplication(), new ProgressDialogLogger("test user"))).getResult();
    }

    /**
     * The app's local user (row 1), made on the fax service by UserManager as at the first start.
     */
    public static EFaxUser newLocalUser() throws InterruptedException {
        // A bare Activity, built only to give UserManager an activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<ApiResult<EFaxUser>> result = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);
        UserManager.getOrCreateUser(activity, created -> {
            result.set(created);
            done.set(true);
        });
        TestDatabase.runMainLooperUntil(done);
        return result.get().getResult();
    }

    public static void idle() {
        // Runs everything queued on the main looper up to now, without advancing the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (at most 30 seconds). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Polls in real time, idling the looper and sleeping 10 ms each round so background
        // threads can post their results.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // One last idle and check, so a condition that became true during the final sleep still
        // passes; otherwise the test fails with "timed out".
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Idles the main looper until a list's filter and animations have settled (the filter runs off it). */
    public static void settle() throws InterruptedException {
        // 20 rounds; each also advances the looper's clock by 500 ms, so delayed posts run as
        // well, about 10 seconds of simulated time in total.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    public static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** True when the latest alert dialog is showing with this message. */
    public static boolean dialogSaying(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is null for a dialog with no message, such as one showing only a list or a
        // custom view.
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
                && message.equals(shadowOf(dialog).getMessage().toString());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of this type in root's tree, root included. */
    public static <T extends View> T find(View root, Class<T> type) {
        // A depth-first, pre-order search; root is checked before its children, and null means no
        // match anywhere.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Set only by ACTION_DOWN and reused by the gesture's later events, so a MOVE or UP sent
     * before any DOWN carries a stale time.
     */
    private static long downTime;

    /** One touch event on target; a gesture's events share the time of its ACTION_DOWN and are 20 ms apart. */
    public static void touch(View target, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Advancing the clock 20 ms before each event is what spaces a gesture's events 20 ms
        // apart.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // The event is recycled right after dispatch, so the target must not keep a reference to
        // it.
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Centre of view in the coordinates of ancestor. */
    public static float[] centreIn(View view, View ancestor) {
        int[] v = new int[2];
        int[] a = new int[2];
        view.getLocationInWindow(v);
        ancestor.getLocationInWindow(a);
        // Both positions are window coordinates, so subtracting gives the offset in ancestor; a
        // 40×20 view at (100, 300) in an ancestor at (0, 200) gives (120, 110).
        return new float[]{v[0] - a[0] + view.getWidth() / 2f, v[1] - a[1] + view.getHeight() / 2f};
    }
}
