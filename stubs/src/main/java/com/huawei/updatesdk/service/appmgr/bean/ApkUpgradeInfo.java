// Stand-in for Huawei update SDK's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (not served
// by any registry here). The update stand-in never reports one.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
