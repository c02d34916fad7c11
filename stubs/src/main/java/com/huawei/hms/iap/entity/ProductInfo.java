// Stand-in for Huawei IAP's com.huawei.hms.iap.entity.ProductInfo (not served by any registry here): the
// product type HuaweiIapProvider names; it reads no member of it.
package com.huawei.hms.iap.entity;

public class ProductInfo {
}
