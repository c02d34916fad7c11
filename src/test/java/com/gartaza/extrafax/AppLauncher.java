/*
 * Drives the app through Robolectric from the launcher intent to the main screen with its drawer
 * open, dumping each stage along the way. start builds the splash activity and pumps the main
 * looper until the splash has asked to start another activity. It then builds MainActivity from
 * exactly that intent, so the main screen gets whatever the start-up chain put in it. show is
 * called after each stage: it walks the decor view with printTexts, renders it with write, and
 * repeats both for every dialog still showing.
 */
package com.gartaza.extrafax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import faxservice.FaxService;

/**
 * Starts the app as a device would: the local fax service, then the launcher activity from the
 * launcher intent through its start-up chain to the main screen. Prints the visible texts of each
 * screen and writes a PNG of it to target/screens/. Run it with
 * mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started first so the service is already running when the splash activity's start-up
        // chain begins.
        FaxService.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // Polls for up to 60 s. Each pass runs whatever is queued on the main looper, then sleeps
        // 10 ms so background work can post its results. The loop ends as soon as an activity
        // start has been recorded.
        long end = System.currentTimeMillis() + 60000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        show("1-splash", splash);
        // peek only looked at the recorded intent, while get consumes it; null here means the
        // deadline passed with no start recorded.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the start-up chain did not open the main screen within 60 s");
        }

        // Built from the recorded intent rather than a fresh one, so MainActivity sees the same
        // action and extras the chain sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work MainActivity posted during setup before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        show("2-main", main);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation, and idling lets it reach its open state before
        // the capture.
        shadowOf(Looper.getMainLooper()).idle();
        show("3-main-drawer-open", main);
    }

    /** Prints the screen's visible texts, and those of its open dialogs, and writes its PNG. */
    static void show(String name, Activity activity) throws Exception {
        // A relative path, resolved against the process's working directory.
        File png = new File("target/screens", name + ".png");
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " (" + png + ")");
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        write(screen, png);
        // The list can hold dialogs that have since been closed, so only those still showing are
        // dumped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                File dialogPng = new File("target/screens", name + "-dialog.png");
                System.out.println("   dialog (" + dialogPng + "):");
                printTexts(dialog.getWindow().getDecorView());
                write(dialog.getWindow().getDecorView(), dialogPng);
            }
        }
    }

    static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Texts are printed depth-first in child order, so the output follows the layout's order
        // rather than screen position; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void write(View view, File png) throws Exception {
        // Creates target/screens on first use; when the folder already exists mkdirs returns
        // false, and that result is ignored.
        png.getParentFile().mkdirs();
        // Sized from the view's laid-out size; a view that was never laid out has a size of 0, and
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
