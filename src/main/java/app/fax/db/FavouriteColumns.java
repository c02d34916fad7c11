/*
 * Exposes DBFlow property handles for four Favourite columns: id, createDate, name and order.
 * Queries can build conditions and orderings from these handles instead of raw column names, and
 * each handle pairs the Favourite class with one column name.
 */
package app.fax.db;

import com.gartaza.faxlib.db.Favourite;

import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Column handles for Favourite. Each string is the column name FavouriteAdapter also reads.
 */
public final class FavouriteColumns {

  public static final LongProperty idColumn = new LongProperty(Favourite.class, "id");

  public static final Property<Date> createDateColumn = new Property<Date>(Favourite.class, "createDate");

  public static final Property<String> nameColumn = new Property<String>(Favourite.class, "name");

  public static final LongProperty orderColumn = new LongProperty(Favourite.class, "order");
}
