// Stand-in for Huawei JOS's com.huawei.hms.jos.AppParams (not served by any registry here).
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    private final AccountAuthParams accountAuthParams;

    public AppParams(AccountAuthParams accountAuthParams) {
        this.accountAuthParams = accountAuthParams;
    }
}
