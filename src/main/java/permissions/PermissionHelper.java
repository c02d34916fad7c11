/*
 * Cuts a request down to the permissions not yet held and grants it at once when none remain.
 * Otherwise it files the request in pending under a new request code and shows the system dialog.
 * handleResult looks the code up, removes it and calls onGranted or cancel. One helper serves one
 * activity.
 */
package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity. A request whose permissions are all held
 * is granted at once; otherwise the system dialog is shown and the activity passes its
 * onRequestPermissionsResult to handleResult, which answers the pending request.
 */
public class PermissionHelper {

    final Activity activity;
    final SparseArray<PermissionRequest> pending = new SparseArray<>();
    /**
     * Each dialog takes the next code, so two requests in flight never share one.
     */
    int nextRequestCode = 0x7100;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(PermissionRequest request) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            // Held permissions are left out, so grantResults later cover only the missing ones.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            request.onGranted();
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, request);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Returns false for a request code this helper did not issue.
     */
    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = pending.get(requestCode);
        if (request == null) {
            return false;
        }
        // Removed before answering, so a repeated result for the same code returns false.
        pending.remove(requestCode);
        // An empty result, from an interrupted dialog, counts as denied; otherwise every entry
        // must be granted. Example: {GRANTED, DENIED} leads to cancel.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            request.onGranted();
        } else {
            request.cancel();
        }
        return true;
    }
}
