package com.gartaza.faxlib.Api;

/**
 * The "Login" member of the user details: the web sign-in linked to the account. No caller reads
 * any of its fields; the server leaves it out for an account without one.
 */
public class UserLoginData {
}
