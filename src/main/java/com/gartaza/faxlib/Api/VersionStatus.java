/*
 * Version check reply mapped from JSON. The boxed Available stays null when absent, while Control
 * reads false.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class VersionStatus {
    @SerializedName("Available")
    public Boolean available;

    @SerializedName("AvailableMessage")
    public String availableMessage;

    @SerializedName("MinimumVersion")
    public String minimumVersion;

    @SerializedName("MinimumRecommendedVersion")
    public String minimumRecommendedVersion;

    @SerializedName("Control")
    public boolean control;

}
