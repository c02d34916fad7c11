/*
 * Typed DBFlow column handles for queries on EFaxUser. EFaxUserAdapter takes its ContentValues
 * keys and its primary key clause from them, so each name must match the table definition.
 */
package app.fax.db;

import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Column handles for EFaxUser. Each string is the column name EFaxUserAdapter also reads.
 */
public final class EFaxUserColumns {

  /**
   * Primary key column; exists and updates compare only this.
   */
  public static final LongProperty id = new LongProperty(EFaxUser.class, "id");

  public static final Property<String> userId = new Property<String>(EFaxUser.class, "userId");

  public static final Property<String> userName = new Property<String>(EFaxUser.class, "userName");

  public static final Property<String> token = new Property<String>(EFaxUser.class, "token");

  public static final Property<String> fullName = new Property<String>(EFaxUser.class, "fullName");

  public static final Property<String> email = new Property<String>(EFaxUser.class, "email");

  public static final Property<String> pageSize = new Property<String>(EFaxUser.class, "pageSize");

  /**
   * Typed String because values are stored as decimal text, so eq compares text: "5" does not
   * match "5.0".
   */
  public static final Property<String> credits = new Property<String>(EFaxUser.class, "credits");

  public static final Property<String> freePagesAvailable = new Property<String>(EFaxUser.class, "freePagesAvailable");

  public static final Property<String> freeCreditPeriod = new Property<String>(EFaxUser.class, "freeCreditPeriod");

  /**
   * Typed Date, while the column holds a long from the date converter.
   */
  public static final Property<Date> freeCreditsValidUntil = new Property<Date>(EFaxUser.class, "freeCreditsValidUntil");

  public static final Property<Date> lastModified = new Property<Date>(EFaxUser.class, "lastModified");

  /**
   * The three long columns hold 0 in the model by default and are never written as NULL.
   */
  public static final LongProperty lastMessageId = new LongProperty(EFaxUser.class, "lastMessageId");

  public static final LongProperty serviceEndDate = new LongProperty(EFaxUser.class, "serviceEndDate");

  public static final LongProperty currentCutOffDate = new LongProperty(EFaxUser.class, "currentCutOffDate");

  /**
   * Named after the field accountNo, not after the getAccount getter.
   */
  public static final Property<String> accountNo = new Property<String>(EFaxUser.class, "accountNo");

  /**
   * Typed Boolean, but rows hold 1 or 0.
   */
  public static final Property<Boolean> showPortalLink = new Property<Boolean>(EFaxUser.class, "showPortalLink");

  public static final Property<String> renewPlanUrl = new Property<String>(EFaxUser.class, "renewPlanUrl");
}
