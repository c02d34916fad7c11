// Stand-in for DBFlow 3's sql.language.OrderBy.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class OrderBy {

    final IProperty property;
    boolean ascending = true;

    protected OrderBy(IProperty property) {
        this.property = property;
    }

    public static OrderBy fromProperty(IProperty property) {
        return new OrderBy(property);
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    public OrderBy descending() {
        ascending = false;
        return this;
    }

    String query() {
        return property.getCursorKey() + (ascending ? " ASC" : " DESC");
    }
}
