/*
 * Default notifier that tells listeners the network can be used, according to manifest metadata
 * and the stored access flag. Listeners go into a copy-on-write list, so iteration and additions
 * on different threads do not interfere.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.huawei.agconnect.credential.obs.ak;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.PackageHelper;

public class DefaultNetworkNotifier extends NetworkReadyNotifier {
  private final List<OnNetworkReadyListener> listeners = new CopyOnWriteArrayList<>();
  private Context context;

  /**
   * Stores the Context whose package manager and package name isNetworkAccessible reads.
   */
  public DefaultNetworkNotifier() {
    this.context = ak.a().b();
  }

  private void notifyIfReady(OnNetworkReadyListener listener) {
    if (isNetworkAccessible()) {
      listener.onNetWorkReady();
    }
  }

  /**
   * A null listener is ignored. A non-null listener is kept, and it is called at once only if
   * access is already allowed; if not, it is just stored.
   */
  @Override
  public void addNetworkListener(OnNetworkReadyListener listener) {
    if (listener != null) {
      listeners.add(listener);
      notifyIfReady(listener);
    }
  }

  // Network access is allowed unless the manifest turns it off and the stored flag does not enable it.
  public boolean isNetworkAccessible() {
    PackageManager packageManager = context.getPackageManager();
    BaseBundle metaData =
        PackageHelper.getApplicationInfo(packageManager, context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    // A missing metadata key becomes the string "null", so access is allowed. Only a value equal
    // to "false", in any case, makes the result depend on the stored flag. For example, "FALSE"
    // with the flag false gives false.
    return metaData == null
        || !"false".equalsIgnoreCase(String.valueOf(metaData.get("com.huawei.agconnect.AccessNetwork")))
        || AccessNetworkFlag.getInstance().isAccessNetworkEnabled();
  }
}
