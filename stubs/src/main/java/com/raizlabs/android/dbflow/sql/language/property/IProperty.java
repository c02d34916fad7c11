// Stand-in for DBFlow 3's sql.language.property.IProperty: a column, or an expression such as
// COUNT(*), as it is written in SQL.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The quoted column name. */
    String getCursorKey();
}
