/*
 * Credit transfer payload serialized into the data form field; the constructor sets empty strings
 * and zero credits so no field starts out null.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class TransferData {

    public TransferData() {
        this.userUid = "";
        this.toUsername = "";
        this.credits = BigDecimal.ZERO;
    }
    @SerializedName("UserUID")
    public String userUid;

    @SerializedName("ToUsername")
    public String toUsername;

    @SerializedName("Credits")
    public BigDecimal credits;
}
