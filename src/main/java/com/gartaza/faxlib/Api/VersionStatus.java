package com.gartaza.faxlib.Api;

/**
 * Server answer on whether this app version is usable, with minimum versions.
 */
public class VersionStatus {
    @n5.c_2("Available")
    public Boolean available;

    @n5.c_2("AvailableMessage")
    public String availableMessage;

    @n5.c_2("MinimumVersion")
    public String minimumVersion;

    @n5.c_2("MinimumRecommendedVersion")
    public String minimumRecommendedVersion;

    @n5.c_2("Control")
    public boolean control;

}
