/*
 * Runs app startup as a chain of asynchronous steps, each starting the next from its callback on
 * the main thread while advancing progressBar and statusText. The steps are privacy policy consent
 * (platform H only), runtime permissions, loading or creating the user, uploading the push token,
 * initializing the PDF engine and loading account data, after which MainActivity opens. onStart
 * starts the chain only once, guarded by chainStarted. Rx subscriptions are collected in
 * disposables, which onDestroy disposes. permissionHelper is created in onCreate; it sends the
 * permission requests and receives their results through onRequestPermissionsResult.
 */
package com.gartaza.faxlib.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiErrorException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.UserManager;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.MainActivity;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.Date;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.DependencyInjector;
import app.fax.Dialogs;
import app.fax.ErrorCodeException;
import app.fax.NetworkException;
import app.fax.UserInfoSync;
import app.fax.db.EFaxUser;
import app.fax2.AccountInfo;
import app.fax2.ErrorMessageExtractor;
import app.fax2.IdRes;
import app.fax2.LayoutRes;
import app.fax2.StringIds;

import app.pdf.PdfEngineProvider;
import controller.ControllerProvider;
import permissions.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SplashScreenActivity extends AppCompatActivity  {
    /**
     * Package-visible so that UserInitCallback can log through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger("Splash");
    /**
     * Both views are looked up in onCreate and written by every step of the chain, so no step may
     * run before onCreate.
     */
    ProgressBar progressBar;
    TextView statusText;

    final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * requestPermissions sends requests through this helper, and onRequestPermissionsResult passes
     * the system's answer back to the same instance.
     */
    public PermissionHelper permissionHelper;

    /**
     * Holds the chain's Rx subscriptions so onDestroy can cancel pending work, and results that
     * arrive later no longer reach handlers that touch the finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Second step: requests runtime permissions, records whether they were granted and continues
     * to initUserSession. When permissions are refused on any platform other than H, it ends the
     * app instead.
     */
    void checkPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };

        progressBar.setProgress(10);

        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
            // On API 30 (R) and above the request shrinks to INTERNET alone; on API 29, for
            // example, all three permissions are requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 (API 30)
                permissions = new String[]{
                        Manifest.permission.INTERNET
                };
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 (API 30)
                permissions = new String[]{
                        Manifest.permission.INTERNET
                };
            }
        }

        // The observeOn before flatMap makes requestPermissions, and so the system permission
        // prompt, run on the main thread. The Single completes only when PermissionRequestCallback
        // gets the outcome.
        disposables.add(Single.just(permissions)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String[], SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(String[] permissions) throws Exception {
                        return requestPermissions(SplashScreenActivity.this, permissionHelper, permissions);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean accept) throws Exception {
                        // commit writes synchronously, so initUserSession, which runs next and
                        // reads this flag, sees the new value; the flag decides whether
                        // checkSecuredPersistData runs.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this).edit();
                        editor.putBoolean("pref_granted_storage_access", accept);
                        editor.commit();

                        initUserSession();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached through PermissionRequestCallback.cancel, or through the
                        // IllegalArgumentException that requestPermissions emits for an empty
                        // list.
                        log.debug("permission denied! quit app");
                        // Platform H carries on without the permissions and stores false, so
                        // initUserSession skips checkSecuredPersistData. Other platforms block
                        // with a dialog whose only button ends the activity and the process.
                        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
                            log.debug("permission denied! huawei continues app");
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("pref_granted_storage_access", false);
                            editor.commit();
                            if (sharedPreferences.contains("pref_granted_storage_access")) {
                                sharedPreferences.getBoolean("pref_granted_storage_access", false);
                            }
                            initUserSession();
                        } else {
                            Dialogs.showMessageWithButton(SplashScreenActivity.this, StringIds.permission_denied, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashScreenActivity.this.finish();
                                    System.exit(0);
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * First step: on platform H, shows a blocking privacy policy dialog unless the stored accepted
     * version already reaches currentVersion. Every other path goes straight to checkPermissions.
     */
    void showPrivacyPolicy() {
        progressBar.setMax(100);
        progressBar.setProgress(5);

        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Stays 0 when the key was never written, so a first launch shows the dialog because 0
            // < 1. After the user agrees, 1 is stored and 1 < 1 is false, so later launches skip
            // the dialog; raising currentVersion to 2 would ask again.
            int agreedVersion = 0;
            if (sharedPreferences.contains("pref_privacy_policy_version")) {
                agreedVersion = sharedPreferences.getInt("pref_privacy_policy_version", 0);
            }
            int currentVersion = 1;

            if (agreedVersion < currentVersion) {

                // The language_code string resource picks the text set. zh-Hans and zh-Hant,
                // compared case-insensitively, get their own URL and wording, and any other value
                // falls back to English.
                String language = this.getString(StringIds.language_code);
                String privacyPolicyURL = "";
                String privacyPolicyTitle = "";
                String privacyPolicyContent = "";
                String disagreeAndExitText = "";
                String agreeToContinueText = "";
                if (language.equalsIgnoreCase("zh-Hans")) {
                    // 简体中文
                    privacyPolicyURL = "https://vendor.example/sc/privacy+Policy+Huawei.htm";
                    privacyPolicyContent = "Snapfax 团队非常重视保护用户的个人信息和隐私。 <a href=\"%s\">“隐私政策”</a>已根据最新监管要求进行更新，请在继续使用前仔细阅读。如果您同意上述《隐私政策》，请点击【同意并继续】，\n开始使用我们的产品和服务。";
                    privacyPolicyTitle = "隐私政策";
                    agreeToContinueText = "同意井继续";
                    disagreeAndExitText = "不同意并退出";
                } else if (language.equalsIgnoreCase("zh-Hant")) {
                    // 繁体中文
                    privacyPolicyURL = "https://vendor.example/tc/privacy+Policy+Huawei.htm";
                    privacyPolicyContent = "Snapfax 团队非常重视保护用户的个人信息和隐私。 <a href=\"%s\">“隐私政策”</a>已根据最新监管要求进行更新，请在继续使用前仔细阅读。如果您同意上述《隐私政策》，请点击【同意并继续】，\n开始使用我们的产品和服务。";
                    privacyPolicyTitle = "隱私政策";
                    agreeToContinueText = "同意井繼續";
                    disagreeAndExitText = "不同意並退出";
                } else {
                    privacyPolicyURL = "https://vendor.example/privacy+Policy+Huawei.htm";
                    privacyPolicyContent = "The Snapfax team attaches great importance to the protection of users' personal information and privacy. The <a href=\"%s\">\"Privacy Policy\"</a> has been updated in accordance with the latest regulatory requirements, please read it carefully before continuing to use it. If you agree to the above \"Privacy Policy\", please click [Agree and Continue],\nStart using our products and services.";
                    privacyPolicyTitle = "Privacy Policy";
                    agreeToContinueText = "Agree to continue";
                    disagreeAndExitText = "Disagree and exit";
                }
                // The %s placeholder in the anchor href receives privacyPolicyURL, so the link
                // points at the page for the chosen language.
                String formatedPrivacyPolicyContent = String.format(privacyPolicyContent, privacyPolicyURL);

                final TextView message = new TextView(this);
                message.setPadding(10, 10, 10, 10);
                // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes
                // that span respond to taps; without it the link text would show but do nothing.
                message.setText(Html.fromHtml(formatedPrivacyPolicyContent));
                message.setMovementMethod(LinkMovementMethod.getInstance());

                final TextView tv = new TextView(this);
                tv.setText(privacyPolicyTitle);
                tv.setTextSize(24);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(10, 10, 10, 10);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCustomTitle(tv);
                builder.setView(message);
                // Back presses and outside taps cannot dismiss the dialog, so the chain moves on
                // only through one of the two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(agreeToContinueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.debug("agreeToContinueText");

                        // currentVersion is stored before checkPermissions runs, so the dialog
                        // stays away on the next launch even if the app exits during the
                        // permission step.
                        SharedPreferences.Editor ep = sharedPreferences.edit();
                        ep.putInt("pref_privacy_policy_version", currentVersion);
                        ep.commit();

                        // show permission dialog
                        checkPermissions();
                    }
                });

                builder.setNegativeButton(disagreeAndExitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.debug("disagreeAndExit! quit app");
                        // Disagreeing ends the activity and then the whole process, so no later
                        // step runs.
                        SplashScreenActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            } else {
                // show permission dialog
                checkPermissions();
            }
        } else {
            // show permission dialog
            checkPermissions();
        }
    }
    /**
     * Wraps a permission request in a Single. PermissionRequestCallback keeps the emitter and
     * signals success from onGranted or an error from cancel. A null or empty list fails at once
     * without asking the user.
     */
    Single<Boolean> requestPermissions(final Activity activity, final PermissionHelper permissionHelper, final String[] requiredPermissions) {
        return Single.create(emitter -> {

            if ( ( requiredPermissions==null ) || ( requiredPermissions.length == 0) ) {
                emitter.onError(new IllegalArgumentException("No permissions specified"));
                return;
            }
            permissionHelper.request(new PermissionRequestCallback(SplashScreenActivity.this, activity, requiredPermissions, emitter));
            emitter.setCancellable(() -> {
            });
        });
    }

    /**
     * Emits the user that UserManager.getOrCreateUser reports through UserInitCallback, or an
     * error when that call fails. Nothing starts until the Single is subscribed.
     */
    Single<EFaxUser> createUserObservable() {
        return Single.create(emitter -> {
            UserManager.getOrCreateUser(SplashScreenActivity.this, new UserInitCallback(SplashScreenActivity.this, emitter));
        });
    }

    /**
     * Final step: fills the progress bar and replaces this activity with MainActivity, so back
     * navigation from there does not return to the splash screen.
     */
    void openMainActivity() {
        progressBar.setProgress(100);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fifth step: initializes the PDF engine on the io scheduler, then continues to loadAppData on
     * the main thread whether initialization returned true, returned false or threw.
     */
    void loadPdfLibrary() {
        log.debug("loading data...");
        statusText.setText(StringIds.loading_data);
        progressBar.setProgress(70);

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // fromCallable emits this one Boolean and completes; an exception thrown here
                // arrives in onError instead.
                return PdfEngineProvider.get().getEngine().initialize();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onDestroy cancel an initialization that is
                // still running.
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean res) {
                log.debug(String.format("init pdf library: %b!", res));
                log.debug(String.format("pdf lib name: %s", PdfEngineProvider.get().getEngine().getName()));
                log.debug(String.format("pdf lib version: %s", PdfEngineProvider.get().getEngine().getVersion()));
                loadAppData();
            }

            @Override
            public void onError(Throwable t) {
                // A failure shows a message but does not stop startup, which continues to
                // loadAppData anyway.
                Dialogs.showSimpleMessage(SplashScreenActivity.this.getApplicationContext(), "Init pdf library error!");
                loadAppData();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Third step: uses the locally stored user when there is one, and otherwise creates one
     * through createUserObservable. Both paths continue with updatePushToken.
     */
    void initUserSession() {
        Log.d("abc", getString(StringIds.initializing_user));

        statusText.setText(StringIds.initializing_user);
        progressBar.setProgress(30);

        EFaxUser user = FaxUserUtils.loadUser();

        if (user != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String restoredUUID = sharedPreferences.getString("pref_restore_uuid", "");
            // A non-empty pref_restore_uuid that differs from the stored id replaces it. For
            // example, stored id a1 and pending b2 give user id b2, which is saved in a
            // transaction, and the key is then removed so the swap happens only once. The empty
            // default, used when the key is absent, skips the swap.
            if (!restoredUUID.isEmpty() && !restoredUUID.equals(user.getUserId())) {
                log.debug("keep user id");
                log.debug(String.format("id %s -> %s", user.getUserId(), restoredUUID));
                user.setUserId(restoredUUID);
                AccountManager.database.executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper session) {
                        user.save(session);
                    }
                });
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("pref_restore_uuid");
                editor.commit();
            }
            // Reads the flag that checkPermissions stored, which is false after a refusal on
            // platform H, so checkSecuredPersistData is skipped.
            boolean granted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_granted_storage_access", false);
            if (granted) {
                UserManager.checkSecuredPersistData(this);
            }
            updatePushToken();
            // Returning keeps the existing-user path from also creating a new user below.
            return;
        }

        // Runs only when no user is stored yet.
        disposables.add(
            createUserObservable()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<EFaxUser>() {
                @Override
                    public void accept(EFaxUser account) throws Exception {
                        updatePushToken();
                    }
                },
                new Consumer<Throwable>() {
                 @Override
                 public void accept(Throwable throwable) throws Exception {
                     // A failure offers retry or cancel, and cancel ends the activity and the
                     // process.
                     Dialogs.showChoiceDialog(SplashScreenActivity.this, "", getString(StringIds.init_user_error), Dialogs.DialogButtons.RETRY_CANCEL, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              // Retry runs the whole method again, including the loadUser
                              // check.
                              initUserSession();
                          }
                     }, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              log.debug("cannot init user quit app");
                              SplashScreenActivity.this.finish();
                              System.exit(0);
                          }
                     });
                 }
            })
        );
    }

    /**
     * Last step before MainActivity: loads account info and opens MainActivity on the first
     * result. The dialog shown for an error depends on its type: ErrorCodeException codes 1000 and
     * 1001 each get a store-page dialog, and any other error gets a retry dialog whose cancel
     * opens MainActivity with ARG_READONLY set.
     */
    void loadAppData() {
        log.debug("loading data...");
        statusText.setText(StringIds.loading_data);
        progressBar.setProgress(80);

        // Observed on the main thread because every handler below touches views or starts
        // activities.
        disposables.add(
            AccountManager.getInstance().loadUserInfo(this, true)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<AccountInfo>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(AccountInfo accountInfo) {
                    openMainActivity();
                }

                @Override
                public void onError(Throwable t) {
                    // This default text is shown only when the error is none of the three
                    // recognized types.
                    String message = getString(StringIds.load_data_error);
                    log.error(t.getMessage());
                    if (t instanceof ErrorCodeException) {
                        ErrorCodeException e = (ErrorCodeException) t;
                        message = e.getMessage();
                        // Code 1000 leaves no way to continue: the only button opens a store page
                        // and then ends the process. The return skips the generic retry dialog
                        // below.
                        if (e.getCode() == 1000) {
                            Dialogs.showAlertWithListener(SplashScreenActivity.this, "", t.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike the other platform checks here, this comparison is
                                    // case-sensitive. Only platform H together with config name
                                    // snapfax opens the AppGallery page; anything else, including
                                    // a lowercase h, goes to Google Play.
                                    if ( "H".equals(FaxLibManager.getInstance().getConfig().getPlatform()) &&
                                            "snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                                        //for HUAWEI AppGallery
                                        String url = "https://appgallery.cloud.huawei.com/marketshare/app/APP_ID";
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                    } else {
                                        //for Google play
                                        String appPackageName = getPackageName();
                                        // The market: scheme needs an app that handles it. When
                                        // none exists, the ActivityNotFoundException leads to the
                                        // web address of the same listing instead.
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                    SplashScreenActivity.this.finish();
                                    System.exit(0);
                                }
                            });
                            return;
                        } else if (e.getCode() == 1001) {
                            // Code 1001 asks yes or no. Yes opens the Google Play listing on every
                            // platform and exits, while no reruns loadAppData, which can bring
                            // back the same dialog.
                            Dialogs.showChoiceDialog(SplashScreenActivity.this, "", t.getMessage(), Dialogs.DialogButtons.YES_NO, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String appPackageName = getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    SplashScreenActivity.this.finish();
                                    System.exit(0);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadAppData();
                                }
                            });
                            return;
                        }
                    } else if (t instanceof NetworkException) {
                        // Network errors show their own message, and API errors get their text
                        // from ErrorMessageExtractor.
                        message = t.getMessage();
                    } else if (t instanceof ApiErrorException) {
                        message = ErrorMessageExtractor.getErrorMessage((ApiErrorException) t);
                    }
                    // Retry runs loadAppData again from the start. Cancel opens MainActivity with
                    // ARG_READONLY true and finishes this activity without exiting the process.
                    Dialogs.showChoiceDialog(SplashScreenActivity.this, "", message, Dialogs.DialogButtons.RETRY_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadAppData();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Load main activity with limited functionality
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            intent.putExtra("ARG_READONLY", true);
                            SplashScreenActivity.this.startActivity(intent);
                            SplashScreenActivity.this.finish();
                        }
                    });
                }
            }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_splash_screen);
        // The views must be found here, before onStart starts the chain, because every step writes
        // to them.
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        statusText = (TextView) findViewById(IdRes.status_text);
        DependencyInjector.inject(this);
        // Must exist before onStart calls initialize, and onRequestPermissionsResult relies on
        // this same instance.
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending subscription in disposables, so results that arrive after
        // destruction reach no handler. A CompositeDisposable that has been disposed also disposes
        // at once anything added to it later.
        disposables.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Splash", "onRequestPermissionsResult");
        // When the helper reports the result as handled, the default handling in super is skipped.
        if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by the first onStart, so the chain begins once per activity instance; a recreated
     * activity starts with false and runs the chain again.
     */
    boolean chainStarted;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground; the chain starts at the first one only,
        // and a return finds it still running.
        if (!chainStarted) {
            chainStarted = true;
            initialize();
        }
    }

    /**
     * Attaches this activity to the controller from ControllerProvider, then starts the chain with
     * the privacy policy step.
     */
    void initialize() {
        ControllerProvider.get().getController().attach(this);

        showPrivacyPolicy();

    }

    /**
     * Fourth step: when a non-empty gcm_token is stored and a user exists, saves the token to the
     * user, sends it with UserInfoSync and continues to loadPdfLibrary only after the server call
     * succeeds. With no token or no user, it goes straight to loadPdfLibrary.
     */
    void updatePushToken() {
        log.debug("loading data...");
        statusText.setText(StringIds.loading_data);
        progressBar.setProgress(60);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.contains("gcm_token")) {
            String token = sharedPreferences.getString("gcm_token", "");
            if (!token.isEmpty()) {

                final EFaxUser user = FaxUserUtils.loadUser();

                if (user != null) {
                    user.setToken(token);
                    // The token and the current time are both written by user.update inside a
                    // database transaction before the network call starts.
                    user.setLastModified(new Date());
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper session) {
                            user.update(session);
                            Log.d("abc", "5 eFaxUser user update credits: " + user.getCredits());
                        }
                    });

                    Log.d("Splash", "updateUserInfoWithoutUI");

                    UserInfoSync.updateUserInfo(getBaseContext(), UserInfoSync.buildRequest(user), new ApiCallback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> apiResult) {
                            // Removing gcm_token after a successful upload means later launches
                            // skip this upload until a new token is stored.
                            if (apiResult.isSuccess()) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.remove("gcm_token");
                                editor.commit();

                                // load pdf lib
                                loadPdfLibrary();
                            } else {
                                // Retry reruns this method, which reads the token again. Cancel
                                // only finishes the activity.
                                Dialogs.showChoiceDialog(SplashScreenActivity.this, "", "Cannot update token!", Dialogs.DialogButtons.RETRY_CANCEL, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updatePushToken();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SplashScreenActivity.this.finish();
                                    }
                                });
                            }
                        }
                    });
                    // Returning keeps loadPdfLibrary from running twice, since on this path only
                    // the success callback starts it.
                    return;
                }
            }
        }
        // load pdf lib
        loadPdfLibrary();

    }
}
