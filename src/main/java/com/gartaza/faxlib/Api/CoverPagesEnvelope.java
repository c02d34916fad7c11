/*
 * Pairs a parsed CoverPagesResponse with the raw JSON text it was built from, so both travel
 * together as one object.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class CoverPagesEnvelope {

    public CoverPagesEnvelope(CoverPagesResponse result, String jsonResponse) {
        this.jsonString = jsonResponse;
        this.result = result;
    }

    @SerializedName("JsonString")
    public String jsonString;

    @SerializedName("Result")
    public CoverPagesResponse result;
}
