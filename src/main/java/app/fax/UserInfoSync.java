/*
 * Pushes the stored user's profile to the server and reports back through an ApiCallback<Boolean>.
 * buildRequest copies the user's id, token and settings into UserUpdateParams. updateUserInfo
 * sends them and turns the String answer into true or an error. updateSettings swaps in new
 * settings before sending and, once the server accepts them, writes them into the local user row.
 * createUpdateParams, buildUpdateRequest and updateUser only forward to these methods.
 */
package app.fax;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.ProgressDialogLogger;
import com.gartaza.faxlib.Api.UpdateUserInfoRequest;
import com.gartaza.faxlib.Api.UserSettings;
import com.gartaza.faxlib.Api.UserUpdateParams;

import app.fax.db.EFaxUser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/**
 * Sends the local user's profile (name, email, page size and push token) to the server with
 * UpdateUserInfoRequest (PUT users).
 */
public class UserInfoSync {
    /**
     * Shared by the request callbacks below; only failures are logged.
     */
    static final Logger logger = LoggerFactory.getLogger(UserInfoSync.class);

    /**
     * The update for the stored user as it is: its uid, push token and settings.
     */
    public static UserUpdateParams buildRequest(EFaxUser user) {
        UserUpdateParams params = new UserUpdateParams();
        params.userId = user.getUserId();
        params.token = user.getToken();
        // Only email, full name and page size go into details; the uid and token travel in their
        // own fields.
        params.details = user.toApiUser();
        return params;
    }

    public static UserUpdateParams createUpdateParams(EFaxUser user) {
        return buildRequest(user);
    }

    public static UserUpdateParams buildUpdateRequest(EFaxUser user) {
        return buildRequest(user);
    }

    /**
     * Runs without any UI. Success gives a true result; a failure gives the task's error (or a
     * generic one), so isSuccess() tells the two apart.
     */
    public static void updateUserInfo(Context context, UserUpdateParams params, final ApiCallback<Boolean> callback) {
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(context, new ProgressDialogLogger("updateUserInfo"));
        // The String body of a successful answer is dropped; callers only learn that the update
        // went through.
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    callback.onResult(new ApiResult<Boolean>(true));
                } else {
                    Exception error = result.getError();
                    if (error == null) {
                        // Keeps callers from getting an error result whose error is null, and
                        // keeps getMessage below from failing.
                        error = new Exception("update user info failed!");
                    }
                    logger.error("update user info error: " + error.getMessage());
                    callback.onResult(new ApiResult<Boolean>(error));
                }
            }
        });
        request.execute(params);
    }

    public static void updateUser(Context context, UserUpdateParams params, ApiCallback<Boolean> callback) {
        updateUserInfo(context, params, callback);
    }

    /**
     * Sends params with settings in place of its details. On success the settings are also stored
     * in the local user row, and the result is true; on failure the result is false (callers
     * unbox it) and the local row is left as it was.
     */
    public static void updateSettings(Context context, UserUpdateParams params, final UserSettings settings, final ApiCallback<Boolean> callback) {
        // This overwrites the caller's params object, so its previous details are gone after the
        // call.
        params.details = settings;
        updateUserInfo(context, params, new ApiCallback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> result) {
                if (!result.isSuccess()) {
                    // The error from updateUserInfo is dropped here; callers only see false.
                    callback.onResult(new ApiResult<Boolean>(false));
                    return;
                }
                final EFaxUser user = FaxUserUtils.loadUser();
                // If loadUser finds no row, nothing is written locally but the result is still
                // true.
                if (user != null) {
                    user.setFullName(settings.fullName);
                    user.setEmail(settings.email);
                    user.setPageSize(settings.pageSize);
                    // The three fields are changed in memory first, then saved by update inside
                    // one database transaction.
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper db) {
                            user.update(db);
                        }
                    });
                }
                callback.onResult(new ApiResult<Boolean>(true));
            }
        });
    }
}
