/*
 * Builds a purchase-intent request for one consumable product and hands it to the IapClient. This
 * code handles only the failure path: it logs the exception message and shows the purchase_unpaid
 * message on the given activity.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.gartaza.extrafax.R;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseIntentReq;

import app.fax.Dialogs;

/**
 * Orders one consumable product from Huawei IAP. An order that the store does not take ends with
 * the message that no credits were added.
 */
public final class OrderHandler {

    /**
     * Static use only. No instance is ever created.
     */
    private OrderHandler() {
    }

    public static void launch(final Activity activity, IapClient client, String productId) {
        PurchaseIntentReq request = new PurchaseIntentReq();
        request.setProductId(productId);
        request.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // activity is final so that the failure listener can show the dialog on it when it runs
        // later.
        client.createPurchaseIntent(request).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i("hua", "purchase not completed, " + e.getMessage());
                Dialogs.showMessage(activity, R.string.purchase_unpaid);
            }
        });
    }
}
