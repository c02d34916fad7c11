/*
 * Connects the app's PaymentProvider contract to Huawei Mobile Services for in-app payment,
 * app-update checks, push tokens and analytics. A single shared instance is built by initialize
 * and read by getInstance, both under the class lock. After initialize, connect(activity) starts
 * the services, swaps in an activity-bound IAP client and fetches a push token on a background
 * thread. Tokens and pushed RemoteMessages go to whatever listener setListener last stored.
 * Calling setListener before connect lets that listener receive the token.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;

import appconfig.ConfigManager;
import billing.InAppController;
import billing.PaymentListener;
import billing.PaymentProvider;
import billing.PaymentView;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

public class HuaweiIapProvider implements PaymentProvider<ProductInfo, RemoteMessage> {

    String cpId = "YOUR_CP_ID";
    String appId = "YOUR_APP_ID";
    String callbackUrl;
    String productId = "com.example.sample_credits";
    String merchantName = "Example Merchant Ltd";
    private IapClient iapClient;
    public static HuaweiIapProvider instance;
    Application application;
    InAppController config;
    /**
     * Read into a local before each use, because the token thread and message dispatch may run
     * while setListener replaces it.
     */
    PaymentListener<RemoteMessage> listener = null;
    HiAnalyticsInstance analytics;

    /**
     * Each of cpId, appId and merchantName must be present in options, and callback_url must also
     * be non-empty; otherwise InvalidParameterException is thrown and the field defaults above are
     * of no further use. For example, options holding the first three keys but callback_url ""
     * fail at the second check.
     */
    public HuaweiIapProvider(Application application, InAppController config, HashMap<String, String> options) throws Exception {
        cpId = options.get("cpId");
        appId = options.get("appId");
        merchantName = options.get("merchantName");

        if(cpId==null || appId==null || merchantName==null) throw new InvalidParameterException("some parameter wrong!");

        this.application = application;
        this.config = config;


        callbackUrl = options.get("callback_url");
        if(callbackUrl==null || callbackUrl.isEmpty()) throw new InvalidParameterException("callback_url is required");

        // The first IAP client is bound to the Application; connect later replaces it with one
        // bound to an Activity.
        this.iapClient = Iap.getIapClient(application);
    }

    /**
     * Returns null until an initialize call has built the instance successfully.
     */
    public static HuaweiIapProvider getInstance() {
        synchronized (HuaweiIapProvider.class) {
            return instance;
        }
    }

    /**
     * Each call starts a fresh thread, so the token request never runs on the caller's thread.
     */
    private void requestToken(Context context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The token is requested with the app id from ConfigManager's "client/app_id"
                    // entry, not the appId field.
                    String appid = ConfigManager.getInstance(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appid, "HCM");
                    Log.i("hua", "get token success");
                    // An empty or null token is dropped without notifying anyone; an ApiException
                    // is only logged.
                    if (!TextUtils.isEmpty(token)) {
                        PaymentListener<RemoteMessage> currentListener = listener;
                        if (currentListener != null) currentListener.onNewToken(token);
                    }
                } catch (ApiException e) {
                    Log.e("hua", "get token failed, " + e);
                }
            }
        };
        thread.start();
    }

    /**
     * Only the first successful call builds the instance, and later options are ignored. If the
     * constructor throws, the trace is printed, null is returned and instance stays null, so the
     * next call tries again.
     */
    public static HuaweiIapProvider initialize(Application application, InAppController config, HashMap<String, String> options) {
        synchronized (HuaweiIapProvider.class) {
            if (instance == null) {
                try {
                    instance = new HuaweiIapProvider(application, config, options);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return instance;
        }
    }
    /**
     * Handles the result of the update check from connect.
     */
    private static class UpdateCallback implements CheckUpdateCallBack {
        /**
         * The weak reference lets the Activity be collected while a check is still pending; after
         * that, the dialog and status log are skipped.
         */
        private WeakReference<Activity> activityRef;

        private UpdateCallback(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                Activity activity = null;
                if (activityRef != null && activityRef.get() != null) {
                    activity = activityRef.get();
                }
                // Missing extras read as Integer.MIN_VALUE for the codes and null for the message.
                int status = intent.getIntExtra("status", Integer.MIN_VALUE);
                int rtnCode = intent.getIntExtra("failcause", Integer.MIN_VALUE);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // The update dialog is shown only when the extra really is an ApkUpgradeInfo and
                // the Activity is still alive.
                if (info instanceof ApkUpgradeInfo && activity != null) {
                    Log.d("", "There is a new update");
                    JosApps.getAppUpdateClient(activity).showUpdateDialog(activity.getBaseContext(), (ApkUpgradeInfo) info, false);
                }
                if (activity != null) {
                    Log.d("", "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: "
                            + rtnMessage);
                }
            }
        }

        /**
         * This callback and the two below only log.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
            Log.d("hua", String.format("onMarketInstallInfo", ""));
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.d("hua", String.format("onMarketStoreError : %d", i));
        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.d("hua", String.format("onUpdateStoreError : %d", i));
        }
    }
    /**
     * Offers no payment view; callers always get null.
     */
    @Override
    public PaymentView buildView(AppCompatActivity activity) {
        return null;
    }

    @Override
    public PaymentListener<RemoteMessage> getListener() {
        return listener;
    }

    @Override
    public InAppController getConfig() {
        return config;
    }

    /**
     * JOS initialisation runs asynchronously, and its success or failure is only logged. The
     * update check, the IAP client swap and the token request start right away without waiting for
     * it.
     */
    @Override
    public void connect(Activity activity) {
        Log.d("hua", "huawei connect：begin");

        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
        JosAppsClient client = JosApps.getJosAppsClient(activity);
        client.init(new AppParams(params)).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("hua", "init success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i("hua", "init failed, " + e.getMessage());
            }
        });

        // Check for an app update
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
        UpdateCallback callback = new UpdateCallback(activity);
        appUpdateClient.checkAppUpdate(activity, callback);

        // From here on, launchPurchase uses this activity-bound client.
        this.iapClient = Iap.getIapClient(activity);

        requestToken(activity);
    }

    /**
     * Hands the current IAP client to OrderHandler with null as the third argument.
     */
    public void launchPurchase(Activity activity) {
        OrderHandler.launch(activity, this.iapClient, null);
    }

    /**
     * Turns on HiAnalytics logging and keeps an analytics instance tied to the Application; always
     * returns true.
     */
    public boolean enableAnalytics() {
        HiAnalyticsTools.enableLog();

        analytics = HiAnalytics.getInstance(application);
        return true;
    }

    /**
     * A message that arrives while no listener is set is discarded.
     */
    public void dispatchMessage(RemoteMessage msg) {
        PaymentListener<RemoteMessage> currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onMessage(msg);
        }
    }

    public void setListener(PaymentListener<RemoteMessage> l) {
        this.listener = l;
    }

}
