// Stand-in for AGConnect core's com.huawei.agconnect.datastore.annotation.DefaultCrypto (not served by
// any registry here). An empty marker: the code only passes DefaultCrypto.class to SharedPrefUtil.get,
// and the stand-in SharedPrefUtil stores and reads values plainly (no cipher is written here).
package com.huawei.agconnect.datastore.annotation;

public final class DefaultCrypto {
    private DefaultCrypto() { }
}
