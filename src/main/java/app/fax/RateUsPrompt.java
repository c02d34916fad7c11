/*
 * Decides when to ask the user to rate the app and builds the store intents used for that, keeping
 * all state in default shared preferences. promptRateUsIfDue sets a show flag and sends a
 * broadcast once thirty days have passed since the last prompt, provided fewer than three positive
 * clicks are stored. showRateDialog is called later with an activity; it consumes that flag,
 * records the show time and opens the rate dialog, and the dialog's positive button raises the
 * click count. Both methods are synchronized on the class, so their preference reads and writes do
 * not interleave.
 */
package app.fax;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.MainActivity;

import java.util.Calendar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateUsPrompt {
    static final Logger log = LoggerFactory.getLogger(RateUsPrompt.class);


    public static synchronized void promptRateUsIfDue(Context context) {
        // These key names are shared with showRateDialog and must match it.
        final String RATE_US_KEY = "show_rate_us";
        final String CLICK_RATE_US_COUNT_KEY = "click_rate_us_count";
        final String LATEST_RATE_US_DATE_KEY = "latest_show_rate_us_date";
        final long CLICK_RATE_US_COUNT_MAX = 3;
        // The L suffix keeps the product in long: 2,592,000,000 ms is beyond the int range.
        final long RATE_US_SPACE_TIME = 30L * 24 * 60 * 60 * 1000; // 30 days

        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored time the default of 0 makes the gap huge, so the first call always passes
        // the time check.
        long lastShowTime = preferences.getLong(LATEST_RATE_US_DATE_KEY, 0);
        long clickCount = preferences.getLong(CLICK_RATE_US_COUNT_KEY, 0);

        // Prompt Rate us if it is more than RATE_US_SPACE_TIME from last prompt.
        // and
        // the rate button was clicked less than CLICK_RATE_US_COUNT_MAX times
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Example: last shown 31 days ago with 2 clicks stored prompts again; with 3 clicks it
        // never prompts.
        if ((nowTime - lastShowTime) > RATE_US_SPACE_TIME && clickCount < CLICK_RATE_US_COUNT_MAX) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(RATE_US_KEY, true);
            // commit writes synchronously, so the flag is stored before the broadcast goes out.
            editor.commit();
            log.debug("show_rate_us_key: true");

            AppBroadcasts.sendRateUs(context);
        }
    }

    /**
     * Builds a view intent for this app's Play Store page.  If the Play Store
     * app is installed, the intent is bound to it.
     */
    public static Intent buildRateIntent(final Context context) {
        final String packageName = context.getPackageName();
        Intent result = new Intent(android.content.Intent.ACTION_VIEW, playStoreUri(packageName));
        // The intent is bound to the Play Store package only when it is installed. Otherwise any
        // app that handles the https link can open it.
        if (isPackageInstalled(context, "com.android.vending")) {
            // Open straight into app page.
            result.setPackage("com.android.vending");
        }

        return result;
    }

    public static  Intent buildMarketIntent(final Context context) {
        final String packageName = context.getPackageName();

        // Uses the appmarket scheme instead of the Play Store web link.
        return new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("appmarket://details?id=" + packageName));
    }


    static Uri playStoreUri(final String name) {
        // A null package name gives a null Uri.
        if (name == null) { return null; }
        return Uri.parse("https://play.google.com/store/apps/details?id=" + name);
    }


    // Just check if the listed package is installed.  Don't care if
    // any particular URL can handle it.
    static boolean isPackageInstalled(final Context context, final String packageName) {
        PackageManager pm = context.getPackageManager();
        // Lists every installed app with flags 0 and compares package names exactly.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(packageName) ) { return true; }
        }

        return false;
    }


    public synchronized static void showRateDialog(final Activity activity) {
        final String RATE_US_KEY = "show_rate_us";
        final String CLICK_RATE_US_COUNT_KEY = "click_rate_us_count";
        final String LATEST_RATE_US_DATE_KEY = "latest_show_rate_us_date";


        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(activity);
        // Reads the flag set by promptRateUsIfDue; when it is not set, this method does nothing.
        boolean confirm = preferences.getBoolean(RATE_US_KEY, false);
        long clickCount = preferences.getLong(CLICK_RATE_US_COUNT_KEY, 0);

        // This will trigger only once, because we set show_rate_us to false.
        if (confirm) {
            SharedPreferences.Editor editor = preferences.edit();
            // Recording the show time restarts the thirty-day wait, and clearing the flag stops a
            // second dialog until the next prompt.
            editor.putLong(LATEST_RATE_US_DATE_KEY, Calendar.getInstance().getTimeInMillis());
            editor.putBoolean(RATE_US_KEY, false);
            editor.commit();
        }

        if (confirm) {
            try {
                o9.AppRate.with(activity).setRemindInterval(86400).setStoreIntentProvider(new o9.StoreIntentProvider() {
                    @Override
                    public Intent getIntent() {
                        // Platform H gets the appmarket intent; every other platform gets the Play
                        // Store intent.
                        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
                            return buildMarketIntent(activity);
                        } else {
                            return buildRateIntent(activity);
                        }
                    }
                }).setShowLaterButton(false).setOnClickButtonListener(new o9.OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                log.debug("AppRate click AppRateClickRateUS");
                                Log.d("aaa", "click AppRateClickRateUS");

                                SharedPreferences.Editor editor = preferences.edit();
                                // Uses the count read before the dialog opened. Once three
                                // positive clicks are stored, promptRateUsIfDue stops prompting.
                                editor.putLong(CLICK_RATE_US_COUNT_KEY, clickCount + 1);
                                editor.commit();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // never
                                log.debug("AppRate click AppRateClickNever");
                                Log.d("aaa", "AppRate click AppRateClickNever");
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                // remind me later, do nothing
                                log.debug("AppRate click AppRateClickRemindMeLater");
                                Log.d("aaa", "AppRate click AppRateClickRemindMeLater");
                                break;
                            default:
                                //We shouldn't get any unknown response
                                log.error("click  AppRate unknown which: " + String.valueOf(which));
                                Log.d("aaa", "AppRate click unknown which: " + String.valueOf(which));
                                break;
                        }


                    }
                }).showRateDialog(activity);
            } catch (Exception e) {
                // A failure while building or showing the dialog is only logged, and the flag has
                // already been cleared by this point.
                log.error("show rate dialog error: " + e.getMessage());
            }
        }
    }
}
