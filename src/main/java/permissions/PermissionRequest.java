/*
 * Holds the activity and permissions it was built with and returns the same array without copying;
 * subclasses supply onGranted, and PermissionHelper calls at most one of onGranted and cancel for
 * each request.
 */
package permissions;

import android.app.Activity;

/**
 * One request for runtime permissions, handed to PermissionHelper.request. onGranted runs when
 * every permission is granted; cancel runs when any is denied.
 */
public abstract class PermissionRequest {

    final Activity activity;
    final String[] permissions;

    public PermissionRequest(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public Activity getActivity() {
        return activity;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public abstract void onGranted();

    /**
     * A denial does nothing unless the request overrides this.
     */
    public void cancel() {
    }
}
