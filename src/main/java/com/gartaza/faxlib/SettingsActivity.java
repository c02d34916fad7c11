/*
 * Builds the app's settings screen: an activity that loads the stored fax user and that user's
 * editable settings, then hosts a preference fragment that shows them. The activity first fills
 * the userInfo, account and userSettings fields, either from local data or from a server fetch.
 * Only then does it add SettingsFragment, which reads those fields through its activity reference.
 * Edits to email, name and page size change the shared settings object and are sent to the server,
 * with a retry dialog on failure and the old preference value restored if the user cancels.
 * Sign-in, sign-out and backup screens are opened for a result, and any result from them makes
 * onResumeFragments rebuild the fragment so it picks up new data. The activity also builds a
 * feedback email that can carry zipped log files, and clears the contact-us directory when it is
 * destroyed.
 */
package com.gartaza.faxlib;

import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.DeleteUserRequest;
import com.gartaza.faxlib.Api.DeleteUserResult;
import com.gartaza.faxlib.Api.HudProgressHandler;
import com.gartaza.faxlib.Api.LoginUrlResult;
import com.gartaza.faxlib.Api.LoginUrlTask;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UserAccount;
import com.gartaza.faxlib.Api.UserManager;
import com.gartaza.faxlib.Api.UserSettings;
import com.gartaza.faxlib.Api.UserViewRequest;
import com.gartaza.faxlib.activities.SimpleWebViewActivity;
import com.gartaza.faxlib.model.IconPreference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.fax.AccountManager;
import app.fax.AppBroadcasts;
import app.fax.DateUtil;
import app.fax.Dialogs;
import app.fax.FaxUserUtils;
import app.fax.FileCleaner;
import app.fax.LogFiles;
import app.fax.RateUsPrompt;
import app.fax.UserInfoSync;
import app.fax.WebUrls;
import app.fax.ZipUtil;
import app.fax.db.EFaxUser;
import app.fax2.AccountInfo;
import app.fax2.EmailValidator;
import app.fax2.ErrorMessageExtractor;
import app.fax2.FaxSettings;
import app.fax2.PluralIds;
import app.fax2.StringIds;
import permissions.PermissionHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Host for SettingsFragment. The fields the fragment reads (userInfo, userSettings) must be set
 * before the fragment is added, and onCreate does this on both its local and its server path.
 */
public class SettingsActivity extends AppCompatActivity {

    static String TAG = "SettingsActivity";

