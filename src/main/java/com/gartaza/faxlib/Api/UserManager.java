/*
 * Gets a user account onto the device in one of three ways: it reads the user stored locally,
 * restores one from a user id kept in secured persistent storage, or creates a new one on the
 * server. getOrCreateUser tries these in that order. The restore and create paths run asynchronous
 * tasks, report through the caller's ApiCallback and save the user as the local row with id 1.
 * getUserDetails refreshes the profile of a known user, and checkSecuredPersistData keeps the
 * persisted id matching the local user. The static userCreationRunning flag is shared by all
 * calls, so a creation is refused while another is marked running.
 */
package com.gartaza.faxlib.Api;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import app.fax.AccountManager;
import app.fax.FaxUserUtils;
import app.fax.UserInfoSync;
import app.fax2.PaperSizes;
import app.fax2.StringIds;
import app.fax.db.EFaxUser;
import app.fax.db.EFaxUserColumns;
import storage.SecuredPersistData;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManager {

    static final Logger LOG = LoggerFactory.getLogger(UserManager.class);

    /**
     * Fetches account details for a user id while a HUD progress indicator is shown, then stores
     * them locally and on the cached user's profile before it passes the result on; callback may
     * be null.
     */
    static public void getUserDetails(final Context context, String eFaxUserId, final ApiCallback<UserAccount> callback)
    {
        LOG.debug("get user details...");
        // A null or empty id returns at once, and callback is never invoked in that case.
        if (eFaxUserId == null || eFaxUserId.isEmpty())
            return;

        String title = AccountManager.getInstance().getStringOrEmpty(StringIds.GETTING_USER_DETAILS);

        final HudProgressHandler logger = new HudProgressHandler(context, title);
        UserDetailsTask request = new UserDetailsTask(context, logger);

        request.setCallback(new ApiCallback<UserAccount>() {
            @Override
            public void onResult(ApiResult<UserAccount> result) {
                // The indicator is dismissed before the result is checked, so it closes on both
                // success and failure.
                logger.dismiss();

                if (result.isSuccess()) {
                    UserAccount account = result.getResult();
                    // Local storage and the cached profile are updated before the callback runs,
                    // so the callback already sees the new data.
                    FaxUserUtils.saveUserInfo(context, account);
                    AccountManager.getInstance().getCachedUser().setProfile(account);
                }

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

        // The id becomes params[0], which UserDetailsTask places in the request path.
        request.execute(eFaxUserId);
    }


    /**
     * Set while a server-side user creation is in progress and cleared in the creation callback's
     * finally block, so a failed or throwing creation still releases it.
     */
    static AtomicBoolean userCreationRunning = new AtomicBoolean(false);

    /**
     * Reports the user through callback: at once when one is stored locally, or after a network
     * call when it is restored or created. Errors go to the same callback. callback must not be
     * null, because each path calls it directly.
     */
    static public void getOrCreateUser(final Activity activity, final ApiCallback<EFaxUser> callback) {
        // A non-null local user skips both network paths below and is returned unchanged.
        EFaxUser faxUser = FaxUserUtils.loadUser();
        final boolean allowRemovePersistData = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_granted_storage_access", false);
        final SecuredPersistData securedPersistData = new SecuredPersistData(activity);
        //no fax user stored locally
        if (faxUser == null) {
            LOG.debug("efaxuser == null");
            // A user id found in secured storage is restored from the server, so the existing
            // account is reused and no new one is created.
            final String efaxUserId = securedPersistData.readUserId();
            //try restore user id if exist
            if (efaxUserId != null) {
                //fetch the user details from the server
                String title = AccountManager.getInstance().getStringOrEmpty(StringIds.GETTING_USER_DETAILS);
                ProgressDialogLogger logger = new ProgressDialogLogger(title);
                final UserDetailsTask request = new UserDetailsTask(activity, logger);
                request.setCallback(new ApiCallback<UserAccount>() {
                    @Override
                    public void onResult(ApiResult<UserAccount> result) {
                        if (result.isSuccess()) {
                            //save efaxuser in local DB.
                            UserAccount userAccount = result.getResult();
                            LOG.debug("efaxuser restore old user id ***");
                            // The restored user starts from the same blank defaults as a newly
                            // created one, and the server's settings are laid over them below.
                            final EFaxUser eFaxUser = new EFaxUser();
                            // Id 1 makes this the single local user row; the create path uses the
                            // same id.
                            eFaxUser.setId(1L);
                            eFaxUser.setUserId(efaxUserId);
                            eFaxUser.setUserName("");
                            eFaxUser.setToken("");

                            eFaxUser.setFullName("");
                            eFaxUser.setFreePagesAvailable("0");
                            eFaxUser.setLastModified(new Date());
                            eFaxUser.setLastMessageId(0L);
                            eFaxUser.setFreeCreditPeriod("D");
                            eFaxUser.setServiceEndDate(0L);
                            eFaxUser.setCurrentCutOffDate(0L);
                            eFaxUser.setEmail("");
                            eFaxUser.setPageSize(PaperSizes.getDefaultPaperName(activity));
                            markUserSaved(activity);

                            // The id is written back only when secured storage no longer reports
                            // one.
                            if (!securedPersistData.hasUserId())
                                securedPersistData.writeUserId(efaxUserId);

                            // These reads return the blank defaults set above, so email and full
                            // name stay empty and the page size stays the device default unless
                            // the server supplies non-empty values.
                            String email, fullname, pageSize;
                            email = eFaxUser.getEmail();
                            fullname = eFaxUser.getFullName();
                            pageSize = eFaxUser.getPageSize();

                            if (pageSize == null || pageSize.isEmpty())
                                pageSize = PaperSizes.getDefaultPaperName(activity);

                            //priority is server user settings
                            if (userAccount.userSettings.fullName != null && !userAccount.userSettings.fullName.isEmpty())
                                fullname = userAccount.userSettings.fullName;
                            if (userAccount.userSettings.email != null && !userAccount.userSettings.email.isEmpty())
                                email = userAccount.userSettings.email;
                            if (userAccount.userSettings.pageSize != null && !userAccount.userSettings.pageSize.isEmpty())
                                pageSize = userAccount.userSettings.pageSize;

                            LOG.debug(String.format("email: %s, fullname: %s pagesize: %s", email, fullname, pageSize));

                            eFaxUser.setFullName(fullname);
                            eFaxUser.setEmail(email);
                            eFaxUser.setPageSize(pageSize);
                            // The username always comes from the server account, with no emptiness
                            // check.
                            eFaxUser.setUserName(userAccount.username);
                            // The row is written inside a database transaction, using the wrapper
                            // it supplies.
                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper db) {
                                    eFaxUser.save(db);
                                    Log.d("abc", "old fax user save credits: " + eFaxUser.getCredits());
                                }
                            });

                            callback.onResult(new ApiResult<EFaxUser>(eFaxUser));
                        } else {
                            // A failure that carries no exception gets a generic one, so the
                            // caller always receives a non-null error.
                            Exception error = result.getError();

                            if (error == null) {
                                error = new Exception("Get User Details error!");
                            }

                            callback.onResult(new ApiResult<EFaxUser>(error));
                        }
                    }
                });

                request.execute(efaxUserId);
            } else {
                //create the user on the server and store it locally
                LOG.debug("efaxuser create user ....");
                // If a creation is already marked running, the caller gets an immediate error and
                // no second server account is requested.
                if (userCreationRunning.get()) {
                    LOG.debug("efaxuser create user alreay running return error....");

                    callback.onResult(new ApiResult<EFaxUser>( new Exception("Cannot create user!")));
                    return;
                }

                String title = AccountManager.getInstance().getStringOrEmpty(StringIds.CREATING_USER);
                ProgressDialogLogger logger = new ProgressDialogLogger(title);
                CreateUserRequest createUserRequest = new CreateUserRequest(activity, logger);
                // The flag is set after the request is built and before it runs; the callback's
                // finally block clears it.
                userCreationRunning.set(true);

                createUserRequest.setCallback(new ApiCallback<CreatedUser>() {
                    @Override
                    public void onResult(ApiResult<CreatedUser> result) {

                        try {
                            // The task's own error is replaced by a generic one before it is
                            // reported.
                            if (!result.isSuccess()) {

                                callback.onResult(new ApiResult<EFaxUser>(new Exception("Cannot create user!")));
                                return;
                            }

                            final EFaxUser eFaxUser = new EFaxUser();
                            eFaxUser.setId(1L);
                            // The new user takes the uid and username assigned by the server, and
                            // every other field starts blank.
                            eFaxUser.setUserId(result.getResult().userUid);
                            eFaxUser.setUserName(result.getResult().username);
                            eFaxUser.setToken("");

                            eFaxUser.setFullName("");
                            eFaxUser.setFreePagesAvailable("0");
                            eFaxUser.setLastModified(new Date());
                            eFaxUser.setLastMessageId(0L);
                            eFaxUser.setFreeCreditPeriod("D");
                            eFaxUser.setServiceEndDate(0L);
                            eFaxUser.setCurrentCutOffDate(0L);
                            eFaxUser.setEmail("");
                            eFaxUser.setPageSize(PaperSizes.getDefaultPaperName(activity));

                            // Carries the row chosen inside the transaction out to this callback,
                            // because the inner class cannot assign a local variable of the
                            // enclosing method.
                            final AtomicReference<EFaxUser> userAtomic = new AtomicReference<EFaxUser>();

                            AccountManager.database.executeTransaction(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper db) {
                                    // Row id 1 is looked up first. If it already exists, it is
                                    // kept unchanged and handed back, and the newly created server
                                    // user is not saved over it.
                                    EFaxUser efaxUser = new Select().from(EFaxUser.class).where(EFaxUserColumns.id.eq(eFaxUser.getId())).querySingle(db);

                                    if (efaxUser != null) {
                                        Log.e("abc", "User already exist don't update");
                                        userAtomic.set(efaxUser);
                                        return;
                                    }

                                    eFaxUser.save(db);
                                    userAtomic.set(eFaxUser);
                                    Log.d("abc", "1 eFaxUser user save credits: " + eFaxUser.getCredits());
                                }
                            });

                            EFaxUser res = userAtomic.get();
                            // The persisted id comes from the row that was kept, which may be an
                            // existing user and not the one just created.
                            securedPersistData.writeUserId(res.getUserId());

                            markUserSaved(activity);
                            android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                            // Sets pref_ask_free_credits only on this creation path; commit writes
                            // the preference synchronously before the callback runs.
                            editor.putBoolean("pref_ask_free_credits", true);
                            editor.commit();

                            callback.onResult(new ApiResult<EFaxUser>(res));
                        } catch (Exception e) {
                            // Any exception from building, saving or persisting the user is
                            // reported as the result instead of being thrown back into the task.
                            callback.onResult(new ApiResult<EFaxUser>(e));
                        } finally {
                            // Runs on every exit, including the early return after a failed
                            // creation.
                            userCreationRunning.set(false);
                        }
                    }
                });

                createUserRequest.execute();
            }
        }
        else {
            //user exist in local database
            callback.onResult(new ApiResult<EFaxUser>(faxUser));
        }


    }


    static void markUserSaved(Activity activity) {
    }

    //keeps the persisted user id in line with the local user
    public static void checkSecuredPersistData(Activity activity) {

        // Exceptions are logged and swallowed, so this check never passes a failure on to the
        // caller.
        try {
            EFaxUser efaxUser = FaxUserUtils.loadUser();
            boolean allowRemovePersistData = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_granted_storage_access", false);
            final SecuredPersistData securedPersistData = new SecuredPersistData(activity);
            // Nothing happens without a local user or while pref_granted_storage_access is false.
            if (efaxUser != null && allowRemovePersistData) {
                // An empty store is seeded with the local user's id, and no server call is made.
                if (!securedPersistData.hasUserId()) {
                    securedPersistData.writeUserId(efaxUser.getUserId());
                } else {
                    final String oldId = securedPersistData.readUserId();
                    // Ids are compared ignoring case, so ABC and abc count as the same user and
                    // trigger no sync.
                    if (!oldId.equalsIgnoreCase(efaxUser.getUserId())) {
                        Log.d("abc", "old id diff with current id");
                        UserUpdateParams request = UserInfoSync.createUpdateParams(efaxUser);
                        // The update sends the current user's data, with the old persisted id
                        // carried as storageUserUid.
                        request.storageUserUid = oldId;
                        UserInfoSync.updateUser(activity, request, new ApiCallback<Boolean>() {
                            @Override
                            public void onResult(ApiResult<Boolean> result) {
                                // The persisted id is replaced only after the server update
                                // succeeds. On failure the old id stays, so a later call repeats
                                // the sync.
                                if (result.isSuccess()) {
                                    Log.d("abc", "removed old user id");
                                    securedPersistData.writeUserId(efaxUser.getUserId());
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("securedPersistDataChecking error: " + e.getMessage());
        }

    }
}
