// Stand-in for AGConnect core's services config reader (com.huawei.agconnect.config.AGConnectServicesConfig,
// readable alias appconfig.ConfigManager in this code; not served by any registry here).
// Like the real one it reads the app's assets/agconnect-services.json and looks a value up by a
// slash-separated path ("client/app_id"); a missing file or path gives null.
package appconfig;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ConfigManager {
    private final JsonObject root;

    private ConfigManager(JsonObject root) {
        this.root = root;
    }

    public static ConfigManager getInstance(Context context) {
        JsonObject root = new JsonObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (parsed.isJsonObject()) root = parsed.getAsJsonObject();
        } catch (Exception e) {
            // no config file: every lookup gives null
        }
        return new ConfigManager(root);
    }

    public String getString(String path) {
        JsonElement node = root;
        for (String part : path.split("/")) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(part);
        }
        return node != null && node.isJsonPrimitive() ? node.getAsString() : null;
    }
}
