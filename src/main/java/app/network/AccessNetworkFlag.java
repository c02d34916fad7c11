/*
 * Process-wide holder of the "enableAccessNetwork" preference flag. Each read first reloads the
 * stored value through AccessNetworkStore. If nothing is stored, the value already in memory is
 * kept, and that starts as false.
 */
package app.network;

import com.huawei.agconnect.datastore.annotation.SharedPreference;

public class AccessNetworkFlag {
  private static AccessNetworkFlag instance = new AccessNetworkFlag();

  @SharedPreference(fileName = "AGConnectAccessNetwork", key = "enableAccessNetwork")
  boolean enableAccessNetwork = false;

  private AccessNetworkFlag() {
  }

  public static AccessNetworkFlag getInstance() {
    return instance;
  }

  public boolean isAccessNetworkEnabled() {
    AccessNetworkStore.getInstance().refresh(instance);
    return enableAccessNetwork;
  }
}
