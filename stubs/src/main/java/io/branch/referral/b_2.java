// Stand-in for the Branch attribution SDK's io.branch.referral.Branch under its shortened name: a
// plain stand-in that does nothing outside the app (no session, no network).
package io.branch.referral;

import android.content.Context;

public class b_2 {

    private static b_2 instance;

    /** getAutoInstance(Context) */
    public static synchronized b_2 U(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
