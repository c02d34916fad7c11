/*
 * Typed DBFlow column handles for queries on CreditEntry, used by CreditEntryAdapter for its
 * ContentValues keys and primary key clause.
 */
package app.fax.db;

import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Column handles for CreditEntry. Each string is the column name CreditEntryAdapter also reads.
 */
public final class CreditEntryColumns {

  public static final LongProperty id = new LongProperty(CreditEntry.class, "id");

  public static final Property<String> data = new Property<String>(CreditEntry.class, "data");

  public static final Property<String> version = new Property<String>(CreditEntry.class, "version");

  /**
   * Typed as Date, but the column itself holds the converter's long and is declared INTEGER.
   */
  public static final Property<Date> lastCheck = new Property<Date>(CreditEntry.class, "lastCheck");
}
