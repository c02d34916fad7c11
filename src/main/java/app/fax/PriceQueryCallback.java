/*
 * Callback receiving a price query's success flag and its result.
 */
package app.fax;

import com.gartaza.faxlib.Api.PriceQueryResult;

public interface PriceQueryCallback {
    void onPriceQueryResult(Boolean result, PriceQueryResult priceQueryResult);
}
