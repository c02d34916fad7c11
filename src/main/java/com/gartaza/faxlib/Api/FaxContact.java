package com.gartaza.faxlib.Api;

import java.math.BigDecimal;

/**
 * Fax contact; rate is a BigDecimal, so it stays exact rather than a floating value.
 */
public class FaxContact {
    public FaxContact(String uid, String faxNumber, String name, BigDecimal rate) {
        this.uid = uid;
        this.faxNumber = faxNumber;
        this.name = name;
        this.rate = rate;
    }

    @n5.c_2("UID")
    public String uid;

    @n5.c_2("FaxNumber")
    public String faxNumber;

    @n5.c_2("Name")
    public String name;

    @n5.c_2("Rate")
    public BigDecimal rate;

}
