// Stand-in for Huawei HMS Core's com.huawei.hms.common.ApiException (not served by any registry here).
package com.huawei.hms.common;

public class ApiException extends Exception {
    /**
     * In this stub the status code survives only inside the message text. The HMS class also
     * returns it through getStatusCode(), which this stub does not have.
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
