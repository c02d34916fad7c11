// Stand-in for DBFlow 3's runtime.BaseContentProvider, of which the code names only the nested
// PropertyConverter, as the type of the column classes' unused defaultProvider.
package com.raizlabs.android.dbflow.runtime;

/**
 * The nested PropertyConverter is empty here, while DBFlow's declares fromName(String), which maps
 * a column name to its property.
 */
public abstract class BaseContentProvider {

    /** The code declares instances of it and calls nothing on them. */
    public interface PropertyConverter {
    }
}
