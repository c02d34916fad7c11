package com.gartaza.faxlib.Api;

/**
 * Username and UID returned when a new user is created.
 */
public class CreatedUser {
    @n5.c_2("Username")
    public String username;

    @n5.c_2("UserUID")
    public String userUid;
}
