/*
 * Keeps the single locally stored user row in sync with server responses. saveQuota and
 * saveUserInfo each run in one database transaction. Inside it they read the row with id 1, copy
 * or merge the server fields into it and save it. If the row does not exist, nothing is written.
 * After the transaction, each also pushes the same response into the AccountInfo cached by
 * AccountManager, so the database and the in-memory copy are both refreshed. loadUser reads that
 * row outside any transaction.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import app.fax.db.EFaxUser;
import app.fax.db.EFaxUserColumns;
import app.fax2.AccountInfo;
import app.fax2.FaxDatabase;
import app.fax2.PaperSizes;

import com.gartaza.faxlib.Api.UserAccount;
import com.gartaza.faxlib.Api.UserGetQuotaResult;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxUserUtils {
    /**
     * Shared handle on the app's database, used to run both updates as transactions.
     */
    final static DatabaseDefinition database = FlowManager.getDatabase(FaxDatabase.class);
    static final Logger logger = LoggerFactory.getLogger(FaxUserUtils.class);

    /**
     * The user is always stored under id 1. The result is null when no user row exists yet.
     */
    static public EFaxUser loadUser() {
        return new Select().from(EFaxUser.class)
                .where(EFaxUserColumns.id.eq(1L))
                .querySingle();
    }

    /**
     * Synchronized so that two quota updates cannot interleave their read-modify-save steps on the
     * same row.
     */
    synchronized static public void saveQuota(final UserGetQuotaResult qr) {
        database.executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                // Reading through db keeps the lookup inside the same transaction as the save
                // below.
                EFaxUser user = new Select().from(EFaxUser.class)
                        .where(EFaxUserColumns.id.eq(1L))
                        .querySingle(db);

                // With no stored user there is nothing to update. The cached AccountInfo below is
                // still refreshed.
                if (user == null)
                    return;

                user.setFreeCredits(qr.freeCreditsAvailable);
                Log.d("abc",String.format("set credits: non %s", qr.nonExpiredCredits.toString()));
                user.setCredits(qr.nonExpiredCredits);
                // The quota reports the free-credit expiry in Unix seconds; DateUtil converts it
                // to a date before storing.
                user.setFreeCreditsValidUntil(DateUtil.fromUnixSeconds(qr.freeCreditsValidUntil));
                user.setFreeCreditPeriod(qr.freeCreditsPeriod);
                // Without a subscription, the subscription fields are reset to 0 and an empty
                // account number, so stale values from an earlier plan are not kept.
                if (qr.subscription != null) {
                    user.setServiceEndDate(qr.subscription.serviceEndDate);
                    user.setCurrentCutOffDate(qr.subscription.currentCutOffDate);
                    user.setAccountNo(qr.subscription.accountNo);
                }
                else
                {
                    user.setServiceEndDate(0L);
                    user.setCurrentCutOffDate(0L);
                    user.setAccountNo("");
                }

                user.setShowPortalLink(qr.showPortalLink);
                user.setRenewPlanUrl(qr.renewPlanUrl);

                Log.d("EFaxUserUtils", "saveQuote: " + String.format("free: %s, credits: %s", user.getFreePagesAvailable(), user.getCredits()));

                user.save(db);
            }
        });

        // Re-reads the row after the transaction, only to log the stored values.
        EFaxUser user = loadUser();
        if (user != null)
            Log.d("EFaxUserUtils", "after save quota: " + String.format("free: %s, credits: %s", user.getFreePagesAvailable(), user.getCredits()));

        // The cached AccountInfo is updated only if one exists; nothing is created here.
        AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
        if (accountInfo != null) {
            accountInfo.setQuota(qr);
        }
    }

    /**
     * Merges the server's profile into the stored user. Full name and email are replaced whenever
     * the server sends a non-null value, even an empty one. Page size is replaced only by a
     * non-empty value, and the username is always overwritten.
     */
    static public void saveUserInfo(final Context context, final UserAccount userAccount) {
        database.executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                EFaxUser user = new Select().from(EFaxUser.class)
                        .where(EFaxUserColumns.id.eq(1L))
                        .querySingle(db);

                if (user == null)
                    return;

                String fullName = user.getFullName();
                String pageSize = user.getPageSize();
                String email = user.getEmail();

                // A missing stored page size falls back to the context's default paper name. For
                // example, if both the stored and the server page size are empty, the default
                // paper name is saved.
                if (pageSize == null || pageSize.isEmpty()) {
                    pageSize = PaperSizes.getDefaultPaperName(context);
                }

                if (userAccount.userSettings.fullName != null) {
                    fullName = userAccount.userSettings.fullName;
                }

                if (userAccount.userSettings.email != null) {
                    email = userAccount.userSettings.email;
                }

                // Unlike name and email, an empty server page size is ignored, so a stored size is
                // never cleared.
                if (userAccount.userSettings.pageSize != null && !userAccount.userSettings.pageSize.isEmpty()) {
                    pageSize = userAccount.userSettings.pageSize;
                }

                logger.debug(String.format("email: %s, fullname: %s pagesize: %s", email, fullName, pageSize));
                user.setFullName(fullName);
                user.setEmail(email);
                user.setPageSize(pageSize);
                user.setUserName(userAccount.username);
                user.save(db);

                Log.d("abc", "2 eFaxUser user save credits: " + user.getCredits());
            }
        });

        // As with saveQuota, the cached profile is refreshed whether or not a database row was
        // found.
        AccountInfo accountInfo = AccountManager.getInstance().getCachedUser();
        if (accountInfo != null) {
            accountInfo.setProfile(userAccount);
        }
    }
}
