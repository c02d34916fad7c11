/*
 * Abstract entry point for network-ready notifications. The shared instance is always a
 * DefaultNetworkNotifier, created when this class is initialised.
 */
package app.network;

public abstract class NetworkReadyNotifier {
  private static final NetworkReadyNotifier instance = new DefaultNetworkNotifier();

  public static NetworkReadyNotifier getInstance() {
    return instance;
  }

  public abstract void addNetworkListener(OnNetworkReadyListener listener);

  public interface OnNetworkReadyListener {
    void onNetWorkReady();
  }
}
