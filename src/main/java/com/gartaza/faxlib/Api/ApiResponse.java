/*
 * Envelope each task parses first: a success flag, the server's errors and the raw data element
 * each task deserializes into its own type.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("Success")
    public Boolean success = false;
    @SerializedName("Errors")
    public List<ErrorResponse> errors = new ArrayList<>();
    @SerializedName("Data")
    public JsonElement data = null;
}
