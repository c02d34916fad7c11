// Stand-in for an app-rating library's store Intent provider (package o9, no registry serves a
// library that matches these members): gives the Intent that the rate button starts.
package o9;

import android.content.Intent;

public interface StoreIntentProvider {

    Intent getIntent();
}
