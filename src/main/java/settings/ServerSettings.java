/*
 * Every getter is read on demand. The string getters look up a resource or a system value on each
 * call, and the rest return fixed answers (null, "" or true). The only state is the context given
 * to the constructor, which must stay usable for as long as this object is used.
 */
package settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.gartaza.extrafax.R;
import com.raizlabs.android.dbflow.config.DatabaseConfig;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

/**
 * The app's configuration for FaxLibManager: the server it talks to, who it is (flavour, platform,
 * device ids) and how it connects. The server values come from the string resources in
 * res/values/settings.xml.
 */
public class ServerSettings {
    /**
     * Used for resource and system look-ups; getContext hands the same object to the library.
     */
    Context context;

    public ServerSettings(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * DBFlow gets only the context when this is null.
     */
    public DatabaseConfig getDatabaseConfig() {
        return null;
    }

    /**
     * Has no trailing slash; the tasks append "/path".
     */
    public String getBaseUrl() {
        // Each call reads the resource again, so a configuration-specific value takes effect
        // without a restart of this object.
        return context.getString(R.string.server_base_url);
    }

    /**
     * Sent as the app_client header.
     */
    public String getClientId() {
        // Uses the application id, so each build with its own package name presents itself
        // separately.
        return context.getPackageName();
    }

    /**
     * Sent as the android_id header; "" when the device has none, because a header value must not
     * be null.
     */
    public String getAndroidId() {
        // Read fresh on each call; the platform may scope ANDROID_ID per app signing key and user.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /**
     * The Google Services Framework id, sent as the android_gsf_id header. There are no Google
     * services here, so it is "".
     */
    public String getGsfId() {
        return "";
    }

    /**
     * The flavour: "extrafax", "snapfax", "fax852" or "fax886".
     */
    public String getName() {
        return context.getString(R.string.server_flavour_name);
    }

    /**
     * "A" for Android with Google Play, "H" for Huawei.
     */
    public String getPlatform() {
        return context.getString(R.string.server_platform);
    }

    /**
     * The pinned server certificate; null keeps the platform's default trust.
     */
    public InputStream getServerCertificate() {
        return null;
    }

    /**
     * The PKCS#12 client certificate; none here.
     */
    public InputStream getClientCertificate() {
        return null;
    }

    public String getClientCertificatePassword() {
        // Null matches getClientCertificate, which supplies no certificate, so there is nothing to
        // unlock.
        return null;
    }

    /**
     * Null keeps OkHttp's own hostname verification.
     */
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    /**
     * True for a debuggable build; it adds the console log appender and the "(debug)" version
     * label.
     */
    public boolean isDebug() {
        // Tests the manifest's debuggable bit: a build marked debuggable sets FLAG_DEBUGGABLE, so
        // the masked value is non-zero.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the country rates are offered on the buy-credits screen.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * The OAuth client id of the server for Google sign-in and Drive backup; none here.
     */
    public String getServerClientId() {
        return "";
    }
}
