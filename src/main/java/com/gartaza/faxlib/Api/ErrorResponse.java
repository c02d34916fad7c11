package com.gartaza.faxlib.Api;

/**
 * Both fields stay null unless they are set.
 */
public class ErrorResponse {
    @n5.c_2("Code")
    public String code;
    @n5.c_2("Message")
    public String message;
}
