/*
 * Contract for a component that supplies an Intent and receives that Intent's result.
 */
package app.fax2;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int resultCode, Intent data);
    Intent getIntent();
}
