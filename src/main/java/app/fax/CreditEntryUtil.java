/*
 * Keeps two server responses cached in the local database as JSON, each in one CreditEntry row
 * with a fixed id, and refreshes them on demand. A refresh reads the row and, if its list data is
 * empty, deletes it and starts over. A row checked within the freshness window is returned
 * unchanged; otherwise the user's id and the stored version go to the server. The reply then
 * creates the row when no version was stored, only marks it checked when the server reports no
 * change, or overwrites its data and version. Results come back through a callback, at once from
 * cache or later from the task.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiCallback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.CoverPageQueryTask;
import com.gartaza.faxlib.Api.CoverPagesEnvelope;
import com.gartaza.faxlib.Api.CoverPagesResponse;
import com.gartaza.faxlib.Api.PriceEntry;
import com.gartaza.faxlib.Api.PriceQuote;
import com.gartaza.faxlib.Api.PriceQueryResult;
import com.gartaza.faxlib.Api.PriceQueryTask;
import com.gartaza.faxlib.Api.StringPair;
import com.gartaza.faxlib.Api.TaskListener;

import java.util.Date;

import app.fax.db.CreditEntry;
import app.fax.db.CreditEntryColumns;
import app.fax.db.EFaxUser;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the server's cover-page response as JSON in a single row with the fixed id 2.
 * Caches the price query result as JSON in a single CreditEntry row with id 1, and refreshes it
 * from the server using the stored version.
 */
public class CreditEntryUtil {
    /**
     * logger and log share one category name; the cover-page methods log through logger and the
     * price methods through log.
     */
    static final Logger logger = LoggerFactory.getLogger("CreditEntryDataUtil");
    /**
     * parser and gson are separate default Gson instances; cover-page code parses with parser,
     * price code with gson.
     */
    public static final Gson parser = new Gson();
    static final Logger log = LoggerFactory.getLogger("CreditEntryDataUtil");

    public static final Gson gson = new Gson();
    /**
     * Returns null when no row with id 2 exists, since querySingle yields the single match or
     * null.
     */
    public static CreditEntry loadCoverPagesEntry(){
        return new Select()
                .from(CreditEntry.class)
                .where(CreditEntryColumns.id.eq(2L))
                .querySingle();
    }

    /**
     * Reads only the cached copy and never contacts the server; returns null when the row is
     * missing or its JSON parses to null.
     */
    public static CoverPagesResponse fetchCoverPages(){
        CreditEntry creditEntryData = loadCoverPagesEntry();
        if(creditEntryData != null) {
            return parser.fromJson(creditEntryData.getData(), CoverPagesResponse.class);
        }
        return null;
    }

    public static void refreshCreditEntry(Context ctx, ResultCallback callback, TaskListener listener){
        // A 300-second window: a cache checked within the last five minutes is returned without a
        // request.
        refreshCreditEntryIfStale(ctx, callback, listener, 300);
    }

