/*
 * Checks that StringIds constants resolve against the app's resources: one reads a string's text,
 * the other must be a string resource.
 */
package app.fax2;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringIdsTest {

    @Test
    public void literalIdsReadTheLinkedStrings() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Share via", res.getString(StringIds.STRING_B1));
        // getResourceTypeName checks the resource kind of STRING_Z0 without depending on its text.
        assertEquals("string", res.getResourceTypeName(StringIds.STRING_Z0));
    }
}
