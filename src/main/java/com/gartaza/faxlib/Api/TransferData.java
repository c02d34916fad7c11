package com.gartaza.faxlib.Api;

import java.math.BigDecimal;

public class TransferData {

    /**
     * The defaults avoid nulls: empty UID and username, zero credits.
     */
    public TransferData() {
        this.userUid = "";
        this.toUsername = "";
        this.credits = BigDecimal.ZERO;
    }
    @n5.c_2("UserUID")
    public String userUid;

    @n5.c_2("ToUsername")
    public String toUsername;

    @n5.c_2("Credits")
    public BigDecimal credits;
}
