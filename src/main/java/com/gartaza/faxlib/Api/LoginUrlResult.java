package com.gartaza.faxlib.Api;

public class LoginUrlResult {
    /**
     * Defaults to an empty string rather than null.
     */
    @n5.c_2("LoginUrl")
    public String loginUrl = "";
}
