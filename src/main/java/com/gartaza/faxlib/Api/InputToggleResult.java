/*
 * Gson model that reads the JSON keys "EnableInput" and "Message" into public fields.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class InputToggleResult {

    @SerializedName("EnableInput")
    public boolean enableInput;

    @SerializedName("Message")
    public String message;

}
