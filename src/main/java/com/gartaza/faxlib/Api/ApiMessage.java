package com.gartaza.faxlib.Api;

public class ApiMessage {
    @n5.c_2("Title")
    public String title;
    @n5.c_2("Message")
    public String message;

}
