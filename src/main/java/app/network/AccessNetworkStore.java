/*
 * Lazily created singleton that loads the access-network flag from the "AGConnectAccessNetwork"
 * preference file into an AccessNetworkFlag.
 */
package app.network;

import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

public class AccessNetworkStore {

  private SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getInstance();

  private static AccessNetworkStore instance;

  private AccessNetworkStore() {
  }

  public static synchronized AccessNetworkStore getInstance() {
    if (instance == null) {
      instance = new AccessNetworkStore();
    }
    return instance;
  }

  /**
   * Uses the flag's current value as the default, so a missing key leaves it unchanged.
   * DefaultCrypto is passed as the crypto class for the read. A null flag is ignored.
   */
  public void refresh(AccessNetworkFlag value) {
    if (value != null) {
      value.enableAccessNetwork =
          (Boolean) sharedPrefUtil.get("AGConnectAccessNetwork", "enableAccessNetwork",
              Boolean.class, value.enableAccessNetwork, DefaultCrypto.class);
    }
  }
}
