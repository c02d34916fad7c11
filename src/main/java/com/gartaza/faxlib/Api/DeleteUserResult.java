package com.gartaza.faxlib.Api;

/**
 * User details and quota returned after an account is deleted.
 */
public class DeleteUserResult {
    @n5.c_2("UserDetails")
    public UserAccount userDetails;

    @n5.c_2("Quota")
    public UserGetQuotaResult quota;
}
