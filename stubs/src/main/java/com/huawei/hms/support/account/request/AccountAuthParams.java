// Stand-in for Huawei Account Kit's com.huawei.hms.support.account.request.AccountAuthParams (not
// served by any registry here). Only the default parameter set that JOS init is given.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    private AccountAuthParams() { }
}