    static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);
    /**
     * Created in onCreate. onRequestPermissionsResult gives it the first chance to consume a
     * permission result.
     */
    PermissionHelper permissionHelper;

    /**
     * Starts as an empty UserAccount so the fragment's read of showDeleteAccount has an object
     * even when there is no cached profile. It is replaced by the cached profile when one exists.
     */
    UserAccount userInfo;
    /**
     * The settings object the fragment's change listeners edit in place and send to the server.
     * Because every listener edits this same instance, a later update also carries fields changed
     * by earlier edits.
     */
    UserSettings userSettings;
    /**
     * The locally stored user. If it is null, onCreate finishes the activity before any fragment
     * is added.
     */
    EFaxUser account;

    /**
     * Loads the backup screen by class name at runtime, so this compiles without a direct
     * reference to that class. If the class is not present, the ClassNotFoundException is only
     * printed and nothing opens.
     */
    private void openBackupSettings() {
        try {
            String activityName = "com.gartaza.faxlib.googledrivebackup.BackupSettingsActivity";
            Class<?> clazz = Class.forName(activityName);

            String serverClientId = FaxLibManager.getInstance().getConfig().getServerClientId();

            Intent intent = new Intent(this, clazz);
            intent.putExtra("server_client_id", serverClientId);

            // The request code makes onActivityResult flag a fragment rebuild when the backup
            // screen returns.
            startActivityForResult(intent, backupRequestCode);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the sign-in screen, again resolved by name, in login mode with auto-close. It uses
     * signInRequestCode so that returning from it triggers a rebuild that refreshes the sign-in
     * row.
     */
    private void openSignIn() {
        try {
            String activityName = "com.gartaza.faxlib.googledrivebackup.SignInActivity";
            Class<?> clazz = Class.forName(activityName);

            String serverClientId = FaxLibManager.getInstance().getConfig().getServerClientId();

            Intent intent = new Intent(this, clazz);
            intent.putExtra("login_mode", true);
            intent.putExtra("server_client_id", serverClientId);
            intent.putExtra("auto_close_after_login", true);

            startActivityForResult(intent, signInRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the same sign-in activity as openSignIn with the same extras, plus signout_mode. It
     * shares signInRequestCode, so returning from sign-out also rebuilds the fragment;
     * deleteAccount relies on this on platforms other than "H".
     */
    private void openSignOut() {
        try {
            String activityName = "com.gartaza.faxlib.googledrivebackup.SignInActivity";
            Class<?> clazz = Class.forName(activityName);

            String serverClientId = FaxLibManager.getInstance().getConfig().getServerClientId();

            Intent intent = new Intent(this, clazz);
            intent.putExtra("login_mode", true);
            intent.putExtra("server_client_id", serverClientId);
            intent.putExtra("auto_close_after_login", true);
            intent.putExtra("signout_mode", true);

            startActivityForResult(intent, signInRequestCode);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes a feedback email and hands it to a chooser. The body is the intro text, blank
     * lines, an account line when a user name exists, then version, device model, SDK level and
     * language lines. Log files, when present, are zipped and attached.
     */
    void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type stands only when nothing is attached; a successful attachment switches it to
        // application/zip.
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AccountManager.getInstance().getStringOrEmpty(StringIds.FEEDBACK_EMAIL)});
        String appName = AccountManager.getInstance().getStringOrEmpty(StringIds.APP_NAME);
        intent.putExtra(Intent.EXTRA_SUBJECT, AccountManager.getInstance().getFormattedStringOrRaw(StringIds.FEEDBACK_SUBJECT, appName));

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(AccountManager.getInstance().getStringOrEmpty(StringIds.FEEDBACK_INTRO));
        // Three newlines follow the intro, leaving blank lines before the diagnostic lines for the
        // user's own message.
        for (int i = 0; i < 3; ++i) {
            messageBuilder.append("\n");
        }
        EFaxUser user = FaxUserUtils.loadUser();
        // The account line is added only for a loaded user with a non-empty user name, so a
        // signed-out user gets only the device lines.
        if (user != null && !user.getUserName().isEmpty()) {
            messageBuilder.append(AccountManager.getInstance().getStringOrEmpty(StringIds.ACCOUNT_LABEL));
            messageBuilder.append(": ");
            messageBuilder.append(user.getUserName());
            messageBuilder.append("\n");
        }
        String version = AccountManager.getInstance().getVersionLabel();
        messageBuilder.append(String.format("%s: %s\n", AccountManager.getInstance().getStringOrEmpty(StringIds.VERSION_LABEL), version));
        messageBuilder.append(String.format("%s: Android - %s\n", AccountManager.getInstance().getStringOrEmpty(StringIds.DEVICE_LABEL), Build.MODEL));
        // SDK_INT is an int, hence %d; for example, level 33 produces the OS label followed by ":
        // 33".
        messageBuilder.append(String.format("%s: %d\n", AccountManager.getInstance().getStringOrEmpty(StringIds.OS_VERSION_LABEL), Build.VERSION.SDK_INT));
        String language = Locale.getDefault().getLanguage();
        messageBuilder.append(String.format("%s: %s\n", AccountManager.getInstance().getStringOrEmpty(StringIds.LANGUAGE_LABEL), language));

        intent.putExtra(Intent.EXTRA_TEXT, messageBuilder.toString());

        // onDestroy deletes the contents of the directory this returns.
        LogFiles.contactUsDir(this);
        File zipFile = LogFiles.todayZipFile(this);

        ArrayList<File> logFiles = LogFiles.listLogFiles(this);
        // Copied into an array because ZipUtil.zipFiles takes File[]; an empty list gives length 0
        // and skips the attachment branch.
        File[] files = logFiles.toArray(new File[logFiles.size()]);

        // Logs are attached only when some exist. If zipping or building the content URI throws,
        // the error is logged and the mail is offered without them.
        if (files.length > 0) {
            try {
                ZipUtil.zipFiles(files, zipFile.getAbsolutePath());

                // The authority must match a FileProvider declared for this package. If it does
                // not, getUriForFile throws IllegalArgumentException and the catch below sends the
                // mail without the zip.
                Uri contentUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", zipFile);
                // Lets the mail app that receives the intent read the content URI of the zip.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.setType("application/zip");

                startActivity(Intent.createChooser(intent, this.getBaseContext().getString(StringIds.SEND_CHOOSER_TITLE)));
            } catch (Exception ex) {
                logger.error(ex.getMessage());
                // Still offers the mail after an error. Extras already put on the intent before
                // the failing step stay on it.
                startActivity(Intent.createChooser(intent, this.getBaseContext().getString(StringIds.SEND_CHOOSER_TITLE)));
            }
        } else {
            startActivity(Intent.createChooser(intent, this.getBaseContext().getString(StringIds.SEND_CHOOSER_TITLE)));
        }
    }

    // Rebuild the settings screen after returning from sign-in or backup
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The flag is cleared before rebuilding, so each activity result causes exactly one
        // replacement of the fragment. The new SettingsFragment re-reads the stored user and the
        // sign-in data in its onCreate.
        if (needsReload) {
            needsReload = false;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, new SettingsFragment());
            ft.commit();
        }
    }

    /**
     * Set by onActivityResult and consumed by onResumeFragments, which runs after the returning
     * activity's result has been delivered.
     */
    private boolean needsReload = false;
    /**
     * The request codes tell results from the sign-in/sign-out screen apart from those of the
     * backup screen. Both lead to the same rebuild.
     */
    private static int signInRequestCode = 1001;
    private static int backupRequestCode = 1002;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so a cancelled sign-in or backup screen also rebuilds
        // the fragment.
        if (requestCode == signInRequestCode || requestCode == backupRequestCode) {
            needsReload = true;
        }
    }

    /**
     * Sets up the action bar, then picks the source of userSettings. If the stored user already
     * has an email and a page size, they are used at once. Otherwise the server is asked first,
     * and local data is the fallback if that fails. The fragment is added only after userSettings
     * is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Action bar display options
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        permissionHelper = new PermissionHelper(this);
        // Default profile, used when AccountManager has no cached user.
        userInfo = new UserAccount();

        AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
        if (accountInfo != null) {
            userInfo = accountInfo.getProfile();
        }

        account = FaxUserUtils.loadUser();
        // Without a stored user the screen can't be built. Returning here keeps the code below
        // from dereferencing a null account.
        if (account == null) {
            finish();
            return;
        }
        // Email and page size present locally count as enough to skip the network call.
        if (account.getEmail() != null && account.getPageSize() != null) {
            userSettings = account.toApiUser();

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, new SettingsFragment());
            ft.commit();
        } else {
            // Asynchronous fetch. The fragment is created inside the callback, so the fragment's
            // onCreate never runs before userSettings is set.
            UserManager.getUserDetails(this, account.getUserId(), new ApiCallback<UserAccount>() {
                @Override
                public void onResult(ApiResult<UserAccount> result) {

                    if (result.isSuccess()) {
                        userSettings = result.getResult().userSettings;

                    } else {
                        // A failed fetch still shows the screen, built from the locally stored
                        // user.
                        userSettings = account.toApiUser();
                    }

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(android.R.id.content, new SettingsFragment());
                    ft.commit();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            File contactUsDir = LogFiles.contactUsDir(this);
            FileCleaner.deleteContents(contactUsDir);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("update_credit_control", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper consumes the result when handleResult returns true; only otherwise does
        // the default handling run.
        if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Preference screen for account, plan, fax options and about entries. It depends on its host
     * being SettingsActivity, and reads the activity's userInfo and userSettings in onCreate, so
     * the fragment must not be created before those are set.
     */
    public static class SettingsFragment extends PreferenceFragment {

        PreferenceScreen preferenceScreen;
        PreferenceCategory monthlyPlanCategory;
        PreferenceCategory faxOptionsCategory;
        PreferenceCategory userInfoCategory;
        PreferenceCategory aboutCategory;

        EditTextPreferenceWithValue cutOffDatePref;
        EditTextPreferenceWithValue serviceEndDatePref;
        EditTextPreferenceWithValue accountNoPref;

        Preference renewPlanButton;
        EditTextPreferenceWithValue userIdPref;
        EditTextPreferenceWithValue yourNamePref;
        EditTextPreferenceWithValue emailPref;
        EditTextPreferenceWithValue appVersionPref;
        ListPreferenceWithValue pageSizePref;

        Preference applyPlanButton;
        Preference viewFaxLogsButton;
        Preference rateAppButton;
        PreferenceWithTextColor deleteAccountButton;
        Preference faqButton;

        Preference contactUsButton;
        IconPreference signInPreference;
        // Picasso keeps its target only weakly, so the fragment holds the profile photo's.
        Target target;
        Preference backupButton;
        Preference webPortalButton;
        Preference creditsButton;
        /**
         * Cast from getActivity in onCreate and used by the helpers below for dialogs and intents.
         */
        SettingsActivity activity = null;

        /**
         * Retry calls updateUserSettings again with the same arguments, which may show this dialog
         * again, so the loop ends only on success or Cancel. Cancel reports false, which makes the
         * callers restore the previous preference value.
         */
        void showRetryDialog(final EFaxUser user, final UserSettings settings, final ApiCallback<Boolean> callback) {
            Dialogs.showChoiceDialog(activity, "", AccountManager.getInstance().getStringOrEmpty(StringIds.RETRY_MESSAGE),
                    Dialogs.DialogButtons.RETRY_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateUserSettings(user, settings, callback);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(new ApiResult<Boolean>(false));
                        }
                    });
        }

        /**
         * Asks for confirmation, then sends DeleteUserRequest on a background executor. On success
         * it stores the returned quota and user details, refreshes the screen, broadcasts the new
         * quota, updates the cached AccountInfo and shows a confirmation. This callback handles no
         * failure, and Cancel does nothing.
         */
        void deleteAccount() {

            Dialogs.showChoiceDialog(activity, "", AccountManager.getInstance().getStringOrEmpty(StringIds.CONFIRM_DELETE_ACCOUNT),
                    Dialogs.DialogButtons.OK_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The HUD progress handler shows the deleting message while the
                            // request runs.
                            HudProgressHandler progressLogger = new HudProgressHandler(activity, AccountManager.getInstance().getStringOrEmpty(StringIds.DELETING_ACCOUNT));
                            DeleteUserRequest request = new DeleteUserRequest(activity, progressLogger);
                            request.setCallback(new ApiCallback<DeleteUserResult>() {
                                @Override
                                public void onResult(ApiResult<DeleteUserResult> result) {

                                    if (result.isSuccess()) {
                                        DeleteUserResult deletion = result.getResult();

                                        // Quota and user details are stored before the screen is
                                        // refreshed; the replacement fragment reloads the user in
                                        // its onCreate.
                                        FaxUserUtils.saveQuota(deletion.quota);

                                        FaxUserUtils.saveUserInfo(activity, deletion.userDetails);

                                        // Platform "H" rebuilds the fragment in place. Any other
                                        // platform goes through openSignOut, whose return also
                                        // rebuilds the fragment through signInRequestCode.
                                        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
                                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                                            ft.replace(android.R.id.content, new SettingsFragment());
                                            ft.commit();
                                        }
                                        else {
                                            activity.openSignOut();
                                        }

                                        AppBroadcasts.sendQuotaUpdate(activity, deletion.quota);

                                        AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
                                        // The cached AccountInfo is updated in place only when one
                                        // exists, so later readers of getCachedUser see the new
                                        // profile and quota.
                                        if (accountInfo != null) {
                                            accountInfo.setProfile(deletion.userDetails);
                                            accountInfo.setQuota(deletion.quota);
                                        }

                                        Dialogs.showAlert(activity, "", AccountManager.getInstance().getStringOrEmpty(StringIds.ACCOUNT_DELETED));
                                    }
                                }
                            });

                            EFaxUser user = FaxUserUtils.loadUser();
                            // The user id is taken from the user stored at click time.
                            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                            // rather than behind them on the serial executor.
                            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getUserId());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        /**
         * Picks the market intent on platform "H" and the rate intent elsewhere. Any exception,
         * for example when no activity can handle the intent, is logged and the click otherwise
         * has no effect.
         */
        void rateUs() {
            try
            {
                if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getPlatform())) {
                    Intent intent = RateUsPrompt.buildMarketIntent(activity);
                    activity.startActivity(intent);
                }
                else {
                    Intent intent = RateUsPrompt.buildRateIntent(activity);
                    activity.startActivity(intent);
                }
            }
            catch (Exception ex)
            {
                logger.error("show rate us error: " + ex.getMessage());
            }
        }

        /**
         * Sends the settings with a request built from the user. A false result logs the extracted
         * error and opens the retry dialog, and a true result is passed on as true. The caller's
         * callback therefore receives false only when the user cancels a retry.
         */
        void updateUserSettings(final EFaxUser user, final UserSettings settings, final ApiCallback<Boolean> callback) {
            UserInfoSync.updateSettings(activity, UserInfoSync.buildUpdateRequest(user), settings, new ApiCallback<Boolean>() {
                @Override
                public void onResult(ApiResult<Boolean> result) {
                    if (!result.getResult()) {
                        String message = ErrorMessageExtractor.getErrorMessage(result.getError());
                        logger.debug(String.format("update user settings error %s", message));
                        showRetryDialog(user, settings, callback);
                    } else {
                        callback.onResult(new ApiResult<Boolean>(true));
                    }
                }
            });
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Set first because rateUs, deleteAccount and the listeners below all use it.
            activity = (SettingsActivity)getActivity();

            // Every key looked up below must exist in this resource, since the results are
            // dereferenced without null checks.
            addPreferencesFromResource(PluralIds.preferences);
            preferenceScreen = (PreferenceScreen)findPreference("preferenceScreen");

            monthlyPlanCategory = (PreferenceCategory) findPreference("preference_category_monthly_plan");
            userInfoCategory = (PreferenceCategory)findPreference("preference_category_user_information");
            cutOffDatePref = (EditTextPreferenceWithValue) findPreference("pref_monthly_plan_cut_off_date");
            serviceEndDatePref = (EditTextPreferenceWithValue) findPreference("pref_service_end_date");
            accountNoPref = (EditTextPreferenceWithValue) findPreference("pref_monthly_plan_account_no");

            faxOptionsCategory = (PreferenceCategory) findPreference("preference_category_fax_options");
            userIdPref = (EditTextPreferenceWithValue) findPreference("pref_user_id");
            yourNamePref = (EditTextPreferenceWithValue) findPreference("pref_your_name");
            emailPref = (EditTextPreferenceWithValue) findPreference("email");
            pageSizePref = (ListPreferenceWithValue)findPreference("pref_page_size");

            aboutCategory = (PreferenceCategory)findPreference("preference_category_about");
            applyPlanButton = findPreference("apply_monthly_plan_button");
            viewFaxLogsButton = findPreference("view_fax_logs_button");
            rateAppButton = findPreference("rate_this_app_button");

            deleteAccountButton = (PreferenceWithTextColor)findPreference("delete_account_button");
            // The delete entry is shown only when the profile's showDeleteAccount is set; with the
            // default empty UserAccount it stays hidden unless that field defaults to true.
            if (!activity.userInfo.showDeleteAccount){
                aboutCategory.removePreference(deleteAccountButton);
            }

            webPortalButton = findPreference("web_portal_management_button");

            rateAppButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    rateUs();

                    return true;
                }
            });

            renewPlanButton = findPreference("renew_plan_button");

            // Reloaded here rather than taken from the activity, so a fragment rebuilt after
            // deletion or sign-in sees the latest stored user.
            EFaxUser user = FaxUserUtils.loadUser();
            // The same instance as activity.userSettings; each change listener below writes one
            // field into it before sending the whole object.
            final UserSettings settings = activity.userSettings;

            // The portal, plan, fax-log, renew and delete click handlers are attached only for a
            // user with a non-empty user name; otherwise those entries have no click behaviour.
            if (user != null && !user.getUserName().isEmpty()) {
                userIdPref.setText(user.getUserName());
                accountNoPref.setText(user.getAccount());

                webPortalButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // Requests a login URL for the user's web portal. On success it opens the
                        // URL in an external viewer; on failure it shows the extracted error
                        // message.
                        ProgressDialogLogger progressLogger = new ProgressDialogLogger("getWebPortalLoginUrlTask");

                        LoginUrlTask task = new LoginUrlTask(getActivity(), progressLogger);
                        task.setCallback(new ApiCallback<LoginUrlResult>() {
                            @Override
                            public void onResult(ApiResult<LoginUrlResult> result) {

                                if (!result.isSuccess()) {
                                    String message = ErrorMessageExtractor.getErrorMessage(result.getError());
                                    Dialogs.showAlert(getActivity(), "", message);
                                } else {
                                    String loginUrl = result.getResult().loginUrl;

                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
                                    startActivity(i);
                                }
                            }
                        });

                        task.execute(new UserViewRequest(user.getUserId()));

                        return true;
                    }
                });

                applyPlanButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // Builds the monthly-plans URL from the user's name, email and user name
                        // and opens it in the in-app web view.
                        String url = WebUrls.monthlyPlansUrl(getActivity(),
                                user.getFullName(), user.getEmail(), user.getUserName()).toString();
                        String title = activity.getString(StringIds.WEB_VIEW_TITLE);

                        Log.d("aab", url);
                        Intent intent = SimpleWebViewActivity.createIntent(getActivity(), url, title, true);
                        startActivity(intent);

                        return true;
                    }
                });

                viewFaxLogsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        ProgressDialogLogger progressLogger = new ProgressDialogLogger("getWebPortalLoginUrlTask");

                        LoginUrlTask task = new LoginUrlTask(getActivity(), progressLogger);
                        task.setCallback(new ApiCallback<LoginUrlResult>() {
                            @Override
                            public void onResult(ApiResult<LoginUrlResult> result) {

                                if (!result.isSuccess()) {
                                    String message = ErrorMessageExtractor.getErrorMessage(result.getError());
                                    Dialogs.showAlert(getActivity(), "", message);
                                } else {
                                    String loginUrl = result.getResult().loginUrl;

                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
                                    startActivity(i);
                                }
                            }
                        });

                        // Same flow as the portal button; the extra view argument asks for a login
                        // URL to the fax-log page.
                        task.execute(new UserViewRequest(user.getUserId(), "UserFaxLogs"));

                        return true;
                    }
                });

                renewPlanButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // Opens the user's renew URL externally. The button is removed further
                        // down when that URL is null or empty.
                        logger.info("renew plan click url: %s", user.getRenewPlanUrl());

                        WebUrls.monthlyPlansUrl(getActivity(),
                                user.getFullName(), user.getEmail(), user.getUserName());

                        String url = user.getRenewPlanUrl();

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);

                        return true;
                    }
                });

                deleteAccountButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        deleteAccount();

                        return true;
                    }
                });

                // One configured app name hides the fax-log entry.
                if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                    userInfoCategory.removePreference(viewFaxLogsButton);
                }
            }

            if (user != null && user.getEmail() != null) {
                logger.debug("emails: " + user.getEmail() );
                emailPref.setText(user.getEmail());
            }

            emailPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Captured before the change is applied, so a cancelled update can restore it.
                    final String text = emailPref.getText();

                    String value = newValue.toString();
                    // An empty value is accepted, while a non-empty one must pass EmailValidator.
                    // Returning false, for example for "abc", keeps the old preference value and
                    // sends nothing.
                    if (value == null || (!value.isEmpty() && !EmailValidator.isValid(value))) {
                        Dialogs.showMessage(activity, StringIds.INVALID_EMAIL);
                        return false;
                    }

                    logger.debug(String.format("user settings email: %s -> %s", text, value));

                    settings.email = value;
                    updateUserSettings(user, settings, new ApiCallback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> result) {
                            boolean success = result.getResult();
                            if (!success) {
                                emailPref.setText(text);
                            }
                        }
                    });

                    // Returning true stores the new value at once. The callback reverts it only if
                    // the update ends with the retry cancelled.
                    return true;
                }
            });

            if (user != null && user.getFullName() != null) {
                yourNamePref.setText(user.getFullName());
            }

            yourNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    final String text = yourNamePref.getText();

                    String value = newValue.toString();

                    logger.debug(String.format("user settings full name: %s -> %s", text, value));

                    // On success the new name is also saved as the FaxSettings "from" value in the
                    // default shared preferences, so later faxes use it.
                    settings.fullName = value;
                    updateUserSettings(user, settings, new ApiCallback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> result) {
                            boolean success = result.getResult();
                            if (!success) {
                                yourNamePref.setText(text);
                                return;
                            }

                            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                            FaxSettings faxSettings = FaxSettings.load(defaultPrefs);

                            faxSettings.setFrom(value);
                            faxSettings.save(defaultPrefs);
                        }
                    });


                    return true;
                }
            });

            // For this configured name the whole plan category and the fax-log entry are removed,
            // and no plan dates are computed.
            if ("fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
                this.preferenceScreen.removePreference(monthlyPlanCategory);
                userInfoCategory.removePreference(viewFaxLogsButton);
            }
            else {

                // Plan details are shown only when a cut-off date (unix seconds) is set; zero
                // means no plan. For example, a cut-off of 86400 is one day after the epoch,
                // formatted in the chosen zone.
                if (user != null && user.getCurrentCutOffDate() > 0) {
                    Date cutOffDate = DateUtil.fromUnixSeconds(user.getCurrentCutOffDate());
                    Date subServiceEndDate = DateUtil.fromUnixSeconds(user.getServiceEndDate());

                    String timeZone = "GMT";

                    // The default zone is GMT. Only the two names tested inside switch it to
                    // GMT+8; the outer check keeps the excluded name on GMT.
                    if (!"snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                        if ("fax852".equals(FaxLibManager.getInstance().getConfig().getName()) || "fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
                            timeZone = "GMT+8";
                        }
                    }

                    String cutOffDatePrefValue = DateUtil.formatDateRangeFull(activity, cutOffDate, timeZone);
                    String serviceEndDatePrefValue = DateUtil.formatDateRange(activity, subServiceEndDate, timeZone);

                    cutOffDatePref.setText(cutOffDatePrefValue);
                    serviceEndDatePref.setText(serviceEndDatePrefValue);
                    // With an active plan, the apply button is removed. Without one, the date and
                    // account-number rows are removed instead, leaving the apply button.
                    monthlyPlanCategory.removePreference(applyPlanButton);
                } else {
                    monthlyPlanCategory.removePreference(cutOffDatePref);
                    monthlyPlanCategory.removePreference(serviceEndDatePref);
                    monthlyPlanCategory.removePreference(accountNoPref);
                }

                if (user != null) {
                    // The portal entry is hidden when the user's profile says not to show the
                    // link.
                    if (!user.isShowPortalLink()) {
                        monthlyPlanCategory.removePreference(webPortalButton);
                    }
                }
            }


            if (user != null) {
                // The renew button is removed when there is no renew URL, so its click handler
                // never opens an empty URI.
                if (user.getRenewPlanUrl() == null || user.getRenewPlanUrl().isEmpty()) {
                    monthlyPlanCategory.removePreference(renewPlanButton);
                }

                if (user.getPageSize() != null) {
                    pageSizePref.setValue(user.getPageSize());
                }
            }
            // Same pattern as the email and name listeners: the old value is captured,
            // settings.pageSize is set, the update is sent, and the old value is restored on a
            // cancelled failure.
            pageSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.debug(String.format("user settings page size: %s -> %s", settings.pageSize, newValue.toString()));

                    final String value = pageSizePref.getValue();
                    String paperSize = newValue.toString();

                    logger.debug(String.format("user settings page size: %s -> %s", value, paperSize));

                    settings.pageSize = paperSize;
                    updateUserSettings(user, settings, new ApiCallback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> result) {
                            boolean success = result.getResult();
                            if (!success) {
                                pageSizePref.setValue(value);
                            }
                        }
                    });

                    return true;
                }
            });


            appVersionPref = (EditTextPreferenceWithValue)findPreference("app_version");
            appVersionPref.setText(AccountManager.getInstance().getVersionLabel());
            creditsButton = findPreference("credits_button");

            contactUsButton = findPreference("contact_us_button");
            // Builds and offers the feedback mail. Returning false leaves any default click
            // handling to the preference.
            contactUsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.sendFeedbackEmail();
                    return false;
                }
            });

            faqButton = findPreference("faq_button");
            // Builds the FAQ URL from the user's name, email and user name and opens it in an
            // external viewer.
            faqButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    String url = WebUrls.faqUrl(activity, user.getFullName(), user.getEmail(), user.getUserName()).toString();
                    logger.debug(String.format("show faq link: %s", url));

                    Log.d("abc", url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);

                    return true;
                }
            });

            backupButton = findPreference("backup_button");
            // Opens the backup screen; its result triggers a fragment rebuild in the activity.
            backupButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.openBackupSettings();

                    return false;
                }
            });

            signInPreference = (IconPreference) findPreference("signin_preference");
            signInPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.openSignIn();

                    return false;
                }
            });

            // Unlike the checks in deleteAccount and rateUs, this platform comparison is
            // case-sensitive.
            if ("H".equals(FaxLibManager.getInstance().getConfig().getPlatform())) {
                userInfoCategory.removePreference(signInPreference);
            }

            // The sign-in row's data comes from the default shared preferences. An empty account
            // type means nobody is signed in.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String accountType = prefs.getString("pref_account_type", "");
            String accountId = prefs.getString("pref_email", "");
            String profileImageUrl = prefs.getString("pref_photo_url", "");
            String profileName = prefs.getString("pref_display_name", "");

            // The icon view is hidden while loading and on failure, and only a loaded bitmap sets
            // the icon. The empty catch covers a load that finishes after the fragment has lost
            // its activity.
            target = new Target() {
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    signInPreference.getIconView().setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    signInPreference.getIconView().setVisibility(View.GONE);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        Resources res = getActivity().getResources();
                        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
                        signInPreference.setIcon(drawable);
                    } catch (Exception ex) {
                    }
                }
            };

            // When signed in, the row shows the display name and email, and a photo is requested
            // only if a URL is stored. When signed out, the icon is hidden.
            if (!accountType.isEmpty()) {
                if (!profileImageUrl.isEmpty()) {
                    Picasso.get().load(Uri.parse(profileImageUrl)).into(target);
                }

                signInPreference.setTitle(profileName);
                signInPreference.setSummary(accountId);
                signInPreference.setIconVisibility(View.VISIBLE);
            }
            else {
                signInPreference.setIconVisibility(View.GONE);
            }

            creditsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Checked because the listener may fire when the activity field is unset.
                    if (activity != null) {
                        Intent intent = new Intent(activity, CreditsActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });

            if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                // One configured app name hides the credits entry.
                aboutCategory.removePreference(creditsButton);
            }

            if ("H".equals(FaxLibManager.getInstance().getConfig().getPlatform())) {
                userInfoCategory.removePreference(backupButton);
            }

            // The user id field cannot be edited; its positive button is relabelled to copy. The
            // change listener copies the current text to the clipboard and returns false, so the
            // stored value never changes.
            userIdPref.setInputLocked(true);
            userIdPref.setPositiveButtonText(StringIds.COPY_BUTTON);
            userIdPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    userIdPref.getText();

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, userIdPref.getText()));
                    return false;
                }
            });

            // With no last result, or one with Control set, the plan category and the FAQ link
            // are hidden.
            if (AccountManager.getInstance().getLastResult() == null || AccountManager.getInstance().getLastResult().control) {
                preferenceScreen.removePreference(monthlyPlanCategory);
                aboutCategory.removePreference(faqButton);
            }

            if ("extrafax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                // For this configured name the plan category and the backup entry are removed;
                // removing a preference that an earlier check already removed just returns false.
                preferenceScreen.removePreference(monthlyPlanCategory);
                userInfoCategory.removePreference(backupButton);
            }
        }
    }
}
