package com.gartaza.faxlib.Api;

import n5.c_2;

/**
 * Tells whether input should be enabled, plus a message. message has no default and may be null.
 */
public class InputToggleResult {

    @c_2("EnableInput")
    public boolean enableInput;

    @c_2("Message")
    public String message;

}
