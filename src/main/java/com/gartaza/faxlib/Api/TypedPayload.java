package com.gartaza.faxlib.Api;

/**
 * Both fields start as null; no default is set, unlike most classes in this package.
 */
public class TypedPayload {
    @n5.c_2("Type")
    public String type;
    @n5.c_2("Data")
    public m5.j_2 data;
}
