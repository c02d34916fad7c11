/*
 * Pairs a parsed price result with a JSON string, both serialized under PriceResult and JsonString
 * as given to the constructor.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PriceQuote {
    public PriceQuote(PriceQueryResult priceResult, String jsonString) {
        this.jsonString = jsonString;
        this.priceResult = priceResult;
    }

    @SerializedName("PriceResult")
    public PriceQueryResult priceResult;
    @SerializedName("JsonString")
    public String jsonString;
}
