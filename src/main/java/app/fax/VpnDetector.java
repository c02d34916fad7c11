/*
 * Detects whether the device's traffic runs over a VPN and caches the answer. detectVpn does the
 * actual check through ConnectivityManager. It uses the active network's capabilities on API 23
 * and above, and scans all networks on older versions. A lazily created singleton wraps it in
 * getVpnState, which re-runs the check at most once every 5 seconds and otherwise returns the
 * cached state.
 */
package app.fax;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VpnDetector {
    public enum VpnState {
        /**
         * Each state carries an integer code, with -1 for an unknown state.
         */
        NO_VPN(0), VPN(1), VPN_UNKNOWN(-1);

        VpnState(int code) {
            this.code = code;
        }

        /**
         * Filled in the static block with every constant, keyed by its code.
         */
        private static Map byCode = new HashMap();
        static {
            for (VpnState checkType : VpnState.values()) {
                byCode.put(checkType.code, checkType);
            }
        }

        private int code;

        public int getCode() {
            return code;
        }

    }

    /**
     * Last detected state. It stays VPN_UNKNOWN until the first getVpnState call.
     */
    VpnState vpnState = VpnState.VPN_UNKNOWN;
    Context context;
    ConnectivityManager connectivityManager;

    /**
     * A null value means no check has run yet, which forces detection on the next getVpnState
     * call.
     */
    Date lastChecked = null;

    public static VpnState detectVpn(Context context) {
        VpnState vpnState = VpnState.VPN_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetwork exists only from API 23 (M), so older devices take the scan below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    vpnState = VpnState.VPN;
                } else {
                    vpnState = VpnState.NO_VPN;
                }
            } else {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    Network[] networks = cm.getAllNetworks();
                    // Any known network sets NO_VPN first. A connected or connecting network with
                    // VPN transport then upgrades the result to VPN and stops the loop.
                    if (networks.length > 0)
                        vpnState = VpnState.NO_VPN;

                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
                        activeNetworkInfo.equals(networkInfo);
                        NetworkCapabilities nc = cm.getNetworkCapabilities(networks[i]);
                        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && networkInfo.isConnectedOrConnecting()) {
                            vpnState = VpnState.VPN;
                            break;
                        }
                    }
                }
            }
        }catch ( Exception e ){
        }

        return vpnState;
    }


    /**
     * Returns the singleton without creating it, so the result is null until getInstance has been
     * called.
     */
    public static VpnDetector peekInstance() {
        synchronized (VpnDetector.class) {
            return instance;
        }
    }

    /**
     * Only the first caller's context is kept. Later calls return the same instance whatever
     * context they pass.
     */
    public static VpnDetector getInstance(Context context) {
        //lazy synchronized singleton
        synchronized (VpnDetector.class) {
            if (instance == null) {
                instance = new VpnDetector(context);
            }

            return instance;
        }
    }

    public VpnDetector(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public VpnState getVpnState() {
        // Results are reused for 5000 ms. For example, a check at t followed by a call at t+3000
        // returns the cached state, while a call at t+5000 detects again.
        if (lastChecked == null || (Calendar.getInstance().getTime().getTime() - lastChecked.getTime()) >= 5000) {
            vpnState = detectVpn(context);
            lastChecked = Calendar.getInstance().getTime();
        }

        return vpnState;
    }

    private static VpnDetector instance = null;
}
