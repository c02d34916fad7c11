/*
 * Reads a fax job's action, attachment names and PDF path out of a Bundle. Each getter checks its
 * key and returns an empty list or null when the key is missing, so callers need no checks of
 * their own. Attachment names are plain file names resolved against the app's private files
 * directory. The PDF entry is taken as a full path.
 */
package app.fax2;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaxJobArguments {
    Bundle bundle;
    Context context;
    /**
     * Fails fast with InvalidParameterException on a null bundle, so the getters can use bundle
     * without null checks.
     */
    public FaxJobArguments(Context context, Bundle bundle) {

        this.bundle = bundle;
        this.context = context;

        if(this.bundle == null)
            throw new InvalidParameterException("bundle is empty!");
    }



    public String getAction() {

        return bundle.getString("action");
    }

    /**
     * Resolves each stored name under getFilesDir; for example "page1.png" becomes
     * <filesDir>/page1.png. A missing key or an empty array gives an empty list.
     */
    public List<File> getFiles() {

        List<File> result = new ArrayList<>();

        if(!bundle.containsKey("filenames"))
            return result;

        String[] filenames = bundle.getStringArray("filenames");

        if(filenames.length > 0) {

            File[] output = new File[filenames.length];
            for( int i = 0; i < filenames.length; i++) {

                output[i] = new File(this.context.getFilesDir(), filenames[i]);
            }

            result.addAll(Arrays.asList(output));
        }


        return result;
    }

    /**
     * Returns the raw names in their stored order, without resolving them to files.
     */
    public List<String> getFileNames() {

        List<String> result = new ArrayList<>();

        if(!bundle.containsKey("filenames"))
            return result;

        String[] filenames = bundle.getStringArray("filenames");
        for (String filename : filenames) {

            result.add(filename);
        }

        return result;
    }

    public File getPdfFile() {

        if(!bundle.containsKey("pdfFilename"))
            return null;

        // Used as given, not resolved against the files directory the way getFiles resolves names.
        String filePath = bundle.getString("pdfFilename");
        return new File(filePath);
    }
}
