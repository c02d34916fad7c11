package com.gartaza.faxlib.Api;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Data stays an unparsed JsonElement, so a caller can decode it once Type is known.
 */
public class TypedPayload {
    @SerializedName("Type")
    public String type;
    @SerializedName("Data")
    public JsonElement data;
}
