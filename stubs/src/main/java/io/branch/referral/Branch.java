// Stand-in for the Branch attribution SDK's io.branch.referral.Branch: a plain stand-in that does
// nothing outside the app (no session, no network).
package io.branch.referral;

import android.content.Context;

public class Branch {

    private static Branch instance;

    /**
     * Ignores the context and sets nothing up, whereas Branch's SDK builds its instance from it.
     */
    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }
}
