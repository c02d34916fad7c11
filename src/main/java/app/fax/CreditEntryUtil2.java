package app.fax;

import android.content.Context;
import android.util.Log;

import app.fax.db.CreditEntry;
import app.fax.db.CreditEntryColumns;
import app.fax.db.EFaxUser;
import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.Api.PriceQuote;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.PriceQueryTask;
import com.gartaza.faxlib.Api.StringPair;
import com.gartaza.faxlib.Api.TaskListener;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.Date;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the price query result as JSON in a single CreditEntry row with id 1, and refreshes it
 * from the server using the stored version.
 */
public class CreditEntryUtil2 {
    static final Logger log = LoggerFactory.getLogger("CreditEntryDataUtil");

    public static final Gson gson = new Gson();

    /**
     * Returns null when no resolver is given; otherwise returns the price entry for the number's
     * matching prefix.
     */
    public static PriceEntry fetchQueryResult(String destNumber, CountryCodeResolver ccResolver) {
        if (ccResolver == null) {
            return null;
        }

        return ccResolver.splitNumberPrefix(destNumber).getPriceEntry();
    }

    /**
     * Always reads row id 1, the only row this class creates or updates.
     */
    public static CreditEntry loadCreditEntry() {
        return new Select().from(CreditEntry.class)
                .where(CreditEntryColumns.id.eq(1L))
                .querySingle();
    }

    /**
     * With an offset of 0, the cached result is reused only if its lastCheck lies after the
     * current time; otherwise the server is asked. For example, an offset of 3600 with lastCheck
     * at 10:00 reuses the cache until 11:00.
     */
    public static void queryPrice(final Context context, final PriceQueryCallback callback, TaskListener progressListener) {
        int offsetSeconds = 0;
        queryPriceWithRetry(context, callback, progressListener, offsetSeconds);
    }

    public static void queryPriceWithRetry(final Context context, final PriceQueryCallback callback, TaskListener progressListener, int offsetSeconds) {

        final CreditEntry creditEntry = loadCreditEntry();

        String version = "";
        PriceQueryResult tempResult = null;
        if (creditEntry != null) {
            try {
                tempResult = gson.fromJson(creditEntry.getData(), PriceQueryResult.class);
                if (tempResult != null) {
                    // A stored result with no rules or no products is treated as unusable. The row
                    // is dropped and the query restarts, and the restart reloads row 1 and goes on
                    // to a full query with an empty version.
                    if ((tempResult.rules.size() == 0) || (tempResult.products.size()==0)) {
                        log.error("delete the record and restart");
                        final CreditEntry deleteEntry = creditEntry;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper sess) {
                                deleteEntry.delete(sess);
                            }
                        });
                        // query again now that the stored record is gone
                        queryPriceWithRetry(context, callback, progressListener, offsetSeconds);
                        return;
                    }
                    // The stored version is sent to the server so it can answer that nothing
                    // changed.
                    version = creditEntry.getVersion();
                    Date checkDate = DateUtil.addSeconds(creditEntry.getLastCheck(), offsetSeconds);
                    if (checkDate.after(new Date())) {
                        log.debug("use old PriceQueryResult");
                        callback.onPriceQueryResult(Boolean.TRUE, tempResult);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure reading the stored JSON also drops the row and restarts from
                // scratch.
                log.error(String.format("load data error : %s", e.getMessage()));
                log.error("delete the record and restart");
                final CreditEntry deleteEntry = creditEntry;
                AccountManager.database.executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper sess) {
                        deleteEntry.delete(sess);
                    }
                });
                // query again now that the stored record is gone
                queryPriceWithRetry(context, callback, progressListener, offsetSeconds);
                return;
            }
        }

        // Captured for the callback, which returns this cached result when the server reports no
        // change.
        final PriceQueryResult waitReturnResult = tempResult;
        final String oVersion = version;

        EFaxUser user = FaxUserUtils.loadUser();
        // Without a user, failure is reported and no request is sent.
        if (user == null) {
            callback.onPriceQueryResult(Boolean.FALSE, null);
            return;
        }
        StringPair stringPair = new StringPair(user.getUserId(), oVersion);

        PriceQueryTask priceTask = new PriceQueryTask(context, progressListener);

        priceTask.setCallback(new ApiCallback<PriceQuote>() {
            @Override
            public void onResult(ApiResult<PriceQuote> apiResult) {
                if (apiResult.isSuccess()) {
                    PriceQuote resultItem = apiResult.getResult();

                    // An empty version means no usable cached data was loaded, so a fresh row with
                    // id 1 is created.
                    if (oVersion.isEmpty()) {
                        log.debug("Create new creditEntryData");
                        CreditEntry creditEntry = new CreditEntry();
                        creditEntry.setData(resultItem.jsonString);
                        creditEntry.setId(1L);
                        creditEntry.setLastCheck(new Date());
                        creditEntry.setVersion(resultItem.priceResult.version);

                        final CreditEntry creditEntryData = creditEntry;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper sess) {
                                creditEntryData.save(sess);
                            }
                        });
                        callback.onPriceQueryResult(Boolean.TRUE, resultItem.priceResult);

                        return;
                    }

                    // A non-empty version implies creditEntry was loaded, so it is non-null here.
                    // Only the check time is refreshed, and the cached result is returned.
                    if (resultItem.priceResult.noChange) {
                        creditEntry.setLastCheck(new Date());
                        final CreditEntry updateEntry = creditEntry;
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper sess) {
                                updateEntry.update(sess);
                            }
                        });
                        callback.onPriceQueryResult(Boolean.TRUE, waitReturnResult);
                        return;
                    }

                    // New data replaces the cached JSON, version and check time together.
                    creditEntry.setData(resultItem.jsonString);
                    creditEntry.setLastCheck(new Date());
                    creditEntry.setVersion(resultItem.priceResult.version);
                    final CreditEntry updateEntry = creditEntry;
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper sess) {
                            updateEntry.save(sess);
                        }
                    });
                    callback.onPriceQueryResult(Boolean.TRUE, resultItem.priceResult);
                } else {

                    // On failure the cache is left as it was, and the callback gets FALSE with a
                    // null result.
                    callback.onPriceQueryResult(Boolean.FALSE, null);
                }
            }
        });

        Log.d("abc", "going to queryPrice");
        priceTask.execute(stringPair);
    }

}
