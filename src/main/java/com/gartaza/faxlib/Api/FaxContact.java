/*
 * Gson model of one fax contact, with its JSON keys set by the annotations; the rate is a
 * BigDecimal, so amounts keep exact decimal digits instead of binary floating-point rounding.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class FaxContact {
    public FaxContact(String uid, String faxNumber, String name, BigDecimal rate) {
        this.uid = uid;
        this.faxNumber = faxNumber;
        this.name = name;
        this.rate = rate;
    }

    @SerializedName("UID")
    public String uid;

    @SerializedName("FaxNumber")
    public String faxNumber;

    @SerializedName("Name")
    public String name;

    @SerializedName("Rate")
    public BigDecimal rate;

}
