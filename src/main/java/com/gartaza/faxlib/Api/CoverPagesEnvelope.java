package com.gartaza.faxlib.Api;

public class CoverPagesEnvelope {

    /**
     * Keeps the raw JSON text next to the result it belongs to.
     */
    public CoverPagesEnvelope(CoverPagesResponse result, String jsonResponse) {
        this.jsonString = jsonResponse;
        this.result = result;
    }

    @n5.c_2("JsonString")
    public String jsonString;

    @n5.c_2("Result")
    public CoverPagesResponse result;
}
