/*
 * Finds MIME types in two ways: from a file name's extension through Android's MimeTypeMap, or for
 * content Uris by asking the ContentResolver. The Uri variant uses the name variant for every Uri
 * that isn't a content Uri.
 */
package app.fax;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME types of files, from the extension of their name or from their content provider.
 */
public class MimeTypes {

    /**
     * Null when the name has no extension or the extension is unknown. Example: "Scan 1.PDF"
     * gives "application/pdf".
     */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A trailing dot counts as no extension, so "scan." gives null.
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        // Locale.ROOT keeps the lower-casing the same on every device language, for example
        // Turkish with its dotless i.
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The type the content provider gives a content: Uri; for any other Uri, the type of the last
     * path segment's extension. Null when neither is known.
     */
    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String name = uri.getLastPathSegment();
        // A Uri with no path gives null here, before getMimeType(String) is ever called.
        return name == null ? null : getMimeType(name);
    }
}
