package com.gartaza.faxlib.Api;

public class PriceQuote {
    /**
     * Keeps the raw JSON text alongside the parsed result.
     */
    public PriceQuote(PriceQueryResult priceResult, String jsonString) {
        this.jsonString = jsonString;
        this.priceResult = priceResult;
    }

    @n5.c_2("PriceResult")
    public PriceQueryResult priceResult;
    @n5.c_2("JsonString")
    public String jsonString;
}
