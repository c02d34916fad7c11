/*
 * A callback with two entry points: a whole list of KeyValue results, or a single key and value.
 */
package app.fax2;

import com.gartaza.faxlib.adapters.KeyValue;

import java.util.ArrayList;

public interface KeyValueCallback {
    void onKeyValues(final ArrayList<KeyValue> results);
    void onPair(String key, String value);
}
