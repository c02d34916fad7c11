/*
 * Records a new push token. It is first saved to default shared preferences under "gcm_token";
 * then, if a user is loaded, it is set on that user, saved in a database transaction and sent to
 * the server through UserInfoSync. The preference entry is removed only after the server call
 * succeeds, so it stays stored when there is no user or the update fails.
 */
package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import app.fax.db.EFaxUser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;

public class GcmTokenRegistrar {
    static Logger LOG = LoggerFactory.getLogger(GcmTokenRegistrar.class);

    public static void registerGcmToken(final Context context, String token) {
        LOG.debug("sendRegistrationToServer");

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gcm_token", token);
        // commit writes synchronously, so the token is stored before any database or network work
        // starts.
        editor.commit();

        final EFaxUser user = FaxUserUtils.loadUser();
        if(user != null) {

            user.setToken(token);
            user.setLastModified(new Date());
            AccountManager.database.executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper dbSession) {
                    user.save(dbSession);
                    Log.d("abc", "6 eFaxUser user update credits: " + user.getCredits());
                }
            });
            Log.d("abc", "SendRegistrationToServe updateUserInfoWithoutUI");
            // The same editor is reused inside the callback to drop the stored token on success.
            UserInfoSync.updateUserInfo(context, UserInfoSync.buildRequest(user), new ApiCallback<Boolean>() {
                @Override
                public void onResult(ApiResult<Boolean> result) {
                    if (result.isSuccess()) {
                        editor.remove("gcm_token");
                        editor.commit();
                    }
                }
            });
        }
        else {
            LOG.debug("user not ready save token to SharedPreferences");
        }
    }
}
