// Stand-in for OkHttp 3's okhttp3.MediaType (final, so wrapped) under its shortened name.
package lb;

import okhttp3.MediaType;

public class y_2 {
    public final MediaType real;

    public y_2(MediaType real) {
        this.real = real;
    }

    /** parse: null when the text is not a media type, as the real one. */
    public static y_2 f(String string) {
        MediaType mediaType = MediaType.parse(string);
        return mediaType == null ? null : new y_2(mediaType);
    }
}
