// Stand-in for Huawei IAP's com.huawei.hms.iap.IapClient (not served by any registry here). Only what the
// app calls (HuaweiIapProvider obtains a client, app.billing.OrderHandler orders a product). No store is
// reachable and no payment is taken: every order ends unpaid, the way the real client's task fails with
// OrderStatusCode.ORDER_STATE_FAILED (-1).
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

import taskcore.TaskImpl;

public class IapClient {
    IapClient() { }

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
        TaskImpl<PurchaseIntentResult> task = new TaskImpl<>();
        task.setException(new ApiException(-1, "the order for " + request.getProductId() + " was not paid"));
        return task;
    }
}
