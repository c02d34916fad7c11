package app.fax.db;

import java.util.Date;

/**
 * Column handles for CreditEntry. Each string is the column name CreditEntryAdapter also reads.
 */
public final class CreditEntryColumns {

  public static final e9.e_2 id = new e9.e_2(CreditEntry.class, "id");

  public static final e9.f_2<String> data = new e9.f_2<String>(CreditEntry.class, "data");

  public static final e9.f_2<String> version = new e9.f_2<String>(CreditEntry.class, "version");

  public static final e9.f_2<Date> lastCheck = new e9.f_2<Date>(CreditEntry.class, "lastCheck");
}