    /**
     * maxAgeSeconds is the freshness window in seconds. A fresh, non-empty cache is returned immediately.
     * Otherwise the server is asked with the stored version, or "" when there is no usable row.
     */
    public static void refreshCreditEntryIfStale(final Context ctx, final ResultCallback callback, TaskListener listener, int maxAgeSeconds) {
        final CreditEntry creditEntryData = loadCoverPagesEntry();
        // Stays "" when the row is missing or its JSON parses to null; the reply handler then
        // treats the response as a first fetch and saves a new row.
        String current_version = "";

        CoverPagesResponse value = null;
        if(creditEntryData != null) {
            value = parser.fromJson(creditEntryData.getData(), CoverPagesResponse.class);
            if (value != null) {
                int listCoverPage = value.coverPages.size();

                // An empty list counts as a bad cache. The row is deleted and the method calls
                // itself; with the row gone, the second pass goes straight to the server with an
                // empty version, so the recursion goes only one level deep.
                if (listCoverPage == 0) {
                    //Cover page list is empty, delete the record and create a new one....
                    logger.warn("delete the record and restart");
                     AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper db) {
                            creditEntryData.delete(db);
                        }
                    });
                    refreshCreditEntryIfStale(ctx, callback, listener, maxAgeSeconds);
                    return;
                }
                current_version = creditEntryData.getVersion();
                // For example, last check at 12:00 with maxAgeSeconds 300 is fresh until 12:05.
                if(DateUtil.addSeconds(creditEntryData.getLastCheck(), maxAgeSeconds).after(new Date())){//cache still fresh
                    logger.debug("user old CoverPageQueryResult");
                    callback.onResult(new ApiResult<CoverPagesResponse>(value));
                    return;
                }
            }
        }
        // A stale or missing cache needs a signed-in user; without one the callback gets an error
        // and no request is made.
        EFaxUser user = FaxUserUtils.loadUser();
        if(user == null){
            callback.onResult(new ApiResult<CoverPagesResponse>(new Exception("User is empty!")));
            return;
        }
        // The parsed cache is kept so a no-change reply can return it without parsing again.
        final CoverPagesResponse origin = value;
        // The server receives the user id and the stored version, and the reply handler keys its
        // choice of path on that same version.
        StringPair parameters = new StringPair(user.getUserId(), current_version);
        CoverPageQueryTask task = new CoverPageQueryTask(ctx, listener);
        final String currentVersion = current_version;
        task.setCallback(new ApiCallback<CoverPagesEnvelope>() {
            @Override
            public void onResult(ApiResult<CoverPagesEnvelope> result) {
                if(result.isSuccess()){
                    final CoverPagesEnvelope envelope = result.getResult();
                    // No stored version: the reply becomes a new row with id 2, its lastCheck set
                    // to now, and the result is returned.
                    if(currentVersion.isEmpty()) {
                        logger.debug("Create new creditEntryData CoverPageQueryResult");
                        final CreditEntry creditEntry = new CreditEntry();
                        creditEntry.setData(envelope.jsonString);
                        creditEntry.setId(2L);
                        creditEntry.setLastCheck(new Date());
                        creditEntry.setVersion(envelope.result.version);
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper db) {
                                creditEntry.save(db);
                            }
                        });
                        callback.onResult(new ApiResult<CoverPagesResponse>(envelope.result));
                        return;
                    }
                    // A version was read from the row to reach this point, so creditEntryData is
                    // non-null. On no change only lastCheck moves, which restarts the freshness
                    // window, and the earlier parsed cache is returned.
                    if(envelope.result.noChange){//No change in coverpage
                        creditEntryData.setLastCheck(new Date());
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper db) {
                                creditEntryData.update(db);
                            }
                        });
                        callback.onResult(new ApiResult<CoverPagesResponse>(origin));
                        return;
                    }
                    //Update new data
                    creditEntryData.setData(envelope.jsonString);
                    creditEntryData.setLastCheck(new Date());
                    creditEntryData.setVersion(envelope.result.version);

                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper db) {
                            creditEntryData.save(db);
                        }
                    });

                    callback.onResult(new ApiResult<CoverPagesResponse>(envelope.result));
                }else {
                    // Failures pass the task's error through unchanged and leave the cached row as
                    // it was.
                    callback.onResult(new ApiResult<CoverPagesResponse>(result.getError()));
                }
            }
        });
        task.execute(parameters);
    }

    public static PriceEntry findPriceEntry(String destNumber, CountryCodeResolver ccResolver) {
        // Returns null when no resolver is given; otherwise returns the price entry for the prefix
        // the resolver splits from destNumber.
        if (ccResolver == null) {
            return null;
        }

        return ccResolver.splitNumberPrefix(destNumber).getPriceEntry();
    }

    /**
     * Always reads row id 1, the only row the price methods create or update.
     */
    public static CreditEntry loadPricesEntry() {
        return new Select().from(CreditEntry.class)
                .where(CreditEntryColumns.id.eq(1L))
                .querySingle();
    }

    public static void queryPrice(final Context context, final PriceQueryCallback callback, TaskListener progressListener) {
        // An offset of 0 makes the cache fresh only while lastCheck lies in the future. Example:
        // lastCheck 12:00:00 and now 12:00:01 gives 12:00:00, which is not after now, so the
        // server is asked.
        int offsetSeconds = 0;
        queryPriceWithRetry(context, callback, progressListener, offsetSeconds);
    }

    /**
     * offsetSeconds is the freshness window added to the row's lastCheck, as maxAgeSeconds is for
     * the cover pages.
     */
    public static void queryPriceWithRetry(final Context context, final PriceQueryCallback callback, TaskListener progressListener, int offsetSeconds) {

        final CreditEntry creditEntry = loadPricesEntry();

        String version = "";
        PriceQueryResult tempResult = null;
        if (creditEntry != null) {
            try {
                // Any exception while parsing or inspecting the row, such as malformed JSON or a
                // list that is absent, goes to the catch below, which deletes the row and starts
                // over.
                tempResult = gson.fromJson(creditEntry.getData(), PriceQueryResult.class);
                if (tempResult != null) {
                    // A result with no rules or no products is unusable: after the delete, the
                    // repeat call finds no row and goes to the server with an empty version.
                    if ((tempResult.rules.size() == 0) || (tempResult.products.size()==0)) {
                        log.error("delete the record and restart");
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper sess) {
                                creditEntry.delete(sess);
                            }
                        });
                        // query again now that the stored record is gone
                        queryPriceWithRetry(context, callback, progressListener, offsetSeconds);
                        return;
                    }
                    version = creditEntry.getVersion();
                    Date checkDate = DateUtil.addSeconds(creditEntry.getLastCheck(), offsetSeconds);
                    // Example: lastCheck 12:00 with offsetSeconds 600 stays fresh until 12:10.
                    if (checkDate.after(new Date())) {
                        log.debug("use old PriceQueryResult");
                        callback.onPriceQueryResult(Boolean.TRUE, tempResult);
                        return;
                    }
                }
            } catch (Exception e) {
                // Parse failures are logged and then handled like an empty result: delete, then
                // retry without a row.
                log.error(String.format("load data error : %s", e.getMessage()));
                log.error("delete the record and restart");
                AccountManager.database.executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper sess) {
                        creditEntry.delete(sess);
                    }
                });
                // query again now that the stored record is gone
                queryPriceWithRetry(context, callback, progressListener, offsetSeconds);
                return;
            }
        }

        // Final copies for the callback: the parsed cache returned on a no-change reply, and the
        // version that was sent.
        final PriceQueryResult waitReturnResult = tempResult;
        final String oVersion = version;

        EFaxUser user = FaxUserUtils.loadUser();
        if (user == null) {
            // Without a signed-in user the callback reports failure with a null result, and no
            // request is made.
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

                    // An empty version means no usable row was read, so the reply becomes a new
                    // row with id 1.
                    if (oVersion.isEmpty()) {
                        log.debug("Create new creditEntryData");
                        // This new row shadows the outer creditEntry within this branch.
                        CreditEntry creditEntry = new CreditEntry();
                        creditEntry.setData(resultItem.jsonString);
                        creditEntry.setId(1L);
                        creditEntry.setLastCheck(new Date());
                        creditEntry.setVersion(resultItem.priceResult.version);

                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper sess) {
                                creditEntry.save(sess);
                            }
                        });
                        callback.onPriceQueryResult(Boolean.TRUE, resultItem.priceResult);

                        return;
                    }

                    // A non-empty version came from the stored row, so the outer creditEntry is
                    // set here; only lastCheck is refreshed, and the cached result is returned.
                    if (resultItem.priceResult.noChange) {
                        creditEntry.setLastCheck(new Date());
                        AccountManager.database.executeTransaction(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper sess) {
                                creditEntry.update(sess);
                            }
                        });
                        callback.onPriceQueryResult(Boolean.TRUE, waitReturnResult);
                        return;
                    }

                    // Changed prices: data, lastCheck and version are replaced on the stored row,
                    // and the new result is returned.
                    creditEntry.setData(resultItem.jsonString);
                    creditEntry.setLastCheck(new Date());
                    creditEntry.setVersion(resultItem.priceResult.version);
                    AccountManager.database.executeTransaction(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper sess) {
                            creditEntry.save(sess);
                        }
                    });
                    callback.onPriceQueryResult(Boolean.TRUE, resultItem.priceResult);
                } else {

                    // The task's error is dropped; callers see only FALSE with a null result.
                    callback.onPriceQueryResult(Boolean.FALSE, null);
                }
            }
        });

        Log.d("abc", "going to queryPrice");
        priceTask.execute(stringPair);
    }
}
