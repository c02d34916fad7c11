/*
 * Lets callers reach the hosting Activity and start another Activity for a result, passing an
 * ActivityResultHandler and getting an int back.
 */
package app.fax2;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();
    int startForResult(ActivityResultHandler handler);

}
