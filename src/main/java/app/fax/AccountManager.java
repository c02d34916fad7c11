/*
 * Holds one process-wide manager that loads the signed-in user's account data, checks it against a
 * server version status, and caches the result for a day. loadUserInfo asks the server for that
 * status on an RxJava io thread. The stream can end there with an upgrade error or an
 * unavailability error; otherwise it loads the full account data, saves profile and quota through
 * FaxUserUtils, and stores the result with its load time. The cache fields are written and read
 * under this object's monitor. Construction also replaces the global RxJava error handler, and the
 * remaining methods wrap resource-string lookups and report the app's version.
 */
package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiErrorException;
import com.gartaza.faxlib.Api.FaxDataLoader;
import com.gartaza.faxlib.Api.VersionStatus;
import com.gartaza.faxlib.FaxLibManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.IOException;
import java.net.SocketException;
import java.util.Date;

import app.fax2.AccountInfo;
import app.fax2.FaxDatabase;
import app.fax2.StringIds;
import app.fax.db.EFaxUser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

public class AccountManager {
    private static final String logTag = "t3.g";
    static final Logger logger = LoggerFactory.getLogger(AccountManager.class.getName());
    /**
     * Shared DBFlow database handle; the other classes in this package run their row writes
     * through its executeTransaction.
     */
    public static final DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);
    /**
     * Set once by getOrCreateInstance and read by getInstance, both under the class lock.
     */
    private static AccountManager instance;
    Context context;
    /**
     * lastLoadTime and cachedUser are set together after a successful save and read together by
     * loadUserInfo's cache check; both stay null until the first full load succeeds.
     */
    Date lastLoadTime = null;
    AccountInfo cachedUser = null;
    /**
     * Cache lifetime: 60*60*24 = 86400 seconds, one day.
     */
    static int cacheTtlSeconds = 60*60*24;
    /**
     * Latest version status from the server, set during loadUserInfo even when the load then fails
     * a version or availability check.
     */
    VersionStatus lastResult;

    public static AccountManager getInstance(){
        synchronized (AccountManager.class){
            // Returns null until getOrCreateInstance has run once.
            return instance;
        }
    }
    //초기화
    public static AccountManager getOrCreateInstance(Context context) {
        // The first caller's Context is kept for the life of the process; later calls ignore their
        // argument.
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager(context);
            }
            return instance;
        }
    }

    public AccountManager(Context context){
        // Each construction installs the RxJava error handler again, replacing whatever handler
        // was set before.
        this.context = context;
        registerErrorHandler();
    }

    /**
     * If the lookup fails it returns ""; if only formatting fails, for example "%d" given a
     * String, it returns the unformatted resource text. Errors are logged rather than thrown.
     */
    public static String getFormattedString(Context context,int resId, Object... args){
        String string ="";
        try{
            string = context.getString(resId);
            return String.format(string, args);
        }catch (Exception e){
            Log.e(logTag,e.getMessage());
            return string;
        }
    }

    /**
     * Always returns true; a failure in either save reaches the caller as an exception instead.
     */
    static boolean saveFullData(Context context,AccountInfo accountInfo) {
        logger.debug("save full loading data");
        Log.d("abc", "save full loading data");

        //Save quota, profile
        FaxUserUtils.saveUserInfo(context, accountInfo.getProfile());
        FaxUserUtils.saveQuota(accountInfo.getQuota());
        return true;
    }
    /**
     * Returns cached data without a request only when every cache condition holds; fastCheckUpdate
     * forces a fresh server round trip. The method lock covers only building the chain, not its
     * later execution.
     */
    public synchronized Observable<AccountInfo> loadUserInfo(final Context ctx, boolean fastCheckUpdate) {
        // if user already loaded within 1 day, return cached data
        if (lastLoadTime != null && !fastCheckUpdate &&
                DateUtil.addSeconds(lastLoadTime, cacheTtlSeconds).after(new Date()) && cachedUser != null) {
            // Example: loaded at 09:00 Monday, a call at 08:59 Tuesday gets the cache; a call at
            // 09:01 reloads.
            return Observable.just(cachedUser);
        }

        // The user is read from storage here, on the calling thread at assembly time, not when the
        // chain is subscribed.
        final EFaxUser user = FaxUserUtils.loadUser();

        // The version request and every step after it run on io threads, so results reach the
        // subscriber off the main thread.
        return FaxDataLoader.getVersionStatus(ctx)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<VersionStatus, ObservableSource<AccountInfo>>() {
                    @Override
                    public ObservableSource<AccountInfo> apply(VersionStatus result) throws Exception {
                        // Versions are compared part by part as numbers (compareVersions), so
                        // "1.10.0" orders after "1.9.0".
                        String version = getAppVersion();
                        String minVersion = result.minimumVersion;
                        String minSuggestion = result.minimumRecommendedVersion;
                        // Stored before any check can throw, so getLastResult reflects this
                        // response even when the chain then errors.
                        AccountManager.getInstance().setLastResult(result);
                        if (version != null) {
                            // Below the minimum: the chain ends with code 1000 and no account data
                            // is loaded.
                            if (minVersion != null && compareVersions(version, minVersion) < 0) {
                                throw new ErrorCodeException(ctx.getString(StringIds.update_kill_message), 1000);
                            } else if (minSuggestion != null && compareVersions(version, minSuggestion) < 0) {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
                                String lastSuggestion = sharedPref.getString("PREF_SHOWED_SUGGESTION_UPGRADE_VERSION", null);
                                if (lastSuggestion == null) {
                                    SharedPreferences.Editor e = sharedPref.edit();
                                    e.putString("PREF_SHOWED_SUGGESTION_UPGRADE_VERSION", minSuggestion);
                                    // commit writes synchronously, so the version is recorded
                                    // before the error propagates and the next call does not
                                    // repeat the suggestion.
                                    e.commit();
                                    throw new ErrorCodeException(ctx.getString(StringIds.update_suggestion_message), 1001);
                                } else if (!lastSuggestion.equals(minSuggestion)) {
                                    //Save new for next time
                                    SharedPreferences.Editor e = sharedPref.edit();
                                    e.putString("PREF_SHOWED_SUGGESTION_UPGRADE_VERSION", minSuggestion);
                                    e.commit();
                                    throw new ErrorCodeException(ctx.getString(StringIds.update_suggestion_message), 1001);
                                } else {
                                    // yes, suggestion displayed before, do nothing.
                                    logger.debug("Suggested upgrade message has been previously displayed");
                                }
                            }
                        } else {
                            // even app version cannot load, not reject app
                            logger.warn("cannot get app version!");
                        }

                        // Checked after the version rules, so an upgrade error wins over an
                        // unavailable service.
                        if (!result.available) {
                            // service not available, report the server's message
                            throw new NetworkException(result.availableMessage);
                        }

                        // Uses the manager's stored Context rather than ctx, together with the
                        // user read at assembly time.
                        return FaxDataLoader.createFullLoadingData(getContext(), user);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<AccountInfo, AccountInfo>() {
                    @Override
                    public AccountInfo apply(AccountInfo info) throws Exception {
                        // The cache fields change only after the save returns. If the save throws,
                        // the previous cache stays in place. They are set under the lock that
                        // loadUserInfo reads them under.
                        saveFullData(getContext(), info);
                        synchronized (AccountManager.this) {
                            cachedUser = info;
                            lastLoadTime = new Date();
                        }
                        return info;
                    }
                });
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is above "1.9". A missing part
     * counts as 0, and each part is read up to its first non-digit ("3-beta" as 3).
     */
    static int compareVersions(String version, String other) {
        // Example: "1.10.0" vs "1.9" gives parts [1,10,0] and [1,9]; 1 equals 1, then 10 > 9
        // returns a positive value. "2.0" vs "2" compares 2 with 2, then 0 with the missing part,
        // and returns 0.
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part with no leading digit, such as "rc1", becomes empty and counts as 0; a digit
            // run too long for a long makes parseLong throw NumberFormatException.
            String x = i < a.length ? a[i].replaceAll("\\D.*", "") : "";
            String y = i < b.length ? b[i].replaceAll("\\D.*", "") : "";
            // Long.compare yields -1, 0 or 1, and the first unequal part decides.
            int c = Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public Context getContext() {
        return context;
    }

    public AccountInfo getCachedUser() {
        // Null until a full load has completed.
        return cachedUser;
    }

    public VersionStatus getLastResult() {
        return lastResult;
    }

    /**
     * Falls back to "1.0.0" only when the package lookup fails. versionName itself may still be
     * null, and loadUserInfo then skips the version checks.
     */
    public String getAppVersion(){
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Example: version "2.3.1" reads "2.3.1 (debug)" when the library config reports a debug
     * build.
     */
    public String getVersionLabel(){
        String pkgVersion = getAppVersion();
        if (FaxLibManager.getInstance().getConfig().isDebug())
            return pkgVersion + " (debug)";
        else
            return pkgVersion;
    }

    /**
     * Returns "" and logs when the lookup throws, for example on an unknown resource id.
     */
    public String getStringOrEmpty(int resId){
        String string ="";
        try{
            string = context.getString(resId);
        }catch (Exception e){
            Log.e(logTag, e.getMessage());
        }
        return string;
    }

    /**
     * Instance counterpart of getFormattedString that uses the manager's Context: "" when the
     * lookup fails, the raw resource text when only formatting fails.
     */
    public String getFormattedStringOrRaw(int resId, Object... args){
        String string ="";
        try{
            string = context.getString(resId);
            return String.format(string, args);
        }catch (Exception e){
            Log.e(logTag, e.getMessage());
        }
        return string;
    }

    void registerErrorHandler(){
        // Global RxJava handler for errors that cannot be delivered to a subscriber, such as one
        // raised after disposal. The checks run in order and the first match decides.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Matched before unwrapping: only bare NetworkException and ApiErrorException
                // instances are logged as warnings here.
                if (throwable instanceof NetworkException) {
                    logger.warn(throwable.getLocalizedMessage());
                    return;
                } else if (throwable instanceof ApiErrorException) {
                    logger.warn(throwable.getMessage());
                    return;
                }
                // RxJava wraps late errors in UndeliverableException; from here on the checks test
                // the cause.
                if (throwable instanceof UndeliverableException) {
                    throwable = throwable.getCause();
                }
                // I/O, socket and interrupt errors are dropped without logging.
                if (throwable instanceof IOException || throwable instanceof SocketException || throwable instanceof InterruptedException) {
                    return;
                }
                if (throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException) {
                    // NullPointerException and IllegalArgumentException go to the thread's
                    // uncaught-exception handler, which on Android normally ends the process.
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
                if (throwable instanceof IllegalStateException) {
                    // IllegalStateException takes the same path.
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
                // Any other Exception is dropped silently; only non-Exception throwables, such as
                // Errors, reach the warnings below.
                if (throwable instanceof Exception) {
                    return;
                }

                // Not sure what to do
                logger.warn("Undeliverable exception received, not sure what to do");
                logger.warn(throwable.getLocalizedMessage());
            }
        });
    }

    public void setLastResult(VersionStatus lastResult) {
        // Called from loadUserInfo on an io thread, on the instance that getInstance returns.
        this.lastResult = lastResult;
    }
}
