// Stand-in for OkHttp 3's okhttp3.RequestBody under its shortened name; it is a real RequestBody.
package lb;

import java.io.File;

import okhttp3.RequestBody;

public abstract class d0_2 extends RequestBody {

    /** create(MediaType, File) */
    public static RequestBody c(y_2 contentType, File file) {
        return RequestBody.create(contentType == null ? null : contentType.real, file);
    }
}
